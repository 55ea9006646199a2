package com.pelvilix.live.enums;

/**
 * Keys of a air conditioner remote: the name a key's code is stored under, and its Chinese label.
 */
public enum AirConditionRemoteControlDataKey implements RemoteControlKeyMap.Key {
	AIRCON("aircon", "空调"),
	ON("on", "开"),
	OFF("off", "关"),
	MODE("mode", "模式"),
	TEMP_ADD("temp_add", "温度+"),
	TEMP_SUB("temp_sub", "温度-"),
	SPEED("speed", "风速"),
	WIND("wind", "风向");

	private final String key;
	private final String name;

	AirConditionRemoteControlDataKey(String key, String name) {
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
