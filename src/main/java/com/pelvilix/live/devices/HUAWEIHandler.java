package com.pelvilix.live.devices;

import android.os.Handler;

/**
 * Holds the screen's handler for Huawei's IR emitter; see ANDAHandler.
 */
public class HUAWEIHandler extends HTCONEHandler {

	public HUAWEIHandler(Handler hd) {
		super(hd);
	}
}
