/*
 * String holder whose fields start empty, except condition and ispolice, which start null.
 */
package gartevex.android.models;

public class ChargingState {
    public String cs_id = "";
    public String cp_code = "";
    public String cp_guncode = "";
    public String condition;
    public String guncondition = "";
    public String timeleft = "";
    public String money = "";
    public String firsttimeleft = "";
    public String kwh = "";
    public String chargemod = "";
    public String chargemodcontent = "";
    public String ispolice;
}
