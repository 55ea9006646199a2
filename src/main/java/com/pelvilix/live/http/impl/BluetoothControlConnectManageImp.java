package com.pelvilix.live.http.impl;

import com.pelvilix.live.http.BluetoothControlConnectManage;
import com.pelvilix.live.utils.Log;

/**
 * Base for a screen's BluetoothControlConnectManage: logs each change; screens override what
 * they show.
 */
public class BluetoothControlConnectManageImp implements BluetoothControlConnectManage {

	private static final String TAG = "BluetoothControlConnect";

	public void alreadyConnect() {
		Log.i(TAG, "connected");
	}

	public void disconnect() {
		Log.i(TAG, "disconnected");
	}

	public void processConnect() {
		Log.i(TAG, "connecting");
	}

	public void waitOrSeekConnect() {
		Log.i(TAG, "not connected");
	}
}
