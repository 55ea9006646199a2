/*
 * Each constant pairs the name its IR code is stored under with a label to show, read through
 * getKey and getName of RemoteControlKeyMap.Key. The set is the set-top box's except that SIGNAL
 * takes the place of HOME, and shared keys such as "power" and "vol_add" are spelled alike in both
 * enums.
 */
package com.pelvilix.live.enums;

/**
 * Keys of a television remote: the name a key's code is stored under, and its Chinese label.
 */
public enum TVRemoteControlDataKey implements RemoteControlKeyMap.Key {
	POWER("power", "电源"),
	SIGNAL("signal", "信号源"),
	/**
	 * A digit key's stored name is the digit itself.
	 */
	NUM0("0", "0"),
	NUM1("1", "1"),
	NUM2("2", "2"),
	NUM3("3", "3"),
	NUM4("4", "4"),
	NUM5("5", "5"),
	NUM6("6", "6"),
	NUM7("7", "7"),
	NUM8("8", "8"),
	NUM9("9", "9"),
	UP("up", "上"),
	DOWN("down", "下"),
	LEFT("left", "左"),
	RIGHT("right", "右"),
	OK("ok", "确定"),
	MENU("menu", "菜单"),
	BACK("back", "返回"),
	VOLUME_ADD("vol_add", "音量+"),
	VOLUME_SUB("vol_sub", "音量-"),
	MUTE("mute", "静音"),
	CHANNEL_ADD("ch_add", "频道+"),
	CHANNEL_SUB("ch_sub", "频道-");

	private final String key;
	private final String name;

	TVRemoteControlDataKey(String key, String name) {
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
