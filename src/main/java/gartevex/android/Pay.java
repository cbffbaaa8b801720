/*
 * Top-up screen. It shows the user's balance, takes an amount and a payment method, gets a signed
 * order string from the server and hands it to the Alipay SDK. The balance is fetched again on
 * every onResume and after a successful payment. getAliId runs on a worker thread and
 * Base64-decodes the server's content into the order string. It then calls pay, which starts
 * another thread for PayTask.pay. That thread's raw result reaches the main thread as a Message to
 * mHandler with what set to SDK_PAY_FLAG.
 */
package gartevex.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import gartevex.android.include.Include;
import gartevex.android.models.GetAlipaySign;
import gartevex.android.models.GetUser;
import gartevex.android.system.AppSharedPreferences;
import gartevex.android.system.Base64;
import gartevex.android.system.Config;
import gartevex.android.system.PayResult;
import gartevex.android.views.ControlsView_MutilRadioGroup;
import gartevex.android.views.Dialog_Loding;

import com.alipay.sdk.app.PayTask;

import java.util.List;
import java.util.Map;

public class Pay extends Activity {
    private EditText paymoney;
    private TextView mymoney;
    /**
     * Used for posting runnables. mHandler is a separate handler that receives the payment result
     * messages.
     */
    Handler m_handler = new Handler();
    Include m_inc = new Include();

    /**
     * Tag on the pay result Message. mHandler acts only on this value.
     */
    private static final int SDK_PAY_FLAG = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        paymoney = (EditText) findViewById(R.id.paymoney);
        mymoney = (TextView) findViewById(R.id.mymoney);

        // u_money may be null before any balance fetch, so "0.0" is shown in that case.
        if (Config.g_userconfig.u_money != null) {
            mymoney.setText(String.valueOf(Config.g_userconfig.u_money));
        } else {
            mymoney.setText("0.0");
        }
        init();
    }

    void init() {
        // Only wires the pay button. The balance is loaded by onResume.
        pay_pay_Click();
    }

    void pay_pay_Click() {
        Button button = (Button) findViewById(R.id.pay_pay);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCheck();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so the balance is fetched on first show and each time
        // the screen returns, including after the payment UI closes.
        getUserMessage();
    }

    public void getUserMessage() {
        final Dialog_Loding dialog = new Dialog_Loding(Pay.this, R.style.dialog_normal);
        dialog.show();
        // With an empty u_uname, no request is made.
        if (!(Config.g_userconfig.u_uname.equals(""))) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, Object> map = m_inc.GetUser(Config.g_userconfig.u_uname.toString());
                    if ((Boolean) map.get("b")) {
                        List<GetUser> list = (List<GetUser>) map.get("list");

                        // The fetched balance goes into the shared Config.g_userconfig, which
                        // onCreate also reads.
                        Config.g_userconfig.u_money = list.get(0).u_money;
                        AppSharedPreferences.setLogin();
                        m_handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                //获取用户金额
                                mymoney.setText(String.valueOf(Config.g_userconfig.u_money));
                            }
                        });
                    } else {
                        // On failure, only the dialog is closed and the shown balance stays as it
                        // was.
                        m_handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            });
            t.start();
        }
    }

    public void sendCheck() {
        ControlsView_MutilRadioGroup rg = (ControlsView_MutilRadioGroup) findViewById(R.id.pay_radiogroup);
        // Only checks for empty input. The amount text is sent to the server as typed.
        if (paymoney.getText().toString().equals("")) {
            // Fully qualified because Message in this file is android.os.Message, used for the pay
            // result.
            gartevex.android.system.Message.OutPutToString(getBaseContext(), "请输入充值金额!");
        } else {
            // A checked id of 0 counts as no method chosen. Any other id goes on to the same
            // Alipay path.
            if (rg.getCheckedId() == 0) {
                gartevex.android.system.Message.OutPutToString(getBaseContext(), "请选择支付方式!");
            } else {
                getAliId();
            }
        }
    }

    public void pay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(Pay.this);
                String result = alipay.pay(payInfo, true);
                // Plain android.os.Message, carrying the SDK's result string in obj.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Built during field setup on the main thread, so handleMessage can show Toasts and start
     * getUserMessage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the SDK result string into its status code and result text.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(Pay.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Reloads the balance from the server so the shown amount includes the
                        // top-up.
                        getUserMessage();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(Pay.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(Pay.this, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    //获取支付宝签名
    void getAliId() {
        final Dialog_Loding dialog = new Dialog_Loding(Pay.this, R.style.dialog_normal);
        dialog.show();

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends u_id, u_uname and the typed amount. The "list" reply carries the encoded
                // order string in content.
                final Map<String, Object> map = m_inc.GetAlipaySign(String.valueOf(Config.g_userconfig.u_id), String.valueOf(Config.g_userconfig.u_uname), paymoney.getText().toString());
                if ((Boolean) map.get("b")) {
                    List<GetAlipaySign> list = (List<GetAlipaySign>) map.get("list");

                    // An empty list or empty content starts no payment and shows no message.
                    if (list.size() > 0) {
                        String paystr = list.get(0).content;
                        if (!paystr.equals("")) {
                            // Base64.decode gives bytes, and the String constructor turns them
                            // into the order string with the platform default charset.
                            pay(new String(Base64.decode(paystr)));
                        }
                    }
                } else {
                    m_handler.post(new Runnable() {
                        @Override
                        public void run() {
                            gartevex.android.system.Message.OutPutToString(getBaseContext(), map.get("returner").toString());
                        }
                    });
                }
                // Closed as soon as the sign request returns, before any payment result arrives.
                dialog.dismiss();
            }
        });
        t.start();
    }
}
