package com.pelvilix.live.devices;

import android.content.Context;
import android.os.Handler;

/**
 * The phone's own IR emitter on SAMSUNG phones; see HTCONE.
 */
public class SAMSUNG extends HTCONE {

	public SAMSUNG(Context ct, Handler mHandler) {
		super(ct, mHandler);
	}
}
