package com.pelvilix.live.exception;

import com.pelvilix.live.entities.HttpBaseData;

/**
 * A failed server request: carries the reply it failed with, when there is one.
 */
public class ChannelProgramException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private HttpBaseData httpBaseData;

	public ChannelProgramException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public ChannelProgramException(String tag, String msg, HttpBaseData httpBaseData) {
		super(tag + ": " + msg + (httpBaseData == null ? "" : httpBaseData.getCode() + " " + httpBaseData.getError()));
		this.httpBaseData = httpBaseData;
	}

	public HttpBaseData getHttpbaseData() {
		return httpBaseData;
	}
}
