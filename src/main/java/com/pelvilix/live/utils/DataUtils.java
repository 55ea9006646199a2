package com.pelvilix.live.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.pelvilix.live.R;
import com.pelvilix.live.entities.Area;
import com.pelvilix.live.entities.Operators;
import com.pelvilix.live.entities.QQWeiboKey;
import com.pelvilix.live.entities.SinaWeiboKey;
import com.pelvilix.live.entities.TagInfo;
import com.pelvilix.live.entities.UserInfo;
import com.pelvilix.live.entities.WeiboKey;
import com.pelvilix.live.utils.impl.SdcWithReadWrite;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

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

	private static SharedPreferences getPreferences(Context ctx) {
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

	/** The system init is asked for once a day: true when no reply was saved today. */
	public static boolean canUpdateinit(Context ctx) {
		return !DateTools.dateFormat(DateTools.getFormatCurrentTimeToDate()).equals(getKeyStrValue(ctx, INIT_DAY));
	}

	/** The system init's reply is saved: it is not asked for again today. */
	public static void initUpdated(Context ctx) {
		setKeyValue(ctx, INIT_DAY, DateTools.dateFormat(DateTools.getFormatCurrentTimeToDate()));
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

	// The home tabs: the page each shows, and the programme classes kept in a file.

	/** Where the channel editor leaves to: 0 the home screen, else the edit step's code (1102, 1108, 1109). */
	public static void editToHome(int code, Context ctx) {
		setKeyValue(ctx, EDIT_TO_HOME, code);
	}

	/** Saves the page a home tab (name) shows in its switch state mode. */
	public static void saveTag(Context ctx, String name, int mode, int page) {
		setKeyValue(ctx, "tab_" + name + "_" + mode, page);
	}

	public static int getTag(Context ctx, String name, int mode) {
		return getKeyIntValue(ctx, "tab_" + name + "_" + mode);
	}

	/** The page of a home tab the user last went to. */
	public static void controlToRed(int page, Context ctx) {
		setKeyValue(ctx, "control_to_red", page);
	}

	/** The tags kept in the file name, null when there are none. */
	public static List<TagInfo> getMeun(Context ctx, String name) {
		try {
			InputStream in = ctx.openFileInput(name);
			try {
				return JsonUtil.parseObjecta(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), new TypeToken<List<TagInfo>>() {}.getType());
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static void setMeun(Context ctx, List<TagInfo> tags, String name) {
		try {
			OutputStream out = ctx.openFileOutput(name, Context.MODE_PRIVATE);
			out.write(JsonUtil.toJson(tags).getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			Log.e("DataUtils", "tags not kept: " + e.getMessage());
		}
	}

	public static void deleteFile(Context ctx, String name) {
		ctx.deleteFile(name);
	}

	// The signed-in user, the weibo bindings (one key set each, under its prefix) and the
	// menu's own setting.
	private static final String[] USER_KEYS = { "user_uid", "user_name", "user_facename", "user_ico",
			UserInfo.COOKIE_AUTH };
	private static final String SINA = "sina_", QQ = "qq_", WEIBO_UID = "uid", APP_UID = "user_uid",
			LOGIN_TIME = "login_time";
	private static final String[] SINA_KEYS = { WeiboKey.ACCESS_TOKEN,
			WeiboKey.EXPIRES_IN, WEIBO_UID, APP_UID, LOGIN_TIME };
	private static final String[] QQ_KEYS = { WeiboKey.ACCESS_TOKEN,
			QQWeiboKey.OPEN_ID };
	private static final String SHAKE_PROMPT = "shake_prompt";

	/** Stores the signed-in user (name shown: the nickname, else the user name); null changes nothing. */
	public static void pelvilixOauth(UserInfo user, Context ctx) {
		if (user == null) {
			return;
		}
		String shown = Utility.isEmpty(user.getNickname()) ? user.getUserName() : user.getNickname();
		String[] values = { user.getUid(), user.getUserName(), shown, user.getFace(), user.getCookId() };
		for (int i = 0; i < USER_KEYS.length; i++) {
			setKeyValue(ctx, USER_KEYS[i], values[i]);
		}
	}

	/** The signed-in user: user_uid, user_name, user_facename, user_ico and UserInfo.COOKIE_AUTH ("" when absent). */
	public static HashMap<String, Object> getPelvilixOauth(Context ctx) {
		return readKeys(ctx, "", USER_KEYS);
	}

	public static void userLogout(Context ctx) {
		clearKeys(ctx, "", USER_KEYS);
	}

	/** Stores a Sina sign-in's answer (access_token, expires_in, uid). */
	public static void storeSinaOauth(Bundle values, Context ctx) {
		for (String key : new String[] { SINA_KEYS[0], SINA_KEYS[1], WEIBO_UID }) {
			setKeyValue(ctx, SINA + key, values.getString(key));
		}
	}

	/** Stores a Sina binding the server made for the app's user. */
	public static void storeSinaOauthByWeibo(SinaWeiboKey key, Context ctx) {
		String[] values = { key.getToken(), key.getExpires(), key.getMWeiboUserId(), key.getUId(), "" + key.getLoginTime() };
		for (int i = 0; i < SINA_KEYS.length; i++) {
			setKeyValue(ctx, SINA + SINA_KEYS[i], values[i]);
		}
	}

	/** The Sina binding: WeiboKey.ACCESS_TOKEN, EXPIRES_IN, the weibo uid, user_uid and login_time. */
	public static HashMap<String, Object> getSinaOauth(Context ctx) {
		return readKeys(ctx, SINA, SINA_KEYS);
	}

	public static void unbindingSinaUserInfo(Context ctx) {
		clearKeys(ctx, SINA, SINA_KEYS);
	}

	/** The QQ binding: WeiboKey.ACCESS_TOKEN and QQWeiboKey.OPEN_ID. */
	public static HashMap<String, Object> getQQOauth(Context ctx) {
		return readKeys(ctx, QQ, QQ_KEYS);
	}

	public static void unbindingQQUserInfo(Context ctx) {
		clearKeys(ctx, QQ, QQ_KEYS);
	}

	/** Whether a shake gives a prompt; on until turned off. */
	public static boolean shake_prompt(Context ctx) {
		return !"0".equals(getKeyStrValue(ctx, SHAKE_PROMPT));
	}

	public static void storeShake_prompt(Context ctx, boolean prompt) {
		setKeyValue(ctx, SHAKE_PROMPT, prompt ? "1" : "0");
	}

	/** Clears the app's cached files (its files and cache folders). */
	public static void deleteFiles(Context ctx) {
		SdcWithReadWrite.deleteFiles(ctx.getFilesDir());
		SdcWithReadWrite.deleteFiles(ctx.getCacheDir());
	}

	private static HashMap<String, Object> readKeys(Context ctx, String prefix, String[] keys) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (String key : keys) {
			map.put(key, getKeyStrValue(ctx, prefix + key));
		}
		return map;
	}

	private static void clearKeys(Context ctx, String prefix, String[] keys) {
		for (String key : keys) {
			setKeyValue(ctx, prefix + key, (String) null);
		}
	}

	private static final String GPS_CITY = "gps_city";

	/** The city the phone was last located in, under "gps" ("" when never located). */
	public static HashMap<String, String> getServiceGPS(Context ctx) {
		HashMap<String, String> gps = new HashMap<String, String>();
		gps.put("gps", getKeyStrValue(ctx, GPS_CITY));
		return gps;
	}

	public static void saveServiceGPS(Context ctx, String city) {
		setKeyValue(ctx, GPS_CITY, city);
	}

	/** Stores the chosen operator, and the area it serves as the user's area. */
	public static void provider(Context ctx, Operators operator) {
		provider(ctx, operator.getName());
		if (operator.getAreaId() > 0) {
			setCityID(ctx, "" + operator.getAreaId());
		}
	}

	private static final String TENCENT_SEARCH_CONDITION = "tencent_search_condition";

	/** Keeps the last Tencent weibo search; null forgets it. */
	public static void storeTencentSearchCondition(Context ctx, String condition) {
		setKeyValue(ctx, TENCENT_SEARCH_CONDITION, condition);
	}

	// The user's area (its id is getCityID) and the channel editor's marks.
	private static final String AREA_NAME = "area_name";
	private static final String AREA_START = "area_start";
	private static final String EDIT_TO_HOME = "edit_to_home";

	/** The user's area, null when none was chosen: its id is getCityID as a number. */
	public static Area findArea(Context ctx) {
		if (Utility.isEmpty(getCityID(ctx))) {
			return null;
		}
		Area area = new Area();
		area.setId(Utility.CInt(getCityID(ctx), 0));
		area.setAreaName(getKeyStrValue(ctx, AREA_NAME));
		return area;
	}

	/** Makes area the user's area. */
	public static void saveArea(Context ctx, Area area) {
		setCityID(ctx, "" + area.getId());
		setKeyValue(ctx, AREA_NAME, area.getAreaName());
	}

	/** Marks the location screen as in use (true) or left (false, as AddChannelTabActivity does). */
	public static void areaStart(boolean start, Context ctx) {
		setKeyValue(ctx, AREA_START, start ? "1" : "0");
	}

	/** The mark editToHome left: 0, 1102 (edited here), 1108 (channels added), 1109 (area changed). */
	public static int getEditToHome(Context ctx) {
		return getKeyIntValue(ctx, EDIT_TO_HOME);
	}
}
