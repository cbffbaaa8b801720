/*
 * A small modal dialog with a message and a single enter button. Its size is set from the screen
 * size when it is created. Clicking the button always closes it, and an optional callback can run
 * after that.
 */
package gartevex.android.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import gartevex.android.R;

/**
 * The layout is set in the constructor, so setContent and setOnClickEnter can find their views
 * right after construction, before the dialog is shown.
 */
public class Dialog_Alert extends Dialog {

    DialogInterface.OnClickListener m_enter = null;
    DialogInterface.OnClickListener m_cancel = null;

    public Dialog_Alert(Context context, int theme) {
        super(context,theme);
        // The layout must be inflated before setOnClickEnter runs, because that method looks up
        // the button by id.
        this.setContentView(R.layout.dialog_alert);
        // Installs a default handler that only dismisses. A later call to setOnClickEnter(click)
        // replaces it.
        this.setOnClickEnter();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display d = getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The window gets 80% of the display width and 17% of its height. For example, a 1080x1920
        // display gives round(864.0)=864 by round(326.4)=326 pixels.
        lp.width = Math.round(d.getWidth() * 0.8F); // 宽度
        lp.height = Math.round(d.getHeight() * 0.17F); // 高度
        dialogWindow.setAttributes(lp);
    }

    public void setContent(String content) {
        TextView tv = (TextView)findViewById(R.id.dialog_confirm_content);
        tv.setText(content);
    }
    /**
     * Replaces the button's listener. The dialog is dismissed first, then the caller's listener
     * gets the button as its view. A null click would throw only at click time, after the dismiss.
     */
    public void setOnClickEnter(final View.OnClickListener click) {
        final Button button = (Button) findViewById(R.id.dialog_confirm_enter);
        button.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog_Alert.this.dismiss();
                click.onClick(button);
            }
        });
    }
    void setOnClickEnter() {
        Button button = (Button)findViewById(R.id.dialog_confirm_enter);
        button.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick (View v) {
                Dialog_Alert.this.dismiss();
            }
        });
    }


}
