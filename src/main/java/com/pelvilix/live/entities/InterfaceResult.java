package com.pelvilix.live.entities;

/**
 * The server's reply envelope: {"total": n, "results": ...}.
 */
public class InterfaceResult<T> {

	private int total;
	private T results;

	public int getTotal() {
		return total;
	}

	public T getResults() {
		return results;
	}
}
