package com.pelvilix.live.cache;

import android.content.Context;

import com.pelvilix.live.utils.UiUtility;

import java.util.HashMap;

/**
 * What the screens hand each other while the app runs (in memory), such as the programme being
 * shown and where the login page was opened from.
 */
public class ContextData {

	private static ContextData instance;
	private final Context mContext;
	private final HashMap<String, Object> mData = new HashMap<String, Object>();

	private ContextData(Context ctx) {
		mContext = ctx;
	}

	public static synchronized ContextData instanceContextData(Context ctx) {
		if (instance == null) {
			instance = new ContextData(ctx.getApplicationContext());
		}
		return instance;
	}

	public synchronized Object getBusinessData(String key) {
		return mData.get(key);
	}

	public synchronized void addBusinessData(String key, Object value) {
		mData.put(key, value);
	}

	public boolean isLogin() {
		return UiUtility.isLogin(mContext);
	}
}
