/*
 * Logs each message it receives and relays a copy to an inner handler hd. It also holds a
 * formatter that turns learned infrared frames into a comma-separated string.
 */
package com.pelvilix.live.devices;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelvilix.live.utils.Log;

public class ANDAHandler extends Handler {
	private String TAG = "ANDAHandler";
	Handler hd;

	public String g_rc_id = "";
	public String g_key = "";
	public boolean isStarted = false;

	public ANDAHandler(Handler _hd) {
		hd = _hd;
	}

	public ANDAHandler(Looper L) {
		super(L);
	}

	/**
	 * 打印日志
	 * 
	 * @param s
	 */
	private void LogInfo(String s) {
		com.pelvilix.live.utils.Log.e(TAG, s);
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
		// Message.obtain(msg) makes a copy because the looper recycles msg once this returns. hd
		// stays null after the Looper constructor until setHd runs.
		hd.sendMessage(Message.obtain(msg));
	}

	/**
	 * 将红外线学习到的[]键值转化为[,]
	 */
	private String FormatKey(int repeat, int frequency, int[] _frames) {
		// Puts repeat and frequency in front of the frames: repeat 1, frequency 38000 and frames
		// {9000, 4500} give "1,38000,9000,4500".
		int iLen = _frames.length;
		int[] frames = new int[iLen + 2];

		System.arraycopy(_frames, 0, frames, 2, iLen);
		frames[0] = repeat;
		frames[1] = frequency;
		return int2Str(frames);
	}

	/**
	 * 将int类型转化为string
	 */
	private String int2Str(int[] values) {
		String s = "";
		for (int i = 0; i < values.length; i++) {
			if (s.equals("")) {
				s = "" + values[i];
			} else {
				s = s + "," + values[i];
			}
		}
		return s;
	}
}
