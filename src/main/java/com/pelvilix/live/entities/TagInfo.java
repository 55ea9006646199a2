package com.pelvilix.live.entities;

import java.io.Serializable;

/**
 * A page of the home grids: a channel category or column (id -1 is the user's own channels).
 */
public class TagInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;

	public TagInfo() {
	}

	public TagInfo(int id, String name) {
		this.id = id;
		this.name = name;
	}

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
}
