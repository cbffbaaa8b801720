/*
 * Holds one phone string, which starts null.
 */
package gartevex.android.models;

public class GetCustomerPhone {

    public String phone = null;
}
