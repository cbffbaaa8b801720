/*
 * Shows charging stations on a Baidu map in one of two modes, chosen by whether the launching
 * Intent carries a "dataBean" station. In detail mode one station is pinned and its card is shown.
 * In list mode the first location fix loads a nearby-station list as big markers paired with a
 * ViewPager of cards. Each time the map stops moving, the stations inside the visible area are
 * loaded as small markers. Marker zIndex values double as tags: 10000+i for list entries and
 * 100000+i for visible-area entries, and card views carry the same tag. Clicks, pager swipes and
 * the navigation and detail buttons use the tag to find the list and index again.
 */
package gartevex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ZoomControls;

import gartevex.android.include.Include;
import gartevex.android.models.GetChargeStationList;
import gartevex.android.models.GetChargeStationListForVision;
import gartevex.android.system.Config;
import gartevex.android.system.Factory;
import gartevex.android.views.Dialog_Loding;
import gartevex.android.views.Map_ChargeStationView;
import gartevex.android.views.ViewPager_Map;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.OpenClientUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChargeMap extends Activity {

	MapView mMapView;
	/**
	 * Receives fixes from mLocClient every scan period, about every 1000 ms as set in onCreate. It
	 * updates the blue location dot and the global coordinates, and it centers the map and loads
	 * data only on the first fix.
	 */
	public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // Accuracy and position come from the fix; the direction is a constant 100 rather than
            // a measured heading.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // Config.g_lat and g_lng are read later as the origin of the nearby-list request and
            // the start point of navigation, so they follow the most recent fix.
            Config.g_lat=location.getLatitude();
            Config.g_lng=location.getLongitude();
            // isFirstLoc turns the first fix into a one-time trigger; without it every later fix
            // would recenter the map and reload all markers.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.setMapStatus(u);
               
                initData();
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
	
	BaiduMap mBaiduMap;
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationClient mLocClient;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	boolean isFirstLoc = true;// 是否首次定位
	RadioGroup.OnCheckedChangeListener radioButtonListener;
	
	private Map_ChargeStationView stationview;
	private RelativeLayout relayout;
	private ImageView serachBut;
	
	//View Images
	BitmapDescriptor bigDefault = BitmapDescriptorFactory
			.fromResource(R.mipmap.w_72);
	BitmapDescriptor bigSelected = BitmapDescriptorFactory
			.fromResource(R.mipmap.w_73);
	
	/**
	 * Holds the highlighted small marker across a visible-area refresh, so that it is not removed
	 * together with the other small markers.
	 */
	private Marker SelectSmallMarker;	//小Marker间转换时
	BitmapDescriptor smallDefault = BitmapDescriptorFactory
			.fromResource(R.mipmap.w_74);
	BitmapDescriptor smallSelected = BitmapDescriptorFactory
			.fromResource(R.mipmap.w_104);
	
	//Data List
	private ArrayList<LatLng> LatLngArrayList= new ArrayList<LatLng>();
	/**
	 * Big markers in list order: entry i has zIndex 10000+i and matches dataArray.get(i),
	 * LatLngArrayList.get(i) and pager page i.
	 */
	private ArrayList<Marker> MarkerArrayList= new ArrayList<Marker>();
	/**
	 * Small markers in the order of smalldataArray after duplicates are removed; entry i has
	 * zIndex 100000+i.
	 */
	private ArrayList<Marker> SmallMarkerArrayList= new ArrayList<Marker>();
	
	ViewPager_Map vp;
	boolean isMarkerClick=false;
	private InfoWindow mInfoWindow;
	/**
	 * Base tag for list stations. onMarkerClick tests the small range first, because every small
	 * tag (100000 and up) also passes the 10000 test.
	 */
	private int bigicontag = 10000;
	private int smallicontag = 100000;
	/**
	 * changeTobig is the tag of the highlighted big marker and changeTosmall the one it replaced.
	 * Each change resets the old one's icon and then highlights the new one.
	 */
	private int changeTosmall, changeTobig;
	/**
	 * The same previous/current pair for small markers; addSmallPointAnnotation resets
	 * changeTobig2 to 100000, which is list index 0.
	 */
	private int changeTosmall2, changeTobig2;
	/**
	 * Tag of the selected small marker, or 0 when none is selected; 0 can never be a real tag,
	 * since small tags start at 100000.
	 */
	private int smallPointSelectTag;
	private String searchString="";
	/**
	 * cs_id of the selected small station. It is kept as an ID because a refresh can move that
	 * station to another index.
	 */
	private String searchSmallID;
	private ScrollView scrollview;
	private Boolean isDetail;
	/**
	 * Non-null only in detail mode; it decides the mode in onCreate and in initData, and it is the
	 * data behind the card's default branch.
	 */
	private GetChargeStationList dataBean;
	
	Include m_inc = new Include();
	Factory m_factory = new Factory();
	Handler m_handler = new Handler();
	List<GetChargeStationList> dataArray;
	int REQUEST_CODE = 200;
	/**
	 * Replaced by every visible-area response, then filtered by updateMapState so that index i
	 * matches small marker tag 100000+i.
	 */
	List<GetChargeStationListForVision> smalldataArray = new ArrayList<GetChargeStationListForVision>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chargemap);
		Intent intent=getIntent();
		dataBean=(GetChargeStationList)intent.getSerializableExtra("dataBean");
		isDetail=intent.getBooleanExtra("isDetail", false);
		
		//baidu map init
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		
		scrollview = (ScrollView)findViewById(R.id.map_scrollView);
		relayout = (RelativeLayout)findViewById(R.id.relayout);
		serachBut = (ImageView)findViewById(R.id.serachBut);
		// Detail mode shows one fixed station, so the search entry is hidden.
		if(isDetail){
			serachBut.setVisibility(View.GONE);
		}
		vp = (ViewPager_Map) findViewById(R.id.main1_imagelist);
		// One floating card used for small markers and for the detail station; it is hidden until
		// a selection fills it.
		stationview = new Map_ChargeStationView(this,dataBean);
		setViewonClickListener(stationview);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.bottomMargin = 50;
		relayout.addView(stationview, lp);
		
		stationview.setVisibility(View.GONE);
		
		// 初始化地图
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
	
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A scan span of 1000 ms makes the client report repeatedly rather than once, which keeps
		// the global coordinates current.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		
		mLocClient.start();

		
		//refresh the small markers when the map stops moving (list mode only)
		if(dataBean==null){
			// Registered only in list mode; the visible-area query runs when a pan or zoom
			// finishes.
			mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {  
			    @Override  
			    public void onMapStatusChangeStart(MapStatus status) {  
			    }  

			    @Override  
			    public void onMapStatusChangeFinish(MapStatus status) {  
			    	// isSetOver lets at most one visible-area request start per opening. It opens
			    	// again when a list load finishes and as soon as a visible-area worker thread
			    	// begins.
			    	if(isSetOver){
			    		isSetOver=false;
			    		GetChargeStationListForVision();	
			    	}
			    }

				@Override  
			    public void onMapStatusChange(MapStatus status) {  
			    }  
			});  
		}

		
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {

				// Example: a marker at zIndex 100003 takes this branch and shows
				// smalldataArray.get(3); one at 10002 fails this test and takes the big branch,
				// page 2.
				if(marker.getZIndex()>=smallicontag){//小圆点
					
					scrollview.setVisibility(View.GONE);
					stationview.setVisibility(View.VISIBLE);
					// The previously selected small marker is un-highlighted and this one
					// highlighted. The selected big marker, if there are big markers, goes back to
					// its default icon, so only one marker looks selected.
					changeTosmall2 = changeTobig2;
					changeTobig2 = marker.getZIndex(); 
					ChangeViewImageSmall(changeTosmall2, false);
					ChangeViewImageSmall(changeTobig2, true);
					
					smallPointSelectTag=marker.getZIndex();
					
					// Uses the same index that addSmallPointAnnotation gave to zIndex, so the card
					// shows the clicked station.
					GetChargeStationListForVision dbean = smalldataArray.get(marker.getZIndex()-smallicontag);
					stationview.setViewData(dbean);
					stationview.setTag(marker.getZIndex());
					searchSmallID=dbean.cs_id.toString();
					// With no list stations, changeTobig still holds 10000 but there is no marker
					// to reset, so this guard avoids an index error on an empty list.
					if(!MarkerArrayList.isEmpty())
						ChangeViewImage(changeTobig, false);
				}else if(marker.getZIndex()>=bigicontag){//大圆点
					
					// Clearing the small selection here keeps a single highlight on the map and
					// stops the next refresh from restoring a station the user moved away from.
					if(smallPointSelectTag!=0){
						ChangeViewImageSmall(smallPointSelectTag, false);
						smallPointSelectTag=0;
						changeTobig2=smallicontag;
						searchSmallID="";
					}
					scrollview.setVisibility(View.VISIBLE);
					stationview.setVisibility(View.GONE);

					changeTosmall = changeTobig;
					changeTobig = marker.getZIndex();
					ChangeViewImage(changeTosmall, false);
					ChangeViewImage(changeTobig, true);
				
					marker.getPosition();
					// Turns the pager to the matching card. When the pager's settling callback
					// runs, changeTobig already equals this page, so the callback does not swap
					// the icons a second time.
					vp.setCurrentItem(marker.getZIndex() - bigicontag);
				}

				return true;
			}
		});
		
		// 隐藏缩放控件
		int count = mMapView.getChildCount();
		// Zoom controls are found by type among the MapView's children, so only ZoomControls
		// instances are hidden.
		for (int i = 0; i < count; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				child.setVisibility(ZoomControls.INVISIBLE);
			}
		}
	}

	private void setViewonClickListener(final View view) {

		TextView daohang = (TextView) view.findViewById(R.id.daohang);
		daohang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is read when the button is clicked, not when the listener is attached,
				// so the shared stationview card follows whatever tag was set on it last.
				int tag = Integer.parseInt(view.getTag().toString());
				if(tag>=smallicontag){//小圆点
					GetChargeStationListForVision dbean = smalldataArray.get(tag-smallicontag);
					startNavi(dbean.cs_name, dbean.cs_bdlat, dbean.cs_bdlng);
				}else if (Integer.parseInt(view.getTag().toString()) >= bigicontag) {
					GetChargeStationList dbean = dataArray.get(tag - bigicontag);
					startNavi(dbean.cs_name, dbean.cs_bdlat, dbean.cs_bdlng);
				} else {
					// Reached only in detail mode, where initData tags the card 100, below both
					// ranges.
					startNavi(dataBean.cs_name, dataBean.cs_bdlat, dataBean.cs_bdlng);
				}
			}
		});

		// 详情
		TextView detail = (TextView) view.findViewById(R.id.detail);
		detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// A tag below 10000, as in detail mode (100), matches neither branch, so there
					// the detail button does nothing.
					int tag = Integer.parseInt(view.getTag().toString());
					if(tag >= smallicontag){//小圆点
						GetChargeStationListForVision dbean = smalldataArray.get(tag-smallicontag);
						// The visible-area bean is copied field by field into a list-type bean so
						// that ChargeStationDetail gets the type it reads from "dataBean"; only
						// these five fields are carried over.
						GetChargeStationList gbean = new GetChargeStationList();
						gbean.cs_id = dbean.cs_id;
						gbean.cs_name = dbean.cs_name;
						gbean.pcdscm_address = dbean.pcdscm_address;
						gbean.distance = dbean.distance;
						gbean.cs_operation = dbean.cs_operation;
						Intent it = new Intent(ChargeMap.this,ChargeStationDetail.class);	
						Bundle bundle = new Bundle();
						bundle.putSerializable("dataBean", gbean);//添加要传送的对象
						it.putExtras(bundle);
						startActivity(it);
					}else if (Integer.parseInt(view.getTag().toString()) >= bigicontag) {
						GetChargeStationList dbean = dataArray.get(tag - bigicontag);					
						Intent it = new Intent(ChargeMap.this,ChargeStationDetail.class);	
						Bundle bundle = new Bundle();
						bundle.putSerializable("dataBean", dbean);//添加要传送的对象
						it.putExtras(bundle);
						startActivity(it);
					}
			}
		});
	}

	/*************************************************
	 * 初始化数据 获取附近的充电桩
	 *************************************************/
	private void initData() {
		
		//详情页单独设置显示一个充电桩
		if(dataBean!=null){
			scrollview.setVisibility(View.GONE);
			stationview.setVisibility(View.VISIBLE);
			// Runs after the first fix, so the map is first centered on the user and the station
			// is then drawn at its own coordinates.
			Double lat = dataBean.cs_bdlat;
			Double lng = dataBean.cs_bdlng;
			stationview.setTag(100);

			LatLng llA = new LatLng(lat, lng);
			// zIndex 100 lies below both tag ranges, so clicking this marker falls through both
			// branches of onMarkerClick.
			MarkerOptions ooA = new MarkerOptions().position(llA).icon(bigSelected).zIndex(100).draggable(true);
			mBaiduMap.addOverlay(ooA);
		}else{
			stationview.setVisibility(View.GONE);
			GetChargeStationList();
		}
	}

	/********************************************************************
	 * 获取充电桩列表
	 *********************************************************************/
	private void GetChargeStationList() {
		
		final Dialog_Loding dialog = new Dialog_Loding(this,R.style.dialog_normal);
		dialog.show();

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// The network call runs on a worker thread; the query uses the latest fix and
				// searchString, which onActivityResult may have changed. The result map carries a
				// "b" success flag and the station "list".
				final Map<String, Object> map = m_inc.GetChargeStationList("1","10", String.valueOf(Config.g_lng),String.valueOf(Config.g_lat), "0", searchString);
				
				m_handler.post(new Runnable() {
					@Override
					public void run() {
						// All map and view changes are posted to the main-thread Handler. Old
						// markers are always cleared, but new ones are drawn only when "b" parses
						// as true.
						isSetOver = true;	//重设更新小Marker的flag
						afertSearchView();
						if (Boolean.parseBoolean(map.get("b").toString())) {
							dataArray = (List<GetChargeStationList>)map.get("list");
							initView();
						}
						// The pager panel is shown even when the request failed, in which case the
						// pager is empty after afertSearchView.
						scrollview.setVisibility(View.VISIBLE);
					}
				});
				dialog.dismiss();
			}
		});
		t.start();
	}

	/********************************************************************
	 * 获取可视范围内充电桩(Virtual area)列表
	 *********************************************************************/	
	boolean isSetOver = true;	//更新小Marker的flag
	private void GetChargeStationListForVision() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				
				//lefttop
				isSetOver = true;
				Point pt = new Point();
				pt.x=0;
				pt.y=0;
				// Projects screen point (0,0) to coordinates for the top-left corner of the area.
				LatLng lefttop = mMapView.getMap().getProjection().fromScreenLocation(pt);
				
				//bottom right
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);  
				Point pty = new Point();
				// The bottom-right corner uses the full display size, so the box spans the whole
				// screen rather than only the MapView's bounds.
				pty.x=dm.widthPixels;
				pty.y=dm.heightPixels;
				LatLng rightbottom = mMapView.getMap().getProjection().fromScreenLocation(pty); 			
				
				// Longitude comes before latitude for each corner, the same order the list request
				// uses.
				final Map<String, Object> map = m_inc.GetChargeStationListForVision("0", "0", String.valueOf(lefttop.longitude), String.valueOf(lefttop.latitude), 
						String.valueOf(rightbottom.longitude),String.valueOf(rightbottom.latitude), searchString);
				
				m_handler.post(new Runnable() {
					@Override
					public void run() {
						if(Boolean.parseBoolean(map.get("b").toString())){

							// The whole list is swapped only on success; a failed response leaves
							// the current small markers and their data unchanged.
							smalldataArray.clear();
							smalldataArray = null;
							smalldataArray = new ArrayList<GetChargeStationListForVision>();
							smalldataArray = (List<GetChargeStationListForVision>) map.get("list");
							updateMapState();
						}
					}
				});
					
			}
		});
		t.start();
	}

	private void updateMapState() {
		
		//keep the selected small marker out of the list
		if(smallPointSelectTag!=0){
			// Converts the selected tag to a list index, e.g. 100004 gives 4. Taking that marker
			// out of the list keeps it on the map through the removal loop below.
			SelectSmallMarker = SmallMarkerArrayList.get(smallPointSelectTag-smallicontag) ;
			SmallMarkerArrayList.remove(SelectSmallMarker);				
		}
		smallPointSelectTag=0;
		//remove all the small icon
		for(int i=0; i<SmallMarkerArrayList.size(); i++){
	    	(SmallMarkerArrayList.get(i)).remove();
	    }
		SmallMarkerArrayList.clear();
		SmallMarkerArrayList = null;		
		SmallMarkerArrayList = new ArrayList<Marker>();
		
		//delete the same items in smalldata
		List<GetChargeStationListForVision> deleteData = new ArrayList<GetChargeStationListForVision>();
		// Stations already shown as big markers are dropped from the small list by cs_id, so no
		// station is drawn twice. This must happen before drawing, because tags are assigned from
		// the filtered indices.
		if(dataArray!=null){
			for(GetChargeStationList xbean: dataArray){
				for(GetChargeStationListForVision ybean : smalldataArray){
					if(xbean.cs_id.equals(ybean.cs_id)){
						deleteData.add(ybean);
					}
				}
			}
		}
		// removeAll runs even when dataArray is null, in which case deleteData is empty and
		// nothing is removed.
		smalldataArray.removeAll(deleteData);
		
		//add the new ones
		addSmallPointAnnotation();

		// The selected station is not in the new area: its kept marker goes, and its card, whose
		// tag no longer indexes it.
		if(smallPointSelectTag==0 && SelectSmallMarker!=null){
			// addSmallPointAnnotation sets smallPointSelectTag again only when it finds
			// searchSmallID, so 0 here means the selected station is gone from the new results.
			SelectSmallMarker.remove();
			SelectSmallMarker = null;
			stationview.setVisibility(View.GONE);
			scrollview.setVisibility(View.VISIBLE);
			searchSmallID="";
		}
	}


	private void addSmallPointAnnotation(){
		// Resets the highlight pair to index 0 before drawing; a match below overwrites it with
		// the restored selection.
		changeTobig2 = smallicontag;	//initial smallbigger	
		for (int i = 0; i < smalldataArray.size(); i++) {
			LatLng llA = new LatLng(smalldataArray.get(i).cs_bdlat, smalldataArray.get(i).cs_bdlng);
			MarkerOptions ooA;
			
			GetChargeStationListForVision dbean = smalldataArray.get(i);
            // searchSmallID holds the cs_id of the selected small station. Matching it restores
            // the selection at the station's new index, which can differ from the old one; the
            // card's tag follows it.
            if(String.valueOf(dbean.cs_id).equals(searchSmallID)){

            	// Example: the selected station was at 100002 and is now at index 5, so it is
            	// drawn highlighted at 100005, and smallPointSelectTag, changeTobig2 and the
            	// card's tag all become 100005.
            	ooA = new MarkerOptions().position(llA).icon(smallSelected).zIndex(smallicontag + i).draggable(true);
	            changeTobig2 = smallicontag + i;
	            smallPointSelectTag=smallicontag + i;
	            stationview.setTag(smallicontag + i);
	            //update added selected annotation
	            if(SelectSmallMarker!=null){
	            	// Swaps the kept old marker for the one at the new index and adds the new one
	            	// to the list, so later icon changes by tag reach it.
	            	SelectSmallMarker.remove();
	            	SelectSmallMarker = null;
	            	SelectSmallMarker =  (Marker) mBaiduMap.addOverlay(ooA);
	            	SmallMarkerArrayList.add(SelectSmallMarker);
	            }else{
	            	Marker infoMarkerA =  (Marker) mBaiduMap.addOverlay(ooA);
	            	SmallMarkerArrayList.add(infoMarkerA);
	            }
		    }else{
		    	// Every other station gets the default icon, and its tag matches its position in
		    	// both smalldataArray and SmallMarkerArrayList.
		    	ooA = new MarkerOptions().position(llA).icon(smallDefault).zIndex(smallicontag + i).draggable(false);
		    	Marker infoMarkerA = (Marker) mBaiduMap.addOverlay(ooA);
		    	SmallMarkerArrayList.add(infoMarkerA);
		    }
		}
	}
	
	public void initView() {
		List<View> list = new ArrayList<View>();
		for (int i = 0; i < dataArray.size(); i++) {
			Map_ChargeStationView riv = new Map_ChargeStationView(this,dataArray.get(i));
			// Each page carries its station's big-marker tag, so its buttons use the dataArray
			// branch of setViewonClickListener.
			riv.setTag(bigicontag + i);
			setViewonClickListener(riv);
			list.add(riv);
			
		}
		vp.clearOnPageChangeListeners(); // the listener of a list loaded before goes
		vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {					
			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				
			}

		@Override
		public void onPageScrollStateChanged(int state) {
			// The icons and the map center follow the page the pager is settling on.
			if (state == ViewPager.SCROLL_STATE_SETTLING) {
				//大头针回退到默认状态	
				if(smallPointSelectTag!=0){
					ChangeViewImageSmall(smallPointSelectTag, false);
					smallPointSelectTag=0;
					changeTobig2=smallicontag;	//initial smallbigger					
					searchSmallID="";
				}
					 
				// Only a page change moves the highlight and the map; settling back onto the same
				// page changes nothing.
				if ((vp.getCurrentItem() + bigicontag) != changeTobig) {					
					changeTosmall = changeTobig;
					changeTobig = vp.getCurrentItem() + bigicontag;
					ChangeViewImage(changeTosmall, false);
					ChangeViewImage(changeTobig, true);
					// LatLngArrayList is filled in dataArray order below, so the current page
					// index finds that station's coordinates.
					MapStatusUpdate u = MapStatusUpdateFactory
							.newLatLng(LatLngArrayList.get(vp.getCurrentItem()));
					mBaiduMap.animateMapStatus(u);
				}
			}
			}
		});

		// The adapter is set before the markers exist, but the pager listener only needs them
		// after a swipe.
		vp.setAdapter(m_factory.OpView.createPagerAdapter(list));
		vp.setPageMargin(20);
		
		//Marker initial setup
		changeTobig = bigicontag;	//initial bigger
		// Marker 0 starts highlighted, matching page 0 and changeTobig = 10000.
		for (int i = 0; i < dataArray.size(); i++) {
			LatLng llA = new LatLng(dataArray.get(i).cs_bdlat, dataArray.get(i).cs_bdlng);
			LatLngArrayList.add(llA);
			MarkerOptions ooA;

            if(i==0){
            	ooA = new MarkerOptions().position(llA).icon(bigSelected).zIndex(bigicontag + i).draggable(true);
            }else{
            	ooA = new MarkerOptions().position(llA).icon(bigDefault).zIndex(bigicontag + i).draggable(true);
            }
            Marker infoMarkerA =  (Marker) mBaiduMap.addOverlay(ooA);
            MarkerArrayList.add(infoMarkerA);
		}

	}

	/*****************************
	 * Change the marker icon
	 *******************************/
	public void ChangeViewImage(int index, boolean isSelected) {
		//flag = true select
		if(isSelected){
			// index is a tag, not a position: 10002 gives entry 2. The caller must pass a tag for
			// a marker that exists.
			MarkerArrayList.get(index - bigicontag).setIcon(bigSelected);
		}else{
			MarkerArrayList.get(index - bigicontag).setIcon(bigDefault);
		}
	}
	
	public void ChangeViewImageSmall(int index, boolean isSelected) {
		if (isSelected) {
			// Same conversion for small markers, e.g. 100001 gives entry 1; it fails if the list
			// was rebuilt without that index.
			SmallMarkerArrayList.get(index - smallicontag).setIcon(smallSelected);
		} else {
			SmallMarkerArrayList.get(index - smallicontag).setIcon(smallDefault);
		}
	}

	
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// Location is stopped first, so no new fix reaches the listener while the map is being
		// destroyed.
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Setting mMapView to null is what makes the listener ignore any fix that still arrives.
		mMapView = null;				
		super.onDestroy();
	}
	
	public void searchStation(View view){
		Intent it = new Intent(ChargeMap.this, SearchMapChargeStationList.class);	
		// Request code 10 is the value onActivityResult checks for.
		startActivityForResult(it, 10);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 通过请求码来判断是从哪个Intent返回的数据
		if (requestCode == 10 && data != null) {
			// The search text is kept and also filters later visible-area queries, and the list
			// reloads straight away with it.
			searchString = data.getStringExtra("searchstr");
			GetChargeStationList();
		}
	}
	
	/******************************************************
	 * 
	 * Clear all the map data post search
	 * 
	 *******************************************************/
	private void afertSearchView() {

		//remove all the small annotatons
		for(int i=0; i<SmallMarkerArrayList.size(); i++){
			(SmallMarkerArrayList.get(i)).remove();
		}
		// The list is replaced after its markers are removed from the map. The kept
		// SelectSmallMarker and the detail-mode marker are not in these lists, so they are not
		// removed here.
		SmallMarkerArrayList.clear();
		SmallMarkerArrayList = null;
		SmallMarkerArrayList = new ArrayList<Marker>();
		smallPointSelectTag=0;
		searchSmallID="";
				
		//remove all the extra annotatons
		for(int i=0; i<MarkerArrayList.size(); i++){
    		(MarkerArrayList.get(i)).remove();
    	}
		MarkerArrayList.clear();
		MarkerArrayList=null;
		MarkerArrayList = new ArrayList<Marker>();
		
		//clear all the stored data
		LatLngArrayList.clear();
		LatLngArrayList = null;
		LatLngArrayList = new ArrayList<LatLng>();
		// Clearing the pager views, coordinates and markers together keeps index i of each list
		// pointing to the same station after initView refills them.
		vp.removeAllViews();
		scrollview.setVisibility(View.GONE);
		stationview.setVisibility(View.GONE);
	}
	/******************************************************
	 * 
	 * 启动百度地图导航(Native App)
	 * 
	 *******************************************************/

	public void startNavi(String endname, double lat,double lng) {

		// Navigation starts from the last fix saved by the location listener, labeled as the
		// user's own position.
		LatLng pt1 = new LatLng(Config.g_lat, Config.g_lng);
		LatLng pt2 = new LatLng(lat, lng);

		// 构建 导航参数
		NaviParaOption para = new NaviParaOption().startPoint(pt1)
				.endPoint(pt2).startName("我的位置").endName(endname);
		
		try {
			// Hands off to the installed Baidu Maps app; if it is missing or cannot navigate, the
			// exception leads to the install prompt.
			BaiduMapNavigation.openBaiduMapNavi(para, this);
		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			showDialog();
		}
	}
	
	public void showDialog() {
		
		try{
			AlertDialog.Builder builder = new AlertDialog.Builder(ChargeMap.this);
			builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
			builder.setTitle("提示");
			
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The positive button takes the user to get the latest Baidu Maps app; the
					// negative button only closes the dialog.
					OpenClientUtil.getLatestBaiduMapApp(ChargeMap.this);
				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			showDialog();
		} 
	}
	
}
