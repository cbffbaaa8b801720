/*
 * Collects how much to charge and sends the charge request for the chosen gun. init reads
 * identifiers from the intent, registers this screen under "ChargingSettings" in
 * Config.g_activityList, defaults the mode to 1 and attaches click listeners to the three mode
 * tabs. A tab click stores its mode in selectTag, highlights that tab through setType and changes
 * the unit label. pushChargeData sends the mode, amount and current user on a worker thread; on
 * success it opens the Charging screen and finishes the registered gun-selection and settings
 * screens.
 */
package gartevex.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import gartevex.android.include.Include;
import gartevex.android.system.Config;
import gartevex.android.system.Factory;
import gartevex.android.system.Message;
import gartevex.android.views.Dialog_Loding;

import java.util.Map;

public class ChargingSettings extends Activity {

    Factory m_factory = new Factory();
    Include m_inc = new Include();

    /**
     * Holds 1, 2 or 3, matching the tab whose listener set it; each tab also writes its own unit
     * text next to the amount.
     */
    private int selectTag;
    private String cp_code;
    private String cs_id;
    private String t_id;
    private String cp_guncode;
    private EditText chargeValue;
    private TextView danweiview;
    Handler m_handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chargingsettings);
        init();
    }

    /**
     * 初始化参数
     */
    void init() {
        Config.g_activityList.put("ChargingSettings", this);
        cp_code = getIntent().getStringExtra("cp_code");
        cs_id = getIntent().getStringExtra("cs_id");
        t_id = getIntent().getStringExtra("t_id");
        cp_guncode = getIntent().getStringExtra("cp_guncode");
        // Mode 1 is the default, so an amount entered without touching a tab is sent as mode 1.
        selectTag = 1;
        chargeValue = (EditText) findViewById(R.id.chargeValue);
        danweiview = (TextView) findViewById(R.id.chargingsettings_danwei);
        Button button = (Button) findViewById(R.id.chargingsettings_charge);
        button.setVisibility(View.VISIBLE);//显示按钮
        // Each call only installs a listener; all three must run once here or the tabs would not
        // respond.
        chargingsetting_type1_Click();
        chargingsetting_type2_Click();
        chargingsetting_type3_Click();

    }

    void setType(int id) {
        TextView tv1 = (TextView) findViewById(R.id.chargingsetting_type1);
        TextView tv2 = (TextView) findViewById(R.id.chargingsetting_type2);
        TextView tv3 = (TextView) findViewById(R.id.chargingsetting_type3);
        // Every tab is reset to white first so that only the one with the given id shows the
        // highlighted border.
        tv1.setBackgroundColor(Color.WHITE);
        tv2.setBackgroundColor(Color.WHITE);
        tv3.setBackgroundColor(Color.WHITE);
        TextView tv = (TextView) findViewById(id);
        tv.setBackgroundResource(R.drawable.g_border_bottom_3dp_solid_ff6677);
    }

    void chargingsetting_type1_Click() {
        TextView tv = (TextView) findViewById(R.id.chargingsetting_type1);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTag = 1;
                setType(R.id.chargingsetting_type1);
                danweiview.setText("分钟");
            }
        });
    }

    void chargingsetting_type2_Click() {
        TextView tv = (TextView) findViewById(R.id.chargingsetting_type2);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTag = 2;
                setType(R.id.chargingsetting_type2);
                danweiview.setText("元");
            }
        });
    }

    void chargingsetting_type3_Click() {
        TextView tv = (TextView) findViewById(R.id.chargingsetting_type3);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTag = 3;
                setType(R.id.chargingsetting_type3);
                danweiview.setText("度");
            }
        });
    }

    /**
     * 校验充电量后进入枪操作页面
     */
    public void chargingsettings_begin_Click(View view) {
        // Only an empty or whitespace-only amount is rejected; the text is not checked for being
        // numeric, and the amount is not passed on to ChargingOpeation.
        if ("".equals(chargeValue.getText().toString().trim())) {
            Message.OutPutToString(ChargingSettings.this, "请输入充电量");
        } else {
            Intent it = new Intent(ChargingSettings.this, ChargingOpeation.class);
            it.putExtra("cp_code", cp_code);
            it.putExtra("cs_id", cs_id);
            it.putExtra("cp_guncode", cp_guncode);
            startActivity(it);
        }
    }



    /**
     * 推送充电数据，转篇
     */
    public void pushChargeData(View view) {
        final Dialog_Loding dialog = new Dialog_Loding(this, R.style.dialog_normal);
        dialog.show();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // The amount is read from the text field as typed and the mode is selectTag as
                // text, such as "2"; the user's name and id in Config must be non-null.
                final Map<String, Object> map = m_inc.pushChargeData(cp_code, cs_id, cp_guncode, String.valueOf(selectTag), chargeValue.getText().toString(), Config.g_userconfig.u_uname.toString(), Config.g_userconfig.u_id.toString());
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Code 1 is success and 2 shows the server's "returner" text; any
                            // other code, or a missing "b" that throws, shows the generic error
                            // toast.
                            if ((int) map.get("b") == 1) {
                                //加载成功
                                Message.OutPutToString(getBaseContext(), map.get("returner").toString());
                                Intent it = new Intent(ChargingSettings.this, Charging.class);
                                it.putExtra("cp_code", cp_code);
                                it.putExtra("cs_id", cs_id);
                                it.putExtra("cp_guncode", cp_guncode);
                                // calmod and cal hand the chosen mode and the typed amount to the
                                // Charging screen.
                                it.putExtra("calmod", String.valueOf(selectTag));
                                it.putExtra("cal", chargeValue.getText().toString());
                                startActivity(it);
                                //关闭Activity
                                if (Config.g_activityList.get("ChargingFourGun") != null) {
                                    Config.g_activityList.get("ChargingFourGun").finish();
                                }
                                if (Config.g_activityList.get("ChargingDoubleGun") != null) {
                                    Config.g_activityList.get("ChargingDoubleGun").finish();
                                }
                                Config.g_activityList.get("ChargingSettings").finish();
                                finish();
                            } else if ((int) map.get("b") == 2) {
                                Message.OutPutToString(getBaseContext(), map.get("returner").toString());
                            } else {
                                Message.OutPutToString(getBaseContext(), "服务器处理异常，请稍候再试.");
                            }
                        } catch (Exception e) {
                            m_handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Message.OutPutToString(getBaseContext(), "服务器处理异常，请稍候再试.");
                                }
                            });
                        }
                        dialog.dismiss();
                    }
                });
                dialog.dismiss();
            }
        });
        t.start();
    }
}
