package com.pelvilix.live.devices;

import android.os.Handler;

/**
 * Holds the screen's handler for Xiaomi's IR emitter; see ANDAHandler.
 */
public class XIAOMIHandler extends HTCONEHandler {

	public XIAOMIHandler(Handler hd) {
		super(hd);
	}
}
