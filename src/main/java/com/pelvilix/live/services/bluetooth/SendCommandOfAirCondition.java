/*
 * Builds and sends air-conditioner commands from a learned template byte array. The two-argument
 * constructor or setAirConditionarray loads the template from the remote's data under
 * AirConditionControlByte.getAIRCON() and converts it with Utility.str2Byte. Each method that
 * takes counters overwrites bytes 4 to 10 of that one shared template in place, picking each value
 * from an AirConditionControlByte table. It then copies the template, adds an 8-bit checksum, logs
 * the bytes with systemData and writes them through sendTestByteOfAirCondition or
 * sendNormalByteOfAirCondition. Because the template itself is modified, every later call starts
 * from the settings the previous call wrote.
 */
package com.pelvilix.live.services.bluetooth;

import android.content.Context;

import com.pelvilix.live.entities.AirConditionControlByte;
import com.pelvilix.live.entities.RemoteControl;
import com.pelvilix.live.utils.Log;
import com.pelvilix.live.utils.PhoneUtil;
import com.pelvilix.live.utils.UiUtility;
import com.pelvilix.live.utils.Utility;

public class SendCommandOfAirCondition {
	private Context mContext;
	/**
	 * This is set only by the two-argument constructor, so reloading a remote that has an rcId
	 * requires an instance built that way.
	 */
	private ControlData mControlData;
	private AirConditionControlByte mAirConditionControlByte;
	/**
	 * The template is null until loaded. The counter-taking methods index it up to 10, so it needs
	 * at least 11 bytes or they throw.
	 */
	private byte[] airConditionarray;

	public SendCommandOfAirCondition(Context context) {
		this.mContext = context;
		mAirConditionControlByte = new AirConditionControlByte();
	}

	// 初始化数据
	public SendCommandOfAirCondition(Context context,
			RemoteControl mRemoteControl) {
		this.mContext = context;
		mAirConditionControlByte = new AirConditionControlByte();
		// 初始化数据
		mControlData = new ControlData(mContext);
		mControlData.initData(mRemoteControl);
		// The template is read from the raw rcDatas map rather than from mControlData. If the
		// remote, its data or its AIRCON entry is empty, airConditionarray stays null.
		boolean hasKeyData = !Utility.isEmpty(mRemoteControl)
				&& !(Utility.isEmpty(mRemoteControl.getRcDatas()));
		if (hasKeyData) {
			String tempCmd = mRemoteControl.getRcDatas().get(
					mAirConditionControlByte.getAIRCON());
			if (!Utility.isEmpty(tempCmd)) {
				airConditionarray = Utility.str2Byte(tempCmd);
			}
		}
	}

	public byte[] getAirConditionarray() {
		return airConditionarray;
	}

	/**
	 * The array itself is stored, so later send methods write their settings into the caller's
	 * array.
	 */
	public void setAirConditionarray(byte[] airConditionarray) {
		this.airConditionarray = airConditionarray;
	}

	/**
	 * When the remote has an rcId, mControlData is re-initialised and queried; otherwise the raw
	 * rcDatas map is used. If no entry is found, the previous template is kept and not cleared.
	 */
	public void setAirConditionarray(RemoteControl mRemoteControl) {
		if (!Utility.isEmpty(mRemoteControl)) {
			String tempCmd = null;
			if (!Utility.isEmpty(mRemoteControl.getRcId())) {
				mControlData.initData(mRemoteControl);
				tempCmd = mControlData.getData().get(
						mAirConditionControlByte.getAIRCON());
			} else {
				tempCmd = mRemoteControl.getRcDatas().get(
						mAirConditionControlByte.getAIRCON());
			}
			if (!Utility.isEmpty(tempCmd)) {
				airConditionarray = Utility.str2Byte(tempCmd);
			}
		}
	}

	// 正常发送空调命令
	public void sendNormalByteOfAirCondition(byte[] mbyte) {
		// It vibrates before checking, so an empty command still vibrates. A null or empty array
		// shows the learn-by-device toast or the edit toast, depending on isStudyByDevice.
		PhoneUtil.playVibrate(mContext);
		if (null != mbyte && mbyte.length > 0) {
			// 发送要用的命令
			ServeForRemoteControl.write(mContext, Utility.byte2Str(mbyte));
		} else {
			if (ServeForRemoteControl.isStudyByDevice(mContext)) {
				UiUtility.showCustWhiteToast(mContext, "该按键没有数据，可长按按键4秒以上进行学习，或点击“设置”进行匹配。");
			} else {
				UiUtility
						.showCustWhiteToast(mContext, "该按键没有数据,请点击“设置”进行编辑");
			}
		}
	}

	// 测试发送空调命令
	public void sendTestByteOfAirCondition(byte[] mbyte) {
		// It has the same send and toast logic as sendNormalByteOfAirCondition but does not
		// vibrate.
		if (null != mbyte && mbyte.length > 0) {
			// 发送要用的命令
			ServeForRemoteControl.write(mContext, Utility.byte2Str(mbyte));
		} else {
			if (ServeForRemoteControl.isStudyByDevice(mContext)) {
				UiUtility.showCustWhiteToast(mContext, "该按键没有数据，可长按按键4秒以上进行学习，或点击“设置”进行匹配。");
			} else {
				UiUtility
						.showCustWhiteToast(mContext, "该按键没有数据,请点击“设置”进行编辑");
			}
		}

	}

	// 输出发送的命令
	public void systemData(byte[] resultByte) {
		// The output starts with spaces and bytes are not zero-padded.
		String text = " ";
		// Example: {0x0A, (byte) 0xF3} logs "  a f3". A null array throws here.
		for (int i = 0; i < resultByte.length; i++) {
			int unsigned = resultByte[i] & 0xFF;
			text += " " + Integer.toHexString(unsigned);
		}
		Log.e("发送的命令:", text);
	}

	// 增加/减少温度（以学习数据的方式进行操作）
	public void sendTesCommandFromAirConditionOfStudy(int temperature,
			int airQuantityNum, int notautoWindDirectionNum,
			int autoWindDirectionNum, int openorcloseNum, int ChangekeyNum,
			int modeNum) {
		// Unlike the other counter methods, this keeps the template length, writes the checksum
		// over the last byte, and forces byte 1 to 0x01. No vibration happens on this path.
		if (!Utility.isEmpty(airConditionarray)) {
			byte[] airCondition = new byte[airConditionarray.length];
			Log.e("num:", "temperature：" + temperature + "openorcloseNum："
					+ openorcloseNum);
			// This is written into the shared template, so later calls to the other methods also
			// carry 0x01 in byte 1.
			airConditionarray[1] = (byte) 0x01;

			// 开关
			airConditionarray[8] = mAirConditionControlByte.getOPenOrClose()[openorcloseNum
					% mAirConditionControlByte.getOPenOrClose().length];

			// 设置温度
			airConditionarray[4] = new Integer(temperature).byteValue();

			// 设置风量
			airConditionarray[5] = mAirConditionControlByte.getAirQuantity()[airQuantityNum
					% mAirConditionControlByte.getAirQuantity().length];

			// 不自动风向
			airConditionarray[6] = mAirConditionControlByte
					.getNotautoWindDirection()[notautoWindDirectionNum
					% mAirConditionControlByte.getNotautoWindDirection().length];
			// 自动风向
			airConditionarray[7] = mAirConditionControlByte
					.getAutoWindDirection()[autoWindDirectionNum
					% mAirConditionControlByte.getAutoWindDirection().length];

			// 切换键
			airConditionarray[9] = mAirConditionControlByte.getChangeKey()[ChangekeyNum
					% mAirConditionControlByte.getChangeKey().length];
			// 模式
			airConditionarray[10] = mAirConditionControlByte.getMode()[modeNum
					% mAirConditionControlByte.getMode().length];

			// Byte addition wraps modulo 256.
			byte checkResult = (byte) 0;
			// 对指令校验，校验和覆盖最后一个字节
			for (int i = 0; i < (airConditionarray.length - 1); i++) {
				// Only bytes 0 through length-2 are summed. Example: if they add up to 0x1F3, the
				// checksum byte is 0xF3.
				checkResult += airConditionarray[i];
			}
			checkResult &= 0x000000FF;

			// The whole template is copied, including its old last byte, and the next line then
			// overwrites that byte with the checksum.
			for (int i = 0; i < airConditionarray.length; i++) {
				airCondition[i] = airConditionarray[i];
			}
			airCondition[airConditionarray.length - 1] = checkResult;

			systemData(airCondition);
			sendTestByteOfAirCondition(airCondition);

		} else {
			UiUtility.showToast(mContext, "没有数据");
		}
	}

	// 增加/减少温度
	public void sendTesCommand(int temperature, int airQuantityNum,
			int notautoWindDirectionNum, int autoWindDirectionNum,
			int openorcloseNum, int ChangekeyNum, int modeNum) {
		// Each counter is taken modulo its table length, so it cycles through the table. A
		// negative counter gives a negative index and throws. temperature keeps only its low 8
		// bits.
		if (!Utility.isEmpty(airConditionarray)) {
			// The output is one byte longer than the template; for example, a 12-byte template
			// gives 13 bytes. The checksum covers every template byte, including its last one, and
			// is appended.
			byte[] airCondition = new byte[airConditionarray.length + 1];
			Log.e("num:", "temperature：" + temperature + "openorcloseNum："
					+ openorcloseNum);

			// 开关
			airConditionarray[8] = mAirConditionControlByte.getOPenOrClose()[openorcloseNum
					% mAirConditionControlByte.getOPenOrClose().length];

			// 设置温度
			airConditionarray[4] = new Integer(temperature).byteValue();

			// 设置风量
			airConditionarray[5] = mAirConditionControlByte.getAirQuantity()[airQuantityNum
					% mAirConditionControlByte.getAirQuantity().length];

			// 不自动风向
			airConditionarray[6] = mAirConditionControlByte
					.getNotautoWindDirection()[notautoWindDirectionNum
					% mAirConditionControlByte.getNotautoWindDirection().length];
			// 自动风向
			airConditionarray[7] = mAirConditionControlByte
					.getAutoWindDirection()[autoWindDirectionNum
					% mAirConditionControlByte.getAutoWindDirection().length];

			// 切换键
			airConditionarray[9] = mAirConditionControlByte.getChangeKey()[ChangekeyNum
					% mAirConditionControlByte.getChangeKey().length];

			// 模式
			airConditionarray[10] = mAirConditionControlByte.getMode()[modeNum
					% mAirConditionControlByte.getMode().length];

			// The byte addition wraps modulo 256. For example, bytes summing to 0x2A0 give 0xA0.
			byte checkResult = (byte) 0;
			// 对指令校验，校验和追加在末尾
			for (int i = 0; i < (airConditionarray.length); i++) {
				checkResult += airConditionarray[i];
			}
			checkResult &= 0x000000FF;

			for (int i = 0; i < airConditionarray.length; i++) {
				airCondition[i] = airConditionarray[i];
			}
			airCondition[airConditionarray.length] = checkResult;

			systemData(airCondition);
			sendTestByteOfAirCondition(airCondition);

		} else {
			UiUtility.showToast(mContext, "没有数据");
		}
	}

	// 增加/减少温度（测试发送，带振动）
	public void sendTesCommandFromAirCondition(int temperature,
			int airQuantityNum, int notautoWindDirectionNum,
			int autoWindDirectionNum, int openorcloseNum, int ChangekeyNum,
			int modeNum) {
		// This is the single vibration on this path, because sendTestByteOfAirCondition does not
		// vibrate. It happens even when there is no template.
		PhoneUtil.playVibrate(mContext);
		if (!Utility.isEmpty(airConditionarray)) {
			byte[] airCondition = new byte[airConditionarray.length + 1];
			Log.e("num:", "temperature：" + temperature + "openorcloseNum："
					+ openorcloseNum);

			// 开关
			airConditionarray[8] = mAirConditionControlByte.getOPenOrClose()[openorcloseNum
					% mAirConditionControlByte.getOPenOrClose().length];

			// 设置温度
			airConditionarray[4] = new Integer(temperature).byteValue();

			// 设置风量
			airConditionarray[5] = mAirConditionControlByte.getAirQuantity()[airQuantityNum
					% mAirConditionControlByte.getAirQuantity().length];

			// 不自动风向
			airConditionarray[6] = mAirConditionControlByte
					.getNotautoWindDirection()[notautoWindDirectionNum
					% mAirConditionControlByte.getNotautoWindDirection().length];
			// 自动风向
			airConditionarray[7] = mAirConditionControlByte
					.getAutoWindDirection()[autoWindDirectionNum
					% mAirConditionControlByte.getAutoWindDirection().length];

			// 切换键
			airConditionarray[9] = mAirConditionControlByte.getChangeKey()[ChangekeyNum
					% mAirConditionControlByte.getChangeKey().length];

			// 模式
			airConditionarray[10] = mAirConditionControlByte.getMode()[modeNum
					% mAirConditionControlByte.getMode().length];

			byte checkResult = (byte) 0;
			// 对指令校验，校验和追加在末尾
			for (int i = 0; i < (airConditionarray.length); i++) {
				checkResult += airConditionarray[i];
			}
			checkResult &= 0x000000FF;

			for (int i = 0; i < airConditionarray.length; i++) {
				airCondition[i] = airConditionarray[i];
			}
			airCondition[airConditionarray.length] = checkResult;

			systemData(airCondition);
			sendTestByteOfAirCondition(airCondition);

		} else {
			UiUtility.showToast(mContext, "没有数据");
		}
	}

	// 增加/减少温度（正常发送）
	public void sendNormalCommandFromAirCondition(int temperature,
			int airQuantityNum, int notautoWindDirectionNum,
			int autoWindDirectionNum, int openorcloseNum, int ChangekeyNum,
			int modeNum) {
		// With no template this method does nothing and shows no toast, unlike the other counter
		// methods. The command goes out through sendNormalByteOfAirCondition, which also vibrates.
		if (!Utility.isEmpty(airConditionarray)) {
			byte[] airCondition = new byte[airConditionarray.length + 1];

			// 开关
			airConditionarray[8] = mAirConditionControlByte.getOPenOrClose()[openorcloseNum
					% mAirConditionControlByte.getOPenOrClose().length];

			// 设置温度
			airConditionarray[4] = new Integer(temperature).byteValue();

			// 设置风量
			airConditionarray[5] = mAirConditionControlByte.getAirQuantity()[airQuantityNum
					% mAirConditionControlByte.getAirQuantity().length];

			// 不自动风向
			airConditionarray[6] = mAirConditionControlByte
					.getNotautoWindDirection()[notautoWindDirectionNum
					% mAirConditionControlByte.getNotautoWindDirection().length];
			// 自动风向
			airConditionarray[7] = mAirConditionControlByte
					.getAutoWindDirection()[autoWindDirectionNum
					% mAirConditionControlByte.getAutoWindDirection().length];

			// 切换键
			airConditionarray[9] = mAirConditionControlByte.getChangeKey()[ChangekeyNum
					% mAirConditionControlByte.getChangeKey().length];

			// 模式
			airConditionarray[10] = mAirConditionControlByte.getMode()[modeNum
					% mAirConditionControlByte.getMode().length];

			// Summing sign-extended bytes in an int and masking with 0xFF gives the same low byte
			// as the wrapping byte sum in the other methods.
			int checkResult = 0;

			for (int i = 0; i < (airConditionarray.length); i++) {
				checkResult += airConditionarray[i];
			}
			checkResult &= 0x000000FF;

			for (int i = 0; i < airConditionarray.length; i++) {
				airCondition[i] = airConditionarray[i];
			}
			// After masking, the sum is between 0 and 255, and byteValue narrows it. For example,
			// 243 becomes (byte) -13, which is 0xF3 on the wire.
			airCondition[airConditionarray.length] = Integer.valueOf(
					checkResult).byteValue();

			systemData(airCondition);
			sendNormalByteOfAirCondition(airCondition);
		}

	}

	/**
	 * This returns the same instance whose tables the send methods index, so it shows which values
	 * each counter selects.
	 */
	public AirConditionControlByte getAirConditionControlByte() {
		return mAirConditionControlByte;
	}
}
