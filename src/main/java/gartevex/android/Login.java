/*
 * Signs the user in with two requests in a row on a worker thread. Include.Login checks the name
 * and password, then Include.GetUser fetches the account's id, name and balance into
 * Config.g_userconfig. After both succeed, the login is saved in preferences, the main screen
 * switches to its third tab and this screen closes. A failure at either step shows that step's
 * server message.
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
import gartevex.android.models.GetUser;
import gartevex.android.system.AppSharedPreferences;
import gartevex.android.system.Config;
import gartevex.android.system.Message;
import gartevex.android.views.Dialog_Loding;

import java.util.List;
import java.util.Map;

/**
 * 登录
 */
public class Login extends Activity {
	
	Handler m_handler=new Handler();
	Include m_inc=new Include();

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registered so the registration result screen can finish it.
        Config.g_activityList.put("Login", Login.this);
        init();
	}
	void init(){
		login_register_Click();
		login_login_Click();
	}
	//没有账号点击事件
	void login_register_Click(){
		TextView tv=(TextView)findViewById(R.id.login_register);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent(Login.this,Register.class); 
				startActivity(it);
			}
		});
	}
	
	//登录点击事件
	void login_login_Click(){
		Button button=(Button)findViewById(R.id.login_login);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}
	
	//登录
	void login(){
		final Dialog_Loding dialog=new Dialog_Loding(Login.this, R.style.dialog_normal);
		dialog.show();
		Thread t=new Thread(new Runnable(){
			@Override
			public void run() {
				EditText uname=(EditText)findViewById(R.id.login_uname);
				final EditText pwd=(EditText)findViewById(R.id.login_pwd);
				final Map<String,Object> map=m_inc.Login(uname.getText().toString(), pwd.getText().toString());
				// GetUser runs only when the password check succeeds. Its map is kept separately
				// so each failure shows its own message.
				if((Boolean)map.get("b")){
					//执行成功，获取用户信息(u_id,u_money)
					final Map<String,Object> map2=m_inc.GetUser(uname.getText().toString());
					if((Boolean)map2.get("b")){
						//执行成功，获取u_id，u_money
						List<GetUser> list=(List<GetUser>)map2.get("list");
						// Only the first user returned is used.
						Config.g_userconfig.u_id=list.get(0).u_id;
						Config.g_userconfig.u_uname=list.get(0).u_uname;
						Config.g_userconfig.u_money=list.get(0).u_money;
						
						AppSharedPreferences.setLogin();
						
						m_handler.post(new Runnable(){
							@Override
							public void run(){
								//切换到导航3
								((Main)Config.g_activityList.get("Main")).pickMain3();
								// Shows the message from the login call, not from GetUser.
								Message.OutPutToString(Login.this.getBaseContext(), map.get("returner").toString());
								Login.this.finish();
							}
						});
					}else{
						m_handler.post(new Runnable(){
							@Override
							public void run() {
								Message.OutPutToString(Login.this.getBaseContext(), map2.get("returner").toString());								
							}
						});
					}
				}else{
					m_handler.post(new Runnable(){
						@Override
						public void run(){
							Message.OutPutToString(Login.this.getBaseContext(), map.get("returner").toString());
						}
					});
				}
				// Reached on every path that throws no exception, so the dialog closes whether
				// login succeeded or not.
				dialog.dismiss();
			}
		});
		t.start();
	}
}
