/*
 * Adds a new car or edits an existing one for the current user. When the launching intent carries
 * extras the screen is in edit mode: the fields are prefilled, the stored picture is loaded off
 * the main thread, and saving calls EditUserCar; without extras saving calls AddUserCar. The
 * picture comes from the camera or gallery, goes through ClipUserCar for cropping, and the cropped
 * bitmap is sent as Base64 JPEG. Plate region, brand and type ids are kept in fields that the
 * selection dialogs and setCarModelAndType fill and addcar_ok_Click reads when it submits.
 */
package gartevex.android;

import android.app.Activity;
import android.content.Intent;
import android.coreclass.operateFileClass;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import gartevex.android.include.Include;
import gartevex.android.models.GetCARBelongsToList;
import gartevex.android.system.Config;
import gartevex.android.system.Message;
import gartevex.android.views.ControlsView_Title;
import gartevex.android.views.Dialog_CarNumberTypeWheelView;
import gartevex.android.views.Dialog_EditPicture;
import gartevex.android.views.Dialog_Loding;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddCar extends Activity {
    Include m_inc = new Include();
    Handler m_handler = new Handler();
    /**
     * Request codes that onActivityResult uses to tell the camera, gallery and crop results apart.
     */
    int REQUEST_CAMERA = 1;
    int REQUEST_PHOTO = 2;
    int SAVE_PHOTO = 3;

    /**
     * Id and letter of the chosen plate region; both must be non-empty before a save is sent.
     */
    String m_carlicensebeforeid="";
    String m_carlicensebeforeletter="";
    String m_cbValue="";//车牌品牌。用来修改或者添加车辆
    /**
     * Car type id, filled together with m_cbValue by setCarModelAndType or from the edit extras.
     */
    String m_ctValue="";

    /**
     * Cropped picture from ClipUserCar; while null, the save sends an empty image string.
     */
    Bitmap m_bitmap = null;
    operateFileClass m_pfc = new operateFileClass();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_car);
        // Registers this instance in the shared activity map under "AddCar" so other code can
        // reach it by key.
        Config.g_activityList.put("AddCar",this);
		init();
	}
	private void init() {
        Bundle bundle = getIntent().getExtras();
        // Extras are present only in edit mode; addcar_ok_Click checks the same condition to
        // choose between editing and adding.
        if (bundle != null) {
            m_carlicensebeforeid = (String)bundle.get("car_bt_id");
            m_carlicensebeforeletter = (String)bundle.get("uc_bt");
            m_cbValue = (String)bundle.get("car_cb_id");
            m_ctValue = (String)bundle.get("car_ct_id");

            final String car_bt_name = (String)bundle.get("car_bt_name");
            final String uc_bt = (String)bundle.get("uc_bt");
            final String uc_name = (String)bundle.get("uc_name");
            final String car_cb_name = (String)bundle.get("car_cb_name");
            final String car_ct_name = (String)bundle.get("car_ct_name");
            final String cb_code = (String)bundle.get("cb_code");
            final String uc_fileurl = (String)bundle.get("uc_fileurl");

            ControlsView_Title title = (ControlsView_Title)findViewById(R.id.title);
            title.setText("编辑车辆");

            TextView numbertypev = (TextView)findViewById(R.id.numbertypev);
            // Shows the region name followed by its letter, the same layout the plate-region
            // dialog writes on OK.
            numbertypev.setText(car_bt_name + uc_bt);

            EditText addcar_license = (EditText)findViewById(R.id.addcar_license);
            addcar_license.setText(uc_name);

            TextView carping = (TextView)findViewById(R.id.carping);
            carping.setText(car_cb_name);

            TextView cartype = (TextView)findViewById(R.id.cartype);
            cartype.setText(car_ct_name);

            EditText addcar_batterycode = (EditText)findViewById(R.id.addcar_batterycode);
            addcar_batterycode.setText(cb_code);

            new Thread(new Runnable() {
                @Override
                public void run() {

                    // The stored picture is fetched on a worker thread and handed to the main
                    // thread; if none can be loaded, the placeholder is shown centered instead of
                    // stretched.
                    final Bitmap bm = m_pfc.getImageBitmapUrlCache(uc_fileurl);
                    m_handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ImageView addcar_pinimage = (ImageView)findViewById(R.id.addcar_pinimage);
                            if (bm != null) {
                                addcar_pinimage.setImageBitmap(bm);
                                addcar_pinimage.setScaleType(ImageView.ScaleType.FIT_XY);
                            } else {
                                addcar_pinimage.setImageResource(R.mipmap.addcar_79);
                                addcar_pinimage.setScaleType(ImageView.ScaleType.CENTER);
                            }
                        }
                    });
                }
            }).start();
        }
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CAMERA) {
            if(resultCode == RESULT_OK) {
                // The camera wrote its photo to image.jpg under Config.g_root, set as EXTRA_OUTPUT
                // in selectPicture, so the file is read instead of the result intent.
                File file = new File(Config.g_root,"image.jpg");
                Uri uri = Uri.fromFile(file);
                Intent it = new Intent(this,ClipUserCar.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", uri);
                it.putExtras(bundle);
                startActivityForResult(it, SAVE_PHOTO);
            }
        }
        else if(requestCode == REQUEST_PHOTO) {
            if(resultCode == RESULT_OK) {
                // The gallery returns the chosen image's uri in the result intent, which is handed
                // to the crop screen like the camera file.
                Uri uri = data.getData();
                Intent it = new Intent(this,ClipUserCar.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", uri);
                it.putExtras(bundle);
                startActivityForResult(it, SAVE_PHOTO);
            }
        }
        else if(requestCode == SAVE_PHOTO) {
            // The crop screen's result code is not checked; a null intent is the only case treated
            // as cancelled.
            if (data == null) return;
            // The cropped image comes back as a parcelable Bitmap under "data" and is kept for the
            // save.
            m_bitmap = (Bitmap)data.getExtras().getParcelable("data");
            ImageView ivr = (ImageView)findViewById(R.id.addcar_pinimage);
            ivr.setScaleType(ImageView.ScaleType.FIT_XY);
            ivr.setImageBitmap(m_bitmap);

        }
    }
    public void selectPicture(View view){
        Dialog_EditPicture dialog = new Dialog_EditPicture(AddCar.this,R.style.dialog_normal);
        dialog.setOnClickCamera(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera writes to a file under Config.g_root, so it is only started when
                // external storage is mounted; otherwise a toast asks for an SD card.
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri imageUri = Uri.fromFile(new File(Config.g_root,"image.jpg"));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, REQUEST_CAMERA);
                }
                else {
                    Toast toast = Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG);// 显示信息；
                    toast.show();
                }
            }
        });
        dialog.setOnClickGallery(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent,REQUEST_PHOTO);
            }
        });
        dialog.show();
    }
    public void selectCarnumbertype(View view){
        final Dialog_Loding dialog = new Dialog_Loding(AddCar.this,R.style.dialog_normal);
        dialog.show();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; the map carries "b" for success, "list" with the plate
                // regions and "returner" with the server message.
                final Map<String, Object> map = m_inc.GetCARBelongsToList();
	            if ((Boolean)map.get("b"))
                {
		            final List<GetCARBelongsToList> list = (List<GetCARBelongsToList>)map.get("list");
                    // Each region becomes a map with its display "name" and its id as "value" for
                    // the wheel dialog.
                    final Map[] cities = new Map[list.size()];
                    for(int i=0;i<list.size();++i){
                        Map<String,String> content = new HashMap<String, String>();
                        content.put("name",list.get(i).car_bt_name);
                        content.put("value",list.get(i).car_bt_id.toString());
                        cities[i] = content;
                    }

                    AddCar.this.m_handler.post(new Runnable() {
                        @Override
                        public void run() {
                        Dialog_CarNumberTypeWheelView whell = new Dialog_CarNumberTypeWheelView(AddCar.this,R.style.dialog_normal,cities);
                        whell.setOnClickCancleButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        whell.setOnClickOKButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TextView rv = (TextView)v;
                                TextView tv =(TextView)findViewById(R.id.numbertypev);
                                // The clicked view's text is read as pipe-separated fields, with
                                // the pipe escaped because split takes a regex: index 0 is stored
                                // as the region id, index 2 as its letter, and indexes 1 and 2 are
                                // joined for display, so "7|North|B" stores 7 and B and shows
                                // NorthB.
                                String[] arr = rv.getText().toString().split("\\|");
                                m_carlicensebeforeid = arr[0];
                                m_carlicensebeforeletter = arr[2];
                                tv.setText(arr[1]+ arr[2]);
                            }
                        });
                        whell.show();
                        // The loading dialog is closed only after the wheel dialog is shown; the
                        // failure path closes it after showing the message.
                        dialog.dismiss();
                        }
                    });
	            }
                else
                {
                    AddCar.this.m_handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Message.OutPutToString(AddCar.this, map.get("returner").toString());
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
        t.start();
    }

	public void selectModel(View view){
		// Started without a request code, so the choice does not come back through
		// onActivityResult; within this class only setCarModelAndType fills the brand and type.
		Intent it = new Intent(this,SelectCarModel.class);
		startActivity(it);
	}
	/**
	 * Public so the brand and type can be set from outside; it updates the visible names and the
	 * ids sent on save together.
	 */
	public void setCarModelAndType(String cb,String cbValue,String ct,String ctValue){
		TextView tv = (TextView)findViewById(R.id.carping);
		tv .setText(cb);
		
		TextView tv2 = (TextView)findViewById(R.id.cartype);
		tv2.setText(ct);

        m_cbValue = cbValue;
        m_ctValue = ctValue;
	}

	/**
	 * Checks the form in a fixed order (plate region, plate number, brand and type labels, battery
	 * code), shows the first problem and returns false; true means the save was started, not that
	 * it succeeded, since the result arrives later on the main thread.
	 */
	public boolean addcar_ok_Click(View v){
        boolean b = true;
        String base64 = "";
        if (m_bitmap != null)
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Full-quality JPEG; Base64.DEFAULT output contains line breaks, and this string is
            // what the service receives as the picture.
            m_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            base64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        }

        TextView numbertypev = (TextView)findViewById(R.id.numbertypev);
        String numbertypevStr = numbertypev.getText().toString();
        String[] numbertypeArray = numbertypevStr.split("");
        if ("".equals(m_carlicensebeforeid) || "".equals(m_carlicensebeforeletter))
        {
            Message.OutPutToString(AddCar.this, "请选择车牌所属");
            b = false;
        }
        else
        {
            EditText addcar_license = (EditText)findViewById(R.id.addcar_license);
            final String carlicense = addcar_license.getText().toString();

            if ("".equals(carlicense))
            {
                Message.OutPutToString(AddCar.this, "请填写车牌号");
                b = false;
            }
            else
            {
                String carping = ((TextView)findViewById(R.id.carping)).getText().toString();
                String cartype = ((TextView)findViewById(R.id.cartype)).getText().toString();

                // Tests the visible labels, not the stored ids; in edit mode both come from the
                // launch extras.
                if ("".equals(carping) || "".equals(cartype))
                {
                    Message.OutPutToString(AddCar.this, "请选择品牌和车型");
                    b = false;
                }
                else
                {

                    final String cbcode=((TextView)findViewById(R.id.addcar_batterycode)).getText().toString();
                    if ("".equals(cbcode))
                    {
                        Message.OutPutToString(AddCar.this, "请填写电池序列号");
                        b = false;
                    }
                    else
                    {
                        if (b)
                        {
                            final Dialog_Loding dialog = new Dialog_Loding(AddCar.this, R.style.dialog_normal);
                            dialog.show();
                            // Copied into a final local so the worker runnable can capture it.
                            final String finalBase64 = base64;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    final Map<String, Object> map;

                                    // Same extras test as in init: edit mode also sends the car id
                                    // and the existing file name.
                                    Bundle bundle = getIntent().getExtras();
                                    if (bundle != null) {
                                        String uc_id = (String)bundle.get("uc_id");
                                        String uc_filename = (String)bundle.get("uc_filename");
                                        // Needs Config.g_userconfig with a user id, as does the
                                        // add call below.
                                        map = m_inc.EditUserCar(uc_id,Config.g_userconfig.u_id.toString(),cbcode,m_carlicensebeforeid,m_carlicensebeforeletter,carlicense, m_cbValue, m_ctValue, uc_filename, finalBase64,"jpg");
                                    }
                                    else {
                                        map = m_inc.AddUserCar(Config.g_userconfig.u_id.toString(), cbcode, m_carlicensebeforeid, m_carlicensebeforeletter, carlicense, m_cbValue, m_ctValue, finalBase64, "jpg");
                                    }
                                    m_handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The server message is shown whether the save
                                            // succeeded or not.
                                            Message.OutPutToString(AddCar.this.getBaseContext(), map.get("returner").toString());
                                            dialog.dismiss();
                                            // On success the registered MyCar screen reloads its
                                            // first page and this screen closes; this requires a
                                            // MyCar entry in Config.g_activityList.
                                            if ((Boolean) map.get("b")) {
                                                ((MyCar) Config.g_activityList.get("MyCar")).getFirstPage();
                                                finish();
                                            }
                                        }
                                    });
                                }
                            }).start();
                        }

                    }

                }
            }
        }
        return b;
    }
}
