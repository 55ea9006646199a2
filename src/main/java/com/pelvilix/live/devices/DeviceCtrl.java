/*
 * Chooses the single infrared backend the app uses and keeps it in the static mDevice and type
 * fields, behind a lazily built singleton. The private constructor probes in a fixed order: HTC by
 * model, Audio by its static flag, ANDA by opening ETIO, and UEI when Utility.isUEIDevice says so.
 * Failing those, it tries Huawei, Samsung and Xiaomi by model plus connection status, then USB or
 * Bluetooth. resetDevice with a connection-type name later swaps the backend, and the same model
 * matchers feed getDeviceModel, getCodeByModel and isStudyByDevice.
 */
package com.pelvilix.live.devices;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import com.pelvilix.live.Contants;
import com.pelvilix.live.utils.Log;
import com.pelvilix.live.utils.Utility;

import et.song.jni.usb.ETUSB;

public class DeviceCtrl {
	private static String TAG = "DeviceCtrl";

	/**
	 * mDevice and type are static, so they outlive a rebuilt singleton unless the new probe
	 * replaces them.
	 */
	static private DeviceCtrl mDeviceCtrl = null;
	private static Devices mDevice;
	private static int type = 1;

	/**
	 * TYPE_HTC is also the code given to the Audio, Samsung and Xiaomi backends, and
	 * TYPE_BLUETOOTH the code for ANDA and USB.
	 */
	public static int TYPE_BLUETOOTH = 1;
	public static int TYPE_HTC = 3;

	public static int TYPE_HUAWEI = 4;

	public static int TYPE_UEI = 5;

	static public DeviceCtrl getInstance(Context _ct, Handler hd) {
		if (mDeviceCtrl == null) {
			// Contants.DEVICE_TYPE is written only when the singleton is built. Later calls just
			// hand hd to the current device.
			mDeviceCtrl = new DeviceCtrl(_ct, hd, null);
			Contants.DEVICE_TYPE = "" + type;
		} else if (mDeviceCtrl.getDevice() != null)
			mDeviceCtrl.getDevice().setHandler(hd);
		return mDeviceCtrl;
	}

	public static int getType() {
		return type;
	}

	/**
	 * 重新设置设备
	 *
	 * @param _ct
	 * @param hd
	 * @param connType
	 *            连接类型
	 */
	public void resetDevice(Context _ct, Handler hd, String connType) {
		// Empty or "other" falls back to Bluetooth. Each test asks whether the known name contains
		// connType, so a fragment also matches. For example, "bt" fails every test from htc
		// through usb and selects Bluetooth.
		if (Utility.isEmpty(connType) || connType.equals("other")) {
			connType = "bttwo";
		}
		// When the requested backend is already active, its test fails and the later branches are
		// tried. The chain then ends in the Huawei model check, which can replace the current
		// device.
		if ("htc".contains(connType) && !(getDevice() instanceof HTCONE)) {
			HTCONEHandler mHandler = new HTCONEHandler(hd);
			Devices htc = new HTCONE(_ct, mHandler);
			Log.e(TAG, " it is htc");
			mDevice = htc;
			type = TYPE_HTC;
			return;
		} else if ("audio".contains(connType)
				&& !(getDevice() instanceof Audio)) {
			AudioHandler audioHandler = new AudioHandler(hd);
			Devices audio = new Audio(_ct, audioHandler);
			Log.e(TAG, " it is audio");
			mDevice = audio;
			type = TYPE_HTC;
			setSystemVolume(_ct);
			return;
		} else if ("uei".contains(connType) && !(getDevice() instanceof UEI)) {
			UEIHandler mHandler = new UEIHandler(hd);
			Devices uei = new UEI(_ct, mHandler);
			Log.e(TAG, " it is uei");
			mDevice = uei;
			type = TYPE_UEI;
			return;
		} else if ("samsung".contains(connType)
				&& !(getDevice() instanceof SAMSUNG)) {
			SAMSUNGHandler mHandler = new SAMSUNGHandler(hd);
			Devices samsung = new SAMSUNG(_ct, mHandler);
			Log.e(TAG, " it is samsung");
			mDevice = samsung;
			type = TYPE_HTC;
			return;
		}else if ("mifour".contains(connType)
				&& !(getDevice() instanceof XIAOMI)) {
			XIAOMIHandler mHandler = new XIAOMIHandler(hd);
			XIAOMI xiaomi = new XIAOMI(_ct, mHandler);
			Log.e(TAG, " it is xiaomi");
			mDevice = xiaomi;
			type = TYPE_HTC;
			return;
		} else if ("usb".contains(connType) && !(getDevice() instanceof USB)) {
			// Below version value 12 the request is ignored and the current device stays.
			if (Utility.getAndroidOSVersion() >= 12) {
				Log.e(TAG, " it is usb");

				USBHandler handler = new USBHandler(hd);
				Devices usb = new USB(_ct, handler);
				mDevice = usb;
				type = TYPE_BLUETOOTH;
				return;
			} else {
				return;
			}

		} else if ("bttwo".contains(connType)
				&& !(getDevice() instanceof BlueTooth)) {
			BluetoothHandler blueHandler = new BluetoothHandler(hd);
			BlueTooth blueTooth = new BlueTooth(_ct, blueHandler);

			Log.e(TAG, " it is blueTooth");
			type = TYPE_BLUETOOTH;
			mDevice = blueTooth;
			return;
		} else {
			// Build.MODEL is upper-cased, as getDeviceModel reads it; its "hsix" and "oppo" reach
			// this branch.
			String model = Build.MODEL.toUpperCase();
			// On any model not containing "HUAWEI HN3", this branch leaves the device unchanged.
			if (huaweiIrDevice(model)) {
				HUAWEIHandler mHandler = new HUAWEIHandler(hd);
				Devices huawei = new HUAWEI(_ct, mHandler);
				Log.e(TAG, " it is huawei");
				mDevice = huawei;
				type = TYPE_HUAWEI;
				return;
			}
		}
	}

	private DeviceCtrl(Context _ct, Handler hd, SQLiteDatabase _db) {

		String model = Build.MODEL.toUpperCase();

		Log.e(TAG, "机型:" + model);

		// HTC is chosen on the model name alone, with no hardware probe.
		if (hTCIrDevice(model)) {
			HTCONEHandler mHandler = new HTCONEHandler(hd);
			Devices htc = new HTCONE(_ct, mHandler);
			Log.e(TAG, " it is htc");
			mDevice = htc;
			type = TYPE_HTC;
			return;
		}

		// Building Audio and ANDA runs their bCanUse probes. When ANDA's ETIO open succeeds, it is
		// stored in Contants.mTg and sets connStatus 1, which is what makes ANDA chosen.
		AudioHandler audioHandler = new AudioHandler(hd);
		Devices audio = new Audio(_ct, audioHandler);
		if (audio.getConnStatus() > 0) {
			Log.e(TAG, " it is audio");
			mDevice = audio;
			type = TYPE_HTC;
			setSystemVolume(_ct);
			return;
		}

		ANDAHandler andaHandler = new ANDAHandler(hd);
		Devices anda = new ANDA(_ct, andaHandler);
		if (anda.getConnStatus() > 0) {
			Log.e(TAG, " it is anda");
			mDevice = anda;
			type = TYPE_BLUETOOTH;
			return;
		}

		// On a UEI device whose probe fails, no other backend is tried, and mDevice keeps its
		// earlier value, which is null on first use.
		if (Utility.isUEIDevice(_ct)) {

			UEIHandler mHandler = new UEIHandler(hd);
			Devices uei = new UEI(_ct, mHandler);
			if (uei.bCanUse()) {

				mDevice = uei;
				type = TYPE_UEI;
				return;
			}
		} else {

			if (huaweiIrDevice(model)) {
				HUAWEIHandler mHandler = new HUAWEIHandler(hd);
				Devices huawei = new HUAWEI(_ct, mHandler);
				if (huawei.getConnStatus() > 0) {
					Log.e(TAG, " it is huawei");
					mDevice = huawei;
					type = TYPE_HUAWEI;
					return;
				}
			}

			if (samsungIrDevice(model)) {

				SAMSUNGHandler mHandler = new SAMSUNGHandler(hd);
				Devices samsung = new SAMSUNG(_ct, mHandler);
				if (samsung.getConnStatus() > 0) {
					Log.e(TAG, " it is samsung");
					mDevice = samsung;
					type = TYPE_HTC;
					return;
				}
			}

			if (xiaomiIrDevice(model)) {
				XIAOMIHandler mHandler = new XIAOMIHandler(hd);
				XIAOMI xiaomi = new XIAOMI(_ct, mHandler);
				if (xiaomi.getConnStatus() > 0) {
					Log.e(TAG, " it is xiaomi");
					mDevice = xiaomi;
					type = TYPE_HTC;
					return;
				}
			}

			int cuurentVersion = Utility.getAndroidOSVersion();
			// USB is chosen as soon as ETUSB.getDevice finds a device, whatever its bCanUse
			// returns.
			if (cuurentVersion >= 12 && ETUSB.getDevice(_ct) != null) {
				Log.e(TAG, " it is usb");

				USBHandler handler = new USBHandler(hd);
				Devices dev = new USB(_ct, handler);
				mDevice = dev;
				mDevice.bCanUse();
				type = TYPE_BLUETOOTH;
			} else {
				BluetoothHandler blueHandler = new BluetoothHandler(hd);
				BlueTooth blueTooth = new BlueTooth(_ct, blueHandler);
				// BlueTooth's constructor sets status 1, so this test always passes and Bluetooth
				// is the final fallback.
				if (blueTooth.getStatus() > 0) {
					Log.e(TAG, " it is blueTooth");
					type = TYPE_BLUETOOTH;
					mDevice = blueTooth;
					return;
				}
			}

		}

	}

	public boolean bCanUse() {

		if (mDevice != null)
			return mDevice.bCanUse();
		else
			return false;

	}

	public Devices getDevice() {
		return mDevice;
	}

	/**
	 * Drops the singleton and rebuilds it, rerunning the whole probe order and rewriting
	 * Contants.DEVICE_TYPE.
	 */
	public void resetDevice(Context context, Handler hd) {
		mDeviceCtrl = null;
		getInstance(context, hd);
	}

	/**
	 * Expects an upper-cased model. indexOf entries match their text anywhere in the model; equals
	 * entries match only the whole name.
	 */
	private boolean samsungIrDevice(String model) {

		return (model.indexOf("GT-I915") > -1
				|| model.indexOf("GT-I919") > -1
				|| model.indexOf("GT-I920") > -1
				|| model.indexOf("GT-I925") > -1
				|| model.indexOf("GT-I95") > -1 || model.indexOf("SM-N900") > -1
				|| model.indexOf("SCH-I95") > -1 || model.indexOf("SM-G900") > -1
				|| model.indexOf("SM-N910") > -1
				|| model.indexOf("SM-N915") > -1
				|| model.equals("SC-04D") || model.equals("SCH-I515")
				|| model.equals("N9000") || model.equals("GT-P3113")
				|| model.equals("GT-P5113") || model.equals("SM-G900F")
				|| model.equals("SM-G9098") || model.equals("SC-01G")
				|| model.equals("SCL24"));
	}

	public boolean hTCIrDevice(String model) {
		return (model.indexOf("HTC 8") > -1 || model.indexOf("HTL22") > -1
				|| model.indexOf("HTC J ONE") > -1
				|| model.indexOf("HTC_PN07") > -1
				|| model.indexOf("HTC ONE M") > -1
				|| model.indexOf("HTC ONE_M") > -1
				|| model.indexOf("HTC ONE D") > -1
				|| model.indexOf("HTC ONE 8") > -1 || model.equals("HTC ONE")
				|| model.equals("HTC M8") || model.equals("HTC M8T")
				|| model.equals("HTC M8D") || model.equals("HTC M8W")
				|| model.equals("HTC 901S") || model.equals("HTC 901E")
				|| model.equals("HTC 9088") || model.equals("HTC 919D")
				|| model.equals("HTC 9060") || model.equals("HTC 909D"));
	}

	public boolean xiaomiIrDevice(String model) {
		// A substring match, so "MI 4LTE" and "XIAOMI MI 4C" both count.
		return model.contains("MI 4");
	}

	public boolean Oppo(String model) {
		return model.equals("R831S");
	}

	public boolean huaweiIrDevice(String model) {
		return model.indexOf("HUAWEI HN3") > -1;
	}

	public boolean isStudyByDevice() {
		String model = Build.MODEL.toUpperCase();
		// True unless the model is Samsung or Xiaomi or the device is Audio, while type is
		// TYPE_HTC. A Samsung model on Bluetooth (type 1) gives true; with the Samsung backend
		// (type 3) it gives false.
		return ((!samsungIrDevice(model) && !xiaomiIrDevice(model) && !(mDevice instanceof Audio)) || (type != TYPE_HTC));
	}

	public String getDeviceModel(Context ctx) {
		String model = Build.MODEL.toUpperCase();

		// The order settles overlaps: a UEI device reports "uei" even with a Samsung model name.
		if (Utility.isUEIDevice(ctx)) {
			return "uei";
		} else if (samsungIrDevice(model)) {
			return "samsung";
		} else if (hTCIrDevice(model)) {
			return "htc";
		} else if (xiaomiIrDevice(model)) {
			return "mifour";
		} else if (huaweiIrDevice(model)) {
			return "hsix";
		} else if (Oppo(model)) {
			return "oppo";
		}
		return "";
	}

	public int getCodeByModel() {
		String model = Build.MODEL.toUpperCase();
		// Samsung, Xiaomi and unmatched models share code 1, and Oppo gets 5. By contrast,
		// resetDevice gives the Samsung and Xiaomi backends type 3.
		if (samsungIrDevice(model)) {
			return TYPE_BLUETOOTH;
		} else if (hTCIrDevice(model)) {
			return TYPE_HTC;
		} else if (xiaomiIrDevice(model)) {
			return TYPE_BLUETOOTH;
		} else if (huaweiIrDevice(model)) {
			return TYPE_HUAWEI;
		} else if (Oppo(model)) {
			return TYPE_UEI;
		}

		return TYPE_BLUETOOTH;
	}

	public void setSystemVolume(Context ctx) {

		AudioManager am;

		am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		String brand = Build.MODEL;
		int distanceMax = am.getStreamMaxVolume(am.STREAM_MUSIC);

		Log.d("brand", brand);

		// Compares the raw Build.MODEL, not the upper-cased one. On that model a maximum of 15
		// becomes 13.
		if (brand.equals("NX503A")) {
			distanceMax = distanceMax - 2;
		}

		am.setStreamVolume(am.STREAM_MUSIC, distanceMax, 0);
	}
}
