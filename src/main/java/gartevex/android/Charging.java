/*
 * Shows a running charging session for one charge-point gun and lets the user stop it. A
 * one-second state poller (dtimer) waits for the server to report that the session has started. A
 * five-second data poller (ctimer) fetches the remaining time, money and energy, and redraws the
 * labels and the progress percentage. Each poll makes its server call on a fresh background thread
 * and posts view changes through m_handler to the main thread. The two timers are shared state:
 * the state poller hands over to the data poller, onResume also starts the data poller, and
 * errors, the end of charging and onDestroy cancel them.
 */
package gartevex.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import gartevex.android.include.Include;
import gartevex.android.models.ChargingState;
import gartevex.android.system.Config;
import gartevex.android.system.Factory;
import gartevex.android.system.Message;
import gartevex.android.views.Dialog_Alert;
import gartevex.android.views.Dialog_Confirm;
import gartevex.android.views.Dialog_Loding;
import gartevex.android.views.TextView_TextSizeWithWidth;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class Charging extends Activity {

    /**
     * Every server request in this activity goes through m_inc, and each one returns a map whose
     * "b" entry selects the outcome.
     */
    Factory m_factory = new Factory();
    Include m_inc = new Include();
    /**
     * Created with the activity on the main thread, so the runnables posted to it run on the UI
     * thread and may touch views.
     */
    Handler m_handler = new Handler();

    /**
     * These are filled from intent extras in init; cp_code, cs_id and cp_guncode identify the
     * session in the server calls.
     */
    private String cp_code;
    private String cs_id;
    private String cal;
    private String calmod;
    private String cp_guncode;
    /**
     * Set to null after every cancel so each cancel site can test for null first, and so a
     * cancelled Timer, which cannot accept new tasks, is replaced rather than reused.
     */
    private Timer dtimer;
    private TimerTask dtask;
    private Timer chongdiantimer;
    private TextView timelabel;
    private TextView moneylabel;
    private TextView txshowlabel;
    private TextView calcutelabel;
    private LinearLayout bfbdwlay;
    private TextView_TextSizeWithWidth bfbtext;
    /**
     * Follows the same null-after-cancel rule as dtimer; onResume and GetChargingState create it
     * only when it is null.
     */
    private Timer ctimer;
    private TimerTask ctask;
    private Dialog_Loding maindialog;
    /**
     * Becomes true once a reply shows time left above zero, so a zero reading only counts as the
     * end of charging after charging was seen running.
     */
    private Boolean isCharging = false;
    /**
     * Counts state replies with b == 2; the activity gives up when the count reaches 30.
     */
    private Integer TimeCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging);

        init();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();


        // Cancelling both pollers stops further ticks, so no new server calls or posted view
        // updates start after the activity is destroyed.
        if (dtimer != null) {
            dtimer.cancel();
            dtimer = null;
        }
        if (ctimer != null) {
            ctimer.cancel();
            ctimer = null;
        }

    }

    /**
     * The state poller is started last, so every view and maindialog that its callbacks touch
     * already exist.
     */
    void init() {

        cp_code = getIntent().getStringExtra("cp_code");
        cs_id = getIntent().getStringExtra("cs_id");
        cp_guncode = getIntent().getStringExtra("cp_guncode");
        cal = getIntent().getStringExtra("cal");
        calmod = getIntent().getStringExtra("calmod");
        timelabel = (TextView) findViewById(R.id.timelabel);
        moneylabel = (TextView) findViewById(R.id.moneylabel);
        txshowlabel = (TextView) findViewById(R.id.txshow);
        calcutelabel = (TextView) findViewById(R.id.calcutelabel);

        bfbdwlay = (LinearLayout) findViewById(R.id.bfbdwlay);
        bfbtext = (TextView_TextSizeWithWidth) findViewById(R.id.bfbtext);

        // Registers this activity in the shared activity map under the key "Charging".
        Config.g_activityList.put("Charging", this);

        maindialog = new Dialog_Loding(Charging.this, R.style.dialog_normal);

        dtimer = new Timer();
        setTimerTask();

    }

    /**
     * Each second, after a one-second delay, this formats Config.g_chongdianinterval and posts it
     * to timelabel; chongdiantimer must already exist when this is called.
     */
    private void setChongDianTimerTask() {
        chongdiantimer.schedule(new TimerTask() {

            @Override
            public void run() {
                int time = Config.g_chongdianinterval;
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                // The interval is turned into a Date as milliseconds since the epoch and formatted
                // in the default time zone, because no zone is set on the formatter.
                java.util.Date d1 = new java.util.Date(time);
                final String lefttime = formatter.format(d1);
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        timelabel.setText(lefttime);
                    }
                });

            }

        }, 1000, 1000);

    }

    /**
     * The first tick comes after one second and then every second. A tick only spawns
     * GetChargingState's thread, so a slow reply does not hold back the next tick and polls can
     * overlap.
     */
    private void setTimerTask() {


        dtimer.schedule(new TimerTask() {

            @Override
            public void run() {
                GetChargingState();
            }

        }, 1000, 1000);

    }

    /**
     * The first data poll comes after one second and then every five seconds; like the state
     * poller, each tick only starts a thread.
     */
    private void setCTimerTask() {

        ctimer.schedule(new TimerTask() {

            @Override
            public void run() {
                GetChargeData();
            }

        }, 1000, 5000);

    }

    @Override
    protected void onResume() {

        super.onResume();
        // The loading dialog is shown on every resume and closed by the first successful reply.
        // Because onResume follows onCreate, the data poller starts here too, alongside the state
        // poller.
        maindialog.show();
        if (ctimer == null) {
            ctimer = new Timer();
            setCTimerTask();
        }
    }

    /**
     * Asks the server whether the user's session has started, using the current user name and id.
     * It hands over to the data poller on success, counts pending replies, and shuts everything
     * down on any exception.
     */
    private void GetChargingState() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                Map<String, Object> map = null;
                try {

                    map = m_inc.GetChargingState(Config.g_userconfig.u_uname.toString(), Config.g_userconfig.u_id.toString());
                    // A b value of 1 means the session is running, so the state poller is no
                    // longer needed.
                    if ((Integer) map.get("b") == 1) {
                        maindialog.dismiss();
                        // Overlapping polls come here one at a time, so one stops the state poller
                        // and starts the data poller.
                        synchronized (Charging.this) {
                            if (dtimer != null) {
                                dtimer.cancel();
                                dtimer = null;
                            }
                            if (ctimer == null) {
                                ctimer = new Timer();
                                setCTimerTask();
                            }
                        }
                    } else if ((Integer) map.get("b") == 2) {
                        // Other b values are ignored and polling goes on. At one poll per second,
                        // 30 pending replies mean about 30 seconds before the user is told that
                        // charging failed.
                        TimeCount++;
                        if (TimeCount >= 30) {
                            maindialog.dismiss();
                            Message.OutPutToString(getBaseContext(), "充电失败，请重新操作!");
                            isCharging = false;
                            finish();
                        }
                    }

                } catch (Exception e) {
                    // Any failure, including a missing "b" entry, runs on the UI thread: it
                    // cancels both pollers, shows a server-error message and closes the screen.
                    m_handler.post(new Runnable() {

                        @Override
                        public void run() {

                            if (dtimer != null) {
                                dtimer.cancel();
                                dtimer = null;
                            }
                            if (ctimer != null) {
                                ctimer.cancel();
                                ctimer = null;
                            }
                            Message.OutPutToString(getBaseContext(), "服务器处理异常，请稍候再试.");
                            finish();
                        }

                    });

                }

            }

        });

        t.start();

    }

    /**
     * Fetches the session data for this gun. With b == 1 it reads the first ChargingState, then
     * either ends the session display or redraws the time, money and progress. The server call is
     * made before the try block, so only the handling of its result reaches the catch below.
     */
    void GetChargeData() {
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                final Map<String, Object> map = m_inc.GetChargeData(cp_code, cp_guncode, Config.g_userconfig.u_uname.toString());
                try {

                    if ((Integer) map.get("b") == 1) {
                        maindialog.dismiss();
                        final ChargingState bean = ((List<ChargingState>) map.get("list")).get(0);
                        Boolean isCloseCharging = false;

                        // timeleft is a count of milliseconds, as the formatting below treats it;
                        // zero or less means the session is over.
                        if (Long.parseLong(bean.timeleft) <= 0) {
                            isCloseCharging = true;
                        }
                        if (isCloseCharging) {

                            if (isCharging) {

                                // Only the data poller is cancelled here, so no further ticks
                                // start and try to show the end alert again.
                                if (ctimer != null) {
                                    ctimer.cancel();
                                    ctimer = null;
                                }
                                m_handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Dialog_Alert dialog = new Dialog_Alert(Charging.this, R.style.dialog_normal);
                                        dialog.setContent("充电结束!");
                                        dialog.setOnClickEnter(new android.view.View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                isCharging = false;
                                                finish();
                                            }
                                        });
                                        dialog.show();
                                    }
                                });
                            }

                        } else {
                            // Any reply with time left marks the session as running, which arms
                            // the end alert above.
                            isCharging = true;
                            m_handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    long time = Long.parseLong(bean.timeleft);

                                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                                    // Formatting in GMT makes the millisecond count read as a
                                    // duration with no zone offset, e.g. 5400000 becomes 01:30:00.
                                    formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                                    timelabel.setText(formatter.format(new java.util.Date(time)));
                                    moneylabel.setText(bean.money);

                                    bfbtext.setVisibility(View.VISIBLE);
                                    calcutelabel.setVisibility(View.GONE);
                                    bfbdwlay.setVisibility(View.VISIBLE);
                                    try {
                                        // progress percentage: mode 2 by money, mode 3 by kWh, otherwise by elapsed time
                                        int vv = 0;
                                        if (bean.chargemod.equals("2")) {
                                            // For example, money 15 against a chargemodcontent of
                                            // 50 gives 30.
                                            float val = (Float.parseFloat(bean.money) * 100) / Float.parseFloat(bean.chargemodcontent);
                                            vv = (int) val;
                                        } else if (bean.chargemod.equals("3")) {
                                            float val = (Float.parseFloat(bean.kwh) * 100) / Float.parseFloat(bean.chargemodcontent);
                                            vv = (int) val;
                                        } else {
                                            // In time mode chargemodcontent is in minutes. For
                                            // example, 60 gives alltime 3600000; a timeleft of
                                            // 2700000 gives stime 900000, so vv is 25.
                                            long alltime = Integer.parseInt(bean.chargemodcontent) * 60 * 1000;
                                            long stime = alltime - Integer.parseInt(bean.timeleft);
                                            vv = Integer.parseInt(String.valueOf((100 * stime) / alltime));
                                        }
                                        // A result of zero or less leaves the previous percentage
                                        // on screen. Parse failures are caught silently with the
                                        // same effect, and the time and money labels are already
                                        // updated by then.
                                        if (vv > 0) {
                                            bfbtext.setText(vv + "");
                                        }

                                    } catch (Exception ex) {
                                    }
                                }
                            });

                        }

                    } else if ((Integer) map.get("b") == 3) {
                        // A b value of 3 means the server could not be reached: both pollers stop
                        // and the screen closes.
                        m_handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Message.OutPutToString(getBaseContext(), "无法连接到服务器.");

                                if (dtimer != null) {

                                    dtimer.cancel();
                                    dtimer = null;
                                }
                                if (ctimer != null) {
                                    ctimer.cancel();
                                    ctimer = null;
                                }
                                finish();
                            }
                        });

                    } else {
                        // Any other b value shows the server's "returner" text and closes the
                        // screen, leaving the timers to onDestroy.
                        m_handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Message.OutPutToString(getBaseContext(), map.get("returner").toString());
                                finish();
                            }
                        });

                    }

                } catch (Exception e) {
                    // Any exception while reading the reply, such as a bad cast or number, shuts
                    // down the same way as a failed state poll.
                    m_handler.post(new Runnable() {

                        @Override
                        public void run() {

                            if (dtimer != null) {
                                dtimer.cancel();
                                dtimer = null;
                            }
                            if (ctimer != null) {
                                ctimer.cancel();
                                ctimer = null;
                            }
                            Message.OutPutToString(getBaseContext(), "服务器处理异常，请稍候再试.");
                            finish();
                        }

                    });

                }

            }

        });

        t.start();

    }

    /**
     * Leaves the screen without asking the server to stop; the pollers are cancelled in onDestroy.
     */
    public void backto(View v) {
        finish();
    }

    /**
     * Only a confirmed dialog sends the stop request.
     */
    public void closeCh(View v) {
        Dialog_Confirm dialog = new Dialog_Confirm(Charging.this, R.style.dialog_normal);
        dialog.setContent("是否结束充电？");
        dialog.setOnClickEnter(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColseCharge();
            }
        });
        dialog.show();

    }

    /**
     * Sends the stop request for this session on a background thread and handles the reply on the
     * UI thread. Success shows the end alert, whose button finishes the activity. With b == 3 both
     * pollers are cancelled, but the screen stays open.
     */
    void ColseCharge() {
        final Dialog_Loding dialog = new Dialog_Loding(this, R.style.dialog_normal);
        dialog.show();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Unlike the data poll, this call has no try block, so an exception here ends the
                // thread without a message.
                final Map<String, Object> map = m_inc.ColseCharge(cp_code, cs_id, cp_guncode, Config.g_userconfig.u_uname.toString(), Config.g_userconfig.u_id.toString());

                m_handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if ((Integer) map.get("b") == 1) {
                            Dialog_Alert dialog = new Dialog_Alert(Charging.this, R.style.dialog_normal);
                            dialog.setContent("充电结束!");
                            dialog.setOnClickEnter(new android.view.View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    isCharging = false;
                                    finish();
                                }
                            });
                            dialog.show();
                        } else if ((Integer) map.get("b") == 3) {
                            if (dtimer != null) {

                                dtimer.cancel();
                                dtimer = null;
                            }
                            if (ctimer != null) {
                                ctimer.cancel();
                                ctimer = null;
                            }
                            Message.OutPutToString(getBaseContext(), "无法连接到服务器.");
                        } else {
                            Message.OutPutToString(getBaseContext(), map.get("returner").toString());
                        }
                        // The loading dialog is dismissed both here, after the reply is shown, and
                        // at the end of the background thread. The second call may run before this
                        // runnable does.
                        dialog.dismiss();
                    }
                });

                dialog.dismiss();
            }

        });

        t.start();

    }
}
