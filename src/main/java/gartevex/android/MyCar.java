/*
 * Lists the user's cars in a pull-to-refresh list, a page at a time, and opens detail, edit or
 * delete actions for each row. getCarList fetches page m_page of m_pagesize cars on a worker
 * thread and builds display rows there. On the main thread it then appends the cars to list2 and
 * the rows to m_mapList, and sets a fresh adapter over m_mapList. Pulling down clears both lists
 * and reloads page 1. Pulling up moves to the next page and appends it. Both lists grow in step,
 * so position i names the same car in each. Deleting a car reloads from the first page.
 */
package gartevex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import gartevex.android.include.Include;
import gartevex.android.models.GetUserCarList;
import gartevex.android.system.Config;
import gartevex.android.system.Factory;
import gartevex.android.system.Message;
import gartevex.android.views.Dialog_Confirm;
import gartevex.android.views.Dialog_Loding;
import gartevex.android.views.SimpleAdapter_MyCarList;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCar extends Activity {

    //set Control
    private PullToRefreshListView m_prlv;

    //set Params
    Factory m_factory = new Factory();
    Include m_inc = new Include();

    Handler m_handler = new Handler();
    List<Map<String, Object>> m_mapList = new ArrayList<Map<String, Object>>();
    /**
     * Page number starting at 1, sent as a string. It is 1 after a refresh and 2 after the first
     * pull up.
     */
    int m_page = 1;
    /**
     * Number of cars asked for per request.
     */
    int m_pagesize = 10;
    /**
     * Car models in display order. The click, edit and delete callbacks look up a row position in
     * this list.
     */
    List<GetUserCarList> list2 = new ArrayList<GetUserCarList>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycar);

        // Stores this screen in the shared Config.g_activityList under the key "MyCar", where
        // other code holding that collection can reach it.
        Config.g_activityList.put("MyCar", this);

        //初始化pullrefreshlayout
        m_prlv = (PullToRefreshListView) findViewById(R.id.mycar_list_listview);
        //设置滚动到顶部以及底部时的提示语及图标资料
        m_prlv.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        m_prlv.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");// 刷新时
        m_prlv.getLoadingLayoutProxy(true, false).setReleaseLabel("放开刷新");// 下来达到一定位置时，显示的提示
        // (false, true) sets labels on the footer layout, which is used when pulling up for more.
        // The (true, false) calls above set labels on the header used for pull-down refresh.
        m_prlv.getLoadingLayoutProxy
                (false, true).setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        m_prlv.getLoadingLayoutProxy
                (false, true).setRefreshingLabel("正在加载...");// 刷新时
        m_prlv.getLoadingLayoutProxy
                (false, true).setReleaseLabel("放开加载更多");// 上拉达到一定位置时，显示的提示

        // OnRefreshListener2 gives separate callbacks for each pull direction, so a refresh and a
        // next page take different paths.
        m_prlv.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                        //刷新第一页.
                        getFirstPage();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                        //刷新下一页.
                        getNextPage();
                    }
                }
        );

        // Row clicks on the list pass only cb_id. The adapter's own click callback, set in
        // getCarList, passes more extras.
        m_prlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent it = new Intent(MyCar.this, CarChargeDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("cb_id", String.valueOf(list2.get(i).cb_id));
                it.putExtras(bundle);
                startActivity(it);
            }
        });

        init();
    }

    void init() {
        // The first load uses m_page's starting value of 1 and empty lists.
        getCarList();
    }

    //get first page.
    public void getFirstPage() {
        // Both lists are emptied before the fetch, so page 1 replaces what was shown instead of
        // being appended to it.
        this.m_page = 1;
        m_mapList.clear();
        list2.clear();
        getCarList();
    }

    //get next page.
    void getNextPage() {
        // Incremented before the fetch. getCarList reads m_page when its thread runs, so it
        // requests the new page.
        this.m_page++;
        getCarList();
    }

    public void addCar(View view) {
        Intent it = new Intent(this, AddCar.class);
        startActivity(it);
    }

    //get car list
    void getCarList() {
        // Each call makes its own dialog, and the completion runnable for that call dismisses it.
        final Dialog_Loding dialog = new Dialog_Loding(MyCar.this, R.style.dialog_normal);
        dialog.show();

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // The result map holds "b" (success), "list" (GetUserCarList models) and
                // "returner" (a text shown to the user afterwards).
                final Map<String, Object> map = m_inc.GetUserCarList(String.valueOf(m_page), String.valueOf(m_pagesize), Config.g_userconfig.u_id.toString());
                // When "b" is false, no rows are added and only the completion runnable below
                // runs.
                if ((Boolean) map.get("b")) {
                    final List<GetUserCarList> list = (List<GetUserCarList>) map.get("list");
                    // The rows are built here and joined to m_mapList and list2 on the main
                    // thread, with the adapter that shows them.
                    final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                    //将list中的数据放入mapList中
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> m = new HashMap<String, Object>();
                        m.put("uc_filename", list.get(i).uc_filename);
                        m.put("uc_fileurl", list.get(i).uc_fileurl);
                        // The image entry is left null. Pictures are loaded through the loadImage
                        // callback instead.
                        m.put("simpleadapter_mycar_list_image", null);
                        m.put("simpleadapter_mycar_list_carname", list.get(i).car_cb_name + " " + list.get(i).car_ct_name);
                        // Plate text: car_bt_name "A", uc_bt "12345" and uc_name "X" give "A12345
                        // X".
                        m.put("simpleadapter_mycar_list_carnumber", list.get(i).car_bt_name + list.get(i).uc_bt + " " + list.get(i).uc_name);
                        m.put("simpleadapter_mycar_list_batternumber", "电池序列号：" + list.get(i).cb_code);
                        rows.add(m);
                    }
                    // Given m_mapList itself, not rows, so once the rows are appended it shows
                    // every page loaded so far.
                    final SimpleAdapter_MyCarList sa = new SimpleAdapter_MyCarList(
                            MyCar.this.getBaseContext(),
                            m_mapList,
                            R.layout.simpleadapter_mycar_list,
                            new String[]{"simpleadapter_mycar_list_image", "simpleadapter_mycar_list_carname", "simpleadapter_mycar_list_carnumber", "simpleadapter_mycar_list_batternumber"},
                            new int[]{R.id.simpleadapter_mycar_list_image, R.id.simpleadapter_mycar_list_carname, R.id.simpleadapter_mycar_list_carnumber, R.id.simpleadapter_mycar_list_batternumber}
                    );
                    sa.setOnLoadImageListener(new SimpleAdapter_MyCarList.onLoadImageListener() {
                        @Override
                        public void loadImage(ImageView imgView, int i) {
                            // Loads the row's uc_fileurl from m_mapList, showing the placeholder
                            // image until it arrives.
                            Glide.with(MyCar.this.getBaseContext()).load(m_mapList.get(i).get("uc_fileurl")).placeholder(R.mipmap.chargestation_list_1).into(imgView);
                        }
                    });

                    sa.setOnItemClickListener(new SimpleAdapter_MyCarList.onItemClickListener() {
                        @Override
                        public void onClick(int i) {
                            Intent it = new Intent(MyCar.this, CarChargeDetail.class);
                            // Reads list2 when the click happens, so it sees all pages accumulated
                            // by then.
                            List<GetUserCarList> list = list2;
                            Bundle bundle = new Bundle();
                            bundle.putString("cb_id", String.valueOf(list.get(i).cb_id));
                            bundle.putString("uc_fileurl", list.get(i).uc_fileurl);
                            bundle.putString("carname", list.get(i).car_cb_name + " " + list.get(i).car_ct_name);
                            bundle.putString("carnumber", list.get(i).car_bt_name + list.get(i).uc_bt + " " + list.get(i).uc_name);
                            bundle.putString("batternumber", "电池序列号：" + list.get(i).cb_code);
                            it.putExtras(bundle);
                            startActivity(it);
                        }
                    });

                    // Sends every field and id of the car to AddCar as strings. addCar opens the
                    // same screen with no extras.
                    sa.setOnItemEditClickListener(new SimpleAdapter_MyCarList.onItemEditClickListener() {
                        @Override
                        public void onClick(int i) {
                            Intent it = new Intent(MyCar.this, AddCar.class);
                            Bundle bundle = new Bundle();

                            bundle.putString("car_bt_name", list2.get(i).car_bt_name);
                            bundle.putString("uc_bt", list2.get(i).uc_bt);
                            bundle.putString("uc_name", list2.get(i).uc_name);
                            bundle.putString("car_cb_name", list2.get(i).car_cb_name);
                            bundle.putString("car_ct_name", list2.get(i).car_ct_name);
                            bundle.putString("cb_code", list2.get(i).cb_code);
                            bundle.putString("uc_fileurl", list2.get(i).uc_fileurl);
                            bundle.putString("uc_filename", list2.get(i).uc_filename);

                            bundle.putString("uc_id", String.valueOf(list2.get(i).uc_id));
                            bundle.putString("car_bt_id", String.valueOf(list2.get(i).car_bt_id));
                            bundle.putString("car_cb_id", String.valueOf(list2.get(i).car_cb_id));
                            bundle.putString("car_ct_id", String.valueOf(list2.get(i).car_ct_id));

                            it.putExtras(bundle);
                            startActivity(it);
                        }
                    });

                    sa.setOnItemDelClickListener(new SimpleAdapter_MyCarList.onItemDelClickListener() {
                        @Override
                        public void onClick(final int i) {

                            // Nothing is deleted until the user presses the confirm button of this
                            // dialog.
                            Dialog_Confirm dialog = new Dialog_Confirm(MyCar.this, R.style.dialog_normal);
                            dialog.setContent("是否删除这辆车？");
                            dialog.setOnClickEnter(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Thread t = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            List<GetUserCarList> list = list2;
                                            // Whatever DelUserCar returns, page 1 is then
                                            // reloaded, so the list shows the server's current
                                            // state.
                                            m_inc.DelUserCar(String.valueOf(list.get(i).u_id), String.valueOf(list.get(i).uc_id), list.get(i).uc_filename);
                                            // getFirstPage clears list2 and m_mapList, so it is
                                            // posted to the main thread where the adapter reads
                                            // them.
                                            m_handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getFirstPage();
                                                }
                                            });
                                        }
                                    });
                                    t.start();
                                }
                            });
                            dialog.show();
                        }
                    });

                    m_handler.post(new Runnable() {
                        @Override
                        public void run() {

                            // The lists change on the main thread, the same thread the adapter
                            // reads them on. list2 and m_mapList are appended together to keep
                            // positions aligned.
                            list2.addAll(list);
                            m_mapList.addAll(rows);
                            ListView lv = m_prlv.getRefreshableView();
                            // Turns off the overscroll effect on the ListView inside the
                            // pull-to-refresh wrapper.
                            lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
                            lv.setAdapter(sa);
                        }
                    });
                }
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Ends the pull spinner and shows "returner" whether the fetch succeeded
                        // or failed.
                        m_prlv.onRefreshComplete();
                        dialog.dismiss();
                        Message.OutPutToString(getBaseContext(), map.get("returner").toString());
                    }
                });
            }
        });
        t.start();
    }

}
