package com.pelvilix.live.entities;

/**
 * A start-up image (APPLICATION_HOME_IMAGES).
 */
public class Image {

	private String picUrl;

	public String getPicUrl() {
		return picUrl;
	}
}
