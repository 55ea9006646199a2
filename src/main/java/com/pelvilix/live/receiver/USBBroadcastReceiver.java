/*
 * Tracks a USB transmitter through three kinds of broadcast: the permission result, an attach (the
 * system's or the custom "intent_action_usb_inserted"), and a detach. The opened ETUSB is kept in
 * the shared static Contants.mTg. openUSB resets the device controller, opens the device and sets
 * status and connection status. The Updateimage broadcast carries "flag" 1 for a working
 * connection and 0 otherwise.
 */
package com.pelvilix.live.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.pelvilix.live.Contants;
import com.pelvilix.live.devices.DeviceCtrl;
import com.pelvilix.live.devices.USB;

import et.song.jni.usb.ETUSB;

public class USBBroadcastReceiver extends BroadcastReceiver {
	private String TAG = "USBBroadCastReceiver";
	private ETUSB mTg = null;
	/**
	 * This one intent object is reused by the permission and open paths; each putExtra replaces
	 * the previous "flag".
	 */
	private Intent intentPlay = new Intent("com.pelvilix.live.fragment.Tab.Updateimage");
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.e(TAG, "BroadcastReceiver action:" + action);
		if ("com.android.hardware.USB_PERMISSION".equals(action)) {
			UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
			if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
				mTg = new ETUSB(context, device);
				Contants.mTg = mTg;
				openUSB(context);
			} else {
				// 防止先插入厂商USB
				if(!(DeviceCtrl.getInstance(context, null).getDevice() instanceof USB)){
					resetDevice(context);
				}
				// After a refused permission the device is marked present (status 1) but not
				// connected (connection 0).
				DeviceCtrl.getInstance(context, null).getDevice().setStatus(1);
				DeviceCtrl.getInstance(context, null).getDevice().setConnStatus(0);
				Contants.mTg = null;
				intentPlay.putExtra("flag", 0);
				context.sendBroadcast(intentPlay);
			}
		} else if ("intent_action_usb_inserted".equals(action)
				|| UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
			Log.e(TAG, "系统usb插入");
			// The custom insert action or the system's attach. The device is looked up through
			// ETUSB rather than taken from the intent.
			UsbDevice device = ETUSB.getDevice(context);
			mTg = new ETUSB(context, device);
			Contants.mTg = mTg;
			openUSB(context);
		} else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
			Log.e(TAG, "系统usb拔出");
			if (Contants.mTg != null) {
				try {
					Contants.mTg.close();
				} catch (Exception e) {
					Log.e(TAG, "关闭失败" + e.getMessage());
				}
			}
			// Cleared even when close threw, so the next attach starts from a new ETUSB.
			Contants.mTg = null;
			resetDevice(context);
			Intent intentPlay = new Intent("com.pelvilix.live.fragment.Tab.Updateimage");
			intentPlay.putExtra("flag", 0);
			context.sendBroadcast(intentPlay);
		}
	}

	/**
	 * 重置音频UI状态
	 * 
	 * @param context
	 */
	private void resetDevice(Context context) {
		DeviceCtrl.getInstance(context, null).getDevice().setStatus(0);
		DeviceCtrl.getInstance(context, null).getDevice().setConnStatus(0);
		DeviceCtrl.getInstance(context, null).resetDevice(context, null);
	}

	/**
	 * 打开USB设备并更新连接状态
	 * 
	 * @param context
	 */
	private void openUSB(final Context context) {
		resetDevice(context);
		// Falls back to this receiver's own mTg when the shared one is null.
		if (Contants.mTg == null) {
			Contants.mTg = mTg;
		}
		if (Contants.mTg != null) {
			Log.i(TAG, "USB object is instance successed ");
			// Example: open returning 0 gives status 1, connection 1 and a flag-1 broadcast. A
			// negative result or an exception leaves status 1 with the connection 0 set by
			// resetDevice, and sends nothing.
			DeviceCtrl.getInstance(context, null).getDevice().setStatus(1);
			try {
				int result = Contants.mTg.open();
				Log.i(TAG, " USB is open :" + result);
				if (result >= 0) {
					DeviceCtrl.getInstance(context, null).getDevice().setConnStatus(1);
					// 设置usb界面状态
					intentPlay.putExtra("flag", 1);
					context.sendBroadcast(intentPlay);
	
				}else {
					DeviceCtrl.getInstance(context, null).getDevice().setConnStatus(0);
				}
			} catch (Exception e) {
				Log.e(TAG, "exception:" + e.getMessage());
			}
		} else {
			Log.i(TAG, "mTg is null");
		}

	}
}
