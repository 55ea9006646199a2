/*
 * Sends stored remote-control key data through ServeForRemoteControl, using the ControlUtil given
 * to the constructor for the context and the key-to-data map. For a pressed key it looks up the
 * stored hex string, then vibrates and writes it. If there is no data, it posts a message to a
 * Handler, and the Handler shows one of two toasts depending on
 * ServeForRemoteControl.isStudyByDevice. Byte helpers handle the rest: changeCmd rewrites the
 * trailing checksum, custom_send_command_data toggles one bit before doing the same, and
 * getHexStringData formats bytes for display.
 */
package com.pelvilix.live.services.bluetooth;

import android.os.Handler;
import android.os.Message;

import com.pelvilix.live.utils.Log;
import com.pelvilix.live.utils.PhoneUtil;
import com.pelvilix.live.utils.UiUtility;
import com.pelvilix.live.utils.Utility;

public class SendCommand {

	private ControlUtil mControlUtil;

	/**
	 * The control utility must not be null, because every method that sends data, vibrates or
	 * shows a toast dereferences it.
	 */
	public SendCommand(ControlUtil mControlUtil) {
		this.mControlUtil = mControlUtil;
	}

	// 学习
	public void sendStudyCommand(String key, int resid, String resText,
			BluetoothControlDialog mBluetoothControlDialog) {
		// 设置从哪一个键进入到学习界面
		mControlUtil.getKeysData().setKey(key);
		// 设置键的图片和键名
		mControlUtil.setResid(resid);
		mControlUtil.setResText(resText);
		// 显示匹配遥控器对话框
		mBluetoothControlDialog.createPromptDialog();
		// 发送让设备进入学习状态指令
		ServeForRemoteControl.sendPickCommand(mControlUtil.getContext());
	}

	// custom command data
	public String custom_send_command_data(String msgstr) {
		// The input needs at least 3 bytes, and 6 when byte 1 is 0x00 and byte 2 matches a case.
		// If byte 1 is not 0x00 the string comes back unchanged. If byte 1 is 0x00, the checksum
		// is recomputed even when byte 2 matches no case. Example: bytes 2 and 5 are 0x04 and
		// 0x25, so byte 5 becomes 0x05 and the last byte is re-summed.
		byte[] change_data = Utility.str2Byte(msgstr);
		if (change_data[1] == (byte) (0x00)) {
			if (change_data[2] == (byte) (0x04)) {
				change_data[5] = (byte) (change_data[5] ^ 0x20);
			} else if (change_data[2] == (byte) (0x0A)) {
				change_data[5] = (byte) (change_data[5] ^ 0x08);
			} else if (change_data[2] == (byte) (0x21)) {
				change_data[5] = (byte) (change_data[5] ^ 0x10);
			}
			change_data = changeCmd(change_data);
			msgstr = Utility.byte2Str(change_data);
		}
		return msgstr;
	}

	// 更改指令的校验值
	public byte[] changeCmd(byte[] cmd) {
		// Returns a new array whose last byte is the 8-bit sum of all earlier bytes, and the input
		// array is not written.
		byte checkResult = (byte) 0;
		// Example: {0x80, 0x90, 0x00} sums to 0x110, so the result is {0x80, 0x90, 0x10}. A
		// zero-length input throws at the final store.
		byte[] newcmd = new byte[cmd.length];
		// 对指令校验
		for (int i = 0; i < (cmd.length - 1); i++) {
			checkResult += cmd[i];
		}
		// The mask leaves the byte unchanged, because the 8-bit wrap already happened in the byte
		// additions.
		checkResult &= 0x000000FF;
		for (int i = 0; i < (cmd.length - 1); i++) {
			newcmd[i] = cmd[i];
		}
		newcmd[cmd.length - 1] = checkResult;
		return newcmd;
	}

	public void sendAirNormalCommand(String key) {
		Log.e("key", "key:" + key);
		String byteValue = mControlUtil.getControlData().getData()
				.get(key);
		if (!Utility.isEmpty(byteValue)) {
			Log.e("正常发送命令", "从数据库读取键值为" + key + "的数据是：" + byteValue);
			PhoneUtil.playVibrate(mControlUtil.getContext());
			ServeForRemoteControl.write(mControlUtil.getContext(), byteValue);
		} else {
			if (ServeForRemoteControl.isStudyByDevice(mControlUtil.getContext())) {
				// Any pending message of the same kind is removed before posting, so a burst of
				// presses leaves at most one queued toast of that kind.
				handler.removeMessages(1);
				handler.sendEmptyMessage(1);
			} else {
				handler.removeMessages(2);
				handler.sendEmptyMessage(2);
			}
		}
	}

	// 正常发送命令（空调除外）
	public void sendNormalCommand(String key) {
		// Follows exactly the same lookup, vibration and fallback path as sendAirNormalCommand.
		Log.e("key", "key:" + key);
		String byteValue = mControlUtil.getControlData().getData()
				.get(key);
		if (!Utility.isEmpty(byteValue)) {
			Log.e("正常发送命令", "从数据库读取键值为" + key + "的数据是：" + byteValue);
			PhoneUtil.playVibrate(mControlUtil.getContext());
			ServeForRemoteControl.write(mControlUtil.getContext(), byteValue);
		} else {
			if (ServeForRemoteControl.isStudyByDevice(mControlUtil.getContext())) {
				handler.removeMessages(1);
				handler.sendEmptyMessage(1);
			} else {
				handler.removeMessages(2);
				handler.sendEmptyMessage(2);
			}
		}
	}

	// 测试发送命令（空调除外）
	public void sendTestCommand(String key) {
		// It vibrates before the lookup, so it vibrates even when the key has no data. The toast
		// is shown directly rather than through the handler.
		PhoneUtil.playVibrate(mControlUtil.getContext());
		String byteValue = mControlUtil.getControlData().getData()
				.get(key);
		if (!Utility.isEmpty(byteValue)) {
			ServeForRemoteControl.write(mControlUtil.getContext(), byteValue);
		} else {
			UiUtility.showCustWhiteToast(mControlUtil.getContext(), "该按键没有数据,请重新学习");
		}
	}

	// 获得16进制的数据
	public String getHexStringData(byte[] byteValue) {
		// Example: {0x0A, (byte) 0xFF} gives "0xa,0xff,", with lowercase digits and a trailing
		// comma. A null or empty array gives "".
		String hex = "";
		if (!Utility.isEmpty(byteValue)) {
			for (int i = 0; i < byteValue.length; i++) {
				// The mask prints negative bytes as unsigned values, without zero padding.
				int unsigned = byteValue[i] & 0xFF;
				hex += "0x" + Integer.toHexString(unsigned) + ",";
			}
		}
		return hex;
	}

	// 发送键值对应的数据
	public void sendKeyValue(String byteValue) {
		if (!Utility.isEmpty(byteValue)) {
			PhoneUtil.playVibrate(mControlUtil.getContext());
			ServeForRemoteControl.write(mControlUtil.getContext(), byteValue);
		} else {
			UiUtility.showCustWhiteToast(mControlUtil.getContext(), "该按键没有数据,请重新学习");
		}
	}

	/**
	 * This Handler has no Looper argument, so it binds to the Looper of the thread that constructs
	 * SendCommand. Message 1 is posted when the device learns by itself, and message 2 otherwise.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (!Utility.isFastDoubleClick(2000)) {// 避免重复点击Toast
					UiUtility.showCustWhiteToast(mControlUtil.getContext(),
							"该按键没有数据，可长按按键4秒以上进行学习，或点击“设置”进行匹配。");
				}
				break;

			case 2:
				if (!Utility.isFastDoubleClick(2000)) {// 避免重复点击Toast
					UiUtility.showCustWhiteToast(mControlUtil.getContext(),
							"该按键没有数据,请点击“设置”进行编辑");
				}
				break;

			default:
				break;
			}
		}
	};
}
