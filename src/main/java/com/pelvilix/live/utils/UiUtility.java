package com.pelvilix.live.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.pelvilix.live.PelvilixActivityManager;

/**
 * Helpers for the screens.
 */
public class UiUtility {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** Shows a short toast, from any thread. */
	public static void showToast(final Context ctx, final String text) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
		} else {
			mainHandler.post(new Runnable() {
				public void run() {
					Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static void showToast(Context ctx, int resId) {
		showToast(ctx, ctx.getResources().getString(resId));
	}

	public static void showCustToast(Context ctx, String text) {
		showToast(ctx, text);
	}

	public static void showCustWhiteToast(Context ctx, String text) {
		showToast(ctx, text);
	}

	public static int dip2px(Context ctx, float dip) {
		return Utility.dip2px(ctx, dip);
	}

	/** Width of the screen in pixels. */
	public static int getWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/** The app's version code. */
	public static int getVersion(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/** Drops the last character, the separator after the last item ("3,7," gives "3,7"). */
	public static String subString(StringBuffer buf) {
		if (buf.length() == 0) {
			return "";
		}
		return buf.substring(0, buf.length() - 1);
	}

	/** Closes every screen the app holds. */
	public static void exitApplication(Context ctx) {
		PelvilixActivityManager.getScreenManager().popAllCtrActivity();
		PelvilixActivityManager.getScreenManager().popAllActivity();
	}

	/** The remote of the set-top box that channel numbers are sent to. */
	public static void setUsedSTBDeviceID(Context ctx, String rcId) {
		DataUtils.setKeyValue(ctx, DataUtils.STB_USED_DEVICEID, rcId);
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
