/*
 * Turns ACTION_CLOSE_SYSTEM_DIALOGS broadcasts into home-key callbacks. The constructor builds the
 * filter and the inner receiver, startWatch registers it on the given context, and stopWatch
 * unregisters it and drops every listener. stopWatch should follow a startWatch, since Android
 * throws IllegalArgumentException when unregistering a receiver that is not registered. Listeners
 * are called in the order they were added.
 */
package com.pelvilix.live.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelvilix.live.utils.Log;
import com.pelvilix.live.utils.UiUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听home键
 * 
 */
public class HomeWatcher {
	static final String TAG = HomeWatcher.class.getSimpleName();
	private Context mContext;
	private IntentFilter mFilter;
	/**
	 * There is no duplicate check, so a listener added twice is called twice per event; only
	 * stopWatch empties the list.
	 */
	private List<OnHomePressedListener> mListener = new ArrayList<>();
	private InnerRecevier mRecevier;

	public HomeWatcher(Context context) {
		mContext = context;
		mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		if (mRecevier == null)
			mRecevier = new InnerRecevier();
	}

	/**
	 * 注册监听器监听
	 * 
	 * @param listener
	 */
	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener.add(listener);
	}

	/**
	 * 触发startListen事件
	 */
	public void startWatch() {
		if (mRecevier != null) {
			mContext.registerReceiver(mRecevier, mFilter);
		}
	}

	/**
	 * 触发stopListen事件
	 */
	public void stopWatch() {
		if (mRecevier != null) {
			mContext.unregisterReceiver(mRecevier);
		}
		// After stopWatch, listeners must be added again before the next startWatch, or events
		// reach nobody.
		mListener.clear();
		
	}

	/**
	 * 监听键处理广播
	 */
	class InnerRecevier extends BroadcastReceiver {
		
		final String SYSTEM_DIALOG_REASON_KEY = "reason";
		final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions"; //长按Power键弹出最上面的那个Dialog
		final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps"; // 长按Home键弹出的后台列表
		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";   // Home 键
		final String SYSTEM_DIALOG_REASON_LOCK = "lock";          // Lock
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				// 监听系统ACTION_CLOSE_SYSTEM_DIALOGS
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				// Broadcasts without a reason are ignored. Every reason is logged; the home key
				// tells the listeners and exits the whole application, recent apps tells them only.
				if (reason != null) {
					Log.i(TAG,"action:" + action + ",reason:" + reason);
					if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
						// HOME键
						for (OnHomePressedListener listener : mListener)
							listener.onHomePressed();
						// Runs after the loop, so every listener gets onHomePressed before the
						// application is torn down.
						UiUtility.exitApplication(context);
					} else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
						// The long-press callback answers the recent-apps reason.
						for (OnHomePressedListener listener : mListener)
							listener.onHomeLongPressed();
					} else if (reason.equals(SYSTEM_DIALOG_REASON_LOCK)) {
						// 锁屏
						Log.i(TAG, "Screen is off");
					}
				}
			}
		}
	}
	
	/**
	 * 回调接口
	 */
	public interface OnHomePressedListener {
		public void onHomePressed();
		public void onHomeLongPressed();
	}
}
