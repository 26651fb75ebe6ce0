// Stand-in for ksoap2, which no registry here serves: a small SOAP 1.1 client for the calls the app
// makes. The envelope holds the request object and the parsed answer.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;

	public int version;
	public Object bodyOut;
	public Object bodyIn;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}
}
