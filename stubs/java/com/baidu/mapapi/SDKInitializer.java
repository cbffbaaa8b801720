package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's SDKInitializer (map renderer; not served by any registry). The
 * stand-in map needs no native engine or key check, so there is nothing to initialise.
 */
public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
