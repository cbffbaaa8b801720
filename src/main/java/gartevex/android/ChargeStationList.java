/*
 * Shows a paged, pull-to-refresh list of charging stations, either all stations near the device's
 * last location fix or only the user's saved stations, depending on an Intent flag. Each fetch
 * runs a network call on a worker thread and posts the result back through m_handler, where
 * setListdata either replaces or extends the rows according to m_page. Tabs, search results, pulls
 * and deletions all reset or advance m_page before calling getChargeStationList, which records the
 * chosen type in selecttype so later refreshes reuse it. Location callbacks write the fix into
 * Config.g_lat/g_lng, which both the next query and the distance column read.
 */
package gartevex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import gartevex.android.include.Include;
import gartevex.android.mapapi.MapAPI;
import gartevex.android.mapapi.MapAPICallBackListener;
import gartevex.android.mapapi.MapAPIData;
import gartevex.android.models.GetChargeStationList;
import gartevex.android.system.Config;
import gartevex.android.system.Message;
import gartevex.android.views.Dialog_Confirm;
import gartevex.android.views.Dialog_Loding;
import gartevex.android.views.SimpleAdapter_ChargeStationList;

import com.baidu.location.LocationClientOption;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChargeStationList extends Activity {
    /**
     * Created during field initialisation on the main thread, so runnables posted here from worker
     * threads run on the UI thread where views may be touched.
     */
    Handler m_handler = new Handler();
    Include m_inc = new Include();
    MapAPI m_mapi = new MapAPI(this);
    private PullToRefreshListView prlv;// 下拉刷新控件
    int m_listviewDownX = 0;
    int m_listviewDownY = 0;
    View m_listviewItemView = null;

    private boolean _isCollect = false;
    private String searchString = "";
    private String selecttype = "";
    private int m_page = 1;
    /**
     * Row maps handed to the adapter; kept in the same order as dataArray so an adapter position
     * can index dataArray directly.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    /**
     * Station beans behind the rows; click, map and delete callbacks look up dataArray.get(key)
     * with the adapter position.
     */
    List<GetChargeStationList> dataArray = new ArrayList<GetChargeStationList>();
    private SimpleAdapter_ChargeStationList m_sa; // the adapter the list shows

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chargestation_list);

        init();
    }

    private boolean isFirstLoad = false; // 是否第一次加载

    /**
     * Request code 10 must match the check in onActivityResult.
     */
    public void searchsta(View view) {
        Intent it = new Intent(this, SearchMapChargeStationList.class);
        startActivityForResult(it, 10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only when an Intent came back; resultCode is not checked, and a null Intent leaves
        // the current search text and rows as they are.
        if (requestCode == 10) {
            if (data != null) {
                // searchString persists across later tab changes and refreshes until another
                // search result replaces it.
                searchString = data.getStringExtra("searchstr");
                m_page = 1;
                getChargeStationList(selecttype);
            }
        }
    }

    public void tomap(View view) {
        Intent it = new Intent(this, ChargeMap.class);
        startActivity(it);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarted on every onStart and stopped in onStop, so a fresh fix is requested each time
        // the screen becomes visible again.
        getPlace();
    }

    @Override
    protected void onStop() {
        super.onStop();
        m_mapi.stop();
    }

    // 初始化
    void init() {
        // Chooses between the saved-stations query and the nearby-stations query for the whole
        // life of this screen.
        _isCollect = getIntent().getBooleanExtra("isCollect", false);
        // "0" is the code that the first tab's click handler also sends, so the initial load
        // matches that tab.
        selecttype = "0";

        prlv = (PullToRefreshListView) findViewById(R.id.chargestation_list_listview);
        // 设置拉动列表的标签文字
        prlv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        prlv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
        prlv.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");

        prlv.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
        prlv.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        prlv.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载更多");
        prlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts from page 1, so setListdata replaces all rows instead of
                // appending.
                m_page = 1;
                getChargeStationList(selecttype);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The increment happens before the fetch, so setListdata sees m_page > 1 and
                // appends.
                m_page += 1;
                getChargeStationList(selecttype);
            }
        });

        // Handlers must be attached after setContentView in onCreate, because each one looks its
        // view up by id.
        chargestation_list_type1_Click();
        chargestation_list_type2_Click();
        chargestation_list_type3_Click();
        chargestation_list_readdress_Click();

        // Initial load, issued before any location fix may have arrived, so it uses whatever
        // coordinates Config already holds.
        getChargeStationList(selecttype);
    }


    /**
     * Resets paging, repaints the three tab backgrounds white, marks the tapped tab with the
     * bottom-border drawable, and fetches that tab's type from page 1.
     */
    void setType(int id, String type) {
        m_page = 1;

        TextView tv1 = (TextView) findViewById(R.id.chargestation_list_type1);
        TextView tv2 = (TextView) findViewById(R.id.chargestation_list_type2);
        TextView tv3 = (TextView) findViewById(R.id.chargestation_list_type3);

        tv1.setBackgroundColor(0xFFFFFFFF);
        tv2.setBackgroundColor(0xFFFFFFFF);
        tv3.setBackgroundColor(0xFFFFFFFF);

        TextView tv = (TextView) findViewById(id);
        tv.setBackgroundResource(R.drawable.g_border_bottom_3dp_solid_ff6677);

        getChargeStationList(type);
    }

    /**
     * Computes the great-circle distance from the stored device position to a station with the
     * spherical law of cosines on a 6,366,000 m radius, returns it in kilometres with two decimals
     * plus the unit suffix, and also stores that text in databean.distance. Example: device at 0,0
     * and station at latitude 0, longitude 1 degree gives t1 = cos(0.017453) = 0.99985, t2 = t3 =
     * 0, tt = 0.017453 rad, and 6366000 × 0.017453 / 1000 = 111.11.
     */
    private String getDistanceFromXtoY(GetChargeStationList databean) {
        String jl = "";
        // Degrees per radian; dividing a degree value by pk converts it to radians for the trig
        // calls.
        double pk = 180 / Math.PI;
        // the starting point
        double lat_a = 0;// 纬度
        double lng_a = 0;// 经度
        // the end point
        double lat_b = databean.cs_bdlat;
        double lng_b = databean.cs_bdlng;
        try {
            lat_a = Config.g_lat;
            lng_a = Config.g_lng;
            lat_a = lat_a / pk;
            lng_a = lng_a / pk;
            lat_b = lat_b / pk;
            lng_b = lng_b / pk;
            double t1 =
                    Math.cos(lat_a) * Math.cos(lng_a) * Math.cos(lat_b) *
                            Math.cos(lng_b);
            double t2 =
                    Math.cos(lat_a) * Math.sin(lng_a) * Math.cos(lat_b) *
                            Math.sin(lng_b);
            double t3 = Math.sin(lat_a) * Math.sin(lat_b);
            double tt = Math.acos(t1 + t2 + t3);
            DecimalFormat df = new DecimalFormat("######0.00");
            jl = df.format(6366000 * tt / 1000) + "公里";
            databean.distance = jl;
        } catch (Exception e) {
            jl = "";
            e.printStackTrace();
        }
        return jl;
    }

    /**
     * m_page decides the mode: 1 replaces all rows, anything else appends. A fresh query must
     * therefore reset m_page to 1 before fetching.
     */
    private void setListdata(List<GetChargeStationList> data) {
        if (m_page == 1) {
            list.clear();
            list = new ArrayList<Map<String, Object>>();

            dataArray.clear();
            dataArray = new ArrayList<GetChargeStationList>();
            dataArray = data;
        } else
            dataArray.addAll(data);

        // Only the newly fetched beans are turned into row maps, in fetch order, keeping list
        // aligned with dataArray.
        for (final GetChargeStationList databean : data) {
            list.add(new HashMap<String, Object>() {
                {
                    put("simpleadapter_chargestation_list_img",
                            R.mipmap.chargestation_list_1);
                    put("simpleadapter_chargestation_list_name", databean.cs_name);
                    put("simpleadapter_chargestation_list_distance",
                            getDistanceFromXtoY(databean));
                    put("simpleadapter_chargestation_list_address",
                            databean.pcdscm_address);
                    put("simpleadapter_chargestation_list_modtype",
                            databean.cs_operation);
                    put("simpleadapter_chargestation_list_mod",
                            databean.cs_operation == 1 ? "自营" : "非自营");
                    put("simpleadapter_chargestation_list_slow",
                            databean.chargemod_1);
                    put("simpleadapter_chargestation_list_fast",
                            databean.chargemod_2);
                }
            });
        }
        SimpleAdapter_ChargeStationList sa = new SimpleAdapter_ChargeStationList(
                this, list, R.layout.simpleadapter_chargestation_list,// 与下面数组元素要一一对应
                new String[]{"simpleadapter_chargestation_list_img",
                        "simpleadapter_chargestation_list_name",
                        "simpleadapter_chargestation_list_distance",
                        "simpleadapter_chargestation_list_address",
                        "simpleadapter_chargestation_list_mod",
                        "simpleadapter_chargestation_list_slow",
                        "simpleadapter_chargestation_list_fast"},
                new int[]{R.id.simpleadapter_chargestation_list_img,
                        R.id.simpleadapter_chargestation_list_name,
                        R.id.simpleadapter_chargestation_list_distance,
                        R.id.simpleadapter_chargestation_list_address,
                        R.id.simpleadapter_chargestation_list_mod,
                        R.id.simpleadapter_chargestation_list_slow,
                        R.id.simpleadapter_chargestation_list_fast},
                new SimpleAdapter_ChargeStationList.ListItemClickListener() {
                    @Override
                    public void itemclick(int key) {
                        // 跳转到详情界面
                        Intent it = new Intent(ChargeStationList.this, ChargeStationDetail.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("dataBean", dataArray.get(key));
                        it.putExtras(bundle);
                        startActivity(it);
                    }
                }, new SimpleAdapter_ChargeStationList.MapButtonClickListener() {
            @Override
            public void mapButtonclick(int key) {
                // 跳转到地图界面
                Intent it = new Intent(ChargeStationList.this, ChargeMap.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("dataBean", dataArray.get(key));
                bundle.putBoolean("isDetail", true);
                it.putExtras(bundle);
                startActivity(it);
            }
        }, new SimpleAdapter_ChargeStationList.DeleteClickListener() {
            @Override
            public void deleteclick(final int key) {
                Dialog_Confirm dialog = new Dialog_Confirm(ChargeStationList.this,
                        R.style.dialog_normal
                );
                dialog.setContent("是否取消收藏该充电站？");
                dialog.setOnClickEnter(new View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        // The row is looked up only when the user confirms, using the position
                        // captured when the delete icon was tapped.
                        final GetChargeStationList bean = dataArray.get(key);

                        DelUserCollectClip(bean.cs_id.toString());
                    }
                });
                dialog.show();
            }
        }, _isCollect);

        ListView lv = prlv.getRefreshableView();
        lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A page above 1 relies on an earlier page-1 call having set m_sa; the adapter built above
        // is then discarded and only the shared list grows.
        if (m_page == 1)
            lv.setAdapter(m_sa = sa);
        else
            m_sa.notifyDataSetChanged();// 当m_page不为1时 不用每次重新设置Adapter 而只是调用Adapter的notifyDataSetChanged()
    }

    /**
     * Removes one saved station for the current user on a worker thread, then on the UI thread
     * either reloads from page 1 or shows the server's "returner" text.
     */
    private void DelUserCollectClip(final String csid){
        final Dialog_Loding dialog = new Dialog_Loding(this, R.style.dialog_normal);
        dialog.show();

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Config.g_userconfig must already hold a user id, since its u_id is dereferenced
                // here.
                final Map<String, Object> map = m_inc.DelUserCollectClip(csid,Config.g_userconfig.u_id.toString());
                m_handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if ((Boolean) map.get("b")) {
                            // Reloads the current tab from page 1, so the rows follow the
                            // deletion.
                            m_page = 1;
                            getChargeStationList(selecttype);
                        } else {
                            Message.OutPutToString(getBaseContext(), map.get("returner").toString());
                        }
                    }
                });
                // Runs on the worker thread once the result has been posted, not after the posted
                // runnable has finished.
                dialog.dismiss();
            }
        });
        t.start();
    }

    // 获取电站信息列表
    void getChargeStationList(final String type) {
        // Stored before the fetch so pull-to-refresh, search results and deletions reuse the last
        // chosen tab type.
        selecttype = type;

        final Dialog_Loding dialog = new Dialog_Loding(this, R.style.dialog_normal);
        dialog.show();

        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                // In collect mode the list is the user's saved stations, keyed by user id.
                // Otherwise it is all stations around the last fix in Config.g_lat/g_lng, filtered
                // by type and search text.
                if (!_isCollect) {
                    // Requests page m_page with a page size of 10, passing longitude before
                    // latitude; m_page is read when the worker thread runs, not when this method
                    // is called.
                    final Map<String, Object> map = m_inc.GetChargeStationList(String.valueOf(m_page), "10"
                            , String.valueOf(Config.g_lng), String.valueOf(Config.g_lat), type, searchString
                    );
                    m_handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike DelUserCollectClip, "b" is read through toString and
                            // parseBoolean, so any value whose text is not "true" counts as
                            // failure.
                            if (Boolean.parseBoolean(map.get("b").toString())) {
                                List<GetChargeStationList> data = (List<GetChargeStationList>) map.get("list");
                                setListdata(data);
                            } else {
                                // A failure still goes through setListdata with an empty list: on
                                // page 1 this clears the rows, on later pages it leaves them
                                // unchanged.
                                setListdata(new ArrayList<GetChargeStationList>());

                                Message.OutPutToString(getBaseContext(), map.get("returner").toString());
                            }

                            // Ends the pull-to-refresh spinner 100 ms after the rows are updated
                            // rather than immediately.
                            prlv.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    prlv.onRefreshComplete();
                                }
                            }, 100);
                        }
                    });
                } else {
                    // Saved-stations query, keyed by the current user id instead of coordinates;
                    // type and searchString are passed in the same way as the nearby query.
                    final Map<String, Object> map = m_inc.GetUserCollectClipList(String.valueOf(m_page), "10"
                            , Config.g_userconfig.u_id.toString(), type, searchString
                    );
                    m_handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (Boolean.parseBoolean(map.get("b").toString())) {
                                List<GetChargeStationList> data = (List<GetChargeStationList>) map.get("list");
                                setListdata(data);
                            } else {
                                setListdata(new ArrayList<GetChargeStationList>());

                                Message.OutPutToString(getBaseContext(), map.get("returner").toString());
                            }

                            prlv.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    prlv.onRefreshComplete();
                                }
                            }, 100);
                        }
                    });
                }
                // The loading dialog is dismissed from the worker thread after the result is
                // posted, whichever branch ran.
                dialog.dismiss();
            }
        });
        t.start();
    }

    // 初始化定位
    void getPlace() {
        // Single-shot setup of the location client; the callback replaces any listener set by an
        // earlier onStart.
        m_mapi.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        m_mapi.setScanSpan(0);
        m_mapi.setCallBackListener(new MapAPICallBackListener() {

            @Override
            public void callBack(MapAPIData data) {
                // Only the shared coordinates are updated here; the list is not refetched, so rows
                // keep the distances computed when they were rendered.
                Config.g_lat = data.lat;
                Config.g_lng = data.lng;

                TextView tv = (TextView) findViewById(R.id.chargestation_list_address);
                tv.setText(
                        "当前：" +
                                (data.hasaddress ? data.address : "正在获取...")
                );
            }
        });
        m_mapi.star();
    }

    /**
     * The three tab handlers differ only in view id and the type code "0", "1" or "2" passed to
     * setType.
     */
    void chargestation_list_type1_Click() {
        TextView tv = (TextView) findViewById(R.id.chargestation_list_type1);
        tv.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setType(R.id.chargestation_list_type1, "0");
            }
        });
    }

    void chargestation_list_type2_Click() {
        TextView tv = (TextView) findViewById(R.id.chargestation_list_type2);
        tv.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setType(R.id.chargestation_list_type2, "1");
            }
        });
    }

    void chargestation_list_type3_Click() {
        TextView tv = (TextView) findViewById(R.id.chargestation_list_type3);
        tv.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setType(R.id.chargestation_list_type3, "2");
            }
        });
    }

    void chargestation_list_readdress_Click() {
        ImageView iv = (ImageView) findViewById(R.id.chargestation_list_readdress);
        iv.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stopping before starting makes the client request a new fix; the header text is
                // reset to the placeholder until the callback fills in the address.
                m_mapi.stop();
                m_mapi.star();
                TextView tv = (TextView) findViewById(R.id.chargestation_list_address);
                tv.setText(
                        "当前：正在获取..."
                );
            }
        });
    }
}
