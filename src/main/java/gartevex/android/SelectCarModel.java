/*
 * Car-brand picker that loads brands for type 1 or 2 from Include on a worker thread; two tab
 * labels choose the type. Each brand becomes a Content with an upper-case first-letter index from
 * ChineseCharToEn, and the list is sorted by PinyinComparator and linked to a right-side letter
 * bar. A floating TextView added to the window in onCreate acts as the bar's letter popup and is
 * removed in onDestroy. Choosing a brand opens SelectCarType with the brand name, id and type, and
 * stores this activity under "SelectCarModel" so that screen can finish it.
 */
package gartevex.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import gartevex.android.include.Include;
import gartevex.android.models.GetCARCarBrandList;
import gartevex.android.system.ChineseCharToEn;
import gartevex.android.system.Config;
import gartevex.android.system.Factory;
import gartevex.android.system.Message;
import gartevex.android.system.PinyinComparator;
import gartevex.android.views.CarModelAdapter;
import gartevex.android.views.Content;
import gartevex.android.views.Dialog_Loding;
import gartevex.android.views.ListRightSideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SelectCarModel extends Activity {
	Include m_inc=new Include();
	Factory m_factory=new Factory();
	Handler m_handler=new Handler();
	ChineseCharToEn m_cte=new ChineseCharToEn();
	
	int m_listviewDownX=0;
	int m_listviewDownY=0;
	View m_listviewItemView=null;
	    
	private ListView mListView;
	private TextView mDialogText;
	private WindowManager mWindowManager;
	private ListRightSideBar indexBar;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the soft keyboard stays hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectcarmodel);
		
		mListView = (ListView)findViewById(R.id.list);
		indexBar = (ListRightSideBar)findViewById(R.id.sideBar);
		// Inflated without a parent because it is shown in its own window rather than in the
		// layout.
		mDialogText = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);
		mWindowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// The not-touchable and not-focusable flags stop the overlay from taking touches or focus
		// from the list, and the translucent format lets what is beneath show through.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(  
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,  
				WindowManager.LayoutParams.TYPE_APPLICATION,  
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,  
				PixelFormat.TRANSLUCENT);  
		mWindowManager.addView(mDialogText, lp);
		indexBar.setTextView(mDialogText);
		
		// The first load uses type 1 without calling setType, so the tab backgrounds keep their
		// layout defaults until a tab is tapped.
		getCARCarBrandList(1);
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The overlay was added to the window in onCreate; it goes with the screen.
		mWindowManager.removeView(mDialogText);
	}
	
	void init(){
		chargestation_list_type1_Click();
		chargestation_list_type2_Click();
	}
	
	void chargestation_list_type1_Click(){
		TextView tv=(TextView)SelectCarModel.this.findViewById(R.id.chargestation_list_type1);
		tv.setOnClickListener(new View.OnClickListener(){
			@Override  
		    public void onClick(View v) {
				setType(R.id.chargestation_list_type1);
				getCARCarBrandList(1);
		    }  
		});
	}
	
	void chargestation_list_type2_Click(){
		TextView tv=(TextView)SelectCarModel.this.findViewById(R.id.chargestation_list_type2);
		tv.setOnClickListener(new View.OnClickListener(){
			@Override  
		    public void onClick(View v) {
				setType(R.id.chargestation_list_type2);
				getCARCarBrandList(2);
		    }  
		});
	}
	
	/**
	 * Both tabs are reset to white before the chosen one gets the bottom-border drawable, so only
	 * one tab looks selected.
	 */
	void setType(int id){
		TextView tv1=(TextView)SelectCarModel.this.findViewById(R.id.chargestation_list_type1);
		TextView tv2=(TextView)SelectCarModel.this.findViewById(R.id.chargestation_list_type2);
		tv1.setBackgroundColor(Color.WHITE);
		tv2.setBackgroundColor(Color.WHITE);
		TextView tv3=(TextView)SelectCarModel.this.findViewById(id);
		tv3.setBackgroundResource(R.drawable.g_border_bottom_3dp_solid_ff6677);
	}
	
	void getCARCarBrandList(final int car_ct_type){
		// A new list on every load; the click listener below captures it, so tapped positions
		// match the data currently shown.
		final List<Content> contentlist=new ArrayList<Content>();

		final Dialog_Loding dialog=new Dialog_Loding(this, R.style.dialog_normal);
		dialog.show();
		Thread t=new Thread(new Runnable(){
			@Override
			public void run() {
				final Map<String, Object> map=m_inc.GetCARCarBrandList(String.valueOf(car_ct_type));
				m_handler.post(new Runnable() {
					@Override
					public void run() {
						if((Boolean)map.get("b")){
							List<GetCARCarBrandList> list=(List<GetCARCarBrandList>)map.get("list");
							for(int i=0;i<list.size();i++){
								// Only the first character of the brand name is turned into a
								// letter; an empty name makes substring throw.
								String f=m_cte.getFirstLetter(list.get(i).car_cb_name.substring(0, 1));
								Content m = new Content(f.toUpperCase(), list.get(i).car_cb_name, list.get(i).car_cb_id.toString());
								contentlist.add(m);
							}
						}
						
						// This also runs when "b" is false, so a failed load replaces the list
						// with an empty adapter.
						Collections.sort(contentlist, new PinyinComparator()); 
						CarModelAdapter adapter = new CarModelAdapter(SelectCarModel.this, contentlist);
						mListView.setAdapter(adapter);
						// The listener is rebuilt on each load so it reads this load's list and
						// type.
						mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){  
							@Override  
						    public void onItemClick(AdapterView<?> adapterView, View view,int i, long l){
						        Intent it=new Intent(SelectCarModel.this, SelectCarType.class);
						        it.putExtra("cbname", contentlist.get(i).getName());
						        it.putExtra("cbvalue", contentlist.get(i).getValue());
						        it.putExtra("car_ct_type", String.valueOf(car_ct_type));
								startActivity(it);
								// The entry is stored after startActivity; SelectCarType later
								// looks it up to finish this screen.
								Config.g_activityList.put("SelectCarModel", SelectCarModel.this);
						    }
						});
						// Called after setAdapter so the letter bar works on the new list.
						indexBar.setListView(mListView);

						dialog.dismiss();
						// The server's "returner" text is shown after a successful load as well as
						// after a failed one.
						Message.OutPutToString(getBaseContext(), map.get("returner").toString());
					}
				});
				
			}	
		});
		t.start();
	}
}
