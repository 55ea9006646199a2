package com.pelvilix.live.devices;

import android.os.Handler;

/**
 * Holds the screen's handler for the phone's own IR emitter (HTC One and the other phones with one); see ANDAHandler.
 */
public class HTCONEHandler extends ANDAHandler {

	public HTCONEHandler(Handler hd) {
		super(hd);
	}
}
