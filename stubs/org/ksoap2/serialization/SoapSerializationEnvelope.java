// Stand-in for ksoap2 (see org.ksoap2.SoapEnvelope): writes the request envelope and reads the
// answer into SoapObjects, or a SoapFault.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xmlpull.v1.XmlPullParserException;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** .NET services take the parameters in the method's namespace. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The first value of the answer, as .NET services wrap their result in one element. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		SoapObject answer = (SoapObject) bodyIn;
		// Only the first value comes back, even when the answer holds several; ksoap2 itself
		// returns a Vector of all of them in that case.
		return answer.getPropertyCount() == 0 ? null : answer.getProperty(0);
	}

	public String toXml() {
		SoapObject request = (SoapObject) bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
		xml.append('<').append(request.name).append(" xmlns=\"").append(escape(request.namespace)).append("\">");
		for (PropertyInfo p : request.properties) {
			xml.append('<').append(p.name).append(dotNet ? ">" : " xmlns=\"\">")
					.append(escape(String.valueOf(p.value))).append("</").append(p.name).append('>');
		}
		return xml.append("</").append(request.name).append("></soap:Body></soap:Envelope>").toString();
	}

	public void parse(InputStream in) throws XmlPullParserException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element body = firstChild(factory.newDocumentBuilder().parse(in).getDocumentElement());
			Element answer = firstChild(body);
			if ("Fault".equals(answer.getLocalName())) {
				bodyIn = new SoapFault(text(answer, "faultcode"), text(answer, "faultstring"));
			} else {
				bodyIn = read(answer);
			}
		} catch (Exception e) {
			throw new XmlPullParserException("unreadable SOAP answer: " + e);
		}
	}

	private static SoapObject read(Element element) {
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				PropertyInfo p = new PropertyInfo();
				p.setName(n.getLocalName());
				// An element with no child elements becomes a plain String here, where ksoap2
				// itself gives a SoapPrimitive.
				p.setValue(firstChild((Element) n) == null ? n.getTextContent() : read((Element) n));
				object.addProperty(p);
			}
		}
		return object;
	}

	private static Element firstChild(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String text(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getLocalName())) {
				return n.getTextContent();
			}
		}
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
