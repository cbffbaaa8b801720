/*
 * Shows the transaction records for the user id in Config.g_userconfig as a list. onCreate sets
 * the layout and calls init, which runs gettransactionrecordList. That method shows a loading
 * dialog and starts a worker thread, which fetches records through Include and posts back to the
 * UI thread. The posted code turns each record into a row map and binds all rows to the ListView
 * with a SimpleAdapter_TransactionrecordList. The worker and the posted code share the fields map,
 * modList and list.
 */
package gartevex.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import gartevex.android.include.Include;
import gartevex.android.models.GetTransactionRecordList;
import gartevex.android.system.Config;
import gartevex.android.system.Factory;
import gartevex.android.views.Dialog_Loding;
import gartevex.android.views.SimpleAdapter_TransactionrecordList;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransactionRecordList extends Activity {
    Include m_inc = new Include();
    Factory m_factory = new Factory();
    /**
     * Built with the activity on the main thread, so runnables posted to it run on the UI thread,
     * where the ListView may be changed.
     */
    Handler m_handler = new Handler();
    /**
     * Fetch result: key b is read as a Boolean success flag and key list as the records.
     */
    Map<String, Object> map = new HashMap<String, Object>();
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    List<GetTransactionRecordList> modList = new ArrayList<GetTransactionRecordList>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactionrecord_list);

        init();
    }

    //-------------------------------------------------------------------------------
    // 初始化
    //-------------------------------------------------------------------------------
    void init() {
        gettransactionrecordList();
    }

    //-------------------------------------------------------------------------------
    // 加载内容
    //-------------------------------------------------------------------------------
    void gettransactionrecordList() {
        final Dialog_Loding dialog = new Dialog_Loding(this, R.style.dialog_normal);
        dialog.show();
        Thread t = new Thread(new Runnable() {
            public void run() {
                // Runs on the worker thread so the UI thread is not blocked. u_id must be set
                // before this activity opens, or toString throws.
                map = m_inc.GetTransactionRecordList("1","100",Config.g_userconfig.u_id.toString());
                m_handler.post(new Runnable() {
                    public void run() {
                        // When b is false no rows are built and no adapter is set.
                        Boolean b = (Boolean) map.get("b");
                        if (b) {
                            modList = (List<GetTransactionRecordList>) map.get("list");
                            for (GetTransactionRecordList rec : modList) {
                                final GetTransactionRecordList record = rec;

                                // Each row map uses the four keys the adapter's from array lists.
                                // A pay_trt_name that matches none of the four names checked gets
                                // no image entry.
                                list.add(new HashMap<String, Object>() {{
                                    if("系统赠送".equals(record.pay_trt_name)){
                                        put("simpleadapter_transactionrecord_list_img", R.mipmap.transactionrecord_list_1);
                                    }else if("充值".equals(record.pay_trt_name)){
                                        put("simpleadapter_transactionrecord_list_img", R.mipmap.transactionrecord_list_2);
                                    }else if("充电".equals(record.pay_trt_name)){
                                        put("simpleadapter_transactionrecord_list_img", R.mipmap.transactionrecord_list_3);
                                    }else if("退款".equals(record.pay_trt_name)){
                                        put("simpleadapter_transactionrecord_list_img", R.mipmap.w_466);
                                    }
                                    // A new formatter per row; the pattern gives 19 characters
                                    // with a 24-hour clock.
                                    DateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Calendar c = Calendar.getInstance();
                                    // pay_tr_addtime must not be null. The Calendar round trip
                                    // keeps the same instant, which is formatted in the default
                                    // time zone.
                                    c.setTime(record.pay_tr_addtime);
                                    put("simpleadapter_transactionrecord_list_time", f.format(c.getTime()));
                                    put("simpleadapter_transactionrecord_list_text", record.pay_trt_name);
                                    // Double.toString, so an amount of 50 shows as 50.0.
                                    put("simpleadapter_transactionrecord_list_money", record.pay_tr_money.toString());
                                }});
                            }
                            // Keys and view ids pair by position: the first key fills the img
                            // view, the second the time view, and so on.
                            SimpleAdapter_TransactionrecordList sa = new SimpleAdapter_TransactionrecordList(
                                    TransactionRecordList.this,
                                    list,
                                    R.layout.simpleadapter_transactionrecord_list,
                                    new String[]{"simpleadapter_transactionrecord_list_img", "simpleadapter_transactionrecord_list_time", "simpleadapter_transactionrecord_list_text", "simpleadapter_transactionrecord_list_money"},
                                    new int[]{R.id.simpleadapter_transactionrecord_list_img, R.id.simpleadapter_transactionrecord_list_time, R.id.simpleadapter_transactionrecord_list_text, R.id.simpleadapter_transactionrecord_list_money}
                            );
                            ListView lv = (ListView) findViewById(R.id.transactionrecord_list_listview);
                            lv.setAdapter(sa);
                        }
                    }
                });
                // Runs on the worker right after posting, so the dialog can close before the rows
                // are bound.
                dialog.dismiss();
            }
        });
        t.start();
    }


}
