/*
 * Wraps one Baidu LocationClient. The constructor registers a listener that copies each
 * BDLocation's address, city, hasAddr flag, longitude and latitude into a new MapAPIData and hands
 * it to the notifier. setCallBackListener, setScanSpan and setLocationMode only store values. star
 * reads the span and mode into a fresh LocationClientOption and starts the client, so the setters
 * must run before star, as MapAPI does.
 */
package gartevex.android.mapapi.bdmap;

import android.content.Context;
import android.util.Log;

import gartevex.android.mapapi.MapAPICallBackListener;
import gartevex.android.mapapi.MapAPICallBackListenerNotifier;
import gartevex.android.mapapi.MapAPIData;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BdMapAPI {
    LocationClient m_lc;
    LocationClientOption.LocationMode m_locationMode;
    MapAPICallBackListenerNotifier m_mapicbln;
    int m_span;

    public BdMapAPI(Context context) {
        BDLocationListener bdll = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                MapAPIData data = new MapAPIData();
                data.address = bdLocation.getAddrStr();
                data.city = bdLocation.getCity();
                data.hasaddress = bdLocation.hasAddr();
                data.lng = bdLocation.getLongitude();
                data.lat = bdLocation.getLatitude();
                // Logs the SDK's location type code under tag aa on every fix.
                Log.i("aa", String.valueOf(bdLocation.getLocType()));
                // m_mapicbln is null until setCallBackListener runs, so a fix arriving before that
                // throws NullPointerException.
                m_mapicbln.doWork(data);
            }
        };

        // Uses the application context, so the client holds no reference to the passed activity.
        m_lc = new LocationClient(context.getApplicationContext());
        m_lc.registerLocationListener(bdll);
    }

    //-------------------------------------------------------------------------------
    // 开始
    //-------------------------------------------------------------------------------
    public void star() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(m_locationMode);
        // Coordinates are requested as bd09ll, so lng and lat in MapAPIData are in that system.
        option.setCoorType("bd09ll");
        option.setScanSpan(m_span);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(true);
        option.setEnableSimulateGps(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        // Options are set before start; each star replaces the options of an earlier one.
        m_lc.setLocOption(option);
        m_lc.start();
    }

    //-------------------------------------------------------------------------------
    // 停止
    //-------------------------------------------------------------------------------
    public void stop() {
        m_lc.stop();
    }

    //-------------------------------------------------------------------------------
    // 返回值事件入口
    //-------------------------------------------------------------------------------
    public void setCallBackListener(MapAPICallBackListener cbl) {
        // Each call wraps the listener in a new notifier and replaces any earlier one.
        m_mapicbln = new MapAPICallBackListenerNotifier(cbl);
    }

    //-------------------------------------------------------------------------------
    // 设置扫描间隔
    //-------------------------------------------------------------------------------
    public void setScanSpan(int span) {
        m_span = span;
    }

    //-------------------------------------------------------------------------------
    // 设置定位模式
    //-------------------------------------------------------------------------------
    public void setLocationMode(LocationClientOption.LocationMode locationMode) {
        m_locationMode = locationMode;
    }
}
