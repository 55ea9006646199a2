package com.pelvilix.live.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelvilix.live.R;

/**
 * A progress dialog over a screen that any thread can show (message 1) or hide (message -1).
 */
public class ProgressDialogUtils {

	private Activity mActivity;
	private ProgressDialog mDialog;
	private volatile String mMessage;

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mActivity.isFinishing()) {
					break;
				}
				if (mDialog == null) {
					mDialog = new ProgressDialog(mActivity);
				}
				mDialog.setMessage(Utility.isEmpty(mMessage) ? mActivity.getString(R.string.loading) : mMessage);
				mDialog.show();
				break;
			case -1:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				break;
			}
		}
	};

	public ProgressDialogUtils(Activity activity) {
		mActivity = activity;
	}

	/** The text shown the next time the dialog is shown. */
	public void setMessage(String message) {
		mMessage = message;
	}

	public void sendMessage(int what) {
		mHandler.sendEmptyMessage(what);
	}
}
