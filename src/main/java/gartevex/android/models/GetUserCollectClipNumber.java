/*
 * Wraps a single nullable count that stays null until it is assigned.
 */
package gartevex.android.models;

public class GetUserCollectClipNumber {
    public Integer number = null;
}
