/*
 * Shows the account screen: when Config.g_isLogin is set it loads the user's avatar, balance,
 * energy total, collect count and unread message count, and otherwise it shows logged-out visuals
 * and sends most taps to Login. init sets the look for the login state, starts getUser_2 for a
 * logged-in user and wires every click handler. getUser_2 fetches on a worker thread and posts
 * each view update through m_handler to the UI thread. Changing the avatar runs a chain of
 * activity results: camera or gallery, then ClipUserAvatar, then the cropped bitmap is set on the
 * head view. Config.g_userconfig is shared with the rest of the app and is refreshed here from the
 * fetched user record.
 */
package gartevex.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import gartevex.android.include.Include;
import gartevex.android.models.GetNewSystemMessageNumber;
import gartevex.android.models.GetUser;
import gartevex.android.models.GetUserCollectClipNumber;
import gartevex.android.models.GetUserKwhSum;
import gartevex.android.system.AppSharedPreferences;
import gartevex.android.system.Config;
import gartevex.android.system.Factory;
import gartevex.android.system.Message;
import gartevex.android.views.Dialog_Confirm;
import gartevex.android.views.Dialog_EditPicture;
import gartevex.android.views.Dialog_Loding;
import gartevex.android.views.ImageView_Round;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;
import java.util.Map;

public class Main3 extends Activity {
    Factory m_factory = new Factory();
    Include m_inc = new Include();
    /**
     * Created when the activity is constructed on the main thread, so runnables posted to it from
     * getUser_2's worker run where views may be touched.
     */
    Handler m_handler = new Handler();
    /**
     * Request codes that onActivityResult uses to tell the camera, gallery and crop results apart;
     * they must stay distinct from one another.
     */
    int REQUEST_CAMERA = 1;
    int REQUEST_PHOTO = 2;
    int SAVE_PHOTO = 3;
    private TextView message_num;
    private ImageView edit_pic;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);
        // Registers this instance in the shared activity map under "Main3"; a repeated put
        // replaces the entry, so the same call in init just overwrites it.
        Config.g_activityList.put("Main3",this);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        //相机界面回调
        super.onActivityResult(requestCode, resultCode, data);
        // The camera was told to write to image.jpg in Config.g_root_files_user through
        // EXTRA_OUTPUT, so the photo is read back from that file rather than from data.
        if (requestCode == REQUEST_CAMERA){
            if (resultCode == RESULT_OK){
                File file = new File(Config.g_root_files_user,"image.jpg");
                Uri uri = Uri.fromFile(file);
                //剪切
                Intent it = new Intent(this,ClipUserAvatar.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", uri);
                it.putExtras(bundle);
                // The camera path and the gallery path both hand the image Uri to ClipUserAvatar
                // under the key "data" and wait for its result with SAVE_PHOTO.
                startActivityForResult(it,SAVE_PHOTO);
            }
        }
        //相册界面回调
        else if (requestCode == REQUEST_PHOTO){
                if (resultCode == RESULT_OK){
                    // For a gallery pick, the chosen image's content Uri comes back in the result
                    // intent.
                    Uri uri = data.getData();
                    //剪切
                    Intent it = new Intent(this,ClipUserAvatar.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("data", uri);
                    it.putExtras(bundle);
                    startActivityForResult(it,SAVE_PHOTO);
                }
            }
        //剪切保存后回调
        else if (requestCode == SAVE_PHOTO){
            // A crop that returns no intent leaves the current avatar untouched; otherwise the
            // crop activity's result carries the bitmap as the "data" parcelable extra.
            if (data != null){
                Bitmap bitmap = (Bitmap)data.getExtras().getParcelable("data");
                ImageView_Round ivr = (ImageView_Round)findViewById(R.id.main3_head);
                // The cropped bitmap is set on the view directly; nothing in this method uploads
                // it or changes u_fileurl.
                ivr.setImageBitmap(bitmap);
            }
        }
    }

    void init() {
        Config.g_activityList.put("Main3",this);
        ImageView_Round head = (ImageView_Round)findViewById(R.id.main3_head);
        Button exit = (Button)findViewById(R.id.main3_exit);
        message_num = (TextView)findViewById(R.id.message_num);
        edit_pic = (ImageView)findViewById(R.id.edit_pic);
        // The login flag picks the avatar image and the exit button colour, and decides whether
        // the unread-count badge and edit icon show; only the logged-in branch fetches data.
        if (Config.g_isLogin){
            head.setImageResource(R.mipmap.main3_user_1);
            exit.setBackgroundResource(R.drawable.g_button_bg_red);
            getUser_2();//控件执行更新和本身的可见件
            message_num.setVisibility(View.VISIBLE);
            edit_pic.setVisibility(View.VISIBLE);
        }
        else{
            head.setImageResource(R.mipmap.w_102);
            exit.setBackgroundResource(R.drawable.g_button_bg_gray);
            message_num.setVisibility(View.GONE);
            edit_pic.setVisibility(View.GONE);
        }
        // Listeners are attached on every init call, including the rebuild after logout, and each
        // one checks Config.g_isLogin at click time rather than at wiring time.
        main3_head_Click();
        main3_exit_Click();
        main3_settings_Click();//系统设置
        main3_message_Click();//消息提醒
        main3_transactionrecord_Click();//交易记录
        main3_editpwd_Click();//修改密码
        main3_help_Click();//帮助
        main3_tophone_Click();//联系我们
        main3_pay_Click();//充值
        main3_about_Click();//关于
    }

    void getUser_2(){
        // The loading dialog stays up until the last runnable posted by the worker dismisses it.
        final Dialog_Loding dialog=new Dialog_Loding(this,R.style.dialog_normal);
        dialog.show();

        Thread t=new Thread(new Runnable() {
            @Override
            public void run() {
                // The four requests run one after another on this worker thread, keyed by the user
                // name and id; each result map carries a Boolean under "b" and, on success, a list
                // whose first entry is used.
                final Map<String, Object> map = m_inc.GetUser(Config.g_userconfig.u_uname.toString());
                final Map<String, Object> map2 = m_inc.GetUserKwhSum(Config.g_userconfig.u_id.toString());
                final Map<String, Object> map3 = m_inc.GetUserCollectClipNumber(Config.g_userconfig.u_id.toString());
                final Map<String, Object> map4 = m_inc.GetNewSystemMessageNumber(Config.g_userconfig.u_id.toString());

                Boolean b = (Boolean) map.get("b");
                // On success the first user record refreshes the shared Config.g_userconfig fields
                // before the avatar and balance views are updated.
                if (b) {
                    final List<GetUser> list = (List<GetUser>) map.get("list");
                    final String fileurl = list.get(0).u_fileurl;
                    
                    Config.g_userconfig.u_fileurl = fileurl;
                    Config.g_userconfig.u_id = list.get(0).u_id;
                    Config.g_userconfig.u_uname = list.get(0).u_uname;
                    Config.g_userconfig.u_money = list.get(0).u_money;

                    final String u_money = String.valueOf(list.get(0).u_money);

                    m_handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ImageView_Round ivr = (ImageView_Round) findViewById(R.id.main3_head);
                            // Glide loads the avatar from u_fileurl and shows the default user
                            // image until it arrives.
                            Glide.with(getBaseContext()).load(fileurl)
                                    .placeholder(R.mipmap.main3_user_1)
                                    .into(ivr);

                            TextView user_money = (TextView) findViewById(R.id.user_money);
                            user_money.setText(u_money);
                        }
                    });
                }

                Boolean b2 = (Boolean) map2.get("b");
                if (b2) {
                    final List<GetUserKwhSum> list = (List<GetUserKwhSum>) map2.get("list");
                    final GetUserKwhSum kwhSum = list.get(0);
                    m_handler.post(new Runnable() {
                        @Override
                        public void run() {
                            TextView kwh_num = (TextView) findViewById(R.id.kwh_num);
                            double d = kwhSum.kwh;
                            // Totals above 1000 are shown divided by 1000 with a "k" suffix:
                            // 2500.0 becomes "2.5k", while exactly 1000.0 stays "1000.0".
                            if (d > 1000)
                            {
                                kwh_num.setText(String.valueOf(d / 1000) + "k");
                            }
                            else{
                                kwh_num.setText(String.valueOf(d));
                            }

                        }
                    });
                }

                Boolean b3 = (Boolean) map3.get("b");
                if (b3) {
                    final List<GetUserCollectClipNumber> list = (List<GetUserCollectClipNumber>) map3.get("list");
                    final GetUserCollectClipNumber collectNumber = list.get(0);
                    m_handler.post(new Runnable() {
                        @Override
                        public void run() {
                            TextView cs_num = (TextView) findViewById(R.id.cs_num);
                            cs_num.setText(String.valueOf(collectNumber.number));
                        }
                    });
                }

                // Each of these result blocks is independent: a failed request leaves only its own
                // view unchanged.
                Boolean b4 = (Boolean) map4.get("b");
                if (b4) {
                    final List<GetNewSystemMessageNumber> list = (List<GetNewSystemMessageNumber>) map4.get("list");
                    final GetNewSystemMessageNumber message = list.get(0);
                    m_handler.post(new Runnable() {
                        @Override
                        public void run() {
                            TextView message_num = (TextView)findViewById(R.id.message_num);
                            message_num.setText(String.valueOf(message.number));
                        }
                    });
                }

                // Posted last, so the handler runs it after every update queued above; it always
                // closes the dialog and shows the "returner" text from the user request, whether
                // or not that request succeeded.
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        Message.OutPutToString(getBaseContext(), map.get("returner").toString());
                    }
                });
            }
        });
        t.start();
    }

    void main3_head_Click(){
        ImageView_Round head = (ImageView_Round)findViewById(R.id.main3_head);
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When logged in, the head opens a picker dialog for camera or gallery; when
                // logged out, it goes to Login.
                if (Config.g_isLogin) {
                //Open the dialog box for selecting mode
                Dialog_EditPicture dialog = new Dialog_EditPicture(Main3.this,R.style.dialog_normal);
                dialog.setOnClickCamera(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Open the camera to take pictures
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            Uri imageUri = Uri.fromFile(new File(Config.g_root_files_user,"image.jpg"));
                            // EXTRA_OUTPUT makes the camera save the full image at this Uri, which
                            // is the same file onActivityResult opens for REQUEST_CAMERA.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
                            startActivityForResult(intent,REQUEST_CAMERA);
                        }
                        else{
                            Toast.makeText(getApplicationContext(),"请确认已经插入SD卡",Toast.LENGTH_LONG).show();
                        }
                    }
                });
                dialog.setOnClickGallery(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picks from the shared external image store; the result Uri arrives in
                        // onActivityResult under REQUEST_PHOTO.
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, REQUEST_PHOTO);
                    }
                });
                dialog.show();
                } else {
                    Intent it = new Intent(Main3.this,Login.class);
                    startActivity(it);
                }
            }
        });
    }

    void main3_exit_Click() {
        Button button = (Button)findViewById(R.id.main3_exit);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging out is offered only while logged in; for a logged-out user the tap does
                // nothing.
                if (Config.g_isLogin) {
                    Dialog_Confirm dialog = new Dialog_Confirm(Main3.this, R.style.dialog_normal);
                    dialog.setContent("是否退出当前账号？");
                    dialog.setOnClickEnter(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppSharedPreferences.setunLogin();
                            // Calling onCreate again re-inflates the layout and re-runs init, so
                            // the screen is redrawn for the state left by setunLogin and all
                            // listeners are wired onto the new views.
                            onCreate(null);
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    void main3_settings_Click(){
        ImageView iv = (ImageView)findViewById(R.id.main3_settings);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings open without a login check, unlike the other menu entries below.
                Intent it = new Intent(Main3.this,Sittings.class);
                startActivity(it);
            }
        });
    }

    void main3_message_Click(){
        ImageView iv = (ImageView)findViewById(R.id.main3_message);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the following menu entries uses the same gate: the target screen when
                // logged in, Login otherwise.
                Intent it = new Intent(Main3.this,Config.g_isLogin?MessageList.class:Login.class);
                startActivity(it);
            }
        });
    }

    void main3_transactionrecord_Click(){
        GridLayout iv = (GridLayout)findViewById(R.id.main3_transactionrecord);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(Main3.this,Config.g_isLogin?TransactionRecordList.class:Login.class);
                startActivity(it);
            }
        });
    }

    void main3_editpwd_Click(){
        GridLayout iv = (GridLayout)findViewById(R.id.main3_editpwd);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(Main3.this,Config.g_isLogin?EditPwd.class:Login.class);
                startActivity(it);
            }
        });
    }

    void main3_help_Click(){
        GridLayout iv = (GridLayout)findViewById(R.id.main3_help);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(Main3.this,Config.g_isLogin?Help.class:Login.class);
                startActivity(it);
            }
        });
    }

    void main3_tophone_Click() {
        GridLayout iv = (GridLayout)findViewById(R.id.main3_tophone);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown to any user; the confirm text includes the support number from
                // Config.g_userconfig.kefuPhone.
                Dialog_Confirm dialog = new Dialog_Confirm(Main3.this, R.style.dialog_normal);
                dialog.setContent("将拨打电话："+Config.g_userconfig.kefuPhone);
                dialog.setOnClickEnter(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Once the user confirms, ACTION_CALL places the call directly rather than
                        // opening the dialer with the number filled in.
                        Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + Config.g_userconfig.kefuPhone));
                        startActivity(phoneIntent);
                    }
                });
                dialog.show();
            }
        });
    }

    void main3_pay_Click(){
        GridLayout iv = (GridLayout)findViewById(R.id.main3_pay);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(Main3.this,Config.g_isLogin?Pay.class:Login.class);
                startActivity(it);
            }
        });
    }

    void main3_about_Click(){
        GridLayout iv = (GridLayout)findViewById(R.id.main3_about);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(Main3.this,Config.g_isLogin?About.class:Login.class);
                startActivity(it);
            }
        });
    }

    public void toCollectStation(View view) {
        // Only a logged-in user reaches the collected-stations list, with isCollect set to true in
        // the extras for ChargeStationList; taps by a logged-out user are ignored.
        if (Config.g_isLogin) {
            Intent it = new Intent(this, ChargeStationList.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isCollect", true);
            it.putExtras(bundle);
            startActivity(it);
        }
    }
}
