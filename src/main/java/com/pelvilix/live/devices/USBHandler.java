package com.pelvilix.live.devices;

import android.os.Handler;

/**
 * Holds the screen's handler for the USB IR dongle; see ANDAHandler.
 */
public class USBHandler extends ANDAHandler {

	public USBHandler(Handler hd) {
		super(hd);
	}
}
