/*
 * Final screen of the register and password-change flows. When the user confirms, it closes the
 * flow's earlier screens, looked up by name in Config.g_activityList, and then itself.
 */
package gartevex.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import gartevex.android.system.Config;

/**
 * 执行完成
 */
public class ExecY extends Activity {
	
	/**
	 * Records which flow opened this screen: 1 for register, 2 for login password, 3 for pay
	 * password. A missing extra gives -1, which closes only this screen.
	 */
	private int tag;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_execy);
        
        //获取传递过来的值
        tag=this.getIntent().getIntExtra("tag", -1);
	}
	public void okFinish(View view){
		//根据不同的tag，执行不同事件
		if(tag==1){
			//注册完成
			Config.g_activityList.get("Register2").finish();
			Config.g_activityList.get("Register").finish();
			Config.g_activityList.get("Login").finish();
			//刷新Main3页面
			((Main)Config.g_activityList.get("Main")).pickMain3();
		}else if(tag==2){
			//修改登录密码，关闭修改登录密码的页面
			Config.g_activityList.get("EditPwdLogin").finish();
			Config.g_activityList.get("EditPwdLogin2").finish();
		}else if(tag==3){
			//修改支付密码，关闭修改支付密码的页面
			Config.g_activityList.get("EditPwdPay").finish();
			Config.g_activityList.get("EditPwdPay2").finish();
		}
		finish();
	}
}
