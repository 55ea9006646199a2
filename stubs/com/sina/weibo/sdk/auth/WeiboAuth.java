/*
 * Stand-in for the Sina Weibo SDK's sign-in (a sign-in service, not rebuilt). There is no Weibo
 * client here: authorize() asks for the sign-in page with an Intent for a result
 * (ACTION_AUTHORIZE, request REQUEST_CODE), and authorizeCallBack() hands the page's answer to the
 * listener: RESULT_OK with an access_token gives onComplete(the answer's extras: access_token,
 * expires_in, uid), anything else onCancel(). Where no page answers the Intent,
 * onWeiboException comes at once.
 */
package com.sina.weibo.sdk.auth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboAuth {

	public static final String ACTION_AUTHORIZE = "com.sina.weibo.sdk.action.AUTHORIZE";
	public static final int REQUEST_CODE = 32973;

	private final String appKey;
	private final String redirectUrl;
	private WeiboAuthListener listener;

	public WeiboAuth(String appKey, String redirectUrl) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
	}

	public void authorize(Activity activity, WeiboAuthListener l) {
		listener = l;
		Intent intent = new Intent(ACTION_AUTHORIZE);
		intent.putExtra("client_id", appKey);
		intent.putExtra("redirect_uri", redirectUrl);
		try {
			activity.startActivityForResult(intent, REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			listener = null;
			l.onWeiboException(new WeiboException("no Weibo sign-in page"));
		}
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || listener == null) {
			return;
		}
		WeiboAuthListener l = listener;
		listener = null;
		Bundle values = data == null ? null : data.getExtras();
		if (resultCode == Activity.RESULT_OK && values != null && values.getString("access_token") != null) {
			l.onComplete(values);
		} else {
			l.onCancel();
		}
	}
}
