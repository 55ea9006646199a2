package com.pelvilix.live.entities;

/**
 * A cable or IPTV operator of an area (CHANNEL_INFO_BYID_OPERATORS).
 */
public class Operators {

	private String name;
	/** The area the operator serves. */
	private int areaId;

	public String getName() {
		return name;
	}

	public int getAreaId() {
		return areaId;
	}
}
