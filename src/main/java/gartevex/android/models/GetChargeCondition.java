/*
 * Three nullable values: kwh and money as Double, time as Date.
 */
package gartevex.android.models;

import java.util.Date;

public class GetChargeCondition {

    public Double kwh = null;
    public Date time = null;
    public Double money = null;
}
