/*
 * Binds a Sina or Tencent account to a local user. Each constructor stores the credentials and at
 * once shows a progress dialog through init, so it must run on the UI thread; that also gives
 * mHandler, made with Handler's no-argument constructor, that thread's looper. run() calls
 * PelvilixRequestBind off that thread and posts what 5 with the UserInfo, or ERROR with the
 * exception. The handler stores the login (for Sina also a SinaWeiboKey), finishes the activity
 * and dismisses the dialog.
 */
package com.pelvilix.live.services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.pelvilix.live.entities.HttpBaseData;
import com.pelvilix.live.entities.SinaWeiboKey;
import com.pelvilix.live.entities.TencenUser;
import com.pelvilix.live.entities.UserInfo;
import com.pelvilix.live.exception.ChannelProgramException;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.DateTools;
import com.pelvilix.live.utils.UiUtility;

public class BindThread extends Thread {
	/**
	 * Message code for a failed bind, used alongside 5 for success.
	 */
	private final int ERROR = 10014;
	private boolean isBinder;
	private String mUid;
	private String mOpenid;
	private String type;
	private String user;
	private String token;
	private String expires;
	private ProgressDialog mDialog;
	private TencenUser mTencenUserInfo;
	private Activity mActivity;


	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				mDialog = null;
				Toast.makeText(mActivity, "success", 3000).show();
				Intent intent = UiUtility.getIntent(mActivity);
				intent.putExtra("uid", user);
				intent.putExtra("token", token);
				intent.putExtra("expires", expires);
				intent.putExtra("type", type);
				mActivity.startActivity(intent);
				mActivity.finish();
				break;
			case 5: {
				UserInfo mUserInfo = (UserInfo) msg.obj;
				DataUtils.pelvilixOauth(mUserInfo, mActivity);
				if ("sina".equals(type)) {
					SinaWeiboKey sinaWeiboKey = new SinaWeiboKey();
					sinaWeiboKey.setuId(mUserInfo.getUid());
					sinaWeiboKey.setToken(token);
					sinaWeiboKey.setExpires(expires);
					sinaWeiboKey.setmWeiboUserId(user);
					// The login time is taken when the message is handled on the UI thread, not
					// when the bind returned.
					sinaWeiboKey.setLoginTime(DateTools.getCurrentTime());
					// 存绑定信息
					DataUtils.storeSinaOauthByWeibo(sinaWeiboKey, mActivity);
				}
				mActivity.finish();
			}
				break;
			case ERROR:
				// A toast appears only when both the exception and its HttpBaseData are present.
				ChannelProgramException e = (ChannelProgramException)msg.obj;
				if(e!=null)
				{
					HttpBaseData hb=e.getHttpbaseData();
					if(hb!=null)
					Toast.makeText(mActivity, ""+e.getHttpbaseData().getError(), 3000).show();
						
				}
				break;
		
			}
			// Runs after every message; case 4 nulls the dialog first, so the dismiss is skipped
			// there. A failed dismiss is only logged.
			if (mDialog != null) {
				try {
					mDialog.dismiss();
				} catch (Exception e) {
					Log.e("Error", "BindThread exption");
				}
			}
		}
	};

	/**
	 * type 隐式绑定sina WB
	 * 
	 * @param activity
	 * @param _type
	 * @param _user
	 * @param _token
	 * @param _expires
	 */
	public BindThread(Activity activity, String _type, String _user,
			String _token, String _expires) {
		this.isBinder = false;
		init(activity, _type, _user, _token, _expires);
	}

	/**
	 * 显示Sina 微博绑定——新绑定
	 * 
	 * @param activity
	 * @param _type
	 * @param _user
	 * @param _token
	 * @param _expires
	 * @param _mUid
	 * @param openId
	 */
	public BindThread(Activity activity, String _type, String _user,
			String _token, String _expires, String _mUid, String openId) {
		// Only this constructor sets mUid; the others leave it null for the bind request.
		this.mUid = _mUid;
		this.isBinder = true;
		this.mOpenid = openId;
		init(activity, _type, _user, _token, _expires);
	}

	/**
	 * type 显示绑定Wb
	 * 
	 * @param activity
	 * @param _type
	 * @param _user
	 * @param _token
	 * @param _expires
	 * @param _TencenUserInfo
	 */

	public BindThread(Activity activity, String _type, String _user,
			String _token, String _expires, TencenUser _TencenUserInfo) {
		this.isBinder = false;
		this.mTencenUserInfo = _TencenUserInfo;
		// _TencenUserInfo is read here, so it must not be null; user is kept as given.
		mOpenid = mTencenUserInfo.getOpenid();
		init(activity, _type, _user, _token, _expires);

	}
	public BindThread(Activity activity,String _type,
			TencenUser _TencenUserInfo) {
		this.isBinder = false;
		this.mTencenUserInfo = _TencenUserInfo;
		this.mOpenid = mTencenUserInfo.getOpenid();
		// Token and expiry come from the Tencent profile, and user is passed on as the empty
		// string.
		this.token=_TencenUserInfo.getAccessToken();
		this.expires = mTencenUserInfo.getExpiresIn();
		init(activity, _type, "", token, expires);
		
	}

	public void init(Activity activity, String _type, String _user,
			String _token, String _expires) {
		this.type = _type;
		this.user = _user;
		this.token = _token;
		this.expires = _expires;
		this.mActivity = activity;
		// A new dialog is shown on each init call, once per constructor.
		mDialog = new ProgressDialog(mActivity);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setMessage("正在加载...");
		mDialog.show();
	}

	@Override
	public void run() {
		Message msg = mHandler.obtainMessage();
		PelvilixRequestBind mPelvilixRequestBind = new PelvilixRequestBind();
		try {
			// Only ChannelProgramException is caught here; any other exception ends the thread and
			// posts no message.
			UserInfo mUserInfo = bindUser(mPelvilixRequestBind);
			msg.arg1 = -1;
			msg.obj = mUserInfo;
			msg.what = 5;
			mHandler.sendMessage(msg);
		} catch (ChannelProgramException e) {
			msg.obj = e;
			msg.what = ERROR;
			mHandler.sendMessage(msg);
		}
	}

	private UserInfo bindUser(PelvilixRequestBind mPelvilixRequestBind) {
		UserInfo userInfo = null;
		try {
			if (mPelvilixRequestBind == null) {
				userInfo = new UserInfo();
				return userInfo;
			}
			// Sina binds from the stored strings. Every other type binds from mTencenUserInfo,
			// which only the two Tencent constructors set, so non-Sina use needs one of them.
			if ("sina".equals(type)) {
				userInfo = mPelvilixRequestBind.bindingWeiboUser(type, mUid,
						user, token, expires, mOpenid);
			} else {
				userInfo = mPelvilixRequestBind.bindingWeiboUser(type, mUid,
						mTencenUserInfo);
			}

		} catch (ChannelProgramException e) {
			// On a non-Sina failure, a local user is built from the Tencent profile, with the
			// access token as cookie id. A Sina failure goes on to the ERROR message.
			if (!"sina".equals(type)) {
				userInfo = new UserInfo();
				userInfo.setFace(mTencenUserInfo.getFaceUrl());
				userInfo.setCookId(mTencenUserInfo.getAccessToken());
				userInfo.setNickname(mTencenUserInfo.getNick());
				userInfo.setUserName(mTencenUserInfo.getName());
			} else {
				throw e;
			}
		}
		// Saved on the worker thread before returning; the fallback user built in the catch is
		// saved as well.
		DataUtils.pelvilixOauth(userInfo, mActivity);
		return userInfo;
	}
}
