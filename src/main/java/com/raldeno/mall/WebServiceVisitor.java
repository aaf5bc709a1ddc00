/*
 * Makes blocking SOAP 1.1 calls to the card service over HttpURLConnection, so it must run off the
 * UI thread. callWebService writes the envelope by hand, posts it, and uses a pull parser to take
 * the text of the first child inside the method's Response element. Every failure becomes null.
 */
package com.raldeno.mall;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Calls the card service over SOAP 1.1.
 */
public class WebServiceVisitor {

	/** The card service endpoint; a setting that points at this machine. */
	public static String URL = "http://127.0.0.1:8090/nlservice";
	/**
	 * Used both as the namespace of the request element and as the prefix of the SOAPAction
	 * header, which is NAMESPACE followed by the method name.
	 */
	public static String NAMESPACE = "http://service.nl.com/";

	/**
	 * Sends method with the given parameters and returns the text of the result element inside
	 * the method's Response element, or null on any failure.
	 */
	public static String callWebService(String method, HashMap<String, Object> params) {
		try {
			StringBuilder body = new StringBuilder(
					"<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><n:")
					.append(method).append(" xmlns:n=\"").append(NAMESPACE).append("\">");
			// Parameter order follows HashMap iteration, not insertion, and a null value is
			// written as the text "null".
			for (Map.Entry<String, Object> e : params.entrySet()) {
				body.append('<').append(e.getKey()).append('>').append(escape(String.valueOf(e.getValue())))
						.append("</").append(e.getKey()).append('>');
			}
			body.append("</n:").append(method).append("></soap:Body></soap:Envelope>");
			HttpURLConnection conn = (HttpURLConnection) new URL(URL).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", NAMESPACE + method);
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// SOAP 1.1 returns faults with status 500, so faults also yield null.
			if (conn.getResponseCode() != 200)
				return null;
			XmlPullParser parser = Xml.newPullParser();
			// With namespaces processed, getName gives the local name, so the prefix the server
			// uses does not matter.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(new StringReader(com.raldeno.http.PublicRequest.read(conn.getInputStream())));
			boolean inResponse = false;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG)
					continue;
				// The first start tag after the Response element is taken as the result; e.g. for
				// method pay, a payResponse holding return with text ok yields "ok". nextText
				// throws if that element has child elements, and the throw lands in the catch.
				if (inResponse)
					return parser.nextText();
				// Reassigned on each start tag until one matches, so only the element directly
				// after the Response tag is read.
				inResponse = parser.getName().equals(method + "Response");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String escape(String s) {
		// & is replaced first, so the entities added after it are not escaped a second time.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
