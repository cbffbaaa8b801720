/*
 * Holds one Integer count, which starts null.
 */
package gartevex.android.models;

public class GetNewSystemMessageNumber {

    public Integer number = null;
}
