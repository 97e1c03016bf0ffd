package com.tencent.miniqqmusic.basic.protocol;

/**
 * The body of the vkey request: one element per field inside a root element, for example
 * {@code <root><guid>ab12</guid><nettype>1</nettype><version>1.0.0</version></root>}.
 */
public class VKeyXMLRequest {
	private final StringBuilder mFields = new StringBuilder();

	/** cdata wraps the value in a CDATA section. */
	public void addRequestXml(String key, String value, boolean cdata) {
		mFields.append('<').append(key).append('>');
		mFields.append(cdata ? "<![CDATA[" + value + "]]>" : value);
		mFields.append("</").append(key).append('>');
	}

	public void addRequestXml(String key, int value) {
		addRequestXml(key, String.valueOf(value), false);
	}

	public String getRequestXml() {
		return "<root>" + mFields + "</root>";
	}
}
