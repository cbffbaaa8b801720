/*
 * First step of changing the login password: it shows the user's phone number with the middle
 * digits masked, sends an SMS code on request and checks the entered code before opening
 * EditPwdLogin2. Both server calls go through Include on a new thread, with results posted back to
 * the UI thread through m_handler. The send button's lock and countdown come from the shared
 * Config.g_cansendmsg flag and Config.g_cansendmsginterval value. This class only reads the
 * interval and never changes it.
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

public class EditPwdLogin extends Activity {
    Handler m_handler = new Handler();
    private String tel;// 手机号。
    private EditText loginyanzhenma;// 验证码
    private TextView phoneNumber;// 电话号码。
    Include m_inc = new Include();
    /**
     * Countdown timer for the send button; it is held so both its own tick and onDestroy can
     * cancel it.
     */
    Timer m_sendmsgtimer = null;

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
        setContentView(R.layout.activity_editpwdlogin);
        init();
    }

    void init() {
        // Registers this screen in the shared activity list under its name.
        Config.g_activityList.put("EditPwdLogin", this);
        // 用户名（手机号）
        tel = String.valueOf(Config.g_userconfig.u_uname);
        loginyanzhenma = (EditText) this.findViewById(R.id.loginyanzhenma);
        phoneNumber = (TextView) this.findViewById(R.id.phoneNumber);
        // 如果为11位手机号，则中间四位显示为****
        try {
            // Masks the middle four digits of 11-digit numbers, for example 13812345678 becomes
            // 138****5678. Other lengths leave the layout's text in place, and any exception shows
            // the number unmasked.
            if (tel.length() == 11) {
                phoneNumber.setText(tel.substring(0, 3) + "****" + tel.substring(7, tel.length()));
            }
        } catch (Exception e) {
            phoneNumber.setText(tel);
        }
        // A code sent recently from any screen leaves the flag false, so the countdown resumes at
        // once instead of allowing another send.
        if (!Config.g_cansendmsg) {
            TextView tv = ((TextView) findViewById(R.id.editpwdlogin_sendyzm));
            setSendyzmCondition(tv);
        }
        editpwdlogin_sendyzm_Click();
        editpwdlogin_next_Click();
    }

    /**
     * Disables the button and ticks at once and then every 1000 ms. The Timer thread posts each
     * tick to the UI thread, shows the shared seconds value, and re-enables the button and stops
     * when it reaches 0 or below.
     */
    void setSendyzmCondition(final TextView tv) {
        tv.setEnabled(false);
        m_sendmsgtimer = new Timer();
        m_sendmsgtimer.schedule(new TimerTask() {
            @Override
            public void run() {
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tv.setText(String.valueOf(Config.g_cansendmsginterval) + "秒后可发送");
                        if (Config.g_cansendmsginterval <= 0) {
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
        if (m_sendmsgtimer != null) {
            m_sendmsgtimer.cancel();
        }
    }

    void editpwdlogin_sendyzm_Click() {
        TextView tv = (TextView) findViewById(R.id.editpwdlogin_sendyzm);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The flag is cleared before the countdown starts so that reopening this screen
                // keeps the button locked.
                Config.g_cansendmsg = false;
                setSendyzmCondition((TextView) v);
                SendYZM();
            }
        });
    }

    void editpwdlogin_next_Click() {
        Button button = (Button) findViewById(R.id.editpwdlogin_next);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckYZM();
            }
        });
    }

    // 发送验证码。
    private void SendYZM() {
        final Dialog_Loding dialog = new Dialog_Loding(this, R.style.dialog_normal);
        dialog.show();
        Thread t = new Thread(new Runnable() {
            public void run() {
                // The result map carries "b" as the success flag and "returner" as the server's
                // message on failure.
                final Map<String, Object> map = m_inc.SendYZM(tel);
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 发送验证码
                        if ((boolean) map.get("b")) {
                            Message.OutPutToString(getBaseContext(), "验证码已发送，5分钟内有效！");
                        } else {
                            Message.OutPutToString(getBaseContext(), map.get("returner").toString());
                        }
                    }
                });
                dialog.dismiss();
            }
        });
        t.start();

    }

    // 校验验证码
    private void CheckYZM() {
        // Only an exactly empty field is rejected; text made only of spaces is still sent.
        if (!loginyanzhenma.getText().toString().equals("")) {
            final Dialog_Loding dialog = new Dialog_Loding(this, R.style.dialog_normal);
            dialog.show();
            Thread t = new Thread(new Runnable() {
                public void run() {
                    final Map<String, Object> map = m_inc.CheckYZM(tel, loginyanzhenma.getText().toString());
                    m_handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if ((boolean) map.get("b")) {
                                // 下一步设置密码
                                Intent it = new Intent(EditPwdLogin.this, EditPwdLogin2.class);
                                startActivity(it);
                            } else {
                                Message.OutPutToString(getBaseContext(), map.get("returner").toString());
                            }

                        }
                    });
                    dialog.dismiss();
                }
            });
            t.start();
        } else {
            Message.OutPutToString(getBaseContext(), "请输入验证码");
        }

    }
}
