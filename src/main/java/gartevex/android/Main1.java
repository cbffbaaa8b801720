/*
 * Runs the app's home screen: a picture carousel, today's date, weekday and city, and tiles that
 * open the other screens, some only after login. Worker threads call m_inc for server data and
 * hand each result back through m_handler, so all view changes run on the main thread. The
 * charging tile follows one chain: GetChargingState asks the server for the user's session and
 * either opens the running session or starts the QR scanner via callCapture. The scan result
 * returns through onActivityResult to GetGarteVexForCpCode, which looks up the pile and opens the
 * screen for its gun count. Login state, coordinates and user settings are read from and written
 * to Config's static fields.
 */
package gartevex.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.coreclass.operateFileClass;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gartevex.android.include.Include;
import gartevex.android.mapapi.MapAPI;
import gartevex.android.mapapi.MapAPICallBackListener;
import gartevex.android.mapapi.MapAPIData;
import gartevex.android.models.ChargingState;
import gartevex.android.models.GetGarteVexList;
import gartevex.android.models.GetDateAndWeather;
import gartevex.android.models.GetFocusPictureList;
import gartevex.android.system.Config;
import gartevex.android.system.Factory;
import gartevex.android.system.Message;
import gartevex.android.views.Dialog_Confirm;
import gartevex.android.views.Dialog_Loding;
import gartevex.android.views.ImageView_Rounded;
import gartevex.android.views.LinearLayout_SquareWithWidth;
import gartevex.android.views.ViewPager_Focus;

import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.google.zxing.client.android.CaptureActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Main1 extends Activity {
    Include m_inc=new Include();
    /////////////////////////////////////////////////////////////////////////////////
    Factory m_factory=new Factory();

    operateFileClass m_pfc=new operateFileClass();
    /////////////////////////////////////////////////////////////////////////////////
    MapAPI m_mapi=new MapAPI(Main1.this);
    /////////////////////////////////////////////////////////////////////////////////
    Handler m_handler=new Handler();
    /////////////////////////////////////////////////////////////////////////////////
    Map<String,Object> map=new HashMap<>();
    List<Map<String,Object>> list_map=new ArrayList<>();
    List<GetFocusPictureList> modList=new ArrayList<>();
    Focus m_focus=new Focus();
    /////////////////////////////////////////////////////////////////////////////////
    Map<String,Object> map2=new HashMap<>();
    List<Map<String,Object>> list_map2=new ArrayList<>();
    List<GetDateAndWeather> modList2=new ArrayList<>();

    /////////////////////////////////////////////////////////////////////////////////
    int REQUEST_CODE=200;
    /////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because every step of init looks views up with
        // findViewById.
        setContentView(R.layout.activity_main1);

        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requests the city again each time the screen becomes visible; onStop stops the same
        // client, so each start/stop pair brackets one request.
        getPlace();
    }

    @Override
    protected void onStop() {
        super.onStop();
        m_mapi.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The carousel's timer would go on advancing the pages of a screen that is gone.
        if (m_focus.m_timer!=null)
            m_focus.removeFocusTimer();
    }

    /**
     * A cancelled scan comes back with a result code other than RESULT_OK and falls into default,
     * so only a completed scan reaches the lookup.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //处理扫描结果
        if (data == null || requestCode!=REQUEST_CODE){
            return;
        }

        switch (resultCode)
        {
            case Activity.RESULT_OK:
            {
                // The decoded text is passed on unchanged; GetGarteVexForCpCode itself checks that
                // it has the "station|pile" shape.
                String result = data.getStringExtra("SCAN_RESULT");
                GetGarteVexForCpCode(result);
                break;
            }
            default:
                break;
        }
    }

    /*-----------------------------------------------static method start--------------*/

    /**
     * <pre>
     * 获取应用程序版本名称信息
     *
     * @param context
     * @return 当前应用的版本名称
     * </pre>
     */
    public static String getVersionName(Context context) {
        // The version name read here is what init compares against Config.g_version to decide
        // whether to offer an update.
        return getPackageInfo(context).versionName;
    }

    /**
     * <pre>
     * 获取应用程序版本号信息
     * @param context
     * @return 当前应用的版本号
     *         返回整型值，与getVersionName()的string，任意使用其中之一。
     * </pre>
     */
    public static int getVersionCode(Context context)  {
        return getPackageInfo(context).versionCode;
    }

    /**
     * Looks up this app's own package; on any exception the stack trace is printed and pi, still
     * null at that point, is returned.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pi;
    }

    /*------------------------------------------custom method start--------------------*/

    void init(){
        // The carousel fetch is started first on its own thread, so it runs while the tile
        // listeners below are attached.
        m_focus.setFocus();
        main1_help_Click();
        main1_tophone_Click();
        main1_sweep_Click();
        main1_pay_Click();
        main1_chargestationlist_Click();
        main1_myCar_Click();
        main1_map_Click();

        // A second location request two seconds after creation, in addition to the one onStart
        // makes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getPlace();
            }
        },2*1000);

        // Both server lookups run off the main thread; only the update dialog is posted back
        // through m_handler, since it creates views.
        Thread t=new Thread(new Runnable() {
            @Override
            public void run() {
                //获取客服电话
                m_inc.GetCustomerPhone();

                //获取版本号
                Map<String,Object> map_check=m_inc.GetVersion();
                // The map's "b" entry is read as a Boolean flag; the update prompt is considered
                // only when the version lookup reports success.
                if ((Boolean)map_check.get("b"))
                {
                    m_handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Plain string equality: any difference between Config.g_version and
                            // the installed versionName, not only a newer one, shows the prompt.
                            if (!Config.g_version.equals(getVersionName(Main1.this)))
                            {
                                final Dialog_Confirm dialog=new Dialog_Confirm(Main1.this,R.style.dialog_normal);
                                dialog.setContent("有新的版本，是否前往更新？");
                                dialog.setOnClickEnter(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        // An ACTION_VIEW intent with an http URI is opened by
                                        // whichever installed app handles web links.
                                        intent.setAction("android.intent.action.VIEW");
                                        Uri content_url = Uri.parse("http://www.chargeapp.example/appdownload/");
                                        intent.setData(content_url);
                                        startActivity(intent);
                                    }
                                });
                                dialog.show();
                            }
                        }
                    });
                }
            }
        });
        t.start();

        // Starting values come from the device clock; the place reads "getting…" until the
        // getPlace callback, or main1_gettime if it runs, replaces it.
        TextView main1_mod1_date=(TextView)findViewById(R.id.main1_mod1_date);

        //显示当前日期
        DateFormat format=new SimpleDateFormat("yyyy-MM-dd");
        Calendar c=Calendar.getInstance();
        main1_mod1_date.setText(format.format(c.getTime()));

        //显示当前地址
        TextView main1_mod1_place=(TextView)findViewById(R.id.main1_mod1_place);
        main1_mod1_place.setText("正在获取...");

        //显示当前星期
        TextView main1_mod1_week=(TextView)findViewById(R.id.main1_mod1_week);
        main1_mod1_week.setText(getWeek());
    }

    /**
     * Formats today as yyyy-MM-dd and parses it back, so c holds local midnight of today, and only
     * its day of week is used. A Wednesday gives "星期三"; Sunday maps to "天", giving "星期天".
     */
    private String getWeek(){
        String Week = "星期";
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
        Date curDate=new Date(System.currentTimeMillis());
        String pTime=format.format(curDate);
        Calendar c=Calendar.getInstance();
        try {
            // If parsing failed, c would keep the current instant from Calendar.getInstance, which
            // falls on the same weekday, so the result would not change.
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // DAY_OF_WEEK always returns one of the seven constants, so each call appends exactly one
        // character.
        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:Week += "天";break;
            case Calendar.MONDAY:Week += "一";break;
            case Calendar.TUESDAY:Week += "二";break;
            case Calendar.WEDNESDAY:Week += "三";break;
            case Calendar.THURSDAY:Week += "四";break;
            case Calendar.FRIDAY:Week += "五";break;
            case Calendar.SATURDAY:Week += "六";break;
            default:break;
        }
        return Week;
    }

    /**
     * Each call installs a fresh listener on m_mapi and starts it again, so it is safe to call
     * repeatedly from onStart, the delayed runnable and the callback below.
     */
    void getPlace(){
        //设置为省电模式
        m_mapi.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        m_mapi.setScanSpan(0);
        m_mapi.setCallBackListener(new MapAPICallBackListener() {
            @Override
            public void callBack(final MapAPIData data) {
                // The location callback is not assumed to run on the main thread, so the
                // coordinates and city are applied from a runnable posted to m_handler.
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try
                        {
                            // The coordinates go into Config's shared static fields, where they
                            // can be read outside this screen.
                            Config.g_lat=data.lat;
                            Config.g_lng=data.lng;

                            TextView main1_mod1_place=(TextView)findViewById(R.id.main1_mod1_place);
                            main1_mod1_place.setText(data.city);

                            // An empty city triggers another full getPlace, repeating until a
                            // callback brings a non-empty city; any exception in this block is
                            // printed and the place text left as set.
                            if (data.city.equals(""))
                                getPlace();
                        }
                        catch (Exception ex){ex.printStackTrace();}
                    }
                });
            }
        });
        // Started only after the listener is installed, so the first result already has a
        // receiver.
        m_mapi.star();
    }

    /**
     * Fetches a date, city and weekday from the server and overwrites the three header views with
     * the first list entry. If the lookup reports failure, modList2 keeps its previous content;
     * when that is empty, get(0) throws inside the try and the header keeps its current text.
     */
    void main1_gettime(){
        Thread t=new Thread(new Runnable() {
            @Override
            public void run() {
                map2=m_inc.GetDateAndWeather("南通");
                Boolean b=(Boolean)map2.get("b");
                if (b)
                {
                    modList2=(List<GetDateAndWeather>)map2.get("list");
                }

                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try
                        {
                            GetDateAndWeather bean=modList2.get(0);

                            TextView main1_mod1_date=(TextView)findViewById(R.id.main1_mod1_date);
                            DateFormat format=new SimpleDateFormat("yyyy-MM-dd");
                            Calendar c=Calendar.getInstance();
                            c.setTime(bean.date);
                            main1_mod1_date.setText(format.format(c.getTime()));

                            TextView main1_mod1_place=(TextView)findViewById(R.id.main1_mod1_place);
                            main1_mod1_place.setText(bean.city);

                            TextView main1_mod1_week=(TextView)findViewById(R.id.main1_mod1_week);
                            main1_mod1_week.setText(bean.week);
                        }
                        catch (Exception ex){ex.printStackTrace();}
                    }
                });
            }
        });
        t.start();
    }

    /**
     * Help, map and station-list tiles open their screens directly; no login check is made for
     * them.
     */
    void main1_help_Click(){
        LinearLayout_SquareWithWidth iv=(LinearLayout_SquareWithWidth)findViewById(R.id.main1_help);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it=new Intent(Main1.this,Help.class);
                startActivity(it);
            }
        });
    }

    /**
     * My car and pay open their screens only when Config.g_isLogin is set; otherwise the user is
     * sent to Login.
     */
    void main1_myCar_Click(){
        LinearLayout_SquareWithWidth iv=(LinearLayout_SquareWithWidth)findViewById(R.id.main1_car);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it;
                if (Config.g_isLogin)
                    it=new Intent(Main1.this,MyCar.class);
                else
                    it=new Intent(Main1.this,Login.class);

                startActivity(it);
            }
        });
    }

    void main1_map_Click(){
        LinearLayout_SquareWithWidth iv=(LinearLayout_SquareWithWidth)findViewById(R.id.main1_map);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it=new Intent(Main1.this,ChargeMap.class);
                startActivity(it);
            }
        });
    }

    void main1_tophone_Click(){
        LinearLayout_SquareWithWidth iv=(LinearLayout_SquareWithWidth)findViewById(R.id.main1_tophone);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number shown is Config.g_userconfig.kefuPhone as it stands when the tile is
                // tapped.
                final Dialog_Confirm dialog=new Dialog_Confirm(Main1.this,R.style.dialog_normal);
                dialog.setContent("将拨打电话："+Config.g_userconfig.kefuPhone);
                dialog.setOnClickEnter(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_CALL places the call directly after confirmation rather than
                        // opening the dialer with the number filled in.
                        Intent phoneIntent = new Intent("android.intent.action.CALL",
                                Uri.parse("tel:" + Config.g_userconfig.kefuPhone));
                        startActivity(phoneIntent);
                    }
                });
                dialog.show();
            }
        });
    }

    void main1_sweep_Click(){
        LinearLayout_SquareWithWidth ll=(LinearLayout_SquareWithWidth)findViewById(R.id.main1_sweep);

        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user first gets a check for a running charging session; the scanner
                // opens only if there is none.
                if (Config.g_isLogin)
                    GetChargingState();
                else
                {
                    Intent it=new Intent(Main1.this,Login.class);
                    startActivity(it);
                }
            }
        });
    }

    /**
     * Expects the scan text as "stationId|pileCode"; the pipe is escaped because split takes a
     * regex. "12|A001" gives cs_id "12" and cp_code "A001", and fields after the second are
     * ignored. "12|" splits to one element, since trailing empty strings are dropped, so it is
     * rejected.
     */
    void GetGarteVexForCpCode(final String result){
        if (result.split("\\|").length<2)
        {
            // Any other code is not a pile's: there is nothing to look up.
            Message.OutPutToString(getBaseContext(),"请扫描充电桩上的二维码");
            return;
        }
        final String cs_id=result.split("\\|")[0];
        final String cp_code=result.split("\\|")[1];

        // Shown on the main thread before the worker starts, so the user sees progress during the
        // lookup.
        final Dialog_Loding dialog=new Dialog_Loding(Main1.this,R.style.dialog_normal);
        dialog.show();

        Thread t=new Thread(new Runnable() {
            @Override
            public void run() {
                // The map is local to this thread, so this lookup does not disturb the activity's
                // map field used by the carousel.
                Map<String,Object> map=m_inc.GetGarteVexForCpCode(cs_id,cp_code);

                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads "b" through toString and parseBoolean, so the check works whether
                        // the entry is stored as a Boolean or as the string "true".
                        if (Boolean.parseBoolean(map.get("b").toString()))
                        {
                            // 获取到充电桩信息
                            List<GetGarteVexList> data=(List<GetGarteVexList>)map.get("list");
                            // An empty but successful list leads to no navigation and no message.
                            if (data.size()>0)
                            {
                                GetGarteVexList bean=data.get(0);
                                // Chooses the screen by the pile's gun count: 2 opens the
                                // double-gun screen, 4 the four-gun screen, and any other value, 1
                                // or 3 included, opens ChargingSettings with gun code "1". All
                                // three pass t_id and cs_id as strings through String.valueOf.
                                if (bean.cp_gunnum==2) {
                                    // 进入双枪充电界面
                                    Intent it = new Intent(Main1.this, ChargingDoubleGun.class);
                                    it.putExtra("cp_code", bean.cp_code);
                                    it.putExtra("t_id", String.valueOf(bean.t_id));
                                    it.putExtra("cs_id", String.valueOf(bean.cs_id));
                                    startActivity(it);
                                }
                                else if (bean.cp_gunnum==4) {
                                    // 进入4枪充电界面
                                    Intent it = new Intent(Main1.this, ChargingFourGun.class);
                                    it.putExtra("cp_code", bean.cp_code);
                                    it.putExtra("t_id", String.valueOf(bean.t_id));
                                    it.putExtra("cs_id", String.valueOf(bean.cs_id));
                                    startActivity(it);
                                }
                                else {
                                    // 进入充电设置界面(默认A枪)
                                    Intent it = new Intent(Main1.this, ChargingSettings.class);
                                    it.putExtra("cp_code", bean.cp_code);
                                    it.putExtra("t_id", String.valueOf(bean.t_id));
                                    it.putExtra("cs_id", String.valueOf(bean.cs_id));
                                    it.putExtra("cp_guncode","1");
                                    startActivity(it);
                                }
                            }
                        }
                        else
                        {
                            // On failure the server's "returner" text is shown as the message.
                            Message.OutPutToString(getBaseContext(),map.get("returner").toString());
                        }
                    }
                });

                dialog.dismiss();
            }
        });
        t.start();
    }

    /**
     * Branches on the integer in "b": 1 means a session is running, 2 means none is running, so
     * the scanner opens, and 3 means the server could not be reached. Each of these three branches
     * dismisses the loading dialog through m_handler. Any exception, a failed cast included, shows
     * a generic error and dismisses it as well.
     */
    private void GetChargingState(){
        final Dialog_Loding dialog=new Dialog_Loding(Main1.this,R.style.dialog_normal);
        dialog.show();

        Thread t=new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // The current user's name and id, both taken from Config.g_userconfig,
                    // identify whose session is asked for.
                    Map<String,Object> map=m_inc.GetChargingState(Config.g_userconfig.u_uname.toString(),Config.g_userconfig.u_id.toString());

                    if ((int)map.get("b")==1)
                    {
                        // Only the first session in the list is used; its pile, station and gun
                        // codes are passed to Charging as extras.
                        ChargingState bean=((List<ChargingState>)map.get("list")).get(0);
                        Intent it=new Intent(Main1.this,Charging.class);
                        it.putExtra("cp_code",bean.cp_code);
                        it.putExtra("cs_id",bean.cs_id);
                        it.putExtra("cp_guncode",bean.cp_guncode);
                        startActivity(it);

                        m_handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        });
                    }
                    else if ((int)map.get("b")==2)
                    {
                        // UTF-8 is passed as the character set the capture screen is asked to
                        // decode with.
                        callCapture("UTF-8");

                        m_handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        });
                    }
                    else if ((int)map.get("b")==3){
                        m_handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Message.OutPutToString(Main1.this,"无法连接到服务器.");
                                dialog.dismiss();
                            }
                        });
                    }
                }
                catch (Exception e){
                    m_handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Message.OutPutToString(getBaseContext(),"服务器处理异常，请稍候再试.");
                            dialog.dismiss();
                        }});}
            }
        });
        t.start();
    }

    /**
     * setClass makes the intent explicit, so it goes to the bundled CaptureActivity instead of any
     * app that answers the SCAN action. REQUEST_CODE routes the result back to onActivityResult.
     */
    private void callCapture(String characterSet){
        //调用二维码扫描服务
        Intent intent = new Intent();

        intent.setAction("com.google.zxing.client.android.SCAN");
        intent.putExtra("CHARACTER_SET", characterSet);

        //设置扫描界面的宽和高
        intent.putExtra("SCAN_WIDTH",800);
        intent.putExtra("SCAN_HEIGHT",600);

        intent.setClass(Main1.this, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }

    void main1_pay_Click(){
        LinearLayout_SquareWithWidth iv=(LinearLayout_SquareWithWidth)findViewById(R.id.main1_pay);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it;
                if (Config.g_isLogin)
                    it=new Intent(Main1.this,Pay.class);
                else
                    it=new Intent(Main1.this,Login.class);

                startActivity(it);
            }
        });
    }

    void main1_chargestationlist_Click(){
        LinearLayout_SquareWithWidth iv=(LinearLayout_SquareWithWidth)findViewById(R.id.main1_chargestation_list);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it=new Intent(Main1.this,ChargeStationList.class);
                startActivity(it);
            }
        });
    }

    /**
     * Runs the focus-picture and date/weather lookups one after the other on a single worker
     * thread; their return values are not stored, and both posted runnables are empty.
     */
    void getWebservice(){
        final Dialog_Loding dialog=new Dialog_Loding(Main1.this,R.style.dialog_normal);
        dialog.show();
        Thread t=new Thread(new Runnable() {
            @Override
            public void run() {
                m_inc.GetFocusPictureList("3");
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                m_inc.GetDateAndWeather("");
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                dialog.dismiss();
            }
        });
        t.start();
    }

        /**
         * Owns the carousel: setFocus loads the pictures and builds the pages, and setFocusTimer
         * and removeFocusTimer start and stop the five-second auto-advance. m_timer is shared
         * between those calls and onDestroy.
         */
        class Focus{
        /**
         * Stays null until the first setFocusTimer, which is why onDestroy checks it before
         * cancelling.
         */
        Timer m_timer=null;
        ////////////////////////////////////////////////////////////////////////////
        void setFocus(){
            Thread t=new Thread(new Runnable() {
                @Override
                public void run() {
                    // The array has three slots and a page is built for every slot, so slots with
                    // no item stay null but still get a page; items fill slots by list index.
                    map=m_inc.GetFocusPictureList("3");
                    String[] imageArr=new String[3];
                    Boolean b=(Boolean)map.get("b");
                    if (b)
                    {
                        modList=(List<GetFocusPictureList>)map.get("list");
                        for (int i=0;i<modList.size();i++)
                        {
                            final GetFocusPictureList message=modList.get(i);

                            // Double-brace initialisation creates one anonymous HashMap per item
                            // holding a copy of that item's fields.
                            list_map.add(new HashMap<String, Object>() {
                                {
                                    put("sm_id", message.sm_id);
                                    put("smt_id", message.smt_id);
                                    put("sm_title", message.sm_title);
                                    put("sm_content", message.sm_content);
                                    put("sm_filename", message.sm_filename);
                                    put("sm_fileurl", message.sm_fileurl);
                                    put("sm_url", message.sm_url);
                                    put("sm_top", message.sm_top);
                                    put("sm_examine", message.sm_examine);
                                    put("sm_addtime", message.sm_addtime);
                                }
                            });
                            imageArr[i]=message.sm_fileurl;
                        }
                    }

                    m_handler.post(new Runnable() {
                        @Override
                        public void run() {
                            //创建ViewPager
                            final ViewPager_Focus vp=(ViewPager_Focus)findViewById(R.id.main1_imagelist);
                            List<View> list=new ArrayList<View>();
                            for (int i=0;i<imageArr.length;i++)
                            {
                                ImageView_Rounded riv=new ImageView_Rounded(Main1.this);
                                final int finalI=i;
                                riv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Pages whose slot has no matching item in modList ignore
                                        // the tap.
                                        if (finalI<modList.size())
                                        {
                                            Intent it=new Intent(Main1.this,FocusPicture.class);
                                            Bundle bundle=new Bundle();
                                            bundle.putString("sm_title", String.valueOf(modList.get(finalI).sm_title));
                                            bundle.putString("sm_content", String.valueOf(modList.get(finalI).sm_content));
                                            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            // sm_addtime is formatted with seconds, as "yyyy-MM-dd
                                            // HH:mm:ss", before it is passed to FocusPicture.
                                            bundle.putString("sm_addtime", dateformat.format(modList.get(finalI).sm_addtime));
                                            it.putExtras(bundle);
                                            startActivity(it);
                                        }
                                    }
                                });
                                riv.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        if (event.getAction()==MotionEvent.ACTION_DOWN)
                                            removeFocusTimer();
                                        else if (event.getAction()==MotionEvent.ACTION_UP
                                                || event.getAction()==MotionEvent.ACTION_CANCEL)
                                        {
                                            setFocusTimer(vp);
                                        }
                                        // Returning false lets the click listener still receive
                                        // the gesture. DOWN pauses auto-advance and UP, or the
                                        // CANCEL that ends a swipe, restarts it, so the pager does
                                        // not move under the user's finger.
                                        return false;
                                    }
                                });
                                riv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
                                riv.setScaleType(ImageView.ScaleType.FIT_XY);
                                // The placeholder shows until Glide has loaded the picture from
                                // its URL.
                                Glide.with(getBaseContext())
                                        .load(imageArr[i])
                                        .placeholder(R.mipmap.chargestation_list_1)
                                        .into(riv);
                                // The 10 dp corner radius is converted to pixels for this screen's
                                // density by dip2px.
                                riv.setRadius(m_factory.OpMemory.dip2px(Main1.this,10f),m_factory.OpMemory.dip2px(Main1.this,10f));
                                list.add(riv);
                            }
                            vp.setAdapter(m_factory.OpView.createFocusAdapter(list));
                            vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                }

                                @Override
                                public void onPageSelected(int position) {
                                    // Every dot is reset to normal first, so exactly one is
                                    // highlighted after each page change.
                                    LinearLayout ll=(LinearLayout)findViewById(R.id.main1_focus_point);
                                    for (int i=0;i<ll.getChildCount();i++)
                                    {
                                        ll.getChildAt(i).setBackgroundResource(R.drawable.main1_focus_normal);
                                    }
                                    // Maps any page position to a dot with the modulo; with three
                                    // images, position 301 lights dot 1 and 302 lights dot 2.
                                    ll.getChildAt(position%imageArr.length).setBackgroundResource(R.drawable.main1_focus_hover);
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }
                            });
                            // Starts at 3 × 100 = 300, a multiple of the image count, so the first
                            // dot matches the first page shown; false skips the scroll animation.
                            vp.setCurrentItem(imageArr.length*100,false);
                            vp.setPageMargin(5);

                            // Auto-advance starts only once the adapter and starting page are in
                            // place.
                            setFocusTimer(vp);
                        }
                    });
                }
            });
            t.start();
        }

        /**
         * Creates a new Timer on every call; the first tick comes after 5000 ms and then one every
         * 5000 ms. The task runs on the timer's own thread, so it posts the page change to
         * m_handler.
         */
        void setFocusTimer(final ViewPager_Focus vp){
            m_timer=new Timer();
            m_timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    m_handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The single-argument setCurrentItem moves one page forward with a
                            // smooth scroll.
                            vp.setCurrentItem(vp.getCurrentItem()+1);
                        }
                    });
                }
            },1000*5,1000*5);
        }

        /**
         * A cancelled Timer cannot take new tasks, which is why setFocusTimer always builds a new
         * one; purge drops the cancelled task from the queue.
         */
        void removeFocusTimer(){
            m_timer.cancel();
            m_timer.purge();
        }
    }
}
