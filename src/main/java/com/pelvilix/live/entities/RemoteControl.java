/*
 * Describes one remote control as strings: local and server ids, names, device type, source,
 * connection type, device address and description, plus a map from key name to IR code. Each
 * string field is stored as given, with no checks; only the key map gets special handling, and it
 * is never null.
 */
package com.pelvilix.live.entities;

import java.util.HashMap;
import java.util.Map;

/**
 * A remote control: a local row (rcId) or a server remote (serverId) with its key codes.
 */
public class RemoteControl {

	/** Remote found in the server catalogue. */
	public static final String SOURCE_YAOKAN = "Y";
	/** Remote made by the UEI QuickSet service. */
	public static final String SOURCE_UEI = "U";

	private String rcId;
	private String serverId;
	private String rcName;
	private String rcNameCH;
	private String rcSBType;
	private String source;
	private String connType;
	private String deviceAddr;
	private String rcDescription;
	/** Key name to IR code. */
	private HashMap<String, String> rcDatas = new HashMap<String, String>();

	public String getRcId() {
		return rcId;
	}

	public void setRcId(String rcId) {
		this.rcId = rcId;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getRcName() {
		return rcName;
	}

	public void setRcName(String rcName) {
		this.rcName = rcName;
	}

	public String getRcNameCH() {
		return rcNameCH;
	}

	public void setRcNameCH(String rcNameCH) {
		this.rcNameCH = rcNameCH;
	}

	public String getRcSBType() {
		return rcSBType;
	}

	public void setRcSBType(String rcSBType) {
		this.rcSBType = rcSBType;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getConnType() {
		return connType;
	}

	public void setConnType(String connType) {
		this.connType = connType;
	}

	public String getDeviceAddr() {
		return deviceAddr;
	}

	public void setDeviceAddr(String deviceAddr) {
		this.deviceAddr = deviceAddr;
	}

	public String getRcDescription() {
		return rcDescription;
	}

	public void setRcDescription(String rcDescription) {
		this.rcDescription = rcDescription;
	}

	/**
	 * Returns the stored map itself, not a copy, so a caller that puts or removes keys changes
	 * this remote's codes directly.
	 */
	public HashMap<String, String> getRcDatas() {
		return rcDatas;
	}

	/**
	 * Copies the given map into a new HashMap, so the caller's later edits do not reach this
	 * remote, and turns null into an empty map. Example: pass a map holding power=A, then clear
	 * it, and this remote still holds power=A.
	 */
	public void setRcDatas(Map<String, String> rcDatas) {
		this.rcDatas = rcDatas == null ? new HashMap<String, String>() : new HashMap<String, String>(rcDatas);
	}
}
