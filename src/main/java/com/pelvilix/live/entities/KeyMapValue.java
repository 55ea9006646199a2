package com.pelvilix.live.entities;

/**
 * A row of the key map: a key name of the remote pages and its UEI function id.
 */
public class KeyMapValue {

	private int keyId;
	private String keyValue;

	public KeyMapValue(int keyId, String keyValue) {
		this.keyId = keyId;
		this.keyValue = keyValue;
	}

	public int getKeyId() {
		return keyId;
	}

	public String getKeyValue() {
		return keyValue;
	}
}
