/*
 * Shows a car's charge records as a paged pull-to-refresh list under a header whose image and
 * labels come from the launching intent's extras. onCreate wires pull-down to getFirstPage and
 * pull-up to getNextPage, then init fills the header and loads the first page. getChargeRecordList
 * shows a loading dialog, fetches page m_page on a background thread, turns each record into a row
 * map, and posts back to the main thread to append the rows, take back m_page on failure, put a
 * new adapter over list_map and end the refresh. m_page and list_map are the state these calls
 * share.
 */
package gartevex.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import gartevex.android.include.Include;
import gartevex.android.models.GetAMCIMDataList;
import gartevex.android.system.Config;
import gartevex.android.views.Dialog_Loding;
import gartevex.android.views.SimpleAdapter_CarChargeDetailList;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarChargeDetail extends Activity {
    PullToRefreshListView prlv;
    /**
     * Replaced by a new adapter each time a load finishes, always over the same list_map; it is
     * first assigned when the first load posts its result.
     */
    SimpleAdapter_CarChargeDetailList sa;
    /**
     * Created with the activity on the main thread, so runnables posted to it from the worker
     * thread run on the main thread.
     */
    Handler m_handler = new Handler();
    int m_listviewDownX = 0;
    int m_listviewDownY = 0;
    View m_listviewItemView = null;
    /**
     * One-based page number sent with each request; m_pagesize is the number of records asked for
     * per page.
     */
    int m_page = 1;
    int m_pagesize = 10;

    /**
     * Result of the latest request, written on the worker thread: "b" is the success flag and
     * "list" the page's records.
     */
    Map<String,Object> map = new HashMap<>();
    /**
     * Rows accumulate across pages and are cleared only by getFirstPage. Only the main thread
     * changes them, since the list's adapter reads them.
     */
    List<Map<String,Object>> list_map = new ArrayList<Map<String,Object>>();
    /**
     * Records of the most recent successful page only; earlier pages live on as rows in list_map.
     */
    List<GetAMCIMDataList> modList = new ArrayList<GetAMCIMDataList>();
    Include m_inc = new Include();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carchargedetail);

        this.prlv = (PullToRefreshListView)findViewById(R.id.carchargedetail_list_listview);
        prlv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        prlv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
        prlv.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");
        prlv.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        prlv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        prlv.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载更多");
        // 设置翻页
        prlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getFirstPage();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getNextPage();
            }
        });

        init();
    }


    void init(){
        // The extras must carry these keys, and init reads them directly from the bundle.
        Bundle bundle = getIntent().getExtras();
        String uc_fileurl  = (String)bundle.get("uc_fileurl");
        String carname_ = (String)bundle.get("carname");
        String carnumber_ = (String)bundle.get("carnumber");
        String batternumber_ = (String)bundle.get("batternumber");

        ImageView carimage = (ImageView)findViewById(R.id.carimage);
        // The placeholder image is shown until the URL's image has loaded.
        Glide.with(getBaseContext())
                .load(uc_fileurl)
                .placeholder(R.mipmap.chargestation_list_1)
                .into(carimage);

        TextView carname = (TextView)findViewById(R.id.carname);
        carname.setText(carname_);

        TextView carnumber = (TextView)findViewById(R.id.carnumber);
        carnumber.setText(carnumber_);

        TextView batternumber = (TextView)findViewById(R.id.batternumber);
        batternumber.setText(batternumber_);

        // m_page is still 1 here, so this loads the first page.
        getChargeRecordList();
    }


    public void getFirstPage(){
        // Page 1 replaces the list, so rows are cleared before the request rather than appended
        // to, and the adapter that shows them is told.
        m_page = 1;
        list_map.clear();
        sa.notifyDataSetChanged();
        getChargeRecordList();
    }

    // 翻页
    void getNextPage(){
        // The page number is advanced before the request, which reads m_page when it runs. A page
        // that does not load is taken back, so the next pull-up asks for it again.
        m_page++;
        getChargeRecordList();
    }


    void getChargeRecordList(){
        // One dialog per request; it is dismissed in the posted runnable, which runs whether or
        // not the request succeeded.
        final Dialog_Loding dialog = new Dialog_Loding(CarChargeDetail.this, R.style.dialog_normal);
        dialog.show();

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // cb_id is read from the intent extras on every request, so it stays the same for
                // all pages.
                String cb_id = (String)getIntent().getExtras().get("cb_id");
                // Blocking call, which is why it runs off the main thread; page and page size are
                // sent as strings.
                map = m_inc.GetAMCIMDataList(
                        String.valueOf(m_page),
                        String.valueOf(m_pagesize),
                        Config.g_userconfig.u_id.toString(),
                        cb_id
                );

                // "b" signals success and "list" holds this page's records. When it is not true,
                // no rows are added for this page. The rows are built here and added to list_map on
                // the main thread.
                final List<Map<String,Object>> rows = new ArrayList<Map<String,Object>>();
                final Boolean b = (Boolean)map.get("b");
                if(b == true ){
                    modList = (List<GetAMCIMDataList>)map.get("list");

                    for(int i=0;i<modList.size();i++){
                        final GetAMCIMDataList record = modList.get(i);

                        final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        // c and c1 both hold the start time; c gives the displayed start, c1 and
                        // c2 give the duration.
                        Calendar c=Calendar.getInstance();
                        c.setTime(record.am_cimd_begintime);

                        final Calendar c1=Calendar.getInstance();
                        c1.setTime(record.am_cimd_begintime);
                        final Calendar c2=Calendar.getInstance();
                        c2.setTime(record.am_cimd_endtime);

                        // Seconds are dropped: 5,400,000 ms gives h = 1 and m = 30, so "1小时30分";
                        // 2,700,000 ms gives h = 0 and m = 45, so only "45分".
                        long mills=c2.getTimeInMillis()-c1.getTimeInMillis();

                        long h=mills/(1000*60*60);//小时
                        long m=mills%(1000*60*60)/(1000*60);//分钟
                        String chargetime  =  h+ "小时"+m+"分";
                        if(h < 1) {
                            chargetime  =  m+ "分";
                        }


                        final String finalChargetime = chargetime;
                        // At most two decimals with trailing zeros dropped, so 3.0 shows as "3"
                        // and 12.5 as "12.5".
                        final DecimalFormat df = new DecimalFormat("#.##"); //保留两位小数

                        // These keys must match the from array given to the adapter on the main
                        // thread, which maps them to views by position.
                        rows.add(new HashMap<String,Object>(){
                            {
                                put("simpleadapter_carchargedetail_chargestarttime", format.format(c.getTime()));
                                put("simpleadapter_carchargedetail_danjia", "单价:"+ record.am_cimd_unitmoney+"元/度");
                                put("simpleadapter_mycar_list_batteryhealth", "电池健康度:"+ record.am_cimd_health+"%");
                                put("simpleadapter_carchargedetail_chargetime", finalChargetime);

                                put("simpleadapter_carchargedetail_chargenum", df.format(record.am_cimd_kwh)+"度");
                                put("simpleadapter_mycar_list_carnumber", record.am_cimd_money+"元");

                                put("simpleadapter_carchargedetail_chargeaddress", record.pcdscm_address);
                            }
                        });
                    }
                }

                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Rows are appended, so a pull-up adds to what is already shown;
                        // getFirstPage clears list_map before its request.
                        list_map.addAll(rows);
                        // After a failed first page m_page becomes 0, so the next pull-up asks for
                        // page 1 again.
                        if (!b) m_page--;
                        // The key array and the view id array are paired by index; both must keep
                        // the same order and length.
                        sa= new SimpleAdapter_CarChargeDetailList(
                                gartevex.android.CarChargeDetail.this,
                                list_map,
                                R.layout.simpleadapter_carchargedetail_list,

                                new String[]{
                                        "simpleadapter_carchargedetail_chargestarttime",
                                        "simpleadapter_carchargedetail_danjia",
                                        "simpleadapter_mycar_list_batteryhealth",
                                        "simpleadapter_carchargedetail_chargetime",
                                        "simpleadapter_carchargedetail_chargenum",
                                        "simpleadapter_mycar_list_carnumber",
                                        "simpleadapter_carchargedetail_chargeaddress",
                                },
                                new int[]{
                                        R.id.simpleadapter_carchargedetail_chargestarttime,
                                        R.id.simpleadapter_carchargedetail_danjia,
                                        R.id.simpleadapter_mycar_list_batteryhealth,
                                        R.id.simpleadapter_carchargedetail_chargetime,
                                        R.id.simpleadapter_carchargedetail_chargenum,
                                        R.id.simpleadapter_mycar_list_carnumber,
                                        R.id.simpleadapter_carchargedetail_chargeaddress,
                                }
                        );
                        ListView lv = prlv.getRefreshableView();
                        lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
                        lv.setAdapter(sa);

                        // Ends the pull animation started by either refresh direction, so another
                        // pull can start a new load.
                        prlv.onRefreshComplete();
                        dialog.dismiss();
                    }
                });
            }
        });
        // The thread reads m_page when it runs; a second pull before this one posts can change
        // that value.
        t.start();
    }
}
