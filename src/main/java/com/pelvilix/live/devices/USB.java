package com.pelvilix.live.devices;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;

import com.pelvilix.live.Contants;
import com.pelvilix.live.utils.Log;

import et.song.jni.usb.ETUSB;
import et.song.tg.face.ITg;

/**
 * The USB IR dongle: the same chip protocol as ANDA, reached as an ETUSB in Contants.mTg.
 * USBBroadcastReceiver opens and closes it as the dongle is granted, attached and detached.
 */
public class USB extends ANDA {

	public static final String ACTION_USB_PERMISSION = "com.android.hardware.USB_PERMISSION";

	private static final String TAG = "USB";

	private Context mContext;

	/**
	 * Throws ClassCastException unless mHandler is an ANDAHandler (see ANDA).
	 */
	public USB(Context ct, Handler mHandler) {
		super(ct, mHandler);
		mContext = ct.getApplicationContext();
		Log.i(TAG, "canUse : " + bCanUse());
	}

	/**
	 * True when the dongle is open or being opened. An attached dongle is opened here when the app
	 * may use it; otherwise the user is asked, and the answer comes to USBBroadcastReceiver.
	 */
	@Override
	public boolean bCanUse() {
		if (Contants.mTg instanceof ETUSB) {
			setStatus(1);
			return true;
		}
		// Called once from ANDA's constructor, before the context is set.
		UsbDevice device = mContext == null ? null : ETUSB.getDevice(mContext);
		if (device == null) {
			return false;
		}
		UsbManager manager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
		if (!manager.hasPermission(device)) {
			Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(mContext.getPackageName());
			manager.requestPermission(device, PendingIntent.getBroadcast(mContext, 0, intent,
					Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0));
			return false;
		}
		ITg tg = new ETUSB(mContext, device);
		if (tg.open() < 0) {
			return false;
		}
		Contants.mTg = tg;
		setStatus(1);
		setConnStatus(1);
		return true;
	}
}
