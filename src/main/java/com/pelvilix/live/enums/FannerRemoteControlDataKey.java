package com.pelvilix.live.enums;

/**
 * Keys of a fan remote: the name a key's code is stored under, and its Chinese label.
 */
public enum FannerRemoteControlDataKey implements RemoteControlKeyMap.Key {
	POWER("power", "电源"),
	SPEED("speed", "风速"),
	SHAKE("shake", "摇头"),
	MODE("mode", "模式"),
	TIMER("timer", "定时");

	private final String key;
	private final String name;

	FannerRemoteControlDataKey(String key, String name) {
		this.key = key;
		this.name = name;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}
}
