package gartevex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;

/**
 * Menu screen. Each row opens its own password editor, and no result is expected back.
 */
public class EditPwd extends Activity {

    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState If the activity is being re-initialized after previously being
     *                           shut down then this Bundle contains the data it most recently
     *                           supplied in {@link #onSaveInstanceState}. <b><i>Note: Otherwise it
     *                           is null.</i></b>
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editpwd);
        init();
    }

    /**
     * Runs after setContentView because the listeners look up views from that layout.
     */
    void init() {
        main3_editpwdlogin_Click();
        main3_editpwdpay_Click();
    }

    void main3_editpwdlogin_Click() {
        GridLayout iv = (GridLayout) findViewById(R.id.main3_editpwdlogin);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(EditPwd.this, EditPwdLogin.class);
                startActivity(it);
            }
        });
    }

    void main3_editpwdpay_Click() {
        GridLayout iv = (GridLayout) findViewById(R.id.main3_editpwdpay);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(EditPwd.this, EditPwdPay.class);
                startActivity(it);
            }
        });
    }
}
