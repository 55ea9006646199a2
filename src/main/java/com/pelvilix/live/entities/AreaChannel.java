package com.pelvilix.live.entities;

/**
 * A channel's place in the order of its type in an area.
 */
public class AreaChannel {

	private int channelId;
	private int channel_sort;

	public AreaChannel(int channelId, int channel_sort) {
		this.channelId = channelId;
		this.channel_sort = channel_sort;
	}

	public int getChannelId() {
		return channelId;
	}

	public int getChannel_sort() {
		return channel_sort;
	}
}
