package com.pelvilix.live.utils;

/**
 * The app's log: hands on to android.util.Log while DEBUG is set.
 */
public class Log {

	public static boolean DEBUG = true;

	public static void i(String tag, String msg) {
		if (DEBUG) {
			android.util.Log.i(tag, "" + msg);
		}
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			android.util.Log.d(tag, "" + msg);
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			android.util.Log.e(tag, "" + msg);
		}
	}
}
