/*
 * Drives an infrared emitter through the ETIO native interface kept in the shared static
 * Contants.mTg, so all ANDA instances share one open channel. The constructor takes an
 * ANDAHandler, points I2cControlService at that handler's inner handler, and then runs bCanUse,
 * which opens ETIO once and sets the statuses. Commands go out as raw bytes through mTg.write.
 * Learning writes a fixed three-byte command and then starts the I2cControlService listener.
 */
package com.pelvilix.live.devices;

import android.content.Context;
import android.os.Handler;

import com.pelvilix.live.Contants;
import com.pelvilix.live.services.bluetooth.I2cControlService;
import com.pelvilix.live.utils.Log;
import com.pelvilix.live.utils.Utility;

import et.song.jni.io.ETIO;
import et.song.tg.face.ITg;

public class ANDA extends Devices {

	private String TAG = "ANDA";

	private ANDAHandler andaHandler;

	public ANDA(Context ct, Handler mHandler) {
		// The handler must be an ANDAHandler, or the cast throws ClassCastException. Its inner
		// handler, when present, becomes the target of I2cControlService messages.
		andaHandler = (ANDAHandler) mHandler;
		if (!Utility.isEmpty(andaHandler.getHd())) {
			I2cControlService.getInstance().setmHandler(andaHandler.getHd());
		}
		boolean canUse = bCanUse();
		Log.i(TAG, "canUse : " + canUse);
	}

	public String getDeviceName() {
		return "anda";
	}

	// 发射一条命令.....
	public boolean sendCMD(byte[] aCMD) {
		boolean bRet = true;
		try {
			// A non-positive count is retried once; an exception, such as a null Contants.mTg,
			// gives false.
			int len = Contants.mTg.write(aCMD, aCMD.length);
			if (len <= 0) {
				len = Contants.mTg.write(aCMD, aCMD.length);
				if (len <= 0)
					bRet = false;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			bRet = false;
		}
		return bRet;
	}

	/**
	 * Turns the command string into bytes with Utility.trimSytax and Utility.str2Byte, so the byte
	 * form's retry and false-on-failure rules apply.
	 */
	public boolean sendCMD(String sCMD) {
		String cmd = Utility.trimSytax(sCMD);
		Log.e("TEST", cmd);
		byte[] aCmd = Utility.str2Byte(cmd);
		return sendCMD(aCmd);
	}

	// 开始学习 ...
	public boolean startLearn(String rc_id, String _key) {
		// Returns true in every case: a failed write is only logged, and the listener still
		// starts.
		try {
			byte[] aCMD = { 0x30, 0x10, 0x40 };
			Contants.mTg.write(aCMD, aCMD.length);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		I2cControlService.getInstance().startLister(); // 开始学习
		return true;
	}

	// 结束学习....
	public int learnStop() {
		return 0;
	}

	@Override
	public boolean bCanUse() {
		boolean bRet = true;
		try {
			// A fresh successful open, or an ETIO already open, sets both statuses to 1.
			if (Contants.mTg == null) {
				ITg tg = new ETIO();
				bRet = (tg.open() >= 0);
				if (bRet) {
					Contants.mTg = tg;
					setStatus(1);
					setConnStatus(1);
				}
			} else {
				bRet = Contants.mTg instanceof ETIO;
				if (bRet) {
					setStatus(1);
					setConnStatus(1);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
			bRet = false;
		}
		return bRet;
	}

	@Override
	public void reqConnDevice(Handler mBluetoothControlHandler) {

	}

	@Override
	public boolean close() {

		try {
			// Closes the shared mTg but leaves Contants.mTg set, so a later bCanUse finds an ETIO
			// and reports usable without reopening it. Status is left at its old value; only
			// connStatus drops to 0.
			Contants.mTg.close();
			setConnStatus(0);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return true;
	}

	@Override
	public void setHandler(Handler handler) {
		andaHandler.setHd(handler);
		if (!Utility.isEmpty(andaHandler.getHd())) {
			I2cControlService.getInstance().setmHandler(andaHandler.getHd());
		}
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
		return this.connStatus;
	}

}
