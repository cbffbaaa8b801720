/*
 * A Date plus city, week and weather strings, all null.
 */
package gartevex.android.models;

import java.util.Date;

public class GetDateAndWeather {
    public Date date = null;
    public String city = null;
    public String week = null;
    public String weather = null;
}
