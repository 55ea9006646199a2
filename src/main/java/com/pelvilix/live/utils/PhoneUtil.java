package com.pelvilix.live.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * Phone feedback for a key press.
 */
public class PhoneUtil {

	/** A short buzz, on phones with a vibrator. */
	public static void playVibrate(Context ctx) {
		Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null && vibrator.hasVibrator()) {
			vibrator.vibrate(50);
		}
	}
}
