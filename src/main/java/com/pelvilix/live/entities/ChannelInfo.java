package com.pelvilix.live.entities;

import java.util.Arrays;

/**
 * A channel of the user's area, with the programme on now. Custom channels have ids below 0.
 * Two channels are equal when all their fields are.
 */
public class ChannelInfo {

	private int id;
	private String name;
	private String icon;
	/** The channel's number on the set-top box. */
	private int control;
	/** Category (tag) of the channel. */
	private int type;
	/** Type of a custom channel. */
	private int hot;
	/** The main channel of an HD/SD pair, 0 for none. */
	private int parentId;
	/** 0 none, 1 loved, 3 hidden, 4 loved and hidden. */
	private int channelUserDelete;
	private int epgId;
	private String currProgram;
	/** Start of the programme on now, "yyyy-MM-dd HH:mm:ss". */
	private String currTime;
	/** Its length in minutes. */
	private int currDuration;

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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getControl() {
		return control;
	}

	public void setControl(int control) {
		this.control = control;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public int getChannelUserDelete() {
		return channelUserDelete;
	}

	public void setChannelUserDelete(int channelUserDelete) {
		this.channelUserDelete = channelUserDelete;
	}

	public int getEpgId() {
		return epgId;
	}

	public void setEpgId(int epgId) {
		this.epgId = epgId;
	}

	public String getCurrProgram() {
		return currProgram;
	}

	public void setCurrProgram(String currProgram) {
		this.currProgram = currProgram;
	}

	public String getCurrTime() {
		return currTime;
	}

	public void setCurrTime(String currTime) {
		this.currTime = currTime;
	}

	public int getCurrDuration() {
		return currDuration;
	}

	public void setCurrDuration(int currDuration) {
		this.currDuration = currDuration;
	}

	private Object[] content() {
		return new Object[] { id, name, icon, control, type, hot, parentId, channelUserDelete, epgId,
				currProgram, currTime, currDuration };
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ChannelInfo && Arrays.equals(content(), ((ChannelInfo) o).content());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(content());
	}
}
