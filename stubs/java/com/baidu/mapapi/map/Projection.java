package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's Projection (map renderer; not served by any registry): a linear
 * mapping between points on the map view and LatLng, taken from the map's status and the view's
 * size when it was asked for. At zoom z one dp spans 360 / (256 * 2^z) degrees of longitude and,
 * as on a Mercator map near the centre, that times cos(latitude) degrees of latitude.
 */
public class Projection {

    private final LatLng centre;
    private final double lngPerPx;
    private final double latPerPx;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height, float density) {
        this.centre = status.target;
        this.lngPerPx = 360.0 / (256.0 * Math.pow(2, status.zoom)) / density;
        this.latPerPx = lngPerPx * Math.cos(Math.toRadians(centre.latitude));
        this.width = width;
        this.height = height;
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(centre.latitude - (point.y - height / 2.0) * latPerPx,
                centre.longitude + (point.x - width / 2.0) * lngPerPx);
    }

    Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round(width / 2.0 + (latLng.longitude - centre.longitude) / lngPerPx),
                (int) Math.round(height / 2.0 - (latLng.latitude - centre.latitude) / latPerPx));
    }
}
