package com.pelvilix.live.services.bluetooth;

import android.content.Context;
import android.os.Handler;
import android.widget.Button;

import com.pelvilix.live.R;
import com.pelvilix.live.devices.BlueTooth;
import com.pelvilix.live.devices.DeviceCtrl;
import com.pelvilix.live.devices.Devices;
import com.pelvilix.live.entities.RemoteControl;
import com.pelvilix.live.utils.BluetoothControlHandler;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.Utility;

/**
 * What the screens do with the IR transmitter DeviceCtrl has picked.
 */
public class ServeForRemoteControl {

	private static Devices device(Context ctx) {
		return DeviceCtrl.getInstance(ctx.getApplicationContext(), null).getDevice();
	}

	/** Sends a stored code; false when there is no transmitter or nothing to send. */
	public static boolean write(Context ctx, String code) {
		Devices device = device(ctx);
		if (device == null || Utility.isEmpty(code)) {
			return false;
		}
		device.sendCMD(code);
		return true;
	}

	/** Sends the code a remote holds for key. */
	public static boolean sendCommand(Context ctx, RemoteControl rc, String key) {
		return rc != null && write(ctx, rc.getRcDatas().get(key));
	}

	/** Puts the transmitter into learning, for the current remote. */
	public static boolean sendPickCommand(Context ctx) {
		Devices device = device(ctx);
		return device != null && device.startLearn(DataUtils.getdeviceId(ctx), "");
	}

	public static boolean isConnedDevice(Context ctx) {
		Devices device = device(ctx);
		return device != null && device.getConnStatus() > 0;
	}

	public static boolean isBlueTooth(Context ctx) {
		return device(ctx) instanceof BlueTooth;
	}

	public static boolean isStudyByDevice(Context ctx) {
		return DeviceCtrl.getInstance(ctx.getApplicationContext(), null).isStudyByDevice();
	}

	/** Hands the screen's handler to the transmitter, which reports its connection there. */
	public static void requestConnDevice(Context ctx, Handler handler) {
		Devices device = device(ctx);
		if (device != null) {
			device.reqConnDevice(handler);
		}
	}

	/** Shows on the remote button whether the transmitter is connected, and takes its news. */
	public static void initImageViewControl(Context ctx, Button button, BluetoothControlHandler handler) {
		requestConnDevice(ctx, handler);
		if (button != null) {
			button.setBackgroundResource(isConnedDevice(ctx) ? R.drawable.control_connect_succes
					: R.drawable.control_connect_error);
		}
	}
}
