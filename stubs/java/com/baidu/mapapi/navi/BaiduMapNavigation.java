package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the Baidu map SDK's BaiduMapNavigation (map renderer; not served by any registry):
 * opens a geo: intent for the end point, labelled with the end name, in whatever map app the
 * device has. The geo: form has no start, so the current position is the route's start. Throws
 * BaiduMapAppNotSupportNaviException when nothing handles it.
 */
public class BaiduMapNavigation {

    public static void openBaiduMapNavi(NaviParaOption para, Context context) {
        if (para.endPoint == null) {
            throw new BaiduMapAppNotSupportNaviException("no end point");
        }
        String latLng = para.endPoint.latitude + "," + para.endPoint.longitude;
        String label = para.endName == null ? "" : "(" + Uri.encode(para.endName) + ")";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latLng + "?q=" + latLng + label));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new BaiduMapAppNotSupportNaviException("no app handles " + intent.getData());
        }
    }
}
