/*
 * Wraps ksoap2 SOAP calls and dom4j XPath lookups in static helpers, plus instance helpers that
 * convert between dp and pixels using the screen density. CallWebservice sends one request per
 * call and shares one static cookie across all calls, so the first cookie the server sets is
 * replayed on every later request. The XML helpers parse a string answer and run one XPath
 * expression against it.
 */
package android.coreclass;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.ksoap2.HeaderProperty;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class operateMemoryClass {
    /**
     * Null until a response carries a Set-Cookie header; once set it is never replaced, since the
     * cookie branch below ignores response headers.
     */
    static String m_cookies = null;

	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest for positive values: 3dp at density 1.5
		// gives 4.5 + 0.5 = 5.0, so 5px.
		return (int) (dpValue * scale + 0.5f);
	}

	public int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

    public static String CallWebservice(Map<String,String> parameter,String namespace,String method,String url){
        String result=null;
        // The action is the plain concatenation, so namespace "ns/" and method "Get" give
        // "ns/Get".
        String SoapAction= namespace+method;
		SoapObject rpc = new SoapObject(namespace, method);
        Iterator iter = parameter.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String,String> entry = (Map.Entry) iter.next();
            rpc.addProperty(entry.getKey(),entry.getValue());
        }
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(100);

		envelope.bodyOut = rpc;
		envelope.dotNet = true;
        if (rpc.getPropertyCount()>0){
            envelope.setOutputSoapObject(rpc);
        }
		HttpTransportSE transport = new HttpTransportSE(url);
		try {
            if (m_cookies != null)
            {
                HeaderProperty headerPropertyObj= new HeaderProperty("cookie", m_cookies);
                List<HeaderProperty> headerList = new ArrayList<HeaderProperty>();
                headerList.add(headerPropertyObj);
                transport.call(SoapAction, envelope,headerList);
            }
            else
            {
                // Without a stored cookie, the response headers are scanned; if several Set-Cookie
                // headers arrive, the last one is kept.
                List headerList = transport.call(SoapAction, envelope,null);
                Boolean isSetCookie = false;
                for (Object header : headerList)
                {
                    HeaderProperty headerProperty = (HeaderProperty)header;
                    String headerKey = headerProperty.getKey();
                    String headerValue = headerProperty.getValue();
                    if (headerKey != null && headerKey.equals("Set-Cookie"))
                    {
                        m_cookies = headerValue;
                    }
                }
            }
            // The answer is the first body property as text; any exception, such as a body that is
            // not a SoapObject, leaves result null.
            SoapObject object = (SoapObject) envelope.bodyIn;
            result = object.getProperty(0).toString();
		} catch (Exception e) {
            return result;
		}

        return result;
    }
    public static Element GetXmlNode(String xmlstring, String ExpressionString)
    {
        SAXReader reader=new SAXReader();
        Element element=null;
        try {
            Document document= DocumentHelper.parseText(xmlstring);
            // The expression must select an element: a parse error or no match yields null, but
            // another node type fails the cast uncaught.
            element=(Element)document.selectSingleNode(ExpressionString);
        }catch (DocumentException e){

        }
        return element;
    }

    public static List<Element> GetXmlNodeList(String xmlstring, String ExpressionString)
    {
        SAXReader reader=new SAXReader();
        Document document=null;
        try {
             document = DocumentHelper.parseText(xmlstring);
        }catch (DocumentException e){
            // Parse failure gives an empty list, so callers can iterate without a null check.
            return new ArrayList<Element>();
        }
        return document.selectNodes(ExpressionString);
    }
}
