package com.pelvilix.live.entities;

/**
 * One key of a local remote: its IR code (rcdValue), the code family (rcdType) and the name the
 * user gave the key.
 */
public class RemoteControlData {

	private String rcdId;
	private String rcDeviceId;
	private String rcdKey;
	private String rcdValue;
	private String rcdType;
	private String rcdKeyName;

	public String getRcdId() {
		return rcdId;
	}

	public void setRcdId(String rcdId) {
		this.rcdId = rcdId;
	}

	public String getRcDeviceId() {
		return rcDeviceId;
	}

	public void setRcDeviceId(String rcDeviceId) {
		this.rcDeviceId = rcDeviceId;
	}

	public String getRcdKey() {
		return rcdKey;
	}

	public void setRcdKey(String rcdKey) {
		this.rcdKey = rcdKey;
	}

	public String getRcdValue() {
		return rcdValue;
	}

	public void setRcdValue(String rcdValue) {
		this.rcdValue = rcdValue;
	}

	public String getRcdType() {
		return rcdType;
	}

	public void setRcdType(String rcdType) {
		this.rcdType = rcdType;
	}

	public String getRcdKeyName() {
		return rcdKeyName;
	}

	public void setRcdKeyName(String rcdKeyName) {
		this.rcdKeyName = rcdKeyName;
	}
}
