/*
 * Signs the user in, either with the app's account or with Sina Weibo. The login button checks the
 * name and password, disables itself and calls UserService.login on a thread; mHandler then stores
 * the UserInfo with DataUtils.pelvilixOauth and closes, or restores the button and shows the
 * error. The Sina button starts SinaWeiboAuth, whose authorize result comes back through
 * onActivityResult, and onComplete passes the uid, token and expiry to BindThread. The register
 * link replaces this page with RegisterActivity.
 */
package com.pelvilix.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvilix.live.R;
import com.pelvilix.live.entities.UserInfo;
import com.pelvilix.live.entities.WeiboKey;
import com.pelvilix.live.exception.ChannelProgramException;
import com.pelvilix.live.http.UserService;
import com.pelvilix.live.http.impl.UserServiceImpl;
import com.pelvilix.live.services.BindThread;
import com.pelvilix.live.services.SinaWeiboAuth;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.UiUtility;
import com.pelvilix.live.utils.Utility;

/**
 * Sign-in with the app's account (USER_LOGIN), or with Sina Weibo, whose account BindThread turns
 * into the app's user. Either way the user is stored and the page closes.
 */
public class LoginActivity extends Activity implements SinaWeiboAuth.CustWeiboAuthListener {

	private static final int LOGIN_OK = 1;
	private static final int LOGIN_FAILED = 2;

	private EditText mUserName, mPassword;
	private Button mLoginButton;
	private UserService mUserService;
	private SinaWeiboAuth mSinaWeiboAuth;

	/**
	 * The same handler is also given to SinaWeiboAuth; any what other than LOGIN_OK and
	 * LOGIN_FAILED falls through the switch with nothing done.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_OK:
				DataUtils.pelvilixOauth((UserInfo) msg.obj, LoginActivity.this);
				finish();
				break;
			case LOGIN_FAILED:
				// The button was disabled and relabelled when the request began, and both are
				// undone here so the user can try again.
				mLoginButton.setEnabled(true);
				mLoginButton.setText(R.string.menu_login);
				UiUtility.showToast(LoginActivity.this, (String) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		UiUtility.initHeader(this, getString(R.string.menu_login));
		mUserName = (EditText) findViewById(R.id.login_username);
		mPassword = (EditText) findViewById(R.id.login_password);
		mLoginButton = (Button) findViewById(R.id.login_button);
		mUserService = new UserServiceImpl(this);
		mSinaWeiboAuth = new SinaWeiboAuth(this, mHandler, 0);
		mSinaWeiboAuth.setCustWeiboAuth(this);
		mLoginButton.setOnClickListener(mOnClickListener);
		findViewById(R.id.login_register).setOnClickListener(mOnClickListener);
		findViewById(R.id.login_sina).setOnClickListener(mOnClickListener);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_button:
				login();
				break;
			case R.id.login_register:
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
				// Registration replaces this page, so Back from there does not return here.
				finish();
				break;
			case R.id.login_sina:
				mSinaWeiboAuth.sinaAuth();
				break;
			}
		}
	};

	private void login() {
		final String name = mUserName.getText().toString().trim();
		// Only the name is trimmed; spaces in the password count.
		final String pwd = mPassword.getText().toString();
		if (Utility.isEmpty(name)) {
			UiUtility.showToast(this, R.string.user_name_empty);
		} else if (Utility.isEmpty(pwd)) {
			UiUtility.showToast(this, R.string.user_password_empty);
		} else {
			// While the button is disabled a second tap can't start a second login thread.
			mLoginButton.setEnabled(false);
			mLoginButton.setText(R.string.menu_logging_in);
			new Thread() {
				@Override
				public void run() {
					try {
						mHandler.obtainMessage(LOGIN_OK, mUserService.login(name, pwd)).sendToTarget();
					} catch (ChannelProgramException e) {
						// The error text is built on the worker thread, so the handler only has to
						// show the string.
						mHandler.obtainMessage(LOGIN_FAILED, UiUtility.getErrorText(LoginActivity.this, e)).sendToTarget();
					}
				}
			}.start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to SinaWeiboAuth; RegisterActivity is opened with plain startActivity
		// and returns none.
		mSinaWeiboAuth.authorizeCallBack(requestCode, resultCode, data);
	}

	/** The Sina sign-in completed: the server signs its weibo user in as an app user. */
	@Override
	public void onComplete(Bundle values) {
		// The uid, token and expiry are read from the bundle under "uid" and the WeiboKey names.
		new BindThread(this, "sina", values.getString("uid"), values.getString(WeiboKey.ACCESS_TOKEN),
				values.getString(WeiboKey.EXPIRES_IN)).start();
	}

	/**
	 * A cancelled Sina sign-in leaves the page as it is.
	 */
	@Override
	public void onCancel() {
	}
}
