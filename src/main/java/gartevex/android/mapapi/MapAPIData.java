/*
 * Location result; BdMapAPI fills all five fields from each fix.
 */
package gartevex.android.mapapi;

public class MapAPIData {
    public double lng;
    public double lat;
    public boolean hasaddress;
    public String address;
    public String city;
}
