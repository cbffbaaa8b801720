/*
 * Front for location updates that picks a provider by MapAPIMod. Callers set a listener, scan span
 * and location mode, then call star, which builds a BdMapAPI from those values and starts it; stop
 * halts that client. Only BDMAP does anything. In AMAP mode the branches of star and stop are
 * empty and no updates arrive.
 */
package gartevex.android.mapapi;

import android.content.Context;

import gartevex.android.mapapi.bdmap.BdMapAPI;

import com.baidu.location.LocationClientOption;

public class MapAPI {
    BdMapAPI m_bdmlapi;
    Context m_context;

    /**
     * The one-argument constructor keeps this default.
     */
    MapAPIMod m_mapapimod = MapAPIMod.BDMAP;
    MapAPICallBackListener m_mapicbl;
    /**
     * Passed to BdMapAPI.setScanSpan at star unless setScanSpan changes it first.
     */
    int m_span = 1000;
    /**
     * Default mode, spelled Hight_Accuracy as the SDK names it.
     */
    LocationClientOption.LocationMode m_locationMode = LocationClientOption.LocationMode.Hight_Accuracy;

    public MapAPI(Context context) {
        m_context = context;
    }

    public MapAPI(Context context, MapAPIMod mapapimod) {
        m_context = context;
        m_mapapimod = mapapimod;
    }

    //-------------------------------------------------------------------------------
    // 开始
    //-------------------------------------------------------------------------------
    public void star() {
        // Listener, span and mode are copied into a new BdMapAPI on every start. Setters called
        // later only apply at the next start. The client of an earlier start is stopped first,
        // so that stop reaches the one that runs.
        if (m_mapapimod == MapAPIMod.BDMAP) {
            if (m_bdmlapi != null)
                m_bdmlapi.stop();
            m_bdmlapi = new BdMapAPI(m_context);
            m_bdmlapi.setCallBackListener(m_mapicbl);
            m_bdmlapi.setScanSpan(m_span);
            m_bdmlapi.setLocationMode(m_locationMode);
            m_bdmlapi.star();
        } else if (m_mapapimod == MapAPIMod.AMAP) {

        }
    }

    //-------------------------------------------------------------------------------
    // 停止
    //-------------------------------------------------------------------------------
    public void stop() {
        if (m_mapapimod == MapAPIMod.BDMAP) {
            // In BDMAP mode star must run first: m_bdmlapi stays null until then, and this call
            // would throw NullPointerException.
            m_bdmlapi.stop();
        } else if (m_mapapimod == MapAPIMod.AMAP) {

        }
    }

    //-------------------------------------------------------------------------------
    // 返回值事件入口
    //-------------------------------------------------------------------------------
    public void setCallBackListener(MapAPICallBackListener mapicbl) {
        m_mapicbl = mapicbl;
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

    //-------------------------------------------------------------------------------
    // 模式
    //-------------------------------------------------------------------------------
    public enum MapAPIMod {
        BDMAP, AMAP
    }

}
