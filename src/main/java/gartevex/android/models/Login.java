/*
 * Holds two nullable Long fields; because u_uname is a Long, only a numeric value fits it.
 */
package gartevex.android.models;

public class Login {
	public Long u_id = null;
	public Long u_uname = null;
}
