/*
 * Routes each message by its what value. 4 shows a toast with the device name, and 1 and 5 go to
 * connectManage only when one is set. Every message, handled here or not, then reaches
 * ControlHandler's own handling. connectManage can be given in the constructor or later through
 * the setter.
 */
package com.pelvilix.live.utils;

import android.app.Activity;
import android.os.Message;

import com.pelvilix.live.http.BluetoothControlConnectManage;
import com.pelvilix.live.services.bluetooth.BluetoothControlService;
import com.pelvilix.live.services.bluetooth.ControlHandler;

/**
 * A screen's handler for the IR transmitter: ControlHandler's learning messages, plus the
 * Bluetooth link's news (BluetoothControlService's 1 = state, 4 = connected, 5 = failed or lost),
 * which it hands to the screen's BluetoothControlConnectManage.
 */
public class BluetoothControlHandler extends ControlHandler {

	private final Activity activity;
	private BluetoothControlConnectManage connectManage;

	public BluetoothControlHandler(Activity activity) {
		this.activity = activity;
	}

	public BluetoothControlHandler(Activity activity, BluetoothControlConnectManage connectManage) {
		this.activity = activity;
		this.connectManage = connectManage;
	}

	public void setBluetoothControlConnectManage(BluetoothControlConnectManage connectManage) {
		this.connectManage = connectManage;
	}

	@Override
	public void handleMessage(Message msg) {
		// Checked before the null test, so the toast shows even without a connect manager.
		if (msg.what == 4) {
			UiUtility.showToast(activity, "已连接到" + msg.getData().getString("device_name"));
		} else if (connectManage != null && msg.what == 1) {
			if (msg.arg1 == BluetoothControlService.STATE_CONNECTED) {
				connectManage.alreadyConnect();
			} else if (msg.arg1 == BluetoothControlService.STATE_CONNECTING) {
				connectManage.processConnect();
			} else {
				// Every state value other than connected or connecting lands here.
				connectManage.waitOrSeekConnect();
			}
		} else if (connectManage != null && msg.what == 5) {
			connectManage.disconnect();
		}
		// Called last, so ControlHandler also sees messages 1, 4 and 5.
		super.handleMessage(msg);
	}
}
