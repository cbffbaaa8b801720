package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocationListener (GPS device; not served by any
 * registry): receives the fixes a LocationClient reports.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
