/*
 * Shows one charging station passed in through the launching Intent, with a favourite toggle and a
 * list of its charging piles split across two tabs. The station fields are filled once in init.
 * Pile rows come from a background fetch and are rendered by setListdata. Each row then gets its
 * own background thread that fetches the pile's live state and patches that row. Every network
 * call runs on a plain Thread, and results go back through m_handler so that views are only
 * touched on the UI thread. The only state shared between those threads and the UI is isCollection
 * and m_rows.
 */
package gartevex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import gartevex.android.include.Include;
import gartevex.android.models.ChargingState;
import gartevex.android.models.GetGarteVexList;
import gartevex.android.models.GetChargeStationList;
import gartevex.android.system.Config;
import gartevex.android.system.Message;
import gartevex.android.views.Dialog_Loding;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChargeStationDetail extends Activity {

    /**
     * Created when the activity instance is constructed, which Android does on the main thread, so
     * anything posted here runs on the UI thread; the worker threads below use it for every view
     * update.
     */
    Handler m_handler = new Handler();

    Include m_inc = new Include();

    /**
     * The station record read from the "dataBean" Intent extra; its cs_id keys every network call
     * in this screen and it is forwarded unchanged to the map screen.
     */
    private GetChargeStationList dataBean;
    private TextView chargename, address, distance;
    private ImageView typeImage;
    private Button collectBut; // 收藏按钮
    private ListView lv;

    int m_listviewDownX = 0;
    int m_listviewDownY = 0;
    View m_listviewItemView = null;

    /**
     * Mirrors whether this station is a favourite; only setCollectButton writes it, and only after
     * the server has answered, so a failed request leaves it as it was.
     */
    private boolean isCollection = false;
    /**
     * Compared by reference, not by content, so replies that belong to an older list can tell they
     * are stale.
     */
    private List<Map<String, Object>> m_rows; // the pile rows the list shows now

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chargestationdetail);

        init();
    }

    void init() {
        // The launching Intent must carry this extra; otherwise dataBean is null and the setText
        // calls below throw.
        dataBean = (GetChargeStationList) getIntent().getSerializableExtra("dataBean");

        chargename = (TextView) findViewById(R.id.chargename);
        chargename.setText(dataBean.cs_name);
        address = (TextView) findViewById(R.id.address);
        address.setText(dataBean.pcdscm_address);
        distance = (TextView) findViewById(R.id.distance);
        distance.setText(dataBean.distance);

        typeImage = (ImageView) findViewById(R.id.typeImage);
        // Only the value 1 selects the first icon; every other value, including 0 or anything
        // unexpected, gets the second.
        if (dataBean.cs_operation == 1) {
            typeImage.setImageResource(R.mipmap.w_58);
        } else {
            typeImage.setImageResource(R.mipmap.w_59);
        }

        // 收藏按钮
        collectBut = (Button) findViewById(R.id.collectBut);
        collectBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing while logged out, because both requests need
                // Config.g_userconfig.u_id; the current isCollection value decides whether this
                // tap adds or removes.
                if (Config.g_isLogin) {
                    if (!isCollection) {
                        AddUserCollectClip();
                    } else {
                        DelUserCollectClip();
                    }
                }
            }
        });

        // listview
        lv = (ListView) findViewById(R.id.chargestationdetail_listview);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        // The favourite state is only fetched when logged in, for the same user-id reason;
        // otherwise the button keeps whatever background the layout gave it.
        if (Config.g_isLogin) {
            GetUserCollectClip();
        }

        // The first load requests type "1", the same value the first tab passes, but it does not
        // change either tab's background.
        GetGarteVexList("1");

        chargestationdetail_list_type1_Click();
        chargestationdetail_list_type2_Click();
    }

    void chargestationdetail_list_type1_Click() {
        TextView tv = (TextView) findViewById(R.id.chargestationdetail_list_type1);

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setType(R.id.chargestationdetail_list_type1, "1");
            }
        });

    }

    void chargestationdetail_list_type2_Click() {
        TextView tv = (TextView) findViewById(R.id.chargestationdetail_list_type2);

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setType(R.id.chargestationdetail_list_type2, "2");
            }
        });

    }

    /**
     * Switching tabs resets both tabs to white (-1 is the ARGB int 0xFFFFFFFF), then gives the
     * tapped one the bordered drawable and reloads the pile list for that type.
     */
    void setType(int id, String type) {

        TextView tv1 = (TextView) findViewById(R.id.chargestationdetail_list_type1);
        TextView tv2 = (TextView) findViewById(R.id.chargestationdetail_list_type2);
        tv1.setBackgroundColor(-1);
        tv2.setBackgroundColor(-1);
        TextView tv = (TextView) findViewById(id);
        tv.setBackgroundResource(R.drawable.g_border_bottom_3dp_solid_ff6677);

        GetGarteVexList(type);

    }

    // 地图显示
    public void toMapView(View view) {
        // Opens the map screen for this same station; isDetail true is the flag ChargeMap receives
        // to tell this launch apart from others.
        Intent it = new Intent(this, ChargeMap.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("dataBean", dataBean);
        bundle.putBoolean("isDetail", true);
        it.putExtras(bundle);
        startActivity(it);
    }

    // *********************************************************** 函数 ***************************************************************

    /**
     * 添加收藏夹
     */
    private void AddUserCollectClip() {

        // 进度框
        Dialog_Loding dialog = new Dialog_Loding(this, R.style.dialog_normal);
        // The dialog stays up while the thread runs and is dismissed from the worker thread after
        // the result has been posted.
        dialog.show();

        final List<Map<String, String>> list = new ArrayList<Map<String, String>>();

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, Object> map = m_inc.AddUserCollectClip(dataBean.cs_id.toString(), Config.g_userconfig.u_id.toString());

                // 必须使用这个才能更新ui，因为线程不一样
                m_handler.post(new Runnable() {
                    public void run() {
                        // "b" is read through its string form, so only a value whose text is
                        // "true" (ignoring case) counts as success; any other value leaves the
                        // button unchanged.
                        if (Boolean.parseBoolean(map.get("b").toString())) {

                            // 设置按钮图片且改变状态
                            setCollectButton(true);

                        }
                    }
                });

                // 结束加载框
                dialog.dismiss();
            }
        });
        t.start();

    }

    /**
     * Mirrors AddUserCollectClip: on success the button flips to the not-favourite image; on
     * failure nothing changes.
     */
    private void DelUserCollectClip() {

        // 进度框
        Dialog_Loding dialog = new Dialog_Loding(this, R.style.dialog_normal);
        dialog.show();

        final List<Map<String, String>> list = new ArrayList<Map<String, String>>();

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, Object> map = m_inc.DelUserCollectClip(dataBean.cs_id.toString(), Config.g_userconfig.u_id.toString());

                // 必须使用这个才能更新ui，因为线程不一样
                m_handler.post(new Runnable() {
                    public void run() {
                        if (Boolean.parseBoolean(map.get("b").toString())) {

                            // 设置按钮图片且改变状态
                            setCollectButton(false);

                        }
                    }
                });

                // 结束加载框
                dialog.dismiss();
            }
        });
        t.start();

    }

    /**
     * No progress dialog is shown here, and unlike add and delete, both outcomes set the button,
     * so a failed query shows the station as not a favourite.
     */
    private void GetUserCollectClip() {

        final List<Map<String, String>> list = new ArrayList<Map<String, String>>();

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, Object> map = m_inc.GetUserCollectClip(Config.g_userconfig.u_id.toString(), dataBean.cs_id.toString());

                // 必须使用这个才能更新ui，因为线程不一样
                m_handler.post(new Runnable() {
                    public void run() {
                        if (Boolean.parseBoolean(map.get("b").toString())) {

                            // 设置按钮图片且改变状态
                            setCollectButton(true);

                        } else {
                            setCollectButton(false);
                        }
                    }
                });
            }
        });
        t.start();

    }

    /**
     * 设置收藏按钮
     *
     */
    private void setCollectButton(boolean flag) {
        // Must run on the UI thread; every caller reaches it through a runnable posted to
        // m_handler.
        if (flag) {
            // 设置按钮图片且改变状态
            isCollection = true;
            collectBut.setBackgroundResource(R.mipmap.w_63);
        } else {
            isCollection = false;
            collectBut.setBackgroundResource(R.mipmap.w_62);
        }
    }

    /**
     * GetGarteVexList
     */
    void GetGarteVexList(String type) {

        // 进度框
        Dialog_Loding dialog = new Dialog_Loding(this, R.style.dialog_normal);
        // One dialog is created per call, so each tab switch shows a new one, and that call's own
        // thread dismisses it.
        dialog.show();

        final List<Map<String, String>> list = new ArrayList<Map<String, String>>();

        final Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the type argument varies between calls; the station id always comes from
                // dataBean.
                final Map<String, Object> map = m_inc.GetGarteVexList("1", "0", dataBean.cs_id.toString(), type);

                // 必须使用这个才能更新ui，因为线程不一样
                m_handler.post(new Runnable() {
                    public void run() {
                        // On success "list" is cast to List<GetGarteVexList>. On failure the
                        // "returner" text is shown and the list is emptied.
                        if (Boolean.parseBoolean(map.get("b").toString())) {

                            // 加载成功，读取信息
                            List<GetGarteVexList> data = (List<GetGarteVexList>) map.get("list");

                            // 填充listview
                            setListdata(data);

                        } else {
                            // On failure the server's "returner" text is shown and the list is
                            // replaced with an empty one, so rows from the previous tab do not
                            // stay on screen.
                            Message.OutPutToString(getBaseContext(), map.get("returner").toString());

                            // 清空信息
                            setListdata(new ArrayList<GetGarteVexList>());
                        }
                    }
                });

                // 结束加载框
                dialog.dismiss();
            }
        });
        t.start();
    }

    /**
     * 获取枪状态以及设置状态图片和文字
     *
     * @param cpcode  枪编码
     * @param lists   列表数据
     */
    private void GetChargeStationData(final String cpcode, final List<Map<String, Object>> lists, final HashMap<String, Object> hsmap, final int j) {

        // One thread per pile row; a station with five piles starts five of these, each posting
        // its result separately.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    final Map<String, Object> map = m_inc.GetChargeStationData(cpcode);

                    // Here "b" is cast to Integer rather than parsed as a boolean string. 1 means
                    // data arrived, 2 marks the pile offline, and 3 or a thrown exception post
                    // empty runnables, so that row keeps no state image or text.
                    if ((Integer)map.get("b") == 1) {

                        // 加载成功，读取信息
                        List<ChargingState> data = (List<ChargingState>) map.get("list");

                        // Only the first ChargingState in the reply is used, and that list must be
                        // non-empty; otherwise get(0) throws and the catch below swallows it.
                        final ChargingState bean = data.get(0);

                        // 获取当前状态
                        final String state = bean.condition;

                        // 必须使用这个才能更新ui，因为线程不一样
                        m_handler.post(new Runnable() {
                            public void run() {
                                // A reply for rows of a tab no longer shown is dropped.
                                if (lists != m_rows) return;
                                // Only "0", "1", "2" and "4" set the state keys; any other value,
                                // such as "3", leaves them absent, and SimpleAdapter then shows
                                // empty state text for that row.
                                if (state.equals("0")) {
                                    // 图片
                                    hsmap.put("simpleadapter_message_list_stateimage", R.mipmap.w_688);
                                    // 文字
                                    hsmap.put("simpleadapter_message_list_state", "离线");
                                } else if (state.equals("1")) {
                                    // 图片
                                    hsmap.put("simpleadapter_message_list_stateimage", R.mipmap.w_65);
                                    // 文字
                                    hsmap.put("simpleadapter_message_list_state", "空闲");
                                } else if (state.equals("2")) {
                                    // 图片
                                    hsmap.put("simpleadapter_message_list_stateimage", R.mipmap.w_66);
                                    // 文字
                                    hsmap.put("simpleadapter_message_list_state", "在充");
                                } else if (state.equals("4")) {
                                    // 图片
                                    hsmap.put("simpleadapter_message_list_stateimage", R.mipmap.w_67);
                                    // 文字
                                    hsmap.put("simpleadapter_message_list_state", "故障");
                                }

                                // 返回结果
                                lists.set(j, hsmap);

                                // The adapter is rebuilt and reattached on each reply, so a
                                // station with n piles rebinds the whole list up to n times, once
                                // per arriving state.
                                SimpleAdapter sa = new SimpleAdapter(ChargeStationDetail.this, lists,
                                        R.layout.simpleadapter_chargestationdetail_list, new String[]{
                                        "simpleadapter_message_list_img",
                                        "simpleadapter_message_list_text",
                                        "simpleadapter_message_list_content",
                                        "simpleadapter_message_list_stateimage",
                                        "simpleadapter_message_list_state",
                                        "simpleadapter_message_list_money",
                                }, new int[]{
                                        R.id.simpleadapter_message_list_img,
                                        R.id.simpleadapter_message_list_text,
                                        R.id.simpleadapter_message_list_content,
                                        R.id.simpleadapter_message_list_stateimage,
                                        R.id.simpleadapter_message_list_state,
                                        R.id.simpleadapter_message_list_money,
                                });
                                lv.setAdapter(sa);
                                sa.notifyDataSetChanged();
                            }
                        });

                    } else if ((Integer)map.get("b") == 2) {

                        // 必须使用这个才能更新ui，因为线程不一样
                        m_handler.post(new Runnable() {
                            public void run() {
                                // The same staleness check as above keeps an offline mark from
                                // being written into a list that is no longer shown.
                                if (lists != m_rows) return;
                                // 图片
                                hsmap.put("simpleadapter_message_list_stateimage", R.mipmap.w_688);
                                // 文字
                                hsmap.put("simpleadapter_message_list_state", "离线");

                                // 返回结果
                                lists.set(j, hsmap);

                                SimpleAdapter sa = new SimpleAdapter(ChargeStationDetail.this, lists,
                                        R.layout.simpleadapter_chargestationdetail_list, new String[]{
                                        "simpleadapter_message_list_img",
                                        "simpleadapter_message_list_text",
                                        "simpleadapter_message_list_content",
                                        "simpleadapter_message_list_stateimage",
                                        "simpleadapter_message_list_state",
                                        "simpleadapter_message_list_money",
                                }, new int[]{
                                        R.id.simpleadapter_message_list_img,
                                        R.id.simpleadapter_message_list_text,
                                        R.id.simpleadapter_message_list_content,
                                        R.id.simpleadapter_message_list_stateimage,
                                        R.id.simpleadapter_message_list_state,
                                        R.id.simpleadapter_message_list_money,
                                });
                                lv.setAdapter(sa);
                                sa.notifyDataSetChanged();
                            }
                        });

                    } else if ((Integer)map.get("b") == 3) {
                        // 必须使用这个才能更新ui，因为线程不一样
                        m_handler.post(new Runnable() {
                            public void run() {

                            }
                        });
                    }
                } catch (Exception e) {
                    // 必须使用这个才能更新ui，因为线程不一样
                    m_handler.post(new Runnable() {
                        public void run() {

                        }
                    });
                }

            }
        });
        t.start();

    }

    /**
     * 设置列表数据
     *
     * @param data 数据
     */
    void setListdata(List<GetGarteVexList> data) {
        // Builds one row map per pile and starts a state fetch for each pile before the adapter is
        // attached. This runs on the UI thread, so the posted replies can only run after this
        // method returns and the list is in place.
        final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // Set before any state thread starts, so each reply can compare its list against this one.
        m_rows = list;

        for (int j = 0; j < data.size(); j++) {
            GetGarteVexList databean = data.get(j);
            HashMap<String, Object> hsmap = new HashMap<String, Object>();
            hsmap.put("simpleadapter_message_list_img", R.mipmap.w_64);

            // 枪名和编码和金额
            hsmap.put("simpleadapter_message_list_text", databean.cp_name);
            // The pile code is shown with a fixed "编号：" prefix; its own value is used unchanged as
            // the key for the state lookup.
            hsmap.put("simpleadapter_message_list_content", "编号：" + databean.cp_code);
            DecimalFormat df = new DecimalFormat("0.00");
            // The pattern "0.00" always prints two decimals, for example 1.5 becomes "1.50/度".
            hsmap.put("simpleadapter_message_list_money", df.format(databean.cp_money) + "/度");

            // j always equals the list's current size here, so this adds to the end and row j
            // lines up with pile j.
            list.add(j, hsmap);

            // 异步读取枪状态
            GetChargeStationData(databean.cp_code, list, hsmap, j);

        }

        SimpleAdapter sa = new SimpleAdapter(
                this,
                list,
                R.layout.simpleadapter_chargestationdetail_list,
                new String[]{
                        "simpleadapter_message_list_img",
                        "simpleadapter_message_list_text",
                        "simpleadapter_message_list_content",
                        "simpleadapter_message_list_stateimage",
                        "simpleadapter_message_list_state",
                        "simpleadapter_message_list_money",
                }, new int[]{
                R.id.simpleadapter_message_list_img,
                R.id.simpleadapter_message_list_text,
                R.id.simpleadapter_message_list_content,
                R.id.simpleadapter_message_list_stateimage,
                R.id.simpleadapter_message_list_state,
                R.id.simpleadapter_message_list_money,
        });
        lv.setAdapter(sa);

        //计算listview的总高度，然后把相应的参数传进去
        int totalHeight = 0;
        // Each row is inflated and measured without constraints to sum their natural heights, so
        // the ListView can be sized to show every row without scrolling inside its parent.
        for (int i = 0; i < sa.getCount(); i++) {
            View listItem = sa.getView(i, null, lv);
            listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();    //累加子项的高度
        }

        //listView.getDividerHeight()获取子项间分隔符的高度
        int height = totalHeight + (lv.getDividerHeight() * (list.size() - 1));
        //setParams(参数1,参数2);参数1为listView的宽度，参数2为listView的总高度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(lv.getLayoutParams().width, height);

        // The width is kept from the current layout params, and only the height is replaced.
        lv.setLayoutParams(params);

        sa.notifyDataSetChanged();
    }

}
