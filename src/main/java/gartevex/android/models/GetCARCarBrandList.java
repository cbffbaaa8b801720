/*
 * Brand id, name and examine flag; car_cb_id also appears in GetCARCarTypeList.
 */
package gartevex.android.models;

public class GetCARCarBrandList {

    public Integer car_cb_id = null;
    public String car_cb_name = null;
    public Boolean car_cb_examine = null;
}
