/*
 * Builds, for each remote type, a map from stored key name to Chinese label by passing that type's
 * enum values through map. Each getter builds a fresh HashMap on every call, so a caller may
 * change the result without affecting later calls.
 */
package com.pelvilix.live.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * Chinese labels of the keys of each remote type, by key name.
 */
public class RemoteControlKeyMap {

	/** A key of a remote type. */
	public interface Key {
		/**
		 * The stored key name, used as the map key; getName gives the label stored as its value.
		 */
		String getKey();

		String getName();
	}

	public RemoteControlKeyMap(int typeOfInt) {
	}

	private static Map<String, String> map(Key[] keys) {
		Map<String, String> map = new HashMap<String, String>();
		// If two constants share a key name, put keeps the label of the later constant.
		for (Key key : keys) {
			map.put(key.getKey(), key.getName());
		}
		return map;
	}

	/** Set-top box. */
	public Map<String, String> getRemoteControlDataKeyEnumsMap() {
		return map(STBRemoteControlDataKey.values());
	}

	public Map<String, String> getTVemoteControlDataKeyMap() {
		return map(TVRemoteControlDataKey.values());
	}

	public Map<String, String> getDVDRemoteControlDataKey() {
		return map(DVDRemoteControlDataKey.values());
	}

	public Map<String, String> getProjectorRemoteControlDataKey() {
		return map(ProjectorRemoteControlDataKey.values());
	}

	public Map<String, String> getFannerRemoteControlDataKey() {
		return map(FannerRemoteControlDataKey.values());
	}

	public Map<String, String> getAirConditionRemoteControlDataKey() {
		return map(AirConditionRemoteControlDataKey.values());
	}

	public Map<String, String> getBoxRemoteControlDataKey() {
		return map(BoxRemoteControlDataKey.values());
	}
}
