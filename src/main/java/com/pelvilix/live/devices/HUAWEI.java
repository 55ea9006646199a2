package com.pelvilix.live.devices;

import android.content.Context;
import android.os.Handler;

/**
 * The phone's own IR emitter on HUAWEI phones; see HTCONE.
 */
public class HUAWEI extends HTCONE {

	public HUAWEI(Context ct, Handler mHandler) {
		super(ct, mHandler);
	}
}
