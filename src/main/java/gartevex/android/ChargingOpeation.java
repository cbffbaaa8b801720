/*
 * Second step of the charging flow: it receives the charge point, station, gun and t_id from the
 * launching intent and offers raising or lowering the gun or moving on to charge settings. init
 * only reads the extras and sizes the animation banner. ShengOp and JiangOp call
 * QiangOpeationUpDown with state "1" or "2", which sends the command on a worker thread and
 * reports the outcome as a toast posted through m_handler.
 */
package gartevex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import gartevex.android.include.Include;
import gartevex.android.system.Factory;
import gartevex.android.system.Message;
import gartevex.android.views.Dialog_Loding;

import com.ant.liao.GifView;

import java.util.Map;

public class ChargingOpeation extends Activity {

    Factory m_factory = new Factory();
    Include m_inc = new Include();

    private String cp_code;
    private String cs_id;
    private String cp_guncode;
    private String t_id;
    Handler m_handler = new Handler();
    private GifView gifView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chargingoperation);
        init();
    }

    /**
     * 初始化参数
     */
    void init() {
        cp_code = getIntent().getStringExtra("cp_code");
        cs_id = getIntent().getStringExtra("cs_id");
        cp_guncode = getIntent().getStringExtra("cp_guncode");
        t_id = getIntent().getStringExtra("t_id");
        gifView = (GifView) findViewById(R.id.doublerunWebView);
        gifView.setGifImage(R.drawable.w_126);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w_screen = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        int paddingPx = m_factory.OpMemory.dip2px(this, 15);
        // Same banner sizing as the gun-selection screen: width is the screen minus paddingPx on
        // each side, height is width * 9 / 29 rounded down.
        int viewWidth = (w_screen - (paddingPx * 2));
        gifView.setShowDimension(viewWidth, (viewWidth * 9) / 29);
        gifView.setPadding(paddingPx, 0, paddingPx, 0);
        gifView.setGifImageType(GifView.GifImageType.COVER);
        FrameLayout layout = (FrameLayout) findViewById(R.id.viewFrameLayout);
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        lp.height = (viewWidth * 9) / 29;
        layout.setLayoutParams(lp);
    }
    /**
     * 跳转到充电设置
     */
    public void pushChargeData(View view) {
        // Forwards the three identifiers but not t_id, so ChargingSettings reads t_id as null.
        Intent it = new Intent(this, ChargingSettings.class);
        it.putExtra("cp_code", cp_code);
        it.putExtra("cs_id", cs_id);
        it.putExtra("cp_guncode", cp_guncode);
        startActivity(it);
    }

    public void ShengOp(View view) {
        QiangOpeationUpDown("1");
    }

    public void JiangOp(View view) {
        QiangOpeationUpDown("2");
    }


    /**
     * 通信上升下降枪--线程--相应接口
     */
    private void QiangOpeationUpDown(final String state) {
        final Dialog_Loding dialog = new Dialog_Loding(this, R.style.dialog_normal);
        dialog.show();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // The state string is sent as given; this class only ever passes "1" from ShengOp
                // or "2" from JiangOp.
                final Map<String, Object> map = m_inc.opeationGunState(cp_code, cp_guncode, state);
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Codes 1 and 2 both show the server's "returner" text and 3 a
                            // connection failure, while any other code shows nothing. A missing
                            // "b" throws, and the generic error toast is then posted to run after
                            // this runnable.
                            if ((int) map.get("b") == 1) {
                                //加载成功
                                Message.OutPutToString(getBaseContext(), map.get("returner").toString());
                            } else if ((int) map.get("b") == 2) {
                                Message.OutPutToString(getBaseContext(), map.get("returner").toString());
                            } else if ((int) map.get("b") == 3) {
                                Message.OutPutToString(getBaseContext(), "无法连接到服务器.");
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
