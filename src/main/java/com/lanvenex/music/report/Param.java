/*
 * Holds one event field as a fixed key and any value, which may be null.
 */
package com.lanvenex.music.report;

public class Param {
	
	private String key;
	private Object value;
	
	public Param(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public String getKey() {
		return key;
	}
	
}
