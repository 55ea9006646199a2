/*
 * Pairs a total count with the RemoteControl entries of one brand; setResults keeps the caller's
 * list by reference, and getResults returns that same list.
 */
package com.pelvilix.live.entities;

import java.util.List;

/**
 * The remotes of a brand (AREA_FANME_REMOTE_CONTROL_LIST).
 */
public class BrandnameRemoteControl {

	private int total;
	private List<RemoteControl> results;

	public void setTotal(int total) {
		this.total = total;
	}

	public List<RemoteControl> getResults() {
		return results;
	}

	public void setResults(List<RemoteControl> results) {
		this.results = results;
	}
}
