/*
 * Stand-in for ksoap2-android's SoapEnvelope (the SOAP client library, not served by a registry):
 * the request body going out and the reply body coming in.
 */
package org.ksoap2;

public class SoapEnvelope {
    public Object bodyOut;
    public Object bodyIn;
    public boolean dotNet;

    public SoapEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
