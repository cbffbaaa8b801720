/*
 * Second step of changing the login password: it sends the phone number held in Config and the new
 * password typed by the user through Include.EditUserPwd on a new thread, with the result posted
 * back to the UI thread. On success it opens ExecY with "tag" 2, and otherwise it shows the
 * server's message. The screen registers itself in Config.g_activityList like the first step.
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
import gartevex.android.system.Config;
import gartevex.android.system.Message;
import gartevex.android.views.Dialog_Loding;

import java.util.Map;

public class EditPwdLogin2 extends Activity {
    Handler m_handler = new Handler();
    Include m_inc = new Include();
    private String u_uname;// 用户名（手机号）。
    private EditText loginpassword;// 密码
    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState If the activity is being re-initialized after previously being
     *                           shut down then this Bundle contains the data it most recently
     *                           supplied in {@link #onSaveInstanceState}. <b><i>Note: Otherwise it
     *                           is null.</i></b>
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editpwdlogin2);
        init();
    }

    void init() {
        Config.g_activityList.put("EditPwdLogin2", this);
        // 用户名（手机号）
        u_uname = String.valueOf(Config.g_userconfig.u_uname);
        loginpassword = (EditText) this.findViewById(R.id.loginpassword);
        editpwdlogin2_finish_Click();
    }

    void editpwdlogin2_finish_Click() {
        Button button = (Button) findViewById(R.id.editpwdlogin2_finish);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditUserPwd();
            }
        });
    }

    // 修改密码
    private void EditUserPwd() {
        // The trimmed text decides whether the field counts as empty, but the untrimmed text is
        // what gets sent.
        if (!loginpassword.getText().toString().trim().equals("")) {
            final Dialog_Loding dialog = new Dialog_Loding(this, R.style.dialog_normal);
            dialog.show();
            Thread t = new Thread(new Runnable() {
                public void run() {
                    // As in the first step, "b" holds success and "returner" holds the failure
                    // message.
                    final Map<String, Object> map = m_inc.EditUserPwd(u_uname, loginpassword.getText().toString());
                    m_handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 修改登录密码
                            if ((boolean) map.get("b")) {
                                // 跳转到完成页。
                                Intent it = new Intent(EditPwdLogin2.this, ExecY.class);
                                // ExecY receives tag 2 with this request.
                                it.putExtra("tag", 2);
                                startActivity(it);
                            } else {
                                Message.OutPutToString(getBaseContext(),map.get("returner").toString());
                            }
                        }
                    });
                    dialog.dismiss();
                }
            });
            t.start();
        } else {
            Message.OutPutToString(getBaseContext(), "请设置密码！");
        }
    }
}
