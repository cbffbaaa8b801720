/*
 * Lets the user choose the left or right gun of a two-gun charge point, then opens
 * ChargingOpeation for that gun. init sizes an animated banner to the screen width and requests
 * the gun states once, on a background thread. The reply's guncondition string is split on "|",
 * and setButtonImageAndtext uses each part to set a button's image, its vertical caption and
 * whether it can be clicked. Both buttons start unclickable, and a button becomes clickable only
 * when its gun is reported as "False".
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

public class ChargingDoubleGun extends Activity {

    Factory m_factory = new Factory();
    Include m_inc = new Include();
    Handler m_handler = new Handler();

    private String cp_code;
    private String cs_id;
    private String t_id;

    private GifView gifView;

    private Button rightqiang;
    private Button leftqiang;
    private TextView lefttext;
    private TextView righttext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chargingdoublegun);

        init();
    }

    void init() {
        // Registers this screen in the shared activity map under the key "ChargingDoubleGun".
        Config.g_activityList.put("ChargingDoubleGun", this);

        cp_code = getIntent().getStringExtra("cp_code");
        cs_id = getIntent().getStringExtra("cs_id");
        t_id = getIntent().getStringExtra("t_id");

        rightqiang = (Button) findViewById(R.id.rightqian);
        leftqiang = (Button) findViewById(R.id.leftqian);
        lefttext = (TextView) findViewById(R.id.lefttext);
        righttext = (TextView) findViewById(R.id.righttext);

        // The buttons stay disabled until a valid gun-state reply arrives. If the reply is missing
        // or malformed, neither gun can be chosen.
        rightqiang.setClickable(false);
        leftqiang.setClickable(false);

        gifView = (GifView) findViewById(R.id.doublerunWebView);

        gifView.setGifImage(R.drawable.w_126);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w_screen = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        // The banner fills the width minus the padding on both sides and keeps a 29:9 shape. For
        // example, a width of 1080 with paddingPx 45 gives viewWidth 990 and a height of 990*9/29
        // = 307.
        int paddingPx = m_factory.OpMemory.dip2px(ChargingDoubleGun.this, 15);
        int viewWidth = w_screen - paddingPx * 2;
        gifView.setShowDimension(viewWidth, viewWidth * 9 / 29);
        gifView.setPadding(paddingPx, 0, paddingPx, 0);
        gifView.setGifImageType(GifView.GifImageType.COVER);


        FrameLayout layout = (FrameLayout) findViewById(R.id.viewFrameLayout);
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        // The frame gets the same computed height, so it wraps the banner exactly.
        lp.height = viewWidth * 9 / 29;
        layout.setLayoutParams(lp);

        GetQiangState();
    }

    /**
     * The clicked view's tag must be set; its string becomes cp_guncode, and the charge point,
     * station and t_id extras are passed through unchanged.
     */
    public void charge(View view) {

        Intent it = new Intent(ChargingDoubleGun.this, ChargingOpeation.class);
        it.putExtra("cp_code", cp_code);
        it.putExtra("cs_id", cs_id);
        it.putExtra("cp_guncode", view.getTag().toString());
        it.putExtra("t_id", t_id);
        startActivity(it);
    }

    /**
     * The server call runs off the main thread, and all view changes are posted to m_handler. Any
     * exception inside the posted runnable, such as a missing "b" entry, shows a server-error
     * message.
     */
    private void GetQiangState() {
        final Dialog_Loding dialog = new Dialog_Loding(ChargingDoubleGun.this, R.style.dialog_normal);
        dialog.show();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, Object> map = m_inc.GetQiangState(cp_code, Config.g_userconfig.u_uname.toString());

                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            if ((Integer) map.get("b") == 1) {
                                List<ChargingState> data = (List<ChargingState>) map.get("list");
                                if (data.size() > 0) {

                                    ChargingState bean = data.get(0);
                                    String state = bean.guncondition;
                                    // An empty guncondition string is skipped, and so is any
                                    // string that does not split into exactly two parts. For
                                    // example, "False|True" makes the left gun selectable and
                                    // marks the right gun unavailable.
                                    if (!"".equals(state)) {
                                        String[] arr = state.split("\\|");
                                        if (arr.length == 2) {
                                            setButtonImageAndtext(arr[0], leftqiang, lefttext, 0);
                                            setButtonImageAndtext(arr[1], rightqiang, righttext, 1);

                                        }
                                    }

                                }
                            } else if ((Integer) map.get("b") == 3) {
                                Message.OutPutToString(getBaseContext(), "无法连接到服务器.");

                            } else {

                                // Any b value other than 1 or 3 shows the server's "returner"
                                // text, and confirming the alert closes the screen.
                                Dialog_Alert dialog = new Dialog_Alert(ChargingDoubleGun.this, R.style.dialog_normal);
                                dialog.setContent(map.get("returner").toString());
                                dialog.setOnClickEnter(new android.view.View.OnClickListener() {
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

                // This runs on the background thread right after posting, so the loading dialog
                // may close before the posted update is drawn.
                dialog.dismiss();
            }

        });

        t.start();

    }

    /**
     * tag 0 selects the left-gun images and caption and tag 1 the right; any other tag changes
     * only the caption text and clickability.
     */
    private void setButtonImageAndtext(String value, Button but, TextView view, int tag) {


        // Only the exact, case-sensitive string "False" marks a gun as free: it gets the free
        // image, a vertical "tap to choose" caption and is made clickable.
        if ("False".equals(value)) {
            if (tag == 0) {
                but.setBackgroundResource(R.mipmap.w_117);
                view.setText("点\n击\n选\n择\n左\n枪");
            } else if (tag == 1) {
                but.setBackgroundResource(R.mipmap.w_119);
                view.setText("点\n击\n选\n择\n右\n枪");
            }

            but.setClickable(true);

        } else {

            // Every other value, including an empty string, shows the busy image and the vertical
            // "temporarily unavailable" caption, and disables the button.
            if (tag == 0) {
                but.setBackgroundResource(R.mipmap.w_116);
            } else if (tag == 1) {
                but.setBackgroundResource(R.mipmap.w_118);
            }

            view.setText("暂\n时\n不\n可\n使\n用");
            but.setClickable(false);
        }
    }
}
