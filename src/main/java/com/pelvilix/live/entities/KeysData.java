package com.pelvilix.live.entities;

/**
 * The key a learning session was started from.
 */
public class KeysData {

	private String key;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
