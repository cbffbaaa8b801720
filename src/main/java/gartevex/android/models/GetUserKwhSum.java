/*
 * Wraps a single nullable Double total that stays null until it is assigned.
 */
package gartevex.android.models;

public class GetUserKwhSum {
    public Double kwh = null;
}
