/*
 * Holds one remote control's learned key data, loaded from local storage by initData. initData
 * asks BusinessRemoteControl for the device name and BusinessRemoteControlData for the stored rows
 * of that remote. It then builds two maps keyed by each row's key: one maps to the stored value
 * and the other to the key's display name. Both maps are replaced, not merged, on each call.
 */
package com.pelvilix.live.services.bluetooth;

import android.content.Context;

import com.pelvilix.live.entities.RemoteControl;
import com.pelvilix.live.entities.RemoteControlData;
import com.pelvilix.live.services.business.BusinessRemoteControl;
import com.pelvilix.live.services.business.BusinessRemoteControlData;
import com.pelvilix.live.utils.Log;
import com.pelvilix.live.utils.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 控制数据
 * 
 */
public class ControlData {
	/**
	 * 设备编号
	 */
	private String deviceId;
	/**
	 * 设备名字
	 */
	private String deviceName;
	/**
	 * 设备类型
	 */
	private int type;
	/**
	 * 数据
	 */
	private Map<String, String> data = new HashMap<String, String>();

	/**
	 * KeyName
	 */
	private Map<String, String> keyName = new HashMap<String, String>();

	public Map<String, String> getKeyName() {
		return keyName;
	}

	public void setKeyName(Map<String, String> keyName) {
		this.keyName = keyName;
	}

	private String TAG = "ControlData";
	private Context context;
	private BusinessRemoteControl mBusinessRemoteControl;
	private BusinessRemoteControlData mBusinessRemoteControlData;

	/**
	 * The business objects are built once here with the given context and are reused by every
	 * initData call.
	 */
	public ControlData(Context mContext) {
		this.context = mContext;
		mBusinessRemoteControl = new BusinessRemoteControl(context);
		mBusinessRemoteControlData = new BusinessRemoteControlData(context);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public Map<String, String> getData() {
		return data;
	}

	public void setData(Map<String, String> data) {
		this.data = data;
	}

	public void initData(RemoteControl rc) {
		deviceId = rc.getRcId();
		setDeviceName(mBusinessRemoteControl.getDevicName(deviceId));
		setDeviceId(deviceId);
		List<RemoteControlData> list = mBusinessRemoteControlData.getListRemoteControlDataByDeviceId(rc);
		Map<String, String> record = new HashMap<String, String>();
		Map<String, String> keyName = new HashMap<String, String>();
		// An empty or missing list leaves both new maps empty, so a remote with no learned keys
		// ends with no data rather than the previous remote's data.
		if (!Utility.isEmpty(list)) {
			Log.i(TAG, "current device type:" + list.get(0).getRcdType());
			int listLength = list.size();
			for (int i = 0; i < listLength; i++) {
				// When two rows share a key, the later row wins in both maps; for rows "1"->A then
				// "1"->B, data holds "1"->B.
				record.put(list.get(i).getRcdKey(), list.get(i).getRcdValue());
				keyName
						.put(list.get(i).getRcdKey(), list.get(i)
								.getRcdKeyName());
			}

		}
		setData(record);
		setKeyName(keyName);
	}

}
