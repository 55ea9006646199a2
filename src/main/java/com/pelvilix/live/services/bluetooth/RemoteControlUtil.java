/*
 * Static helpers around learned remote-control codes. They save learned keys and their names, look
 * up the stored code for a key, and send channel numbers digit by digit over the connected device.
 * They also copy a remote's keys downloaded from the server into local storage, upload local keys
 * to the server and test a just-learned code. Learned codes travel through the shared
 * Contants.dataByte, and deviceData is created on first use as the UEI or Yaokan implementation.
 */
package com.pelvilix.live.services.bluetooth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.pelvilix.live.Contants;
import com.pelvilix.live.R;
import com.pelvilix.live.activity.HomeActivity;
import com.pelvilix.live.controls.service.AbstractDeviceData;
import com.pelvilix.live.controls.service.UEIDeviceData;
import com.pelvilix.live.controls.service.YaokanDeviceData;
import com.pelvilix.live.ctrl.view.AdvancedSetting;
import com.pelvilix.live.entities.RemoteControl;
import com.pelvilix.live.entities.RemoteControlData;
import com.pelvilix.live.enums.RemoteControlKeyMap;
import com.pelvilix.live.exception.ChannelProgramException;
import com.pelvilix.live.http.RemoteControlService;
import com.pelvilix.live.http.impl.RemoteControlServiceImpl;
import com.pelvilix.live.services.business.BusinessRemoteControl;
import com.pelvilix.live.services.business.BusinessRemoteControlData;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.JsonUtil;
import com.pelvilix.live.utils.Log;
import com.pelvilix.live.utils.PhoneUtil;
import com.pelvilix.live.utils.UiUtility;
import com.pelvilix.live.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 智多频临时工具方法
 * 
 */
public class RemoteControlUtil {
	/**
	 * Filled by resetDeviceId from stored preferences; it is static, so every caller shares it.
	 */
	public static String deviceId = "";
	private static String TAG = "RemoteControlUtil";
	/**
	 * Cached id of the set-top box remote used for number sending; once it is set, sendNumber
	 * stops reading preferences.
	 */
	public static String stbUsedDeviceId = "";
	/**
	 * Shared implementation used by saveData and testStudy.
	 */
	private static AbstractDeviceData deviceData = null;

	/**
	 * 学习发送命令
	 * 
	 * @param learnData
	 * @return
	 */
	public static String TestCommand(String learnData) {
		// Only logs; the string is returned unchanged, so callers send exactly what was learned.
		Log.e("发送时的数据:", learnData);
		return learnData;
	}

	/**
	 * 保存学习到的指令
	 * 
	 * @param context
	 * @param key
	 * @param deviceId
	 */
	public static void saveData(Context context, String key, String deviceId) {
		// Makes sure deviceData exists before delegating the save to it.
		initDeviceData(context);
		deviceData.testSaveData(key, deviceId);
	}
	/**
	 * 保存学习到的数据同时保存学习到的按键值
	 * @param context
	 * @param key
	 * @param keyName
	 * @param deviceId
	 */
	public static void saveKeyName(Context context,String type,String key,String keyName,String deviceId)
	{
		BusinessRemoteControlData mBusinessRemoteControlData = new BusinessRemoteControlData(
				context);
		// Upsert keyed by device id and key. An existing row only gets its key name changed and
		// keeps its value and type. Otherwise a new row is inserted with type, name, key and
		// device set, but no value set here.
		RemoteControlData storedData = mBusinessRemoteControlData
				.getRemoteControlDataByDeviceIdAndKey(deviceId, key);
		if (!Utility.isEmpty(storedData)) {
			storedData.setRcdKeyName(keyName);
			// The log runs only when the store reports success; a failure produces no message.
			if (mBusinessRemoteControlData
					.updateRemoteControlDataByID(storedData))
				Log.e("updateremoteControlData:", "key" + key + "deviceId:" + deviceId
						+ "keyName:" +keyName);
		} else {
			RemoteControlData newData = new RemoteControlData();
			newData.setRcdType(type);
			newData.setRcdKeyName(keyName);
			newData.setRcdKey(key);
			newData.setRcDeviceId(deviceId);
			if (mBusinessRemoteControlData
					.insertRemoteControlData(newData))
				Log.e("insertremoteControlData:", "key:" + key + "deviceId:"
						+ deviceId+ "keyName:" +keyName);
		}
	}

	/**
	 * 查询按键对应的命令数据
	 * 
	 * @param context
	 * @param rc
	 * @param key
	 */
	public static String sendValueData(Context context, RemoteControl rc,
			String key) {
		/** 查询数据 */
		BusinessRemoteControlData mBusinessRemoteControlData = new BusinessRemoteControlData(
				context);
		RemoteControlData remoteControlData = mBusinessRemoteControlData
				.getRemoteControlDataByDeviceIdAndKey(rc, key);
		// Returns null both when no row exists for the key and when the row has no value, so
		// callers cannot tell these cases apart.
		if (remoteControlData != null && remoteControlData.getRcdValue() != null) {
			return remoteControlData.getRcdValue();
		}
		return null;
	}

	/**
	 * 判断是否连接， 连接则 向下传递，未连接给
	 * 
	 * @param mContext
	 * @param control
	 * @return
	 */
	public static synchronized boolean isSendNumber(Context mContext,int control) {
		boolean sendType = false;
		// When no device is connected, nothing is sent and a CONN_DEVICE broadcast goes out
		// instead, so the caller gets false.
		if (ServeForRemoteControl.isConnedDevice(mContext)) {
			RemoteControlUtil.sendNumber(mContext, control);
			sendType = true;
		} else {
			// 发送 设备match状态
			Intent intent = new Intent(HomeActivity.CONN_DEVICE);
			mContext.sendBroadcast(intent);
		}
		return sendType;
	}

	/**
	 * 封装了二个方法： 判断是否 有正在使用的的数字遥控器 ------------------------ 发送 数字命令
	 */
	public static synchronized void sendNumber(Context mContext, int control) {
		// The id read from preferences is kept in a static field, which UiUtility.setUsedSTBDeviceID
		// keeps current. These methods are synchronized on the class, so two digit sequences do not
		// interleave.
		if (Utility.isEmpty(stbUsedDeviceId)) {
			stbUsedDeviceId = DataUtils.getKeyStrValue(mContext,
					DataUtils.STB_USED_DEVICEID);
		}
		// When neither the cache nor preferences hold an id, a toast is shown and nothing is sent.
		if (Utility.isEmpty(stbUsedDeviceId)) {
			Log.e("" + mContext, "没有数据");
			UiUtility.showToast((Activity) mContext, R.string.stbdevice_notfinded);
		} else {
			BusinessRemoteControl mBusinessRemoteControl = new BusinessRemoteControl(
					mContext);
			RemoteControl remoteControl = mBusinessRemoteControl
					.getRemoteControl(stbUsedDeviceId);
			// The stored type string is parsed with 0 as the fallback; on UEI devices it is then
			// remapped by Utility.getYaokanTypeByUEIID.
			int type = Utility.CInt(remoteControl.getRcSBType(), 0);
			if (Utility.isUEIDevice(mContext)) {
				type = Utility.getYaokanTypeByUEIID(mContext,type);
			}
			Log.e("sendNumber", "deviceId:" + stbUsedDeviceId + "type:"
					+ type);
			int remoteSpeed = DataUtils.getKeyIntValue(mContext,
					DataUtils.SENDCMD_REPEAT_TIME);
			int REMOTE_SPEED_IN_MILLISECONDS;
			// A stored repeat time of 0 or less falls back to AdvancedSetting.DEFAULT_VALUE.
			if (remoteSpeed > 0) {
				REMOTE_SPEED_IN_MILLISECONDS = remoteSpeed;
			} else {
				REMOTE_SPEED_IN_MILLISECONDS = AdvancedSetting.DEFAULT_VALUE;
			}
			// Only type 1 sends anything. Each digit is sent as its own key, with a pause after
			// each key that has data. Keys without stored data are skipped with no pause.
			if (type == 1) {
				PhoneUtil.playVibrate(mContext);
				// Example: control 105 becomes the keys "1", "0" and "5", which are looked up and
				// written in that order.
				char[] digits = String.valueOf(control).toCharArray();
				for (char digit : digits) {
					String digitKey = String.valueOf(digit);
					String code = sendValueData(mContext, remoteControl, digitKey);
					// Example: for 105 with no stored code for "0", only the codes for "1" and "5"
					// are written, with two pauses.
					if (code != null) {
						ServeForRemoteControl.write(mContext, code);
						Log.e("sendNumber", "key:" + digitKey);
						try {
							// The pause blocks the calling thread, so three digits with stored
							// codes and a 300 ms setting take about 900 ms.
							Thread.sleep(REMOTE_SPEED_IN_MILLISECONDS);
							Log.e("sendNumber", "time:"
									+ REMOTE_SPEED_IN_MILLISECONDS);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * 下载遥控器数据，并储存到本地数据库中
	 * 
	 * @param remoteControl
	 *            ，从服务器上获得的一个遥控器的信息
	 * @param remoteControlId
	 *            ，本地遥控器的ID
	 * @param mContext
	 */
	public static void downLoadRemoteControlData(RemoteControl remoteControl,
			String remoteControlId, Context mContext) {
		// Nothing is written when the remote, the local id or the remote's key map is empty.
		if (Utility.isEmpty(remoteControl) || Utility.isEmpty(remoteControlId)) {
			return;
		}
		BusinessRemoteControlData businessRemoteControlData = new BusinessRemoteControlData(
				mContext);
		/** 用户向遥控器中写入的操作信息 */
		HashMap<String, String> remoteControlRcDatasMap = remoteControl
				.getRcDatas();

		if (Utility.isEmpty(remoteControlRcDatasMap)) {
			return;
		}
		String rcKey;
		String rcVlue;
		RemoteControlData rcd;
		/** 向数据库中写入数据的操作信息 */
		List<RemoteControlData> listRemoteDatas = new ArrayList<RemoteControlData>();
		/** 访问遥控器中的数据 */
		Iterator<Map.Entry<String, String>> iterator = remoteControlRcDatasMap
				.entrySet().iterator();
		// Every row gets the current device's type from Utility.getDeviceType, not a type supplied
		// by the server.
		String deviceType = Utility.getDeviceType(mContext);
		/** 下载遥控器中存储的数据，并添加到本地数据库中 */
		while (iterator.hasNext()) {
			Map.Entry<String, String> entry = iterator.next();
			rcKey = entry.getKey();
			rcVlue = entry.getValue();
			// Each server key/value pair becomes one row under the local id, and all rows are
			// handed over together to initRemoteControlDataByDeviceId.
			rcd = new RemoteControlData();
			rcd.setRcDeviceId(remoteControlId);
			rcd.setRcdKey(rcKey);
			rcd.setRcdType(deviceType);
			rcd.setRcdValue(rcVlue);
			listRemoteDatas.add(rcd);
			Log.e("key:value", "key:" + rcKey + "value:" + rcVlue);
		}
		/** 将获得的存储到一个遥控器中的所有键值信息保存到数据库遥控器表中 */
		businessRemoteControlData.initRemoteControlDataByDeviceId(
				remoteControlId, listRemoteDatas);
	}

	/**
	 * 将服务器上下载到的遥控器ID同本地遥控器表中的遥控器ID对应上
	 * 
	 * @param localRC
	 *            ，本地遥控器设备的实体表示类
	 * @param serverRC
	 *            ，从服务器上下载到的遥控器设备的实体表示类
	 * @param mContext
	 */
	public static void updateLocalRCByServerRC(RemoteControl localRC,
			RemoteControl serverRC, Context mContext) {
		if (Utility.isEmpty(localRC)) {
			Log.e(TAG,
					" updateLocalRCByServerRC:本地遥控设备为空！ ");
			return;
		} else if (Utility.isEmpty(serverRC)) {
			Log.e(TAG,
					" updateLocalRCByServerRC:远程遥控设备为空！ ");
			return;
		}
		BusinessRemoteControl mBusinessRemoteControl = new BusinessRemoteControl(
				mContext);
		// The server id and both names are copied onto the local record before it is saved.
		localRC.setServerId(serverRC.getServerId());
		localRC.setRcName("" + serverRC.getRcName().toString());
		localRC.setRcNameCH("" + serverRC.getRcNameCH().toString());
		// The local update and the key download happen only when the local record has an id;
		// otherwise the copied fields are not saved.
		if (!Utility.isEmpty(localRC.getRcId())) {
			mBusinessRemoteControl.updateRemoteControlByID(localRC);
			/** 遥控器设备下载数据，并存到本地 */
			downLoadRemoteControlData(serverRC, localRC.getRcId(), mContext);
		}
	}

	/**
	 * 将服务器上下载到的遥控器ID同本地遥控器表中的遥控器ID对应上
	 * 
	 * @param localRcID
	 *            ，本地遥控器设备的ID
	 * @param serverRC
	 *            ，从服务器上下载到的遥控器设备的实体表示类
	 * @param mContext
	 */
	public static void updateLocalRCByServerRC(String localRcID,
			RemoteControl serverRC, Context mContext) {
		BusinessRemoteControl mBusinessRemoteControl = new BusinessRemoteControl(
				mContext);
		// If the lookup finds nothing, the other overload logs and returns without changes.
		RemoteControl localControl = mBusinessRemoteControl
				.getRemoteControl(localRcID);
		updateLocalRCByServerRC(localControl, serverRC, mContext);
	}

	/** 同步遥控数据 */
	public static void syncRemoteControlData(Activity mActivity,
			String deviceId, RemoteControl mRemoteControl)
			throws JSONException {
		// With an empty deviceId nothing is uploaded and the device_is_save message is shown
		// instead.
		if (!Utility.isEmpty(deviceId)) {
			BusinessRemoteControlData mBusinessRemoteControlData = new BusinessRemoteControlData(
					mActivity);
			List<RemoteControlData> controlData = mBusinessRemoteControlData
					.getListRemoteControlDataByDeviceId(mRemoteControl);
			// Builds a key-to-value map from every stored row of the remote, with duplicate keys
			// keeping the last row's value. It then sends the map as JSON along with the stored
			// cookie_auth value.
			Map<String, String> rcDatas = new HashMap<String, String>();
			RemoteControlData row;
			String rcCommand;
			Log.i("wave", "controlData:" + controlData.size());
			for (int i = 0; i < controlData.size(); i++) {
				row = controlData.get(i);
				rcDatas.put(row.getRcdKey(), row.getRcdValue());
			}

			rcCommand = JsonUtil.toJson(rcDatas);

			String cookId = (String) DataUtils.getPelvilixOauth(mActivity).get(
					"cookie_auth");
			RemoteControlService controlService = new RemoteControlServiceImpl(mActivity);
			Log.i("wave", "rcCommand:" + rcCommand + "rcCommand size:"
					+ rcDatas.size());
			// A ChannelProgramException (the server refused it) is told as a failed sync.
			try {
				if (controlService.updateRemoteControl(cookId, mRemoteControl,
						rcCommand)) {
					UiUtility.showToast(mActivity, R.string.app_sync_success);
				} else {
					UiUtility.showToast(mActivity, R.string.app_sync_failed);
				}
			} catch (ChannelProgramException e) {
				UiUtility.showToast(mActivity, R.string.app_sync_failed);
			}
		} else {
			UiUtility.showToast(mActivity, R.string.device_is_save);
		}
	}

	/***
	 * 同步遥控数据
	 */
	public static void uploading(final Activity mActivity,
			final String deviceId, final RemoteControl mRemoteControl) {
		/** 创建加载Dialog */
		final ProgressDialog mDialog = new ProgressDialog(mActivity);
		mDialog.setMessage(mActivity.getResources().getString(
				R.string.data_loading));
		mDialog.show();
		// The sync runs on a new thread so the network call stays off the calling thread. A
		// JSONException shows the error_json_resolving message, and the progress dialog is then
		// dismissed from this thread.
		new Thread() {
			@Override
			public void run() {
				try {
					syncRemoteControlData(mActivity, deviceId, mRemoteControl);
				} catch (JSONException e) {
					UiUtility.showToast(mActivity,
							R.string.error_json_resolving);
				}
				mDialog.dismiss();
			}
		}.start();

	}

	/**
	 * 将字节数组转换为 "0x.." 逗号分隔的十六进制字符串
	 */
	public static String getHexStringData(byte[] byteValue) {
		// Example: the bytes 0x0A and (byte)0xFF give "0xa,0xff,", while empty or missing input
		// gives "".
		String hex = "";
		if (!Utility.isEmpty(byteValue)) {
			for (byte element : byteValue) {
				// Bytes are masked to unsigned and printed without zero padding, each followed by a
				// comma.
				hex += "0x" + Integer.toHexString(element & 0xFF) + ",";
			}
		}
		return hex;
	}

	/**
	 * 根据遥控器的类型，判断按键值对应的中文描述
	 * 
	 * @param typeOfInt
	 *            ，遥控器的类型
	 * @param key
	 *            ，按钮的键值
	 * @return 返回一个按钮键值代表的意义
	 */
	public static String getKeyCH(int typeOfInt, String key) {
		// Types 1 and 4 read the same map, and a type not listed returns an empty string without
		// consulting any map.
		RemoteControlKeyMap mKeyEnumsMap = new RemoteControlKeyMap(typeOfInt);
		String keyCH = "";
		switch (typeOfInt) {
		case 1:
			keyCH = mKeyEnumsMap.getRemoteControlDataKeyEnumsMap().get(key);
			break;
		/** 电视 */
		case 2:
			keyCH = mKeyEnumsMap.getTVemoteControlDataKeyMap().get(key);
			break;
		/** DVD */
		case 3:
			keyCH = mKeyEnumsMap.getDVDRemoteControlDataKey().get(key);
			break;
		case 4:
			keyCH = mKeyEnumsMap.getRemoteControlDataKeyEnumsMap().get(key);
			break;
		/** 投影机 */
		case 5:
			keyCH = mKeyEnumsMap.getProjectorRemoteControlDataKey().get(key);
			break;
		/** 风扇 */
		case 6:
			keyCH = mKeyEnumsMap.getFannerRemoteControlDataKey().get(key);
			break;
		/** 空调 */
		case 7:
			keyCH = mKeyEnumsMap.getAirConditionRemoteControlDataKey().get(
					key);
			break;
		case 10:
			keyCH = mKeyEnumsMap.getBoxRemoteControlDataKey().get(key);
			break;
		default:
			break;
		}
		return keyCH;
	}

	/**
	 * 重置 设备编号
	 * 
	 * @param context
	 */
	public static void resetDeviceId(Context context) {
		// Reloads only the static deviceId from DataUtils; the other static fields keep their
		// values.
		deviceId = DataUtils.getdeviceId(context);
	}

	/**
	 * 学习状态发送数据/测试
	 * 
	 * @param mContext
	 * @param typeOfInt
	 * @param mSendCommandOfAirCondition
	 */
	public static void testStudy(Context mContext, int typeOfInt,
			SendCommandOfAirCondition mSendCommandOfAirCondition) {
		initDeviceData(mContext);
		// Non-UEI devices send the code held in Contants.dataByte. Air conditioners (type 7)
		// convert it to bytes and send a test command with fixed settings, while other types write
		// the string directly. UEI devices delegate to deviceData.
		if (!Utility.isUEIDevice(mContext)) {
			/** 空调 */
			if (typeOfInt == 7) {
				mSendCommandOfAirCondition.setAirConditionarray(Utility.str2Byte(
						RemoteControlUtil.TestCommand(Contants.dataByte)));
				mSendCommandOfAirCondition.sendTesCommandFromAirConditionOfStudy(25, 0, 0, 0, 1, 0, 0);
			} else {
				ServeForRemoteControl.write(mContext,
						RemoteControlUtil.TestCommand(Contants.dataByte));
			}
		} else {
			deviceData.testLearnedCMD();
		}
	}

	/**
	 * 初始化deviceData
	 * @param ctx
	 */
	private static void initDeviceData(Context ctx) {
		// Created only while empty, so later calls reuse the first implementation whatever context
		// they pass.
		if (Utility.isEmpty(deviceData)) {
			if (Utility.isUEIDevice(ctx)) {
				deviceData = new UEIDeviceData(ctx);
			} else {
				deviceData = new YaokanDeviceData(ctx);
			}
		}
	}
}
