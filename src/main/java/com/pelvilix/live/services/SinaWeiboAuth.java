package com.pelvilix.live.services;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.pelvilix.live.R;
import com.pelvilix.live.RequestUrl;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.Log;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Sina Weibo sign-in for a screen, which hands its activity results on to authorizeCallBack. The
 * answer goes to the CustWeiboAuthListener. In mode 1 (the splash's follow box) the sign-in is
 * kept as the Sina binding, between the splash's SHOW_PROGRESS and FORWARD_MAINPAGE; a cancelled
 * or failed sign-in sends FORWARD_MAINPAGE too, so the splash always goes on.
 */
public class SinaWeiboAuth {

	private static final String TAG = "SinaWeiboAuth";
	public static final int MODE_ATTENTION = 1;
	/** SplashActivity.SHOW_PROGRESS and FORWARD_MAINPAGE. */
	private static final int SHOW_PROGRESS = 8, FORWARD_MAINPAGE = 7;

	public interface CustWeiboAuthListener {
		void onComplete(Bundle values);

		void onCancel();
	}

	private final Activity mActivity;
	private final Handler mHandler;
	private final int mMode;
	private final WeiboAuth mWeiboAuth;
	private CustWeiboAuthListener mCustWeiboAuthListener;

	public SinaWeiboAuth(Activity activity, Handler handler, int mode) {
		this.mActivity = activity;
		this.mHandler = handler;
		this.mMode = mode;
		mWeiboAuth = new WeiboAuth(activity.getString(R.string.sina_app_key), RequestUrl.WEIBO_CALL_BACK);
	}

	public void setCustWeiboAuth(CustWeiboAuthListener listener) {
		this.mCustWeiboAuthListener = listener;
	}

	public void sinaAuth() {
		mWeiboAuth.authorize(mActivity, new WeiboAuthListener() {
			public void onComplete(Bundle values) {
				if (mMode == MODE_ATTENTION) {
					mHandler.sendEmptyMessage(SHOW_PROGRESS);
					DataUtils.storeSinaOauth(values, mActivity);
					mHandler.sendEmptyMessage(FORWARD_MAINPAGE);
				}
				if (mCustWeiboAuthListener != null) {
					mCustWeiboAuthListener.onComplete(values);
				}
			}

			public void onCancel() {
				cancelled();
			}

			public void onWeiboException(WeiboException e) {
				Log.e(TAG, e.getMessage());
				cancelled();
			}
		});
	}

	private void cancelled() {
		if (mMode == MODE_ATTENTION) {
			mHandler.sendEmptyMessage(FORWARD_MAINPAGE);
		}
		if (mCustWeiboAuthListener != null) {
			mCustWeiboAuthListener.onCancel();
		}
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		mWeiboAuth.authorizeCallBack(requestCode, resultCode, data);
	}
}
