package com.pelvilix.live.devices;

import android.os.Handler;
import android.os.Message;

public class BluetoothHandler extends Handler {
	private String TAG = "BluetoothReadHandler";
	public Handler hd;

	public String g_rc_id = "";
	public String g_key = "";
	public boolean isStarted = false;

	public BluetoothHandler(Handler hd) {
		this.hd = hd;
	}

	public Handler getHd() {
		return hd;
	}

	public void setHd(Handler hd) {
		this.hd = hd;
	}

	@Override
	public void handleMessage(Message msg) {
		// The base Handler does nothing here; a copy of each message then goes to hd, which must
		// be non-null (the looper recycles msg itself once this returns).
		super.handleMessage(msg);
		hd.sendMessage(Message.obtain(msg));

	}
}
