package com.pelvilix.live.entities;

/**
 * A brand of the remote catalogue (or a UEI brand, whose id is its position).
 */
public class Results {

	private int id;
	private String name;
	private String showName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}
}
