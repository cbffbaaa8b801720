package gartevex.android;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import gartevex.android.views.ControlsView_Title;

import java.io.InputStream;
import java.net.URL;

/**
 * 文章详情
 */
public class FocusPicture extends Activity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focuspicture);
        
        // Expects the String extras sm_title, sm_addtime and sm_content.
        Bundle bundle=getIntent().getExtras();//获取传过来的信息
        //获取Bundle中的属性
        final String sm_title=(String)bundle.get("sm_title");//标题
        
        ControlsView_Title title=(ControlsView_Title)findViewById(R.id.title);
        title.setText(sm_title);
        TextView title2=(TextView)findViewById(R.id.title2);
        title2.setText(sm_title);
        
        TextView time=(TextView)findViewById(R.id.time);
        String str=(String)bundle.get("sm_addtime");
        time.setText(str);
        
        final TextView tv=(TextView)findViewById(R.id.messageshow_show);
        // Lets the TextView scroll its own content without a ScrollView.
        tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        final String sm_content=(String)bundle.get("sm_content");
        // fromHtml calls this getter for each img tag and fetches the source by URL, so it runs on
        // its own thread and the text is shown when it is done. Any failure returns null, so one
        // bad image does not abort the whole text.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Spanned sp = Html.fromHtml(sm_content,new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        InputStream is = null;
                        try {
                            is = (InputStream) new URL(source).getContent();
                            Drawable d = Drawable.createFromStream(is, "src");
                            is.close();
                            // Without bounds the drawable is not drawn. The intrinsic size keeps
                            // the image's own pixel size.
                            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                            return d;
                        } catch (Exception e) {
                            return null;
                        }
                    }
                }, null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv.setText(sp);
                    }
                });
            }
        }).start();
	}
}
