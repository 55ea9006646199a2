package com.pelvilix.live.enums;

/**
 * Keys of a network TV box remote: the name a key's code is stored under, and its Chinese label.
 */
public enum BoxRemoteControlDataKey implements RemoteControlKeyMap.Key {
	POWER("power", "电源"),
	UP("up", "上"),
	DOWN("down", "下"),
	LEFT("left", "左"),
	RIGHT("right", "右"),
	OK("ok", "确定"),
	MENU("menu", "菜单"),
	BACK("back", "返回"),
	HOME("home", "主页"),
	VOLUME_ADD("vol_add", "音量+"),
	VOLUME_SUB("vol_sub", "音量-"),
	MUTE("mute", "静音");

	private final String key;
	private final String name;

	BoxRemoteControlDataKey(String key, String name) {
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
