package com.pelvilix.live.devices;

import android.os.Handler;

/**
 * Holds the screen's handler for Samsung's IR emitter; see ANDAHandler.
 */
public class SAMSUNGHandler extends HTCONEHandler {

	public SAMSUNGHandler(Handler hd) {
		super(hd);
	}
}
