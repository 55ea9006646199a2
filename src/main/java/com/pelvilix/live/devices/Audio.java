/*
 * Sends commands by playing them through the wavir library, first raising the media volume.
 * Availability comes only from the public static CONN_STATUS flag, which nothing here assigns. As
 * a result, every instance reports the same state, and getConnStatus ignores the per-instance
 * field.
 */
package com.pelvilix.live.devices;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.pelvilix.live.utils.Utility;
import com.yaokan.devices.wavir;

public class Audio extends Devices {
	public static boolean CONN_STATUS = false;
	private String TAG = "Audio";

	private AudioHandler audioHandler;
	private Context mContext;

	public Audio(Handler _hd) {
		audioHandler = (AudioHandler) _hd;
		boolean canUse = bCanUse();
		Log.i(TAG, "canUse : " + canUse);
	}

	public Audio(Context ct, Handler _hd) {
		// The delegated constructor runs bCanUse before mContext is set, which works because
		// bCanUse reads only CONN_STATUS. The single-argument constructor leaves mContext null.
		this(_hd);
		mContext = ct;
	}

	@Override
	public String getDeviceName() {
		return "audio";
	}

	@Override
	public boolean sendCMD(byte[] aCMD) {
		return false;
	}

	@Override
	public boolean sendCMD(final String sCMD) {
		Log.i(TAG, "sendCMD start");
		if (Utility.isEmpty(mContext)) {
			Log.i(TAG, "mContext is null");
		} else {
			setSystemVolume(mContext);
			Log.i(TAG, "mContext is not null");
		}

		// Transmission runs on a new thread, so the method returns true before it finishes and
		// without knowing whether it succeeded. Without a context, wavir receives null and no
		// volume change is made.
		new Thread() {
			@Override
			public void run() {
				wavir.transmit(sCMD, mContext);
			}
		}.start();
		return true;
	}

	@Override
	public boolean startLearn(String rc_id, String _key) {

		return false;
	}

	@Override
	public int learnStop() {
		return 0;
	}

	@Override
	public void reqConnDevice(Handler handler) {

	}

	@Override
	public boolean bCanUse() {
		// Copies the static flag into both instance fields as 1 or 0.
		setConnStatus(CONN_STATUS ? 1 : 0);
		setStatus(CONN_STATUS ? 1 : 0);
		return CONN_STATUS;
	}

	@Override
	public boolean close() {
		return false;
	}

	@Override
	public void setHandler(Handler handler) {
		audioHandler.setHd(handler);
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public int getStatus() {
		return this.status;
	}

	@Override
	public void setConnStatus(int connStatus) {
		this.connStatus = connStatus;
	}

	@Override
	public int getConnStatus() {
		return CONN_STATUS ? 1 : 0;
	}

	// set the volume of phone
	public void setSystemVolume(Context ctx) {

		AudioManager am;

		// Sets the music stream to its maximum, two steps lower on model NX503A. Flags 0 show no
		// volume UI.
		am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		String brand = Build.MODEL;
		int distanceMax = am.getStreamMaxVolume(am.STREAM_MUSIC);

		Log.d("brand", brand);

		if (brand.equals("NX503A")) {
			distanceMax = distanceMax - 2;
		}

		am.setStreamVolume(am.STREAM_MUSIC, distanceMax, 0);
	}
}
