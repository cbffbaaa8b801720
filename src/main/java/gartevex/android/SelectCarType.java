/*
 * Car-model picker for one brand, which reads the brand name, id and type from the intent and
 * loads the models from Include on a worker thread. The models are listed by name, with each
 * model's id kept as the item value. Tapping a row passes the brand and model to the activity
 * stored under "AddCar" through setCarModelAndType. It then finishes this screen and the one
 * stored under "SelectCarModel". Both map entries must exist by then.
 */
package gartevex.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import gartevex.android.include.Include;
import gartevex.android.models.GetCARCarTypeList;
import gartevex.android.system.Config;
import gartevex.android.system.Factory;
import gartevex.android.system.Message;
import gartevex.android.views.BasiclistAdapetr;
import gartevex.android.views.Dialog_Loding;
import gartevex.android.views.DropItemsBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectCarType extends Activity {
	private String cbname;
	private String cbvalue;
	private String car_ct_type;
	private ListView mylistview;
	private List<DropItemsBean> list_dropItem=new ArrayList<DropItemsBean>();
	
	Include m_inc=new Include();
	Factory m_factory=new Factory();
	Handler m_handler=new Handler();
	
	int m_listviewDownX=0;
	int m_listviewDownY=0;
	View m_listviewItemView=null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectcartype);
		cbname=getIntent().getStringExtra("cbname");
		cbvalue=getIntent().getStringExtra("cbvalue");
		// Kept as the string that SelectCarModel sent; it goes to the server unchanged.
		car_ct_type=getIntent().getStringExtra("car_ct_type");
		mylistview = (ListView) findViewById(R.id.selectcartype_list);
		List<String> list=new ArrayList<String>();
		//获取车型数据
		final Dialog_Loding dialog=new Dialog_Loding(this, R.style.dialog_normal);
		dialog.show();
		Thread t=new Thread(new Runnable(){
			@Override
			public void run() {
				// The brand id and type go to the server as strings.
				final Map<String, Object> map=m_inc.GetCARCarTypeList(cbvalue, car_ct_type);
				m_handler.post(new Runnable() {
					@Override
					public void run() {
						if((Boolean)map.get("b")){
							List<GetCARCarTypeList> list=(List<GetCARCarTypeList>)map.get("list");
							for(int i=0;i<list.size();i++){
								DropItemsBean item=new DropItemsBean();
								// The id is stored as the value and the name as the shown text;
								// setCarModelAndType later receives both.
								item.setItemValue(list.get(i).car_ct_id.toString());
								item.setItemName(list.get(i).car_ct_name.toString());
								list_dropItem.add(item);
							}
						}
						// When "b" is false the list stays empty, and the server message is still
						// shown below.
						BasiclistAdapetr listdata_adapte=new BasiclistAdapetr(SelectCarType.this, list_dropItem);
						mylistview.setAdapter(listdata_adapte);
						mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener(){  
							// The lookup casts the "AddCar" entry to AddCar, so that entry must
							// hold an AddCar activity or the cast fails.
							@Override  
						    public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3){
						        ((AddCar)Config.g_activityList.get("AddCar")).setCarModelAndType(cbname,cbvalue,list_dropItem.get(arg2).getItemName(),list_dropItem.get(arg2).getItemValue());
						        SelectCarType.this.finish();
						        // The brand list is closed as well, so neither picker stays open
						        // after a model is chosen.
						        Config.g_activityList.get("SelectCarModel").finish();
						    }
						});

						dialog.dismiss();
						Message.OutPutToString(getBaseContext(), map.get("returner").toString());
					}
				});
			}	
		});
		t.start(); 
	}
}
