/*
 * Holds one string, content, which starts empty rather than null.
 */
package gartevex.android.models;

public class GetAlipaySign {

    public String content="";
}
