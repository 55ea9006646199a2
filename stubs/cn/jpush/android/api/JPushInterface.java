/*
 * Stand-in for the JPush push-notification SDK (a push service that can't be had here): the calls
 * the app makes. No push server is reached; the calls are only logged.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

	private static final String TAG = "JPushInterface";

	/** Registers the app with the push service. */
	public static void init(Context ctx) {
		Log.i(TAG, "init " + ctx.getPackageName());
	}

	/** Counts a screen as shown, for the push service's statistics. */
	public static void onResume(Context ctx) {
		Log.i(TAG, "resume " + ctx.getClass().getSimpleName());
	}

	public static void onPause(Context ctx) {
		Log.i(TAG, "pause " + ctx.getClass().getSimpleName());
	}
}
