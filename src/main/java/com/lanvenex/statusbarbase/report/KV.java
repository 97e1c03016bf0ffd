/*
 * A fixed key and value pair; both are set once in the constructor.
 */
package com.lanvenex.statusbarbase.report;

/**
 * One report property.
 */
public class KV {
	private final String key;
	private final String value;

	public KV(String key, String value) {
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
