/*
 * First step of phone registration, where the user enters a number, asks for a verification code,
 * then submits that code. Tapping the send-code label checks the number's format locally. It then
 * asks the server through Include, on a worker thread, whether the user exists, and only for a new
 * number starts the countdown and requests a code. Every network result is posted back to the main
 * thread through m_handler. A correct code opens Register2 with the number and stores this
 * activity in Config.g_activityList.
 */
package gartevex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import gartevex.android.include.Include;
import gartevex.android.system.Config;
import gartevex.android.system.Message;
import gartevex.android.views.Dialog_Loding;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Register extends Activity {
	/**
	 * Created on the main thread with the activity, so Runnables posted from worker and timer
	 * threads run their view updates there.
	 */
	Handler m_handler=new Handler();
	Include m_inc=new Include();
	/**
	 * Kept in a field so onDestroy can cancel the countdown; stays null until the first countdown
	 * starts.
	 */
	Timer m_sendmsgtimer=null;
	
	private EditText tel;
	private EditText yanzhenma;
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.activity_register);
        tel=(EditText)findViewById(R.id.tel);
        yanzhenma=(EditText)findViewById(R.id.yanzhenma);
        init();
    }
	
	void init(){
		// When the shared flag is already false, the label starts disabled with its countdown, so
		// the wait is not lost by reopening the screen.
		if(!Config.g_cansendmsg){
			TextView tv=(TextView)findViewById(R.id.register_sendyzm);
			setSendyzmCondition(tv);
		}
		register_sendyzm_Click();
		register_next_Click();
	}
	
	/**
	 * Disables the label and reads the shared Config.g_cansendmsginterval every 1000 ms, with the
	 * first tick at once; this method only reads the value. Example: at 3 the label shows the
	 * seconds text, and on the first tick where it is 0 or below the default text returns, the
	 * label is enabled and the timer is cancelled.
	 */
	void setSendyzmCondition(final TextView tv){
		tv.setEnabled(false);
		m_sendmsgtimer=new Timer();
		m_sendmsgtimer.schedule(new TimerTask() {  
		            @Override  
		            public void run() {  
		                // TimerTask runs on the timer's own thread, so the view changes are handed
		                // to the main thread.
		                m_handler.post(new Runnable(){
		                	@Override  
		                    public void run() {  
		                		// The seconds text is set on every tick and is replaced within the
		                		// same tick once the interval has run out.
		                		tv.setText(String.valueOf(Config.g_cansendmsginterval)+"秒后可发送");  
		                        if(Config.g_cansendmsginterval<=0){
		                        	tv.setText("获取验证码");
		                        	tv.setEnabled(true);
		                        	m_sendmsgtimer.cancel();  
		                        }
		                	}
		                });
		                
		            }  
		        }, 0, 1000);  
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown ticks only for this screen's button: it stops with the screen.
		if(m_sendmsgtimer!=null){
			m_sendmsgtimer.cancel();
		}
	}
	
	
	void register_sendyzm_Click(){
		final TextView tv=(TextView)findViewById(R.id.register_sendyzm);
		tv.setOnClickListener(new View.OnClickListener(){
			@Override  
		    public void onClick(View v) {
				CheckUserIsExist(tv);
		    }  
		});
	}
	
	void register_next_Click(){
		Button button=(Button)findViewById(R.id.register_next);
		button.setOnClickListener(new View.OnClickListener(){
			@Override  
		    public void onClick(View v) {
				CheckYZM();
		    }  
		});
	}
	
	/**
	 * The format check comes first, then the server lookup; only a lookup whose "b" is false locks
	 * the label and sends a code.
	 */
	private void CheckUserIsExist(final TextView v){
		if(isMobileNumber(tel.getText().toString().trim())){
			Dialog_Loding dialog=new Dialog_Loding(this, R.style.dialog_normal);
			dialog.show();
			Thread t=new Thread(new Runnable(){
				@Override
				public void run() {
					final Map<String, Object> map=m_inc.GetUser(tel.getText().toString());
					m_handler.post(new Runnable() {
						@Override
						public void run() {
							if(!(Boolean)map.get("b")){
								// Clearing the shared flag makes init restore the disabled
								// countdown if the screen is opened again.
								Config.g_cansendmsg=false;
								setSendyzmCondition(v);
								SendYZM();
							}else{
								Message.OutPutToString(getBaseContext(), "该用户已存在！");
							}
						}
					});
					dialog.dismiss();
				}	
			});
			t.start();
		}else{
			Message.OutPutToString(getBaseContext(), "请输入正确的手机号码");
		}
	}
	
	private void SendYZM(){
		Dialog_Loding dialog=new Dialog_Loding(this, R.style.dialog_normal);
		dialog.show();
		Thread t=new Thread(new Runnable(){
			@Override
			public void run() {
				final Map<String, Object> map=m_inc.SendYZM(tel.getText().toString());
				m_handler.post(new Runnable() {
					@Override
					public void run() {
						// On failure the server's own text under "returner" is shown.
						if((Boolean)map.get("b")){
							Message.OutPutToString(getBaseContext(), "验证码已发送，5分钟内有效！");
						}else{
							Message.OutPutToString(getBaseContext(), map.get("returner").toString());
						}
					}
				});
				dialog.dismiss();
			}	
		});
		t.start();
	}
	
	private void CheckYZM(){
		// Only exactly empty fields are rejected here; the phone number's format is not checked
		// again before the code is verified.
		if(tel.getText().toString().equals("")||yanzhenma.getText().toString().equals("")){
			Message.OutPutToString(getBaseContext(), "请输入手机号码和验证码");
		}else{
			Dialog_Loding dialog=new Dialog_Loding(this, R.style.dialog_normal);
			dialog.show();
			Thread t=new Thread(new Runnable(){
				@Override
				public void run() {
					final Map<String, Object> map=m_inc.CheckYZM(tel.getText().toString(), yanzhenma.getText().toString());
					m_handler.post(new Runnable() {
						@Override
						public void run() {
							if((Boolean)map.get("b")){
								//验证码正确							
								Intent it=new Intent(Register.this, Register2.class);
								it.putExtra("tel", tel.getText().toString());
								startActivity(it);
								// Stored under "Register" so later screens can reach this activity
								// through the shared map.
								Config.g_activityList.put("Register", Register.this);
							}else{
								Message.OutPutToString(getBaseContext(), map.get("returner").toString());
							}
						}
					});
					dialog.dismiss();
				}	
			});
			t.start();
		}
	}
	
	/** 
     * 判断是否为手机号码 
     */  
    public static boolean isMobileNumber(String mobiles) {  
          
        // matches() needs the whole string to fit: "13812345678" passes, "12812345678" fails on
        // the second digit, and "1381234567" fails with only ten digits.
        String telRegex = "[1][345678]\\d{9}";// "[1]"代表第1位为数字1，"[345678]" 代表第二位可以为3、4、5、6、7、8中的一个  
        // "\\d{9}"代表后面是可以是0～9的数字，有9位。  
          
        if (TextUtils.isEmpty(mobiles)) return false; 
        else return mobiles.matches(telRegex);  
    }
}
