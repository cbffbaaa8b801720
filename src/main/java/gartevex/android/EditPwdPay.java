/*
 * First step of changing the pay password. It shows the signed-in user's name as an 11-character
 * number with its middle four characters masked, sends a verification code to it, and checks the
 * code the user types. Both server calls run on worker threads through Include and report back on
 * the main thread through m_handler. Each returns a map whose "b" entry is the success flag and
 * whose "returner" entry is the message. A correct code opens EditPwdPay2.
 */
package gartevex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

/**
 * 修改支付密码2
 */
public class EditPwdPay extends Activity {
	
	/**
	 * Taken from the user name at init. Concatenating with an empty string turns a null name into
	 * the text null instead of throwing.
	 */
	private String tel;
	private EditText payyanzhenma;
	private TextView phonepayNumber;
	Handler m_handler=new Handler();
	Include m_inc=new Include();
	Timer m_sendmsgtimer=null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editpwdpay);
        init();
	}
	void init(){
		// Registered under this key so the result screen can finish this activity once the change
		// succeeds.
		Config.g_activityList.put("EditPwdPay", EditPwdPay.this);
		
		tel=Config.g_userconfig.u_uname+"";
		
		payyanzhenma=(EditText)findViewById(R.id.payyanzhenma);
		phonepayNumber=(TextView)findViewById(R.id.phonepayNumber);
		
		//显示手机号，中间四位用*代替
		try{ 
			// Example: abcdefghijk becomes abc****hijk. A name of any other length leaves the view
			// with its layout text.
			if(tel.length()==11){
				phonepayNumber.setText(tel.substring(0, 3) + "****"
						+ tel.substring(7, tel.length()));
			}
		}
		catch(Exception ex){ 
			phonepayNumber.setText(tel);
		}
		
		// A send started earlier may still be counting down, so the button starts disabled and the
		// countdown resumes.
		if(!Config.g_cansendmsg){
			TextView tv=(TextView)findViewById(R.id.editpwdpay_sendyzm);
			setSendyzmCondition(tv);
		}
		
		editpwdpay_sendyzm_Click();
		editpwdpay_next_Click();
	}
	/**
	 * 设置发送验证码的条件
	 */
	void setSendyzmCondition(final TextView tv)
	{
		tv.setEnabled(false);//设置点击事件无效
		// The task runs at once and then every 1000 ms. It only reads the shared counter and
		// cancels its own timer once that counter is zero or below.
		m_sendmsgtimer=new Timer();
		m_sendmsgtimer.schedule(new TimerTask(){
			public void run(){
				// Timer threads may not touch views, so each tick is posted to the main thread.
				m_handler.post(new Runnable(){
					public void run(){
						tv.setText(Config.g_cansendmsginterval+"秒后可发送");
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
	/**
	 * 点击发送验证码动作
	 */
	void editpwdpay_sendyzm_Click(){
		TextView tv=(TextView)findViewById(R.id.editpwdpay_sendyzm);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared before sending, so a later visit to this screen while the countdown runs
				// opens with the button disabled.
				Config.g_cansendmsg=false;
				setSendyzmCondition((TextView)v);
				
				SendYZM();//发送验证码
			}
		});
	}
	//下一步
	void editpwdpay_next_Click(){
		Button button=(Button)findViewById(R.id.editpwdpay_next);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckYZM();
			}
		});
	}
	/**
	 * 发送验证码
	 */
	private void SendYZM(){
		final Dialog_Loding dialog=new Dialog_Loding(EditPwdPay.this, R.style.dialog_normal);
		dialog.show();
		Thread t=new Thread(new Runnable(){
			@Override
			public void run() {
				final Map<String,Object> map=m_inc.SendYZM(tel);
				m_handler.post(new Runnable(){
					@Override
					public void run() {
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
	/**
	 * 验证验证码
	 */
	private void CheckYZM(){
		// An empty code gets a prompt and no request.
		if(!payyanzhenma.getText().toString().equals("")){
			final Dialog_Loding dialog=new Dialog_Loding(EditPwdPay.this, R.style.dialog_normal);
			dialog.show();
			Thread t=new Thread(new Runnable(){
				@Override
				public void run() {
					final Map<String,Object> map=m_inc.CheckYZM(
						tel,payyanzhenma.getText().toString());
					m_handler.post(new Runnable(){
						@Override
						public void run() {
							// On success the user goes on to set the new password, and this screen
							// stays open.
							if((Boolean)map.get("b")){
								Intent it=new Intent(EditPwdPay.this,EditPwdPay2.class);
								startActivity(it);
							}else{
								Message.OutPutToString(getBaseContext(), map.get("returner").toString());
							}
						}
					});
					dialog.dismiss();
				}
			});
			t.start();
		}else{
			Message.OutPutToString(getBaseContext(), "请输入验证码");
		}
	}
}
