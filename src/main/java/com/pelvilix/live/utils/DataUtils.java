package com.pelvilix.live.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvilix.live.R;

/**
 * The app's stored settings (SharedPreferences). Every value is kept as text; a missing key
 * reads as "" (or 0 as a number).
 */
public class DataUtils {

	private static final String PREFERENCES = "pelvilix_live";

	// Keys the remote-setup steps pass between them.
	public static final String COME_FROM = "come_from";
	public static final String DEVICE_ID = "device_id";
	public static final String DEVICE_CODE = "device_code";
	public static final String DEVICE_CONNECT_TYPE = "device_connect_type";
	public static final String DEVICE_TYPE = "device_type";
	public static final String DEVICE_NAME = "device_name";
	public static final String CONN_DEVICEADDR = "conn_deviceaddr";
	public static final String STB_USED_DEVICEID = "stb_used_deviceid";
	public static final String SENDCMD_REPEAT_TIME = "sendcmd_repeat_time";
	public static final String START_ACTIVITY = "start_activity";
	public static final String HD_PRIORITY = "hd_priority";

	private static final String FIRST = "first";
	private static final String INIT_DAY = "init_day";
	private static final String SERVICE_TIME = "service_time";
	private static final String LANMU_ID = "lanmu_id";
	private static final String FTP_USER = "ftp_user";
	private static final String APP_ABOUT = "app_about";
	private static final String URL_DOMAIN = "url_domain";
	private static final String GUIDE_VERSION = "guide_version";
	private static final String CURRENT_DEVICE_ID = "current_device_id";
	private static final String CITY_ID = "city_id";
	private static final String PROVIDER = "provider";

	public static SharedPreferences getPreferences(Context ctx) {
		return ctx.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static String getKeyStrValue(Context ctx, String key) {
		return getPreferences(ctx).getString(key, "");
	}

	public static int getKeyIntValue(Context ctx, String key) {
		return Utility.CInt(getKeyStrValue(ctx, key), 0);
	}

	public static void setKeyValue(Context ctx, String key, String value) {
		SharedPreferences.Editor editor = getPreferences(ctx).edit();
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		editor.commit();
	}

	public static void setKeyValue(Context ctx, String key, int value) {
		setKeyValue(ctx, key, "" + value);
	}

	// Start-up.

	/** True until fisrt is called. */
	public static boolean isFirst(Context ctx) {
		return Utility.isEmpty(getKeyStrValue(ctx, FIRST));
	}

	public static void fisrt(Context ctx) {
		setKeyValue(ctx, FIRST, "1");
	}

	/** The system init is asked for once a day: true when not yet asked today. */
	public static boolean canUpdateinit(Context ctx) {
		String today = DateTools.dateFormat(DateTools.getFormatCurrentTimeToDate());
		if (today.equals(getKeyStrValue(ctx, INIT_DAY))) {
			return false;
		}
		setKeyValue(ctx, INIT_DAY, today);
		return true;
	}

	public static void saveSviceTime(long time, Context ctx) {
		setKeyValue(ctx, SERVICE_TIME, "" + time);
	}

	public static long getSviceTime(Context ctx) {
		try {
			return Long.parseLong(getKeyStrValue(ctx, SERVICE_TIME));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static void saveSystemLanmuId(String lanmuId, Context ctx) {
		setKeyValue(ctx, LANMU_ID, lanmuId);
	}

	public static String getSystemLanmuId(Context ctx) {
		return getKeyStrValue(ctx, LANMU_ID);
	}

	public static void setFTPUser(String ftpUser, Context ctx) {
		setKeyValue(ctx, FTP_USER, ftpUser);
	}

	public static String getFTPUser(Context ctx) {
		return getKeyStrValue(ctx, FTP_USER);
	}

	public static void setSystemAbort(String about, Context ctx) {
		setKeyValue(ctx, APP_ABOUT, about);
	}

	public static String getSystemAbort(Context ctx) {
		return getKeyStrValue(ctx, APP_ABOUT);
	}

	/** The server's domain: the stored one, else R.string.release_domain. */
	public static String getUrlMd5(Context ctx) {
		String domain = getKeyStrValue(ctx, URL_DOMAIN);
		return Utility.isEmpty(domain) ? ctx.getResources().getString(R.string.release_domain) : domain;
	}

	public static void setUrlMd5(Context ctx, String domain) {
		setKeyValue(ctx, URL_DOMAIN, domain);
	}

	/** Stores the version whose guide was seen. */
	public static void guideUser(Context ctx, int version) {
		setKeyValue(ctx, GUIDE_VERSION, version);
	}

	public static int getGuideUser(Context ctx) {
		return getKeyIntValue(ctx, GUIDE_VERSION);
	}

	// The remote in use.

	/** Stores the id of the remote in use. */
	public static void stroedeviceId(String rcId, Context ctx) {
		setKeyValue(ctx, CURRENT_DEVICE_ID, rcId);
	}

	public static String getdeviceId(Context ctx) {
		return getKeyStrValue(ctx, CURRENT_DEVICE_ID);
	}

	// The user's area.

	public static String getCityID(Context ctx) {
		return getKeyStrValue(ctx, CITY_ID);
	}

	public static void setCityID(Context ctx, String cityId) {
		setKeyValue(ctx, CITY_ID, cityId);
	}

	public static String getProvider(Context ctx) {
		return getKeyStrValue(ctx, PROVIDER);
	}

	public static void provider(Context ctx, String provider) {
		setKeyValue(ctx, PROVIDER, provider);
	}


	// ---- data

	// ---- devices

	// ---- start

	// ---- home

	// ---- menu

	// ---- wizard

	// ---- pages

	// ---- details

	// ---- channels

	// ---- shake
}
