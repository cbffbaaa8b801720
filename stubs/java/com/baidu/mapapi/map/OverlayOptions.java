package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's OverlayOptions (map renderer; not served by any registry): the
 * description from which BaiduMap.addOverlay makes an Overlay.
 */
public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
