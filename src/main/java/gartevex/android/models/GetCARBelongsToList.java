/*
 * An id plus short and full name strings, all starting null.
 */
package gartevex.android.models;

public class GetCARBelongsToList {
    public Integer car_bt_id = null;
    public String car_bt_name = null;
    public String car_bt_allname = null;
}
