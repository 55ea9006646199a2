package com.pelvilix.live.devices;

import android.os.Handler;

/**
 * An IR transmitter: status 1 = present, connStatus 1 = ready to send. DeviceCtrl picks one.
 */
public abstract class Devices {

	protected int status;
	protected int connStatus;

	public abstract String getDeviceName();

	/** Sends raw bytes; only the chip transmitters take them. */
	public boolean sendCMD(byte[] aCMD) {
		return false;
	}

	/** Sends a stored code string. */
	public abstract boolean sendCMD(String sCMD);

	/** Puts the transmitter into learning; the learned code comes to the screen's handler. */
	public abstract boolean startLearn(String rc_id, String _key);

	public int learnStop() {
		return 0;
	}

	public abstract boolean bCanUse();

	/** Hands the screen's handler to the transmitter, which reports to it. */
	public void reqConnDevice(Handler handler) {
		setHandler(handler);
	}

	public boolean close() {
		return true;
	}

	public abstract void setHandler(Handler handler);

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public void setConnStatus(int connStatus) {
		this.connStatus = connStatus;
	}

	public int getConnStatus() {
		return connStatus;
	}

	/** Sets status and connStatus to 1 when can, else 0; returns can. */
	protected boolean setUsable(boolean can) {
		setStatus(can ? 1 : 0);
		setConnStatus(can ? 1 : 0);
		return can;
	}
}
