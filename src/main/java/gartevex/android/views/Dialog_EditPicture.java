/*
 * A bottom sheet dialog with camera and gallery choices. Each choice closes the dialog and then
 * forwards its view to a listener the caller sets. onCreate stretches the window to the full
 * display width and anchors it to the bottom before the base onCreate runs.
 */
package gartevex.android.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import gartevex.android.R;

public class Dialog_EditPicture extends Dialog {

    DialogInterface.OnClickListener m_camera = null;
    DialogInterface.OnClickListener m_gallery = null;

    public Dialog_EditPicture(Context context, int theme) {
        super(context,theme);
        // Inflating here lets setOnClickCamera and setOnClickGallery find their views before
        // show().
        this.setContentView(R.layout.dialog_editpicture);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Display d = getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = d.getWidth(); // 宽度
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        super.onCreate(savedInstanceState);
    }

    /**
     * Until this is called, tapping the camera entry does nothing from this class. Afterwards the
     * dialog dismisses, then click receives the camera view.
     */
    public void setOnClickCamera(final View.OnClickListener click) {
        final TextView tv = (TextView)findViewById(R.id.dialog_editpicture_camera);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog_EditPicture.this.dismiss();
                click.onClick(tv);
            }
        });
    }
    /**
     * Same contract as setOnClickCamera, for the gallery entry.
     */
    public void setOnClickGallery(final View.OnClickListener click) {
        final TextView tv = (TextView)findViewById(R.id.dialog_editpicture_gallery);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog_EditPicture.this.dismiss();
                click.onClick(tv);
            }
        });
    }

}
