package com.pelvilix.live.entities;

/**
 * The channel and programme of a column (LANMMU_INFO).
 */
public class LanmuInfo {

	private int cid;
	private int epgId;

	public int getCid() {
		return cid;
	}

	public int getEpgId() {
		return epgId;
	}
}
