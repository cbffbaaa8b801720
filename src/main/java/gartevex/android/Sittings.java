/*
 * onCreate sets the layout and then init attaches one click listener to each of the two rows;
 * nothing else runs on this screen.
 */
package gartevex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import gartevex.android.system.Config;

/**
 * System settings (Main3's settings icon): a titled menu that opens About, and EditPwd when
 * logged in or Login otherwise, as Main3's tiles do.
 */
public class Sittings extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, since both listeners are attached to views found in
        // it.
        setContentView(R.layout.activity_sittings);
        init();
    }

    void init() {
        sittings_about_Click();
        sittings_editpwd_Click();
    }

    void sittings_about_Click() {
        View v = findViewById(R.id.sittings_about);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(Sittings.this, About.class);
                startActivity(it);
            }
        });
    }

    void sittings_editpwd_Click() {
        View v = findViewById(R.id.sittings_editpwd);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Config.g_isLogin is read at the tap, not in onCreate, so a login or logout made
                // while this screen stays open still picks the right target.
                Intent it = new Intent(Sittings.this, Config.g_isLogin ? EditPwd.class : Login.class);
                startActivity(it);
            }
        });
    }
}
