/*
 * Bundles the shared text, link, image link and weibo link and title as strings, and is
 * Serializable so the whole object can be passed on in serialized form.
 */
package com.pelvilix.live.entities;

import java.io.Serializable;

/**
 * What is shared: text, link, image, and the weibo link and title.
 */
public class ShareObject implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized copies readable after compatible field changes;
	 * changing it makes old serialized forms fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String url;
	private String title;
	private String imgUrl;
	private String wbUrl;
	private String wbTitle;
	private String content;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getWbUrl() {
		return wbUrl;
	}

	public String getWbTitle() {
		return wbTitle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
