/*
 * Shows the about-us text on a screen: a worker thread fetches the entry through m_inc.GetAboutUs,
 * renders its HTML content with inline images downloaded synchronously, and posts the result to
 * the main thread, where the text, title and formatted add time are filled in. A loading dialog
 * covers the fetch.
 */
package gartevex.android;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import gartevex.android.include.Include;
import gartevex.android.models.GetAboutUs;
import gartevex.android.system.Factory;
import gartevex.android.views.Dialog_Loding;

import java.io.InputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class About extends Activity {

    Include m_inc = new Include();
    Factory m_factory = new Factory();
    Handler m_handler = new Handler();
    /**
     * Result of the fetch, written by the worker and read by the posted runnable; key "b" marks
     * success and "list" holds the entries.
     */
    Map<String,Object> map = new HashMap<String, Object>();
    List<Map<String,Object>> list = new ArrayList<Map<String, Object>>();
    List<GetAboutUs> modList = new ArrayList<GetAboutUs>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		init();
	}
	
	void init(){
		getWebservice();
	}
	void getWebservice(){
		final Dialog_Loding dialog = new Dialog_Loding(About.this,R.style.dialog_normal);
		dialog.show();
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				map = m_inc.GetAboutUs();
				// fromHtml fetches the content's images through the getter, so it runs here, off the
				// main thread.
				final Spanned sp = (Boolean)map.get("b") ? Html.fromHtml(((List<GetAboutUs>)map.get("list")).get(0).sm_content, new Html.ImageGetter(){
					@Override
					public Drawable getDrawable(String source) {
						Drawable drawable = null;
						try {
							URL url = new URL(source);
							InputStream is = (InputStream) url.getContent();
							drawable = Drawable.createFromStream(is, "src");
							is.close();
							// Without bounds the drawable would be laid out with zero size.
							drawable.setBounds(0,0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
						}
						catch (Exception e) {
							return null;
						}
						return drawable;
					}
				}, null) : null;
				m_handler.post(new Runnable() {
					
					@Override
					public void run() {
						// Only the first entry is shown; when "b" is false the views are left as
						// they are.
						Boolean b = (Boolean)map.get("b");
						if(b){
							modList = (List<GetAboutUs>)map.get("list");
							GetAboutUs message = modList.get(0);
							TextView tv = (TextView)findViewById(R.id.messageshow_show);
							
							// Lets the text view scroll its own content when the text is longer
							// than the view.
							tv.setMovementMethod(ScrollingMovementMethod.getInstance()) ;
							
							tv.setText(sp);
							
							TextView title2 = (TextView)findViewById(R.id.title2);
							title2.setText(message.sm_title);
							
							TextView time = (TextView)findViewById(R.id.time);
							DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							Calendar c = Calendar.getInstance();
							c.setTime(message.sm_addtime);
							time.setText(format.format(c.getTime()));
							
						}
					}
				});
				// Runs right after posting, so the dialog closes whether or not the fetch
				// succeeded.
				dialog.dismiss();
			}
		});
		t.start();
	}
	
}
