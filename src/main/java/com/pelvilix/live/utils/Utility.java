package com.pelvilix.live.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.pelvilix.live.Contants;
import com.pelvilix.live.R;
import com.pelvilix.live.dal.SQLiteDateBaseConfig;
import com.pelvilix.live.devices.DeviceCtrl;
import com.pelvilix.live.entities.Area;
import com.pelvilix.live.entities.RemoteControl;
import com.pelvilix.live.quickset.UEIQuicksetAppServer;
import com.pelvilix.live.services.bluetooth.BluetoothControlService;
import com.pelvilix.live.services.business.BusinessRemoteControl;
import com.uei.control.ISetup;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * The app's shared helpers.
 */
public class Utility {

	private static final String TAG = "Utility";

	private static long lastClickTime = 0;
	private static long lastTimedCall = 0;

	/** True for null, an empty or blank string, an empty collection, map or array. */
	public static boolean isEmpty(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof CharSequence) {
			return obj.toString().trim().length() == 0;
		}
		if (obj instanceof Collection) {
			return ((Collection<?>) obj).isEmpty();
		}
		if (obj instanceof Map) {
			return ((Map<?, ?>) obj).isEmpty();
		}
		if (obj.getClass().isArray()) {
			return Array.getLength(obj) == 0;
		}
		return false;
	}

	/** The number in text, or def when it is not one. */
	public static int CInt(String text, int def) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** True for a second tap within 800 ms of the last. */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		boolean fast = time - lastClickTime < 800;
		lastClickTime = time;
		return fast;
	}

	/** True when the last call that was let through is less than interval ms ago. */
	public static synchronized boolean isFastDoubleClick(long interval) {
		long time = System.currentTimeMillis();
		if (lastTimedCall != 0 && time - lastTimedCall < interval) {
			return true;
		}
		lastTimedCall = time;
		return false;
	}

	public static String getIMEI(Context ctx) {
		String imei = null;
		try {
			imei = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			Log.e(TAG, "no imei: " + e.getMessage());
		}
		if (isEmpty(imei)) {
			imei = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei == null ? "" : imei;
	}

	public static String getAppVersion(Context ctx) {
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getAndroidOSVersion() {
		return Build.VERSION.SDK_INT;
	}

	/** Boxes whose IR chip sits on the serial port /dev/ttyAMA0. */
	public static boolean isHSLDevice() {
		return Build.MODEL != null && Build.MODEL.toUpperCase().startsWith("HSL");
	}

	/** LG phones, whose IR chip sits on /dev/ttyHSL1. */
	public static boolean isLGDevice() {
		return "LGE".equalsIgnoreCase(Build.MANUFACTURER);
	}

	/** Lets the app read and write a serial port. */
	public static void changeDevAuthority(String dev) {
		try {
			Runtime.getRuntime().exec(new String[] { "chmod", "666", dev }).waitFor();
		} catch (Exception e) {
			Log.e(TAG, "chmod " + dev + ": " + e.getMessage());
		}
	}

	/** Makes the app's own folder for downloaded files. */
	public static void saveFileByPackage(Context ctx) {
		File dir = ctx.getExternalFilesDir(null);
		if (dir == null) {
			dir = ctx.getFilesDir();
		}
		FileAccess.MakeDir(dir.getAbsolutePath());
	}

	/** Logs only in a debuggable build. */
	public static void LoadConfigPars(Context ctx) {
		Log.DEBUG = (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static int dip2px(Context ctx, float dip) {
		return (int) (dip * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context ctx, float px) {
		return (int) (px / ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void showView(View view) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public static void goneView(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void clearCookie(Context ctx) {
		CookieManager.getInstance().removeAllCookies(null);
	}

	// Usage statistics: the app only logs its screens and events.

	public static void onResume(Activity activity) {
		Log.i(TAG, "resume " + activity.getClass().getSimpleName());
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "pause " + activity.getClass().getSimpleName());
	}

	public static void onError(Activity activity) {
		Log.i(TAG, "error report " + activity.getClass().getSimpleName());
	}

	public static void onEvent(Context ctx, String event) {
		Log.i(TAG, "event " + event);
	}

	public static void onEventBegin(Context ctx, String event) {
		Log.i(TAG, "begin " + event);
	}

	public static void onEventEnd(Context ctx, String event) {
		Log.i(TAG, "end " + event);
	}

	/** Creates the app's tables that are missing and seeds the key map (SQLiteDateBaseConfig). */
	public static void createDBTable(Context ctx) {
		SQLiteDateBaseConfig.createTables(SQLiteDateBaseConfig.getInstance(ctx).getDatabase());
	}

	/** Bytes of a code string of hex pairs ("A1F1..."); empty for null. */
	public static byte[] str2Byte(String hex) {
		if (hex == null) {
			return new byte[0];
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/** Code string of bytes: upper-case hex pairs; null for null. */
	public static String byte2Str(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)))
					.append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
		}
		return sb.toString();
	}

	/** A code string without its separators: "0x" prefixes, commas and blanks. */
	public static String trimSytax(String code) {
		return code == null ? null : code.replaceAll("0[xX]|[,\\s]", "");
	}

	/** Each int as one byte (its low eight bits). */
	public static byte[] intToByteArray(int[] values) {
		byte[] bytes = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			bytes[i] = (byte) values[i];
		}
		return bytes;
	}

	/** True on a phone with the UEI QuickSet IR service. */
	public static boolean isUEIDevice(Context ctx) {
		return ctx.getPackageManager().resolveService(new Intent(ISetup.DESCRIPTOR), 0) != null;
	}

	/**
	 * Code family (1 dongle/chip, 3 phone or audio emitter, 4 Huawei, 5 UEI) of the way of sending
	 * the user set up (DEVICE_CODE), else of the transmitter DeviceCtrl picked; the server and the
	 * key rows name codes by it.
	 */
	public static String getDeviceType(Context ctx) {
		String code = DataUtils.getKeyStrValue(ctx, DataUtils.DEVICE_CODE);
		return isEmpty(code) ? "" + DeviceCtrl.getType() : code;
	}

	/** The app's device type (1 STB, 2 TV, 3 DVD, 5 projector, 6 fan, 7 air conditioner, 10 box) of a UEI type index; 0 when unknown. */
	public static int getYaokanTypeByUEIID(Context ctx, int index) {
		String[] types = UEIQuicksetAppServer.getInstance(ctx).getDeviceTypes();
		if (types == null || index < 0 || index >= types.length) {
			return 0;
		}
		String name = types[index].toLowerCase();
		String[][] table = { { "7", "aircon" }, { "5", "projector" }, { "6", "fan" }, { "3", "dvd", "blu" },
				{ "1", "stb", "cable", "sat", "iptv" }, { "10", "box", "media" }, { "2", "tv" } };
		for (String[] row : table) {
			for (int i = 1; i < row.length; i++) {
				if (name.contains(row[i])) {
					return Integer.parseInt(row[0]);
				}
			}
		}
		return 0;
	}

	/** Name of a way of connecting the transmitter (DEVICE_CONNECT_TYPE). */
	public static String getStrByConnType(String connType) {
		if (isEmpty(connType)) {
			return "";
		}
		if (connType.equals("bttwo")) {
			return "遥控大师";
		} else if (connType.equals("btfour")) {
			return "遥控贴";
		} else if (connType.equals("audio")) {
			return "音频红外";
		} else if (connType.equals("ykanzj")) {
			return "智键";
		} else if (connType.equals("usb")) {
			return "USB红外";
		} else if (connType.equals("other")) {
			return "";
		}
		return "手机红外";
	}

	/** Connects the Bluetooth dongle of a remote (by id), or the last one used. */
	public static void connectDevice(Activity activity, String deviceId, BluetoothAdapter adapter) {
		RemoteControl rc = isEmpty(deviceId) ? null : new BusinessRemoteControl(activity).getRemoteControl(deviceId);
		connectDevice(activity, rc, adapter);
	}

	/** Connects the Bluetooth dongle of a remote, or the last one used. */
	public static void connectDevice(Activity activity, RemoteControl rc, BluetoothAdapter adapter) {
		String addr = rc == null ? null : rc.getDeviceAddr();
		if (!BluetoothAdapter.checkBluetoothAddress(addr)) {
			addr = DataUtils.getKeyStrValue(activity, DataUtils.CONN_DEVICEADDR);
		}
		if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(addr)) {
			showConnMessage(activity, rc);
			return;
		}
		BluetoothControlService.getInstance().connect(adapter.getRemoteDevice(addr));
	}

	/** Drops the Bluetooth link and shows the "not connected" image (resid 0: leaves the view). */
	public static void stopBluetooth(Activity activity, View view, int resid) {
		BluetoothControlService.getInstance().stop();
		if (view instanceof ImageView && resid != 0) {
			((ImageView) view).setImageResource(resid);
		} else if (view != null && resid != 0) {
			view.setBackgroundResource(resid);
		}
	}

	/** Tells the user to connect the remote's transmitter first. */
	public static void showConnMessage(Activity activity, RemoteControl rc) {
		String way = rc == null ? "" : getStrByConnType(rc.getConnType());
		UiUtility.showToast(activity, "遥控设备未连接，请先连接" + (isEmpty(way) ? "遥控设备" : way));
	}

	/** The update check a screen makes when it opens: the update service shows its own dialog. */
	public static void updtateVersion(Activity activity) {
		if (Contants.isEmbedYoumeny) {
			UmengUpdateAgent.setUpdateAutoPopup(true);
			UmengUpdateAgent.setUpdateListener(null);
			UmengUpdateAgent.update(activity);
		}
	}

	/** Keeps the city of a location fix as the located city; returns the area of that name, or null without a city. */
	public static Area saveAreaInfoByLocation(BDLocation location, Context ctx) {
		String city = location == null ? null : location.getCity();
		if (isEmpty(city)) {
			return null;
		}
		DataUtils.saveServiceGPS(ctx, city);
		Area area = new Area();
		area.setAreaName(city);
		return area;
	}

	/** The build for the Tianwei operator (R.string.app_channel "tianwei"), whose screens leave out the area title. */
	public static boolean isTianweiVersion(Context ctx) {
		return "tianwei".equals(ctx.getString(R.string.app_channel));
	}
}
