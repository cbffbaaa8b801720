/*
 * A modal confirm dialog with cancel and enter buttons and a message. Its size is set from the
 * screen size when it is created. The constructor inflates the layout and gives both buttons a
 * dismiss-only handler. The public setters then replace either handler with one that dismisses and
 * then calls the caller's listener.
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

public class Dialog_Confirm extends Dialog {

    DialogInterface.OnClickListener m_enter = null;
    DialogInterface.OnClickListener m_cancel = null;

    public Dialog_Confirm(Context context, int theme) {
        super(context,theme);
        this.setContentView(R.layout.dialog_confirm);
    	// Both default handlers are installed after setContentView, because they look up the
    	// buttons by id.
    	this.setOnClickCancel();
    	this.setOnClickEnter();
    }

    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	Display d = getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
    	// The window is 80% of the display wide and 17% of it high. For example, a 720x1280
    	// display gives 576 by round(217.6)=218 pixels.
    	lp.width = Math.round(d.getWidth() * 0.8F); // 宽度
    	lp.height = Math.round(d.getHeight() * 0.17F); // 高度
    	dialogWindow.setAttributes(lp);
    }
    
    public void setContent(String content) {
		TextView tv = (TextView)findViewById(R.id.dialog_confirm_content);
		tv.setText(content);
	} 
    /**
     * Overrides the dismiss-only default. The dialog closes first, then click gets the cancel
     * button as its view.
     */
    public void setOnClickCancel(final View.OnClickListener click) {
		final Button button = (Button) findViewById(R.id.dialog_confirm_cancel);
		button.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog_Confirm.this.dismiss();
				click.onClick(button);
			}
		});
	}    
    /**
     * The default cancel behaviour, set from the constructor. It only closes the dialog.
     */
    void setOnClickCancel() {
    	Button button = (Button)findViewById(R.id.dialog_confirm_cancel);
		button.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick (View v) {
				Dialog_Confirm.this.dismiss();
			}
		});
    }
    /**
     * The same pattern as setOnClickCancel, applied to the enter button.
     */
    public void setOnClickEnter(final View.OnClickListener click) {
		final Button button = (Button) findViewById(R.id.dialog_confirm_enter);
		button.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog_Confirm.this.dismiss();
				click.onClick(button);
			}
		});
	}    
    void setOnClickEnter() {
    	Button button = (Button)findViewById(R.id.dialog_confirm_enter);
		button.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick (View v) {
				Dialog_Confirm.this.dismiss();
			}
		});
    }

}
