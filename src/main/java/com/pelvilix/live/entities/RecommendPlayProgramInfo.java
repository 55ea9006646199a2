/*
 * Plain mutable record of a recommended programme: its own id, its column (lanmuId), channel and
 * EPG ids, a name and an image string, each with a getter and a setter and no checks.
 */
package com.pelvilix.live.entities;

/**
 * A recommended programme of the hot tab (HOT_PROGRAM), kept locally by its column (lanmuId).
 */
public class RecommendPlayProgramInfo {

	private int id;
	private int lanmuId;
	/**
	 * channelId and epgId only hold ids of other records; nothing here checks that they exist.
	 */
	private int channelId;
	private int epgId;
	private String name;
	private String img;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getLanmuId() {
		return lanmuId;
	}

	public void setLanmuId(int lanmuId) {
		this.lanmuId = lanmuId;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public int getEpgId() {
		return epgId;
	}

	public void setEpgId(int epgId) {
		this.epgId = epgId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
