/*
 * Bundles the context, the selected remote control, its id and its ControlData for the learning
 * dialogs. Each constructor first builds a fresh ControlData, KeysData and BusinessRemoteControl.
 * The two-argument forms then pick the remote, either directly or by looking up its id, and load
 * its key data only when a remote is found.
 */
package com.pelvilix.live.services.bluetooth;

import android.content.Context;

import com.pelvilix.live.entities.KeysData;
import com.pelvilix.live.entities.RemoteControl;
import com.pelvilix.live.services.business.BusinessRemoteControl;
import com.pelvilix.live.utils.Utility;

/**
 * 控制工具类
 * 
 */
public class ControlUtil {
	private Context mContext;
	private ControlData mControlData;
	private RemoteControl control;
	private String deviceId;
	private BusinessRemoteControl mBusinessRemoteControl;


	/**
	 * 核心数据
	 */
	private KeysData keysData;

	private int resid;

	private String resText;

	public Context getContext() {
		return mContext;
	}
	public void setContext(Context context) {
		mContext = context;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public RemoteControl getControl() {
		return control;
	}
	public void setControl(RemoteControl control) {
		this.control = control;
	}
	public KeysData getKeysData() {
		return keysData;
	}
	public void setKeysData(KeysData keysData) {
		this.keysData = keysData;
	}
	public ControlData getControlData() {
		return mControlData;
	}
	/**
	 * Reloads the existing ControlData in place rather than storing rc, so control and deviceId
	 * keep their old values.
	 */
	public void setControlData(RemoteControl rc) {
		mControlData.initData(rc);
	}
	public int getResid() {
		return resid;
	}
	public void setResid(int resid) {
		this.resid = resid;
	}
	public String getResText() {
		return resText;
	}
	public void setResText(String resText) {
		this.resText = resText;
	}

	/**
	 * 控制工具
	 */
	public ControlUtil(Context ctx) {
		mContext = ctx;
		mControlData = new ControlData(mContext);
		keysData = new KeysData();
		mBusinessRemoteControl = new BusinessRemoteControl(
				mContext);
	}

	/**
	 * 控制工具构建
	 */
	public ControlUtil(Context context, RemoteControl rc) {
		// Chaining to the single-argument constructor makes sure mControlData exists before
		// initData runs.
		this(context);
		control = rc;
		if (!Utility.isEmpty(rc)) {
			deviceId = rc.getRcId();
			mControlData.initData(control);
		}
	}

	/**
	 * 控制工具构建
	 */
	public ControlUtil(Context context,String deviceId) {
		this(context);
		if (!Utility.isEmpty(deviceId)) {
			// If the lookup finds nothing, deviceId stays unset and no key data is loaded, even
			// though an id was given.
			control = mBusinessRemoteControl.getRemoteControl(deviceId);
			if (!Utility.isEmpty(control)) {
				this.deviceId = control.getRcId();
				mControlData.initData(control);
			}
		}
	}
}
