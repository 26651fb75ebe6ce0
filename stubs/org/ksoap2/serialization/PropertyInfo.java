// Stand-in for ksoap2 (see org.ksoap2.SoapEnvelope): one named request or answer value.
package org.ksoap2.serialization;

public class PropertyInfo {
	public String name;
	public Object value;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}
