/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope (the SOAP client library, not served by
 * a registry): writes the outgoing SoapObject as a SOAP 1.1 envelope and reads a reply's body.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** The request: the method element with one child element a property. */
    public String write() {
        SoapObject rpc = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>")
                .append('<').append(rpc.name).append(" xmlns=\"").append(escape(rpc.namespace)).append("\">");
        for (int i = 0; i < rpc.getPropertyCount(); i++) {
            String name = rpc.names.get(i);
            Object value = rpc.values.get(i);
            xml.append('<').append(name).append('>').append(value == null ? "" : escape(value.toString()))
                    .append("</").append(name).append('>');
        }
        return xml.append("</").append(rpc.name).append("></soap:Body></soap:Envelope>").toString();
    }

    /** The reply: bodyIn holds the response element, its child elements' texts as properties. */
    public void read(org.w3c.dom.Document reply) throws IOException {
        Element body = (Element) reply.getElementsByTagNameNS(ENV, "Body").item(0);
        Element response = body == null ? null : firstElement(body);
        if (response == null || "Fault".equals(response.getLocalName())) {
            throw new IOException("SOAP fault: " + (response == null ? "no body" : response.getTextContent()));
        }
        SoapObject in = new SoapObject(response.getNamespaceURI(), response.getLocalName());
        for (Node n = response.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                in.addProperty(n.getLocalName(), n.getTextContent());
            }
        }
        bodyIn = in;
    }

    static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
