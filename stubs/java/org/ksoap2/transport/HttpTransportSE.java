/*
 * Stand-in for ksoap2-android's HttpTransportSE (the SOAP client library, not served by a
 * registry): posts a SOAP 1.1 envelope over HttpURLConnection and returns the response headers.
 */
package org.ksoap2.transport;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public List call(String soapAction, SoapEnvelope envelope, List headers) throws IOException, XmlPullParserException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        if (headers != null) {
            for (Object header : headers) {
                HeaderProperty property = (HeaderProperty) header;
                connection.setRequestProperty(property.getKey(), property.getValue());
            }
        }
        // Any SoapEnvelope other than a SoapSerializationEnvelope fails this cast, and the
        // envelope's version is never read, so every request goes out as SOAP 1.1 with text/xml;
        // ksoap2 writes any SoapEnvelope and sends version 1.2 as application/soap+xml.
        byte[] request = ((SoapSerializationEnvelope) envelope).write().getBytes("UTF-8");
        OutputStream out = connection.getOutputStream();
        out.write(request);
        out.close();
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        InputStream in = connection.getInputStream();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            ((SoapSerializationEnvelope) envelope).read(factory.newDocumentBuilder().parse(in));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new XmlPullParserException(e.toString());
        } finally {
            in.close();
        }
        List<HeaderProperty> received = new ArrayList<HeaderProperty>();
        for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
            for (String value : entry.getValue()) {
                received.add(new HeaderProperty(entry.getKey(), value));
            }
        }
        return received;
    }
}
