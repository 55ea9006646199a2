package com.pelvilix.live.entities;

/**
 * What an HTTP request gave back: the status code, the body on success, the server's error text
 * otherwise. Code 0 means the request did not get through.
 */
public class HttpBaseData {

	private int code;
	private String data;
	private String error;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}
}
