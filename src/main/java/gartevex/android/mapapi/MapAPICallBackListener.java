/*
 * Single callback that receives each MapAPIData built from a location fix.
 */
package gartevex.android.mapapi;

/**
 * 定位结果回调接口
 */

public interface MapAPICallBackListener {
    public void callBack(MapAPIData data);
}
