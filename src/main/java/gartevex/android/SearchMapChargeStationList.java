/*
 * Search screen for the charge-station map. It keeps recent search terms, newest first, as one
 * comma-joined string under "historySearchData" in the private "data" preferences, and caps them
 * at ten. The stored terms are shown as a list when the screen opens. Entering a term or tapping a
 * history row returns that term to the caller as "searchstr" with result code 11 and finishes the
 * screen.
 */
package gartevex.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import gartevex.android.views.BasiclistAdapetr;
import gartevex.android.views.DropItemsBean;

import java.util.ArrayList;
import java.util.List;

public class SearchMapChargeStationList extends Activity {
	private EditText searchet;
	SharedPreferences mySharedPreferences;
	SharedPreferences.Editor editor; 
	private BasiclistAdapetr base_Adapter;
	private List<DropItemsBean> list_dropItem=new ArrayList<DropItemsBean>();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchchargestationlist);
		init();
	}

	void init(){
		//本地数据缓存
        mySharedPreferences = getSharedPreferences("data", Activity.MODE_PRIVATE);
		editor = mySharedPreferences.edit(); 
		
		searchet=(EditText)findViewById(R.id.searchtext);
		getSearchMessageList();
	}
	
	public void searchStationInMap(View view){
		//将搜索的内容记入文件本地缓存
		//查询历史搜索数据串
		if(!searchet.getText().toString().trim().equals("")){
			String data=mySharedPreferences.getString("historySearchData", "");
			//判断历史串是否为空
			if(!data.equals("")){
				// A limit of -1 keeps trailing empty entries, so the count matches what was
				// stored.
				String[] dataarr=data.split(",",-1);
				//判断若历史串达到10个则自动删除最后一个（最早的）
				if(dataarr.length>=10){
					data="";
					for(int i=0;i<dataarr.length-1;i++){
						data+=dataarr[i];
						// Skips the comma after the last kept item, so the string never ends with
						// a separator.
						if(i!=dataarr.length-2){
							data+=",";
						}
					}
				}
				// A term that contains a comma is later split into several history entries.
				data=searchet.getText().toString()+","+data;
			}else{
				data=searchet.getText().toString();
			}
			//记录本地
			editor.putString("historySearchData", data);
			editor.commit(); 
		}
		
        Intent intent=new Intent(SearchMapChargeStationList.this,ChargeMap.class);
        intent.putExtra("searchstr", searchet.getText().toString());
		setResult(11,intent);
		finish();
	}
	
	void getSearchMessageList(){
		//查询历史搜索数据串
		String data=mySharedPreferences.getString("historySearchData", "");
		// Splitting "" yields one empty entry, so the check below keeps a blank row from being
		// shown.
		String[] dataarr=data.split(",",-1);
		if(!data.equals("")){
			for(String str:dataarr){
				DropItemsBean item=new DropItemsBean();
				item.setItemValue(str);
				item.setItemName(str);
				list_dropItem.add(item);
			}
		}
		ListView lv=(ListView)findViewById(R.id.searchListTable);
		BasiclistAdapetr listdata_adapte=new BasiclistAdapetr(SearchMapChargeStationList.this, list_dropItem);
		lv.setAdapter(listdata_adapte);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){  
			@Override  
		    public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3){
		        Intent intent=new Intent(SearchMapChargeStationList.this,ChargeMap.class);
		        // arg2 is the tapped position; it indexes list_dropItem because the adapter was
		        // built from that same list.
		        intent.putExtra("searchstr", list_dropItem.get(arg2).getItemValue());
				setResult(11,intent);
				finish();
		    }
		});
	}
}
