/*
 * A loading dialog with a text line. In onCreate it is made non-cancelable, so the back key and
 * outside touches don't close it, and it must be dismissed in code. setContent changes the message
 * once the constructor has inflated the layout.
 */
package gartevex.android.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import gartevex.android.R;

public class Dialog_Loding extends Dialog {

    public Dialog_Loding(Context context, int theme) {
        super(context,theme);
        this.setContentView(R.layout.dialog_loading);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, so it takes effect the first time the dialog is shown.
        setCancelable(false);
        getWindow().getWindowManager().getDefaultDisplay();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setAttributes(lp);
    }

    public void setContent(String content) {
        TextView tv = (TextView)findViewById(R.id.dialog_loading_content);
        tv.setText(content);
    }

}
