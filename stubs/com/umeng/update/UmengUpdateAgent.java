/*
 * Stand-in for the Umeng update SDK's check (an outside update service, not rebuilt): there is
 * no update server here, so every check answers "no update" (status 1) to the listener, on the
 * main thread as the SDK does.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static UmengUpdateListener listener;

	/** Nothing pops up here: there is never an update. */
	public static void setUpdateAutoPopup(boolean popup) {
	}

	public static void setUpdateListener(UmengUpdateListener l) {
		listener = l;
	}

	public static void update(Context ctx) {
		final UmengUpdateListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (l != null) {
					l.onUpdateReturned(1, null);
				}
			}
		});
	}

	/** Shows what an update offers; only reached with an update, which this stand-in never has. */
	public static void showUpdateDialog(Context ctx, UpdateResponse response) {
		if (response != null) {
			new AlertDialog.Builder(ctx).setTitle(response.version).setMessage(response.updateLog).show();
		}
	}
}
