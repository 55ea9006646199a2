/*
 * Pairs a total count with a list of brand Results; setResults keeps the caller's list by
 * reference, so later edits show through getResults.
 */
package com.pelvilix.live.entities;

import java.util.List;

/**
 * The brands of a device type (FNAME_LIST).
 */
public class Brandname {

	private int total;
	private List<Results> results;

	public void setTotal(int total) {
		this.total = total;
	}

	public List<Results> getResults() {
		return results;
	}

	public void setResults(List<Results> results) {
		this.results = results;
	}
}
