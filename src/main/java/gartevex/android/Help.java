/*
 * Loads the charging help article from the server on a worker thread and shows the first returned
 * item: its title, its time and its HTML body. The HTML, with any images it references, is turned
 * into styled text on the worker, and the views are filled on the main thread through m_handler.
 * If the call reports failure, nothing is shown and only the loading dialog closes.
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
import gartevex.android.models.GetChargeHelp;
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

/**
 * 充电帮助
 */
public class Help extends Activity {
	
	Include m_inc=new Include();
	Factory m_factory=new Factory();
	Handler m_handler=new Handler();
	/**
	 * The worker replaces this with the server's result map, and the posted runnable reads it
	 * again. Its "b" entry is the success flag and "list" holds the items.
	 */
	Map<String,Object> map=new HashMap<String,Object>();	
	List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
	List<GetChargeHelp> modList=new ArrayList<GetChargeHelp>();

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);        
        init();
	}
	/**
	 * 初始化
	 */
	void init(){
		getWebservice();
	}
	/**
	 * 读取服务器信息
	 */
	void getWebservice(){
		final Dialog_Loding dialog=new Dialog_Loding(Help.this, R.style.dialog_normal);
		dialog.show();
		Thread t=new Thread(new Runnable(){
			@Override
			public void run(){
				map=m_inc.GetChargeHelp();
				// Each img source is fetched by URL, so fromHtml runs here, off the main thread; a
				// failed fetch yields null and the rest of the text still renders.
				final Spanned sp = (Boolean)map.get("b") ? Html.fromHtml(((List<GetChargeHelp>)map.get("list")).get(0).sm_content,new Html.ImageGetter() {
					@Override
					public Drawable getDrawable(String source) {
						InputStream is = null;
						try {
							is = (InputStream) new URL(source).getContent();
							Drawable d = Drawable.createFromStream(is, "src");
							is.close();
							d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
							return d;
						} catch (Exception e) {
							return null;
						}
					}
				}, null) : null;
				m_handler.post(new Runnable(){
					@Override
					public void run() {
						Boolean b=(Boolean)map.get("b");
						if(b){
							modList=(List<GetChargeHelp>)map.get("list");
							
							GetChargeHelp message=modList.get(0);
							
							TextView tv=(TextView)findViewById(R.id.messageshow_show);
							// Scrolling movement lets a long article scroll inside the TextView.
							tv.setMovementMethod(ScrollingMovementMethod.getInstance());
							tv.setText(sp);
							
							TextView title2=(TextView)findViewById(R.id.title2);
							title2.setText(message.sm_title);
							
							TextView time=(TextView)findViewById(R.id.time);
							// The pattern gives year-month-day, then hours in 24-hour form,
							// minutes and seconds.
							DateFormat sdfdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		        			Calendar c = Calendar.getInstance();
		        			c.setTime(message.sm_addtime);
		        			time.setText(sdfdate.format(c.getTime()));
						}
					}
				});
				// The dialog closes whether or not the call succeeded.
				dialog.dismiss();
			}
		});
		t.start();
	}
	
	
	
}
