package com.pelvilix.live.devices;

import android.content.Context;
import android.hardware.ConsumerIrManager;
import android.os.Handler;

import com.pelvilix.live.utils.Log;

/**
 * The phone's own IR emitter (android.hardware.ConsumerIrManager), first found on the HTC One;
 * SAMSUNG, XIAOMI and HUAWEI are the same emitter on other phones. Codes are
 * "repeat,frequency,on,off,...". The emitter cannot learn.
 */
public class HTCONE extends Devices {

	private static final String TAG = "HTCONE";

	protected final Context mContext;
	private final HTCONEHandler handler;

	/**
	 * Throws ClassCastException unless mHandler is an HTCONEHandler.
	 */
	public HTCONE(Context ct, Handler mHandler) {
		mContext = ct.getApplicationContext();
		handler = (HTCONEHandler) mHandler;
		Log.i(TAG, "canUse : " + bCanUse());
	}

	public String getDeviceName() {
		return "htc";
	}

	public boolean sendCMD(String sCMD) {
		return transmit(mContext, sCMD);
	}

	/** Tells the screen at once that nothing can be learned (1003: learning failed). */
	public boolean startLearn(String rc_id, String _key) {
		Handler hd = handler.getHd();
		if (hd != null) {
			hd.sendEmptyMessage(1003);
		}
		return false;
	}

	public boolean bCanUse() {
		return setUsable(irManager(mContext) != null);
	}

	/** A null handler (from the receivers) keeps the screen's one. */
	public void setHandler(Handler hd) {
		if (hd != null) {
			handler.setHd(hd);
		}
	}

	/** The phone's own IR emitter, null when it has none. */
	private static ConsumerIrManager irManager(Context ctx) {
		try {
			ConsumerIrManager ir = (ConsumerIrManager) ctx.getSystemService(Context.CONSUMER_IR_SERVICE);
			return ir != null && ir.hasIrEmitter() ? ir : null;
		} catch (RuntimeException e) {
			Log.e(TAG, "no ir emitter: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Sends a phone-emitter code "repeat,frequency,on,off,..." (microseconds) through the phone's
	 * emitter; false for a malformed code or a phone without an emitter.
	 */
	private static boolean transmit(Context ctx, String code) {
		ConsumerIrManager ir = irManager(ctx);
		if (ir == null || code == null) {
			return false;
		}
		try {
			String[] parts = code.trim().split("\\s*,\\s*");
			int repeat = Integer.parseInt(parts[0]);
			int frequency = Integer.parseInt(parts[1]);
			int[] pattern = new int[parts.length - 2];
			for (int i = 0; i < pattern.length; i++) {
				pattern[i] = Integer.parseInt(parts[i + 2]);
			}
			for (int i = 0; i < Math.max(1, repeat); i++) {
				ir.transmit(frequency, pattern);
			}
			return true;
		} catch (RuntimeException e) {
			Log.e(TAG, "bad code " + code + ": " + e.getMessage());
			return false;
		}
	}
}
