package com.pelvilix.live.devices;

import android.os.Handler;

/**
 * Holds the screen's handler for the UEI QuickSet IR service; see ANDAHandler.
 */
public class UEIHandler extends ANDAHandler {

	public UEIHandler(Handler hd) {
		super(hd);
	}
}
