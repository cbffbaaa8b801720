/*
 * Holds the app-wide static state: storage paths, server endpoints, the login flag and user
 * record, the last location, and two countdown flags. global(context) must run before
 * AppSharedPreferences is used, since it opens the g_configmessage preferences. It starts two
 * one-second timers, restores the login from stored strings, and creates the storage folders when
 * external storage is mounted. Repeated calls are allowed, because the timers and the preferences
 * are created only while their fields are null.
 */
package gartevex.android.system;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import gartevex.android.models.UserConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Config {
	public static String g_version = "";//系统版本
	/**
	 * A pipe-separated list of characters; Message.SetMap turns the pipes into commas when it
	 * builds its SYS001 text.
	 */
	public static String g_illegal = ",|\"|'";//非法字符
	/**
	 * Resolved once when Config is loaded; the subfolder paths below are built from it, and global
	 * creates them.
	 */
	public static String g_root = Environment.getExternalStorageDirectory()+"/wudu";
	public static String g_root_files = g_root+"/Files";
	public static String g_root_files_user = g_root_files+"/User";
	public static String g_root_files_usercar = g_root_files+"/UserCar";
	public static String g_root_files_systemmessage = g_root_files+"/SystemMessage";
	public static String g_root_files_chargestation = g_root_files+"/ChargeStation";
	
	public static Map<String, Activity> g_activityList = new HashMap<String, Activity>();//全局的Activity
	/**
	 * Null until global opens it; AppSharedPreferences depends on it being set.
	 */
	public static SharedPreferences g_configmessage = null;
	public static UserConfig g_userconfig = new UserConfig();
	public static String g_kefuPhone = "055501000000";;// 客服电话

	public static boolean g_isLogin = false;
	public static boolean g_isCharging = false;
    public static Double g_lat = 0.0;
    public static Double g_lng = 0.0;
    public static boolean g_cansendmsg = true;//是否可以发送手机短信验证码，设置为可以，成功后设置为不能，1分钟后改成可以
    public static int g_cansendmsginterval = 60;//发送短信验证码间隔时间

	public static void global(Context context){
		//是否可以发送手机短信验证码
		if(g_cansendmsgtimer == null){
			g_cansendmsgtimer = new Timer();
			// Runs at once and then every 1000 ms on the Timer's own background thread, not the UI
			// thread. Starting from 60 after g_cansendmsg is set false, the count reaches 0 on
			// tick 60 and -1 on tick 61, which resets it to 60 and allows sending again, so the
			// wait is about 61 seconds.
			g_cansendmsgtimer.schedule(new TimerTask(){  
	            public void run() {  
	            	if(g_cansendmsg == false){
	            		g_cansendmsginterval--;
	            		if(g_cansendmsginterval<0){
	            			g_cansendmsginterval = 60;
	            			g_cansendmsg = true;
	            		}
	            	}
	            }  
	        }, 0, 1000);
		}
        //充电时间计数器
        if(g_chongdiantimer == null){
            g_chongdiantimer = new Timer();
            // Same countdown for g_chongdian, but because g_chongdianinterval starts at 0, the
            // first time the flag is set false it goes to -1 on the next tick and turns true again
            // within about a second; later waits start from 60.
            g_chongdiantimer.schedule(new TimerTask(){
                public void run() {
                    if(g_chongdian == false){
                        g_chongdianinterval--;
                        if(g_chongdianinterval<0){
                            g_chongdianinterval = 60;
                            g_chongdian = true;
                        }
                    }
                }
            }, 0, 1000);
        }
		//用户和SharedPreferences信息
		if(g_configmessage == null){
			g_configmessage = context.getSharedPreferences("g_configmessage", Context.MODE_PRIVATE);
		}
		String isLogin = g_configmessage.getString("g_isLogin", null); 
		// A stored value other than "true", or no value, leaves g_isLogin as it was rather than
		// clearing it.
		if("true".equals(isLogin)){
			g_isLogin = true;
		}
		if(g_isLogin){
			try{
				// Long.parseLong throws on a missing (null) or non-numeric stored string, and the
				// catch then clears the saved login through setunLogin, which works because
				// g_configmessage is already set by this point.
				g_userconfig = new UserConfig();
				g_userconfig.u_id = Long.parseLong(g_configmessage.getString("u_id", null));
				g_userconfig.u_uname = Long.parseLong(g_configmessage.getString("u_uname", null));
			}catch(Exception ex){
				AppSharedPreferences.setunLogin();
			}
		}
		//文件目录
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File g_root_Folder = new File(g_root);
			if (!g_root_Folder.exists()) {
				g_root_Folder.mkdir();
			}
			File g_root_files_Folder = new File(g_root_files);
			if (!g_root_files_Folder.exists()) {
				g_root_files_Folder.mkdir();
			}
			File g_root_files_user_Folder = new File(g_root_files_user);
			if (!g_root_files_user_Folder.exists()) {
				g_root_files_user_Folder.mkdir();
			}
			File g_root_files_usercar_Folder = new File(g_root_files_usercar);
			if (!g_root_files_usercar_Folder.exists()) {
				g_root_files_usercar_Folder.mkdir();
			}
			File g_root_files_systemmessage_Folder = new File(g_root_files_systemmessage);
			if (!g_root_files_systemmessage_Folder.exists()) {
				g_root_files_systemmessage_Folder.mkdir();
			}
			File g_root_files_chargestation_Folder = new File(g_root_files_chargestation);
			if (!g_root_files_chargestation_Folder.exists()) {
				g_root_files_chargestation_Folder.mkdir();
			}
		}
	}
	public static Timer g_cansendmsgtimer = null;
	public static String g_webservice_namespace = "http://localhost/";
	/**
	 * A JVM system property with the given name overrides each server endpoint; otherwise the
	 * built-in default is used.
	 */
	public static String g_webservice_home = System.getProperty("gartevex.webservice", "http://203.0.113.10:2269/");//服务器
	public static String g_pileserver_home = System.getProperty("gartevex.pileserver", "http://203.0.113.10:2261/");//充电桩服务器
    /**
     * Counted down by the second timer in global, the same way g_cansendmsg is, except that the
     * interval starts at 0.
     */
    public static boolean g_chongdian = true;

    public static int g_chongdianinterval = 0;
    public static Timer g_chongdiantimer = null;
}
