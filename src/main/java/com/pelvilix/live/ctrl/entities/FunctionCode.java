package com.pelvilix.live.ctrl.entities;

/**
 * A key to test while matching a remote: its id and its label (key name or UEI function label).
 */
public class FunctionCode {

	private int id;
	private String label;

	public FunctionCode(int id, String label) {
		this.id = id;
		this.label = label;
	}

	public int getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}
}
