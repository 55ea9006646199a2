package com.pelvilix.live.devices;

import android.content.Context;
import android.os.Handler;

/**
 * The phone's own IR emitter on XIAOMI phones; see HTCONE.
 */
public class XIAOMI extends HTCONE {

	public XIAOMI(Context ct, Handler mHandler) {
		super(ct, mHandler);
	}
}
