/*
 * Second step of changing the pay password. A custom keypad collects six digits, shown one per
 * box, and the sixth digit sends the new password for the signed-in user to the server on a worker
 * thread. On success the result screen opens with tag 3, which closes both pay-password screens.
 */
package gartevex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import gartevex.android.include.Include;
import gartevex.android.system.Config;
import gartevex.android.system.Message;
import gartevex.android.views.ControlsView_Keypad;
import gartevex.android.views.Dialog_Loding;

import java.util.Map;

/**
 * 修改支付密码3
 */
public class EditPwdPay2 extends Activity {
	
	Handler m_handler=new Handler();
	Include m_inc=new Include();
	/**
	 * User name captured at init. A null name becomes the text null.
	 */
	private String u_uname;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editpwdpay2);
        init();
	}
	void init(){
		Config.g_activityList.put("EditPwdPay2", EditPwdPay2.this);
		
		u_uname=Config.g_userconfig.u_uname+"";
		
		editpwdpay2_keypad_NumberClick();
	}
	/**
	 * 数字点击事件
	 */
	void editpwdpay2_keypad_NumberClick(){
		final LinearLayout ll=(LinearLayout)findViewById(R.id.editpwdpay2_number);//获取长度为6的EditText
		// The typed digits live in this layout's tag as a string, starting empty. It is the only
		// record of the input.
		ll.setTag("");//保存用户输入的密码
		ControlsView_Keypad cvk=(ControlsView_Keypad)findViewById(R.id.editpwdpay2_keypad);//获取小键盘
		cvk.setOnNumberClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String number=v.getTag().toString();//获取用户点击的数字
				// Keypad tags must be numeric, and a negative value means delete. Only the digit
				// that makes the length exactly 6 submits; digits past six are ignored.
				if(Integer.valueOf(number)<0){
					//点击了删除键
					if(ll.getTag().toString().length()>0){
						// Delete drops the last digit, so 1234 becomes 123. On an empty entry it
						// does nothing.
						ll.setTag(ll.getTag().toString().substring(0, ll.getTag().toString().length()-1));
					}
				}else if(ll.getTag().toString().length()<6){
					//点击了非删除键
					ll.setTag(ll.getTag().toString()+number);//保存到tag里
					
					//当所有输入框均被填满时
					if(ll.getTag().toString().length()==6){
						//处理
						EditUserPayPwd(ll.getTag().toString());
					}
				}
				// Redraws all six boxes from the tag. For 123, boxes 0 to 2 show 1, 2 and 3, while
				// the substring for boxes 3 to 5 throws, so the catch blanks them.
				for(int i=0;i<6;i++){
					EditText et=(EditText)ll.getChildAt(i);
					try{
						et.setText(ll.getTag().toString().substring(i, i+1));
					}
					catch(Exception ex){
						et.setText("");//当输入框空时，将其置为空
					}
				}
			}
		});
	}
	/**
	 * 修改支付密码
	 * @param payPassword 密码
	 */
	private void EditUserPayPwd(final String payPassword){
		final Dialog_Loding dialog=new Dialog_Loding(EditPwdPay2.this, R.style.dialog_normal);
		dialog.show();
		Thread t=new Thread(new Runnable(){
			@Override
			public void run() {
				final Map<String,Object> map=m_inc.EditUserPayPwd(u_uname, payPassword);
				m_handler.post(new Runnable(){
					@Override
					public void run() {
						if((Boolean)map.get("b")){
							//修改成功，跳转到执行页面
							Intent it=new Intent(EditPwdPay2.this,ExecY.class);
							// Tag 3 tells ExecY to finish EditPwdPay and EditPwdPay2.
							it.putExtra("tag", 3);//修改支付密码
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
	}
}
