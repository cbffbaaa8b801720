/*
 * Second registration step, which takes the number passed by Register, lets the user set a
 * password and registers it through Include on a worker thread. On success it fetches the new
 * user's record, copies the id and name into Config.g_userconfig, records the login through
 * AppSharedPreferences and opens ExecY with tag 1. The activity stores itself under "Register2" in
 * Config.g_activityList as soon as it is created.
 */
package gartevex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import gartevex.android.include.Include;
import gartevex.android.models.GetUser;
import gartevex.android.system.AppSharedPreferences;
import gartevex.android.system.Config;
import gartevex.android.system.Message;
import gartevex.android.views.Dialog_Loding;

import java.util.List;
import java.util.Map;

public class Register2 extends Activity {
	Handler m_handler=new Handler();
	Include m_inc=new Include();
	private EditText password;
	private String tel;
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.activity_register2);
        Config.g_activityList.put("Register2", this);
        // Null if the screen was started without the "tel" extra; the value goes to the server
        // unchanged.
        tel=getIntent().getStringExtra("tel");
        password=(EditText)findViewById(R.id.password);
        init();
    }
	
	void init(){
		register2_next_Click();
	}
	
	void register2_next_Click(){
		Button button=(Button)findViewById(R.id.register2_next);
		button.setOnClickListener(new View.OnClickListener(){
			@Override  
		    public void onClick(View v) {
				Register();
		    }  
		});
	}
	
	private void Register(){
		// A blank or whitespace-only password is refused, but a non-blank one is sent untrimmed.
		if(!password.getText().toString().trim().equals("")){
			Dialog_Loding dialog=new Dialog_Loding(this, R.style.dialog_normal);
			dialog.show();
			Thread t=new Thread(new Runnable(){
				@Override
				public void run() {
					final Map<String, Object> map=m_inc.Register(tel, password.getText().toString(),"");
					m_handler.post(new Runnable() {
						@Override
						public void run() {
							if((Boolean)map.get("b")){
								// Runs on the main thread; GetUser starts its own worker thread
								// for the second request.
								GetUser();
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
			Message.OutPutToString(getBaseContext(), "请设置密码！");
		}
	}
	
	//调用用户信息接口，取用户信息
	private void GetUser(){
		Thread t=new Thread(new Runnable(){
			@Override
			public void run() {
				final Map<String, Object> map=m_inc.GetUser(tel);
				m_handler.post(new Runnable() {
					@Override
					public void run() {
						if((Boolean)map.get("b")){
							// Only the first record is read, so list.get(0) throws
							// IndexOutOfBoundsException if the list comes back empty.
							List<GetUser> list=(List<GetUser>)map.get("list");
							Config.g_userconfig.u_id=list.get(0).u_id;
							Config.g_userconfig.u_uname=list.get(0).u_uname;
							// The login is recorded only after the id and name are set in the
							// shared config.
							AppSharedPreferences.setLogin();
							Intent it=new Intent(Register2.this, ExecY.class);
							it.putExtra("tag",1);
							startActivity(it);
						}else{
							Message.OutPutToString(getBaseContext(), map.get("returner").toString());
						}
					}
				});
			}	
		});
		t.start();
	}
}
