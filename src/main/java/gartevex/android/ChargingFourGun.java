/*
 * Shows the state of four charging guns on one charge point and lets the user pick a free one.
 * onCreate calls init, which reads the point's identifiers from the launching intent, disables all
 * four gun buttons, sizes the animation banner and then calls GetQiangState. That method fetches
 * gun states on a worker thread and posts the result back through m_handler, where
 * setButtonImageAndtext enables only the guns reported free. A click on an enabled button reaches
 * charge, which hands the identifiers and the button's tag to ChargingOpeation.
 */
package gartevex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import gartevex.android.include.Include;
import gartevex.android.models.ChargingState;
import gartevex.android.system.Config;
import gartevex.android.system.Factory;
import gartevex.android.system.Message;
import gartevex.android.views.Dialog_Alert;
import gartevex.android.views.Dialog_Loding;

import com.ant.liao.GifView;

import java.util.List;
import java.util.Map;

public class ChargingFourGun extends Activity {

    Factory m_factory = new Factory();
    Include m_inc = new Include();
    private Button rightqiang2;
    private Button rightqiang1;
    private Button leftqiang2;
    private Button leftqiang1;
    private TextView righttext2;

    private TextView righttext1;

    private TextView lefttext2;
    private TextView lefttext1;


    private GifView gifView;

    private String cp_code;
    private String cs_id;
    private String t_id;
    /**
     * Created along with the activity on the main thread, so runnables posted to it from the
     * worker thread touch the views on the main thread.
     */
    Handler m_handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chargingfourgun);
        init();
    }

    @Override
    protected void onDestroy() {
        // A closed screen leaves the registry, unless a later one has taken its key.
        if (Config.g_activityList.get("ChargingFourGun") == this)
            Config.g_activityList.remove("ChargingFourGun");
        super.onDestroy();
    }

    /**
     * 初始化参数
     */
    void init() {
        // Registered under this key so ChargingSettings can finish this screen once a charge is
        // pushed.
        Config.g_activityList.put("ChargingFourGun", this);
        cp_code = getIntent().getStringExtra("cp_code");
        cs_id = getIntent().getStringExtra("cs_id");
        t_id = getIntent().getStringExtra("t_id");
        rightqiang2 = (Button) findViewById(R.id.rightqiang2);
        rightqiang1 = (Button) findViewById(R.id.rightqiang1);
        leftqiang2 = (Button) findViewById(R.id.leftqiang2);
        leftqiang1 = (Button) findViewById(R.id.leftqiang1);
        righttext2 = (TextView) findViewById(R.id.righttext2);
        righttext1 = (TextView) findViewById(R.id.righttext1);
        lefttext2 = (TextView) findViewById(R.id.lefttext2);
        lefttext1 = (TextView) findViewById(R.id.lefttext1);
        // All four start disabled; only a complete state string that reports a gun as free
        // re-enables that button, so a failed or malformed load leaves every gun unselectable.
        rightqiang2.setClickable(false);
        rightqiang1.setClickable(false);
        leftqiang2.setClickable(false);
        leftqiang1.setClickable(false);

        gifView = (GifView) findViewById(R.id.doublerunWebView);
        gifView.setGifImage(R.drawable.w_126);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w_screen = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        int paddingPx = m_factory.OpMemory.dip2px(this, 15);
        // The banner spans the screen width minus padding on both sides, and its height is width *
        // 9 / 29 in integer math; for a 1080 px screen and paddingPx 45, viewWidth is 990 and the
        // height 307.
        int viewWidth = (w_screen - (paddingPx * 2));
        gifView.setShowDimension(viewWidth, (viewWidth * 9) / 29);
        gifView.setPadding(paddingPx, 0, paddingPx, 0);
        gifView.setGifImageType(GifView.GifImageType.COVER);
        FrameLayout layout = (FrameLayout) findViewById(R.id.viewFrameLayout);
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        lp.height = (viewWidth * 9) / 29;
        layout.setLayoutParams(lp);
        // Called last, once every button and label field is assigned, because the posted result
        // writes to them.
        GetQiangState();

    }


    /**
     * Bound from the layout as a click handler; the clicked button's tag, which must be set,
     * becomes cp_guncode, while the other values are forwarded unchanged from this screen's
     * intent.
     */
    public void charge(View view) {
        Intent it = new Intent(this, ChargingOpeation.class);
        it.putExtra("cp_code", cp_code);
        it.putExtra("cs_id", cs_id);
        it.putExtra("cp_guncode", view.getTag().toString());
        it.putExtra("t_id", t_id);
        startActivity(it);
    }

    /**
     * 获取枪状态
     */
    private void GetQiangState() {
        final Dialog_Loding dialog = new Dialog_Loding(this, R.style.dialog_normal);
        dialog.show();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // The network call runs here, off the main thread; the current user's name in
                // Config must be non-null for toString to succeed.
                final Map<String, Object> map = m_inc.GetQiangState(cp_code, Config.g_userconfig.u_uname.toString());
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A missing or non-integer "b" throws inside this try and ends in the
                            // generic error toast; code 1 is success, 3 means the server could not
                            // be reached, and any other code shows the server's "returner" text in
                            // an alert whose confirm button closes this screen.
                            if ((int) map.get("b") == 1) {
                                //加载成功
                                List<ChargingState> data = ((List<ChargingState>) map.get("list"));
                                if (data.size() > 0) {
                                    ChargingState bean = data.get(0);
                                    String state = bean.guncondition;
                                    if (!("".equals(state))) {
                                        // Only the first record's guncondition is read, and it
                                        // must split on slashes into exactly four parts, applied
                                        // in order to leftqiang1, rightqiang1, leftqiang2 and
                                        // rightqiang2. For "False/True/False/False" rightqiang1 is
                                        // shown in use and the other three become selectable;
                                        // three or five parts change nothing.
                                        String[] arr = state.split("/");
                                        if (arr.length == 4) {
                                            setButtonImageAndtext(arr[0], leftqiang1, lefttext1, 0);
                                            setButtonImageAndtext(arr[1], rightqiang1, righttext1, 1);
                                            setButtonImageAndtext(arr[2], leftqiang2, lefttext2, 2);
                                            setButtonImageAndtext(arr[3], rightqiang2, righttext2, 3);
                                        }
                                    }
                                }
                            } else if ((int) map.get("b") == 3) {
                                Message.OutPutToString(getBaseContext(), "无法连接到服务器.");
                            } else {
                                Dialog_Alert dialog = new Dialog_Alert(ChargingFourGun.this, R.style.dialog_normal);
                                dialog.setContent(map.get("returner").toString());
                                dialog.setOnClickEnter(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });
                                dialog.show();
                            }
                        } catch (Exception e) {
                            Message.OutPutToString(getBaseContext(), "服务器处理异常，请稍候再试.");
                        }
                    }
                });
                dialog.dismiss();
            }
        });
        t.start();

    }


    /**
     * 设置电桩返回状态
     */
    private void setButtonImageAndtext(String value, Button but, TextView view, int tag) {

        // Exactly the string "False" marks a gun free, giving it its free image, a selection label
        // and clickability; any other value, including "false" or "True", counts as in use and
        // disables the button. tag picks which of the four image pairs applies, so a tag outside 0
        // to 3 changes only clickability and, in the busy case, the label.
        if ("False".equals(value)) {
            if (tag == 0) {
                but.setBackgroundResource(R.mipmap.w_108);
                view.setText("选择\n后左");
            } else if (tag == 1) {
                but.setBackgroundResource(R.mipmap.w_110);
                view.setText("选择\n后右");
            } else if (tag == 2) {
                but.setBackgroundResource(R.mipmap.w_112);
                view.setText("选择\n前左");
            } else if (tag == 3) {
                but.setBackgroundResource(R.mipmap.w_114);
                view.setText("选择\n前右");
            }
            but.setClickable(true);
        } else {
            if (tag == 0) {
                but.setBackgroundResource(R.mipmap.w_109);
            } else if (tag == 1) {
                but.setBackgroundResource(R.mipmap.w_111);
            } else if (tag == 2) {
                but.setBackgroundResource(R.mipmap.w_113);
            } else if (tag == 3) {
                but.setBackgroundResource(R.mipmap.w_115);
            }
            view.setText("正在\n使用");
            but.setClickable(false);
        }
    }
}
