/*
 * Carries one string, u_filename, which starts null.
 */
package gartevex.android.models;

public class EditUserAvatar {
    public String u_filename = null;
}
