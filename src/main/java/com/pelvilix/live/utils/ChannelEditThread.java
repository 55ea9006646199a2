package com.pelvilix.live.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.pelvilix.live.activity.HomeActivity;
import com.pelvilix.live.exception.ChannelProgramException;
import com.pelvilix.live.http.impl.ChannelInfoBusinessManageImpl;

/**
 * Applies the channel editor's changes when the user leaves it: after an area change (1109) the
 * new area's channels come from the server, unless they are kept already. Then the home grids
 * reload (HomeActivity.CHANNEL_INIT) and message 1 goes to the handler.
 */
public class ChannelEditThread extends Thread {

	private static final String TAG = "ChannelEditThread";

	private final Context mContext;
	private final int mCode;
	private final Handler mHandler;

	public ChannelEditThread(Context ctx, int code, Handler handler) {
		mContext = ctx;
		mCode = code;
		mHandler = handler;
	}

	@Override
	public void run() {
		try {
			if (mCode == 1109) {
				new ChannelInfoBusinessManageImpl(mContext).initAreaChannelInfo();
			}
		} catch (ChannelProgramException e) {
			Log.e(TAG, "area channels: " + e.getMessage());
			UiUtility.showToast(mContext, UiUtility.getErrorText(mContext, e));
		}
		mContext.sendBroadcast(new Intent(HomeActivity.CHANNEL_INIT));
		mHandler.sendEmptyMessage(1);
	}
}
