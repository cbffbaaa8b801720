/*
 * Hosts the app's tabs as an ActivityGroup that runs each tab as an embedded activity and shows
 * its window in one FrameLayout, with ControlsView_Pick as the bottom bar. Tab one shows Main1 and
 * tab three shows Main3. Tab two sends a signed-out user to log in; otherwise it asks the server
 * for a running charge and either opens Charging for it or starts the QR scanner. A scanned code
 * comes back through onActivityResult and is handed to the Main1 tab. Back must be pressed twice
 * within two seconds to leave.
 */
package gartevex.android;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import gartevex.android.include.Include;
import gartevex.android.mapapi.MapAPI;
import gartevex.android.models.ChargingState;
import gartevex.android.system.Config;
import gartevex.android.system.Factory;
import gartevex.android.system.Message;
import gartevex.android.views.ControlsView_Pick;
import gartevex.android.views.Dialog_Loding;

import com.google.zxing.client.android.CaptureActivity;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面，包含底部导航
 */
@SuppressWarnings("deprecation")
public class Main extends ActivityGroup {
	
	Factory m_factory=new Factory();
	/**
	 * True for two seconds after a first back press, then reset by m_timer.
	 */
	boolean m_isback=false;
	Timer m_timer=new Timer();
	int REQUEST_CODE=200;
	Include m_inc=new Include();
	MapAPI m_mapi=new MapAPI(this);
	Handler m_handler=new Handler();

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data are ignored.
		if(data==null)
		{
			return;
		}
		if (requestCode == REQUEST_CODE) {
			switch(resultCode) {
				case RESULT_OK:
					// The scan result goes to the same pile lookup as tab 1's scan.
					((Main1)getLocalActivityManager().getActivity("Main1")).GetGarteVexForCpCode(data.getStringExtra("SCAN_RESULT"));
					break;
				default:
					break;
			}
		}
    }
	/**
	 * 返回键
	 */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode==KeyEvent.KEYCODE_BACK) {
    		if(m_isback==true){
    			// A second press within the window gets normal back handling.
    			return super.onKeyDown(keyCode, event);
    		}else{
    			// A first press shows the hint, arms m_isback and schedules its reset after 2000
    			// ms. The event goes to super as KEYCODE_UNKNOWN so the default back handling does
    			// not run.
    			Message.OutPutToString(this, "再次按下退出");
    			m_isback=true;
        		m_timer.schedule(new TimerTask(){
            		public void run(){
            			m_isback=false;
            		}
            	}, 2000);
            	return super.onKeyDown(KeyEvent.KEYCODE_UNKNOWN, event);
    		}
    	}else{
    		return super.onKeyDown(keyCode, event);
    	}
	}	
	//初始化
	void init(){
		Config.g_activityList.put("Main", Main.this);
		
		final FrameLayout box=(FrameLayout)findViewById(R.id.main_box);
		final ControlsView_Pick pick=(ControlsView_Pick)findViewById(R.id.main_pick);
		
		box.removeAllViews();
		// Tab one is shown at start-up. FLAG_ACTIVITY_CLEAR_TOP makes the local activity manager
		// replace any running instance with a new one.
		box.addView(getLocalActivityManager().startActivity("Main1",
				new	Intent(Main.this,Main1.class).
					addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
		
		pick.setOnClickPick1(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				pick.setSelected(0);
				box.removeAllViews();
				box.addView(getLocalActivityManager().startActivity("Main1",
						new	Intent(Main.this,Main1.class).
							addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
			}
		});
		pick.setOnClickPick2(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				if(Config.g_isLogin){
					GetChargingState();
				}else{
					Intent it=new Intent(Main.this,Login.class);
					startActivity(it);
				}
			}
		});
		pick.setOnClickPick3(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				pickMain3();
			}
		});
		// Closes the activity registered as Welcome once the main screen is set up.
		Config.g_activityList.get("Welcome").finish();
	}
	
	/**
	 * 获取充电状态，
	 * 如果有正在充电的，直接跳转到充电页面
	 * 没有则跳转扫二维码
	 */
	private void GetChargingState(){
		final Dialog_Loding dialog=new Dialog_Loding(Main.this, R.style.dialog_normal);
		dialog.show();
		Thread t=new Thread(new Runnable(){
			@Override
			public void run() {
		try{
				//查询正在充电的状态
				Map<String,Object> map1=m_inc.GetChargingState(
					Config.g_userconfig.u_uname.toString(),
					Config.g_userconfig.u_id.toString());
				// Here "b" is an Integer code: 1 means a running charge, 2 means none, 3 means a
				// server error.
				if((Integer)map1.get("b")==1){
					//正在充电
					ChargingState bean=((List<ChargingState>)map1.get("list")).get(0);
					Intent it=new Intent(Main.this,Charging.class);
					// The charge's pile code, charge id and gun code are passed to Charging as
					// extras.
					it.putExtra("cp_code", bean.cp_code);
					it.putExtra("cs_id", bean.cs_id);
					it.putExtra("cp_guncode", bean.cp_guncode);
					startActivity(it);
					m_handler.post(new Runnable(){
						@Override
						public void run() {
							dialog.dismiss();
						}
					});
				}
				else if((Integer)map1.get("b")==2)
				{
					//没有充电
					callCapture("UTF-8");
					
					m_handler.post(new Runnable(){
						@Override
						public void run() {
							dialog.dismiss();		
						}
					});
				}
				else if((Integer)map1.get("b")==3)
				{
					//服务器异常
					m_handler.post(new Runnable(){
						@Override
						public void run() {
							Message.OutPutToString(Main.this, "无法连接到服务器.");
							dialog.dismiss();
						}
					});
				}
		}
		catch(Exception ex){
			// Any exception in the worker, from the request or from the casts, shows a generic
			// error and closes the dialog.
			m_handler.post(new Runnable(){
				@Override
				public void run() {
					Message.OutPutToString(Main.this.getBaseContext(), "服务器处理异常，请稍候再试.");
					dialog.dismiss();
				}});
		}
			}
		});
		t.start();
	}
	/**
	 * Public so other screens can switch to tab three, as Login and ExecY do after login or
	 * registration. The clear-top flag makes Main3 start afresh.
	 */
	public void pickMain3(){
		final FrameLayout box=(FrameLayout)findViewById(R.id.main_box);
		final ControlsView_Pick pick=(ControlsView_Pick)findViewById(R.id.main_pick);
		
		pick.setSelected(2);
		box.removeAllViews();
		box.addView(getLocalActivityManager().startActivity("Main3",
				new	Intent(Main.this,Main3.class).
					addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
	}
	private void callCapture(String characterSet) {
        Intent intent = new Intent();
        intent.setAction("com.google.zxing.client.android.SCAN");
        // Sets the text charset and scan area size for the scanner. The result returns to
        // onActivityResult under REQUEST_CODE.
        intent.putExtra("CHARACTER_SET", characterSet);
        intent.putExtra("SCAN_WIDTH", 800);
        intent.putExtra("SCAN_HEIGHT", 600);
        
        intent.setClass(Main.this,CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }
}
