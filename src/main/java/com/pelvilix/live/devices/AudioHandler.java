/*
 * Logs each message it receives and relays a copy to an inner handler hd, the same relay pattern
 * as ANDAHandler.
 */
package com.pelvilix.live.devices;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelvilix.live.utils.Log;

public class AudioHandler extends Handler {
	private String TAG = "ANDAHandler";
	Handler hd;

	public String g_rc_id = "";
	public String g_key = "";
	public boolean isStarted = false;

	public AudioHandler(Handler _hd) {
		hd = _hd;
	}

	public AudioHandler(Looper L) {
		super(L);
	}

	/**
	 * 打印日志
	 *
	 * @param s
	 */
	private void LogInfo(String s) {
		Log.e(TAG, s);
	}

	public Handler getHd() {
		return hd;
	}

	public void setHd(Handler hd) {
		this.hd = hd;
	}

	@Override
	public void handleMessage(Message msg) {
		LogInfo(msg.toString());
		// The copy is needed because the looper recycles msg after dispatch. hd stays null after
		// the Looper constructor until setHd is called.
		hd.sendMessage(Message.obtain(msg));
	}


}
