package com.pelvilix.live.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.CookieManager;

import java.io.File;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * The app's shared helpers.
 */
public class Utility {

	private static final String TAG = "Utility";

	private static long lastClickTime = 0;
	private static long lastTimedCall = 0;

	/** True for null, an empty or blank string, an empty collection, map or array. */
	public static boolean isEmpty(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof CharSequence) {
			return obj.toString().trim().length() == 0;
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).isEmpty();
		}
		if (obj.getClass().isArray()) {
			return Array.getLength(obj) == 0;
		}
		return false;
	}

	/** The number in text, or def when it is not one. */
	public static int CInt(String text, int def) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** True for a second tap within 800 ms of the last. */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		boolean fast = time - lastClickTime < 800;
		lastClickTime = time;
		return fast;
	}

	/** True when the last call that was let through is less than interval ms ago. */
	public static synchronized boolean isFastDoubleClick(long interval) {
		long time = System.currentTimeMillis();
		if (lastTimedCall != 0 && time - lastTimedCall < interval) {
			return true;
		}
		lastTimedCall = time;
		return false;
	}

	public static String getIMEI(Context ctx) {
		String imei = null;
		try {
			imei = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			Log.e(TAG, "no imei: " + e.getMessage());
		}
		if (isEmpty(imei)) {
			imei = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei == null ? "" : imei;
	}

	public static String getAppVersion(Context ctx) {
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getAndroidOSVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** Boxes whose IR chip sits on the serial port /dev/ttyAMA0. */
	public static boolean isHSLDevice() {
		return Build.MODEL != null && Build.MODEL.toUpperCase().startsWith("HSL");
	}

	/** LG phones, whose IR chip sits on /dev/ttyHSL1. */
	public static boolean isLGDevice() {
		return "LGE".equalsIgnoreCase(Build.MANUFACTURER);
	}

	/** Lets the app read and write a serial port. */
	public static void changeDevAuthority(String dev) {
		try {
			Runtime.getRuntime().exec(new String[] { "chmod", "666", dev }).waitFor();
		} catch (Exception e) {
			Log.e(TAG, "chmod " + dev + ": " + e.getMessage());
		}
	}

	/** Makes the app's own folder for downloaded files. */
	public static void saveFileByPackage(Context ctx) {
		File dir = ctx.getExternalFilesDir(null);
		if (dir == null) {
			dir = ctx.getFilesDir();
		}
		FileAccess.MakeDir(dir.getAbsolutePath());
	}

	/** Logs only in a debuggable build. */
	public static void LoadConfigPars(Context ctx) {
		Log.DEBUG = (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static int dip2px(Context ctx, float dip) {
		return (int) (dip * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context ctx, float px) {
		return (int) (px / ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void showView(View view) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public static void goneView(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void clearCookie(Context ctx) {
		CookieManager.getInstance().removeAllCookies(null);
	}

	// Usage statistics: the app only logs its screens and events.

	public static void onResume(Activity activity) {
		Log.i(TAG, "resume " + activity.getClass().getSimpleName());
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "pause " + activity.getClass().getSimpleName());
	}

	public static void onError(Activity activity) {
		Log.i(TAG, "error report " + activity.getClass().getSimpleName());
	}

	public static void onEvent(Context ctx, String event) {
		Log.i(TAG, "event " + event);
	}

	public static void onEventBegin(Context ctx, String event) {
		Log.i(TAG, "begin " + event);
	}

	public static void onEventEnd(Context ctx, String event) {
		Log.i(TAG, "end " + event);
	}


	// ---- data

	// ---- devices

	// ---- start

	// ---- home

	// ---- menu

	// ---- wizard

	// ---- pages

	// ---- details

	// ---- channels

	// ---- shake
}
