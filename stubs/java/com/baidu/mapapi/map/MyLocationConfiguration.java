package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MyLocationConfiguration (map renderer; not served by any
 * registry); only its LocationMode type is used.
 */
public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL
    }
}
