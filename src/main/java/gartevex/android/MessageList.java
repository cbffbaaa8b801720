/*
 * Lists the current user's system messages in a pull-to-refresh list and opens MessageShow for a
 * tapped row. Each load calls Include.GetSystemMessageList on a worker thread. Then, on the UI
 * thread, it turns every GetSystemMessageList into a row map whose four keys SimpleAdapter binds
 * to the row layout. The first successful load from getWebservice builds the adapter and the
 * list's listeners; later loads from onRestart and pull-down refresh clear and refill the same row
 * list and notify the adapter. The map, list and modList fields are shared by all three load
 * paths, and modList must stay in row order for a click to find the right message.
 */
package gartevex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import gartevex.android.include.Include;
import gartevex.android.models.GetSystemMessageList;
import gartevex.android.system.Config;
import gartevex.android.system.Factory;
import gartevex.android.views.Dialog_Loding;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageList extends Activity {
    Include m_inc = new Include();
    Factory m_factory = new Factory();
    /**
     * Bound to the main thread at construction; workers post row changes through it, so the
     * adapter's data changes on the thread where the list reads it.
     */
    Handler m_handler = new Handler();
    /**
     * Stays null until the first successful load; onRestart uses this to tell whether the list has
     * been set up.
     */
    public SimpleAdapter sa;
    /**
     * Holds the last raw result from GetSystemMessageList: "b" is the success flag and "list"
     * holds the messages.
     */
    Map<String, Object> map = new HashMap<>();
    /**
     * Row maps backing the adapter; refreshes clear and refill this same object because the
     * adapter keeps a reference to it.
     */
    List<Map<String, Object>> list = new ArrayList<>();
    /**
     * Messages in row order, used by the item click to find the message id of the tapped row.
     */
    List<GetSystemMessageList> modList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        init();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        final Dialog_Loding dialog=new Dialog_Loding(this,R.style.dialog_normal);
        dialog.show();

        Thread t2 = new Thread(new Runnable() {
            @Override
            public void run() {
                map = m_inc.GetSystemMessageList(Config.g_userconfig.u_id.toString());
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The rows are rebuilt here, on the UI thread that the list reads them on,
                        // and only when the first load has set the list up (sa) and this load
                        // succeeded.
                        if (sa==null || !(Boolean)map.get("b"))
                            return;
                        modList = (List<GetSystemMessageList>)map.get("list");
                        list.clear();
                        for(GetSystemMessageList msg : modList){
                            final GetSystemMessageList message = msg;
                            list.add(new HashMap<String, Object>(){
                                {
                                    // Read messages get one icon and the "已读" (read) label; unread
                                    // ones get the other icon and "未读" (unread).
                                    put("simpleadapter_message_list_img",message.user_sm_isred?R.mipmap.message_list_2:R.mipmap.message_list_1);
                                    put("simpleadapter_message_list_text",message.sm_title);
                                    // Message content is shown as plain text after delHTMLTag
                                    // strips script blocks, style blocks and other tags.
                                    put("simpleadapter_message_list_content",MessageList.delHTMLTag(message.sm_content));
                                    put("simpleadapter_message_list_condition",message.user_sm_isred?"已读":"未读");
                                }
                            });
                        }
                        // The adapter holds list itself, so notifying it is enough to redraw the
                        // new rows.
                        sa.notifyDataSetChanged();
                    }
                });
                dialog.dismiss();
            }
        });
        t2.start();
    }

    void init() {
        getWebservice();
    }

    void getWebservice(){
        final Dialog_Loding dialog=new Dialog_Loding(this,R.style.dialog_normal);
        dialog.show();
        
        Thread t =new Thread(new Runnable() {
            @Override
            public void run() {
                map = m_inc.GetSystemMessageList(Config.g_userconfig.u_id.toString());

                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On failure nothing is built: no adapter, refresh listener or click
                        // listener. onRestart then returns early because sa is still null.
                        final Boolean b=(Boolean)map.get("b");
                        if(b){
                            modList = (List<GetSystemMessageList>)map.get("list");
                            for(GetSystemMessageList msg : modList){
                                final GetSystemMessageList message = msg;
                                list.add(new HashMap<String, Object>(){
                                    {
                                        put("simpleadapter_message_list_img",message.user_sm_isred?R.mipmap.message_list_2:R.mipmap.message_list_1);
                                        put("simpleadapter_message_list_text",message.sm_title);
                                        put("simpleadapter_message_list_content",MessageList.delHTMLTag(message.sm_content));
                                        put("simpleadapter_message_list_condition",message.user_sm_isred?"已读":"未读");
                                    }
                                });
                            }
                            // Keys and view ids pair by position; the image value is a drawable
                            // resource id and the other three values are text.
                            sa = new SimpleAdapter(getBaseContext(),list,R.layout.simpleadapter_message_list,
                                    new String[]{
                                            "simpleadapter_message_list_img",
                                            "simpleadapter_message_list_text",
                                            "simpleadapter_message_list_content",
                                            "simpleadapter_message_list_condition"
                                    },
                                    new int[]{
                                            R.id.simpleadapter_message_list_img,
                                            R.id.simpleadapter_message_list_text,
                                            R.id.simpleadapter_message_list_content,
                                            R.id.simpleadapter_message_list_condition
                                    });

                            final PullToRefreshListView prlv = (PullToRefreshListView)findViewById(R.id.chargestation_list_listview);
                            // These labels are set on the end loading layout only (includeStart
                            // false, includeEnd true).
                            prlv.getLoadingLayoutProxy(false, true).setPullLabel("下拉刷新");
                            prlv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
                            prlv.getLoadingLayoutProxy(false, true).setReleaseLabel("放开刷新");
                            // OnRefreshListener2 gives separate callbacks for pulling down and
                            // pulling up.
                            prlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                                @Override
                                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                                    Thread t2 = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Pull-down repeats the same request on a fresh worker
                                            // thread and writes into the shared map field.
                                            map = m_inc.GetSystemMessageList(Config.g_userconfig.u_id.toString());
                                            m_handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The rows are rebuilt here, on the UI thread that the list reads them
                                                    // on; a failed load keeps the rows shown.
                                                    if ((Boolean)map.get("b")) {
                                                        modList = (List<GetSystemMessageList>)map.get("list");
                                                        list.clear();
                                                        for(GetSystemMessageList msg : modList){
                                                            final GetSystemMessageList message = msg;
                                                            list.add(new HashMap<String, Object>(){
                                                                {
                                                                    put("simpleadapter_message_list_img",message.user_sm_isred?R.mipmap.message_list_2:R.mipmap.message_list_1);
                                                                    put("simpleadapter_message_list_text",message.sm_title);
                                                                    put("simpleadapter_message_list_content",MessageList.delHTMLTag(message.sm_content));
                                                                    put("simpleadapter_message_list_condition",message.user_sm_isred?"已读":"未读");
                                                                }
                                                            });
                                                        }
                                                    }
                                                    sa.notifyDataSetChanged();
                                                    // 设置延迟
                                                    prlv.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // 刷新完毕，停止动画
                                                            prlv.onRefreshComplete();
                                                        }
                                                    }, 100);
                                                }
                                            });
                                        }
                                    });
                                    t2.start();
                                }
                                @Override
                                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {// 上拉加载
                                    // Pull-up loads nothing more; it only ends the refresh state
                                    // at once.
                                    prlv.onRefreshComplete();// 刷新完毕，停止动画
                                }
                            });

                            // Click and scroll settings go on the inner ListView that the refresh
                            // wrapper holds.
                            ListView lv = prlv.getRefreshableView();
                            //去除拉倒尽头的动画
                            lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
                            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent it = new Intent(MessageList.this,MessageShow.class);
                                    Bundle bundle = new Bundle();
                                    // Positions count the refresh header row first, so the first
                                    // message, at position 1, reads modList.get(0); its sm_id
                                    // travels to MessageShow as the string extra "id".
                                    bundle.putString("id", String.valueOf(modList.get(position-1).sm_id));
                                    it.putExtras(bundle);
                                    startActivity(it);
                                }
                            });

                            // The adapter is attached last, after the refresh and click listeners
                            // are in place.
                            lv.setAdapter(sa);
                        }
                    }
                });

                dialog.dismiss();
            }
        });
        t.start();
    }

    /**
     * 删除HTML标签，返回字符串
     * @param htmlStr html
     * @return 去除标签后的文本
     */
    public static String delHTMLTag(String htmlStr){
        //定义string的正则表达式
        String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>";
        // Script and style blocks are matched from opening to closing tag together with their
        // contents, so their code or CSS never survives as text. The lazy [\s\S]*? spans line
        // breaks but stops at the nearest closing tag, which keeps any text between two blocks.
        String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>";
        // Any remaining tag is matched from < to the next >; entities such as &nbsp; are left as
        // they are.
        String regEx_html = "<[^>]+>";

        // Order matters: removing tags first would strip <script> and </script> but leave the
        // script body behind. For example, "<p>Hi<script>x()</script></p>" becomes "<p>Hi</p>"
        // after this pass and "Hi" after the tag pass. Matching ignores case, so <SCRIPT> is
        // caught too.
        Pattern p_script = Pattern.compile(regEx_script,Pattern.CASE_INSENSITIVE);
        // A null htmlStr throws NullPointerException here.
        Matcher m_script = p_script.matcher(htmlStr);
        String s = m_script.replaceAll(""); //过滤script标签

        Pattern p_style = Pattern.compile(regEx_style,Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(s);
        String s1 = m_style.replaceAll(""); //过滤style标签

        Pattern p_html = Pattern.compile(regEx_html,Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(s1);
        String s2 = m_html.replaceAll(""); //过滤html标签

        // trim removes whitespace left at either end where tags stood; whitespace and line breaks
        // inside the text are kept.
        return s2.trim(); //返回文本字符串
    }
}
