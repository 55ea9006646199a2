/*
 * Builds a map, once per instance, from "<type>_<key>" to a drawable resource id, covering the key
 * names of six key sets. The sets are stored under the type numbers 1, 2, 3, 5, 6 and 10, which
 * serve as the key prefixes as given.
 */
package com.pelvilix.live.ctrl.entities;

import java.util.HashMap;
import java.util.Map;

import com.pelvilix.live.R;
import com.pelvilix.live.enums.BoxRemoteControlDataKey;
import com.pelvilix.live.enums.DVDRemoteControlDataKey;
import com.pelvilix.live.enums.FannerRemoteControlDataKey;
import com.pelvilix.live.enums.ProjectorRemoteControlDataKey;
import com.pelvilix.live.enums.RemoteControlKeyMap;
import com.pelvilix.live.enums.STBRemoteControlDataKey;
import com.pelvilix.live.enums.TVRemoteControlDataKey;

/**
 * The look of a test key while matching a remote, by "<type>_<key>": the power drawable for
 * power keys, the labelled style for the others.
 */
public class ResHashMap {

	private Map<String, Object> mResMap = new HashMap<String, Object>();

	public ResHashMap() {
		put(1, STBRemoteControlDataKey.values());
		put(2, TVRemoteControlDataKey.values());
		put(3, DVDRemoteControlDataKey.values());
		put(5, ProjectorRemoteControlDataKey.values());
		put(6, FannerRemoteControlDataKey.values());
		put(10, BoxRemoteControlDataKey.values());
	}

	private void put(int type, RemoteControlKeyMap.Key[] keys) {
		for (RemoteControlKeyMap.Key key : keys) {
			// A key named "open" counts as power too. For example, a key "power" under type 2 is
			// stored as "2_power" with black_power, and any other name gets clickteststyle.
			boolean power = "power".equals(key.getKey()) || "open".equals(key.getKey());
			// If a name repeats within one type, it overwrites its entry with the same value.
			mResMap.put(type + "_" + key.getKey(), power ? R.drawable.black_power : R.drawable.clickteststyle);
		}
	}

	public Map<String, Object> getmResMap() {
		return mResMap;
	}
}
