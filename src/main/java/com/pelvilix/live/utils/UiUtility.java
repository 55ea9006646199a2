package com.pelvilix.live.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvilix.live.PelvilixActivityManager;
import com.pelvilix.live.R;
import com.pelvilix.live.cache.ContextData;
import com.pelvilix.live.entities.HttpBaseData;
import com.pelvilix.live.entities.UserInfo;
import com.pelvilix.live.exception.ChannelProgramException;
import com.pelvilix.live.services.bluetooth.BluetoothControlService;
import com.pelvilix.live.services.bluetooth.RemoteControlUtil;

/**
 * Helpers for the screens.
 */
public class UiUtility {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** Shows a short toast, from any thread. */
	public static void showToast(final Context ctx, final String text) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
		} else {
			mainHandler.post(new Runnable() {
				public void run() {
					Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public static void showToast(Context ctx, int resId) {
		showToast(ctx, ctx.getResources().getString(resId));
	}

	public static void showCustToast(Context ctx, String text) {
		showToast(ctx, text);
	}

	public static void showCustWhiteToast(Context ctx, String text) {
		showToast(ctx, text);
	}

	public static int dip2px(Context ctx, float dip) {
		return Utility.dip2px(ctx, dip);
	}

	/** Width of the screen in pixels. */
	public static int getWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/** The app's version code. */
	public static int getVersion(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/** Drops the last character, the separator after the last item ("3,7," gives "3,7"). */
	public static String subString(StringBuffer buf) {
		if (buf.length() == 0) {
			return "";
		}
		return buf.substring(0, buf.length() - 1);
	}

	/** Closes every screen the app holds and stops the Bluetooth link. */
	public static void exitApplication(Context ctx) {
		PelvilixActivityManager.getScreenManager().popAllCtrActivity();
		PelvilixActivityManager.getScreenManager().popAllActivity();
		BluetoothControlService.getInstance().stop();
	}

	/** The remote of the set-top box that channel numbers are sent to. */
	public static void setUsedSTBDeviceID(Context ctx, String rcId) {
		DataUtils.setKeyValue(ctx, DataUtils.STB_USED_DEVICEID, rcId);
		RemoteControlUtil.stbUsedDeviceId = rcId;
	}

	/** The back button of the nctv build: to its own start page, leaving this screen. */
	public static void switchNCTV(Activity act) {
		act.startActivity(getIntent(act).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		act.finish();
	}

	/** The title bar of the menu's screens (menu_header): the title, and back closes the screen. */
	public static void initHeader(final Activity act, CharSequence title) {
		((TextView) act.findViewById(R.id.menu_title)).setText(title);
		act.findViewById(R.id.menu_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				act.finish();
			}
		});
	}

	/** A failed request's text for the user: the server's error, else the network message. */
	public static String getErrorText(Context ctx, ChannelProgramException e) {
		HttpBaseData data = e.getHttpbaseData();
		return data != null && !Utility.isEmpty(data.getError()) ? data.getError() : ctx.getString(R.string.newwork_is_ok);
	}

	/** Signed in to the app's own account: a cookie id is stored. */
	public static boolean isLogin(Context ctx) {
		return !Utility.isEmpty(DataUtils.getPelvilixOauth(ctx).get(UserInfo.COOKIE_AUTH));
	}

	/** Signed in with one of the team's own accounts (named "yaokan…"), which may switch servers. */
	public static boolean isYaokanLogin(Context ctx) {
		return isLogin(ctx) && ((String) DataUtils.getPelvilixOauth(ctx).get("user_name")).toLowerCase().startsWith("yaokan");
	}

	/** The home page, where a finished sign-in goes on to. */
	public static Intent getIntent(Activity act) {
		return new Intent().setClassName(act, act.getPackageName() + "." + act.getString(R.string.home_page));
	}

	/** Asks the user to sign in first; yes opens the login page, noting where it was opened from. */
	public static void createisLoginDialog(final Activity act, final String loginPageFrom) {
		new DialogUtil(act).dialog(act.getString(R.string.login_user), act.getString(R.string.menu_login_first), 0,
				new DialogUtil.BinderDialog() {
					public void binderOK() {
						ContextData.instanceContextData(act).addBusinessData("loginPageFrom", loginPageFrom);
						act.startActivity(new Intent().setClassName(act, act.getPackageName() + ".activity.LoginActivity"));
					}

					public void binderCannel() {
					}
				});
	}

	/** Shows the current tab's title (child 1 of its indicator) in white, the others in grey. */
	public static void updateTabStyle(Context ctx, TabHost tabHost) {
		TabWidget tabs = tabHost.getTabWidget();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView title = (TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(1);
			title.setTextColor(i == tabHost.getCurrentTab() ? Color.WHITE : Color.LTGRAY);
		}
	}
}
