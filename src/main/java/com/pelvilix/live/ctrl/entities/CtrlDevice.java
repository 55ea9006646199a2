package com.pelvilix.live.ctrl.entities;

import android.bluetooth.BluetoothDevice;

/**
 * A Bluetooth IR dongle in the pairing list: its label ("name  address"), the device and its
 * state (-1 found by a scan, 0 not connected, 1 connected). Equal when the devices' addresses are.
 */
public class CtrlDevice {

	public final int status_conned = 1;
	public final int status_noconn = 0;

	private String addr;
	private int status;
	private BluetoothDevice obj;

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public BluetoothDevice getObj() {
		return obj;
	}

	public void setObj(BluetoothDevice obj) {
		this.obj = obj;
	}

	private String address() {
		return obj != null ? obj.getAddress() : addr;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CtrlDevice && address() != null && address().equals(((CtrlDevice) o).address());
	}

	@Override
	public int hashCode() {
		return address() == null ? 0 : address().hashCode();
	}
}
