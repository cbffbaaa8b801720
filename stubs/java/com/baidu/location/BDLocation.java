package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation (GPS device; not served by any registry): one
 * fix as LocationClient reports it. Location types: 61 for a GPS fix, 161 for a network fix.
 */
public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final int locType;
    private final String city;
    private final String addrStr;

    BDLocation(double latitude, double longitude, float radius, int locType, String city, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.locType = locType;
        this.city = city;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public int getLocType() {
        return locType;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public boolean hasAddr() {
        return addrStr != null;
    }
}
