/*
 * Forwards each MapAPIData unchanged to the one listener given at construction. BdMapAPI builds a
 * new one on every setCallBackListener call.
 */
package gartevex.android.mapapi;

/**
 * 接口事件通知类
 */

public class MapAPICallBackListenerNotifier {
    private MapAPICallBackListener cbl;

    public MapAPICallBackListenerNotifier(MapAPICallBackListener event) {
        cbl = event;
    }

    //-------------------------------------------------------------------------------
    // 事件传递
    //-------------------------------------------------------------------------------
    public void doWork(final MapAPIData data) {
        cbl.callBack(data);
    }
}
