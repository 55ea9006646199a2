package com.pelvilix.live.entities;

/**
 * A city or province the channels are listed for.
 */
public class Area {

	private int id;
	private String areaName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
}
