package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption (GPS device; not served by any
 * registry). LocationClient reads the scan span, whether GPS may be used and whether an address
 * is wanted; the other options have no counterpart in Android's last known location and only
 * keep the caller's calls valid.
 */
public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving
    }

    int scanSpan = 0;
    boolean openGps = false;
    boolean needAddress = false;

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /** Android's fix is already the best one it has, whatever the mode. */
    public void setLocationMode(LocationMode mode) {
    }

    /** Coordinates are reported as Android gives them, with no datum shift. */
    public void setCoorType(String coorType) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void setEnableSimulateGps(boolean enable) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }
}
