package com.pelvilix.live.entities;

/**
 * A channel's place in the order of its type in an area.
 */
public class AreaChannel {

	private int areaId;
	private int channelId;
	private int type;
	private int channel_sort;

	public AreaChannel(int areaId, int channelId, int type, int channel_sort) {
		this.areaId = areaId;
		this.channelId = channelId;
		this.type = type;
		this.channel_sort = channel_sort;
	}

	public int getAreaId() {
		return areaId;
	}

	public int getChannelId() {
		return channelId;
	}

	public int getType() {
		return type;
	}

	public int getChannel_sort() {
		return channel_sort;
	}
}
