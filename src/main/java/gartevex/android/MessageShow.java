/*
 * Shows one system message, whose id comes in as the "id" string extra. When the screen is
 * created, a loading dialog opens and a worker thread fetches the message through Include. It then
 * turns the HTML content into styled text, downloading each image the HTML refers to, and posts to
 * the main thread to fill the title, body and time views. A second thread starts at the same
 * moment and reports the message as read with the flag "1". Nothing orders that second thread
 * against the fetch.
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
import gartevex.android.models.GetSystemMessage;
import gartevex.android.system.Config;
import gartevex.android.system.Factory;
import gartevex.android.views.ControlsView_Title;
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

public class MessageShow extends Activity {

    /**
     * Parsed message id. Only init assigns it, and onCreate does not call init.
     */
    int id = 0;

    Include m_inc = new Include();
    Factory m_factory = new Factory();
    /**
     * Created while the activity is being constructed on the main thread, so runnables posted to
     * it run where views may be touched.
     */
    Handler m_handler = new Handler();
    /**
     * Holds the fetch result. The worker thread writes it and the posted runnable reads it back.
     * "b" is the success flag and "list" holds the messages.
     */
    Map<String, Object> map = new HashMap<String, Object>();
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    List<GetSystemMessage> modList = new ArrayList<GetSystemMessage>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_show);

        getWebservice();
    }

    void init() {
        // Integer.valueOf throws NumberFormatException when the extra is not a decimal integer.
        id = Integer.valueOf((String) getIntent().getExtras().get("id"));

        TextView tv = (TextView) findViewById(R.id.messageshow_show);
        tv.setText(String.valueOf(id));
    }

    void getWebservice() {
        final Dialog_Loding dialog = new Dialog_Loding(MessageShow.this, R.style.dialog_normal);
        // Passed to both service calls as the raw string, with no parsing.
        final String sm_id = (String) getIntent().getExtras().get("id");

        dialog.show();

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the first GetSystemMessage in "list" is ever shown.
                map = m_inc.GetSystemMessage(Config.g_userconfig.u_id.toString(), sm_id);
                Html.ImageGetter imgGetter = new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        Drawable drawable = null;
                        try {
                            // For an image URL, getContent yields the response stream that
                            // Drawable.createFromStream decodes.
                            InputStream is = (InputStream) new URL(source).getContent();
                            drawable = Drawable.createFromStream(is, "src"); // 获取网路图片
                            is.close();
                            // Html image spans draw a drawable within its bounds, so the image's
                            // natural size is set here.
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        } catch (Exception e) {
                            // Any failure leaves this one image out, so the rest of the HTML still
                            // converts. This includes a bad URL, a network error, or a stream that
                            // is not an image, where createFromStream gives null and setBounds
                            // throws.
                            return null;
                        }
                        return drawable;
                    }
                };
                // The getter fetches each image, so fromHtml runs here, off the main thread.
                final Spanned sp = (Boolean) map.get("b") ? Html.fromHtml(((List<GetSystemMessage>) map.get("list")).get(0).sm_content, imgGetter, null) : null;
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // When "b" is false, none of the views are filled and the screen keeps its
                        // layout defaults.
                        Boolean b = (Boolean) map.get("b");

                        if (b) {
                            modList = (List<GetSystemMessage>) map.get("list");

                            GetSystemMessage mod = modList.get(0);

                            ControlsView_Title title = (ControlsView_Title) findViewById(R.id.title);
                            title.setText(mod.sm_title);

                            TextView tv = (TextView) findViewById(R.id.messageshow_show);
                            // Lets a body taller than the TextView scroll inside it.
                            tv.setMovementMethod(ScrollingMovementMethod.getInstance());
                            tv.setText(sp);

                            TextView title2 = (TextView) findViewById(R.id.title2);
                            title2.setText(mod.sm_title);

                            TextView time = (TextView) findViewById(R.id.time);
                            // Pattern with a 24-hour clock and zero-padded fields.
                            // Calendar.getInstance formats in the device's default time zone.
                            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Calendar c = Calendar.getInstance();
                            c.setTime(mod.sm_addtime);
                            time.setText(formatter.format(c.getTime()));

                        }
                    }
                });
                // Runs on the worker thread right after the UI update is queued, whether or not
                // the fetch succeeded.
                dialog.dismiss();
            }
        });
        t.start();

        //标记消息为已读.
        Thread t2 = new Thread(new Runnable() {
            @Override
            public void run() {
                // Marks the message read while the fetch is still in progress.
                Map<String, Object> readMap = m_inc.SetSystemMessageReadCondition(Config.g_userconfig.u_id.toString(), sm_id, "1");
                Boolean b = (Boolean) readMap.get("b");
            }
        });
        t2.start();
    }

}
