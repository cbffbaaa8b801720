package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's NaviParaOption (map renderer; not served by any registry): the
 * end of a route to navigate, with its name.
 */
public class NaviParaOption {

    LatLng endPoint;
    String endName;

    /** A geo: intent has no start: the map app starts from the current position. */
    public NaviParaOption startPoint(LatLng point) {
        return this;
    }

    public NaviParaOption endPoint(LatLng point) {
        endPoint = point;
        return this;
    }

    public NaviParaOption startName(String name) {
        return this;
    }

    public NaviParaOption endName(String name) {
        endName = name;
        return this;
    }
}
