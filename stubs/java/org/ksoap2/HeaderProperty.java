/*
 * Stand-in for ksoap2-android's HeaderProperty (the SOAP client library, not served by a
 * registry): one HTTP header, sent with a call or read from its response.
 */
package org.ksoap2;

public class HeaderProperty {
    private final String key;
    private final String value;

    public HeaderProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
