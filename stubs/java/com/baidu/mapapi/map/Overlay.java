package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's Overlay (map renderer; not served by any registry): something
 * drawn on a BaiduMap, removable from it.
 */
public abstract class Overlay {

    BaiduMap map;

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }
}
