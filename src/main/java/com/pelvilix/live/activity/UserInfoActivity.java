/*
 * Loads the user's details on a background thread, for the value passed in the COOKIE_AUTH extra,
 * and hands the result to mHandler. SHOW_USER fills in the nickname, user name and face image.
 * LOAD_FAILED shows the error text as a toast. The handler runs on the UI thread, so views are
 * only touched there.
 */
package com.pelvilix.live.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvilix.live.R;
import com.pelvilix.live.entities.UserInfo;
import com.pelvilix.live.exception.ChannelProgramException;
import com.pelvilix.live.http.impl.UserServiceImpl;
import com.pelvilix.live.utils.ImgLoader;
import com.pelvilix.live.utils.UiUtility;

/**
 * The signed-in user's details (USER_ENTRY_INFO_URL) for the cookie id in UserInfo.COOKIE_AUTH.
 */
public class UserInfoActivity extends Activity {

	private static final int SHOW_USER = 1;
	private static final int LOAD_FAILED = 2;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_USER:
				showUser((UserInfo) msg.obj);
				break;
			case LOAD_FAILED:
				UiUtility.showToast(UserInfoActivity.this, (String) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info);
		UiUtility.initHeader(this, getString(R.string.menu_user_info));
		// Final so the worker thread can read it; a missing extra gives null, which is passed to
		// getUserInfo as is.
		final String auth = getIntent().getStringExtra(UserInfo.COOKIE_AUTH);
		new Thread() {
			@Override
			public void run() {
				try {
					// Only ChannelProgramException is caught. The message carries either the
					// UserInfo or the error string, told apart by its what value.
					mHandler.obtainMessage(SHOW_USER, new UserServiceImpl(UserInfoActivity.this).getUserInfo(auth)).sendToTarget();
				} catch (ChannelProgramException e) {
					mHandler.obtainMessage(LOAD_FAILED, UiUtility.getErrorText(UserInfoActivity.this, e)).sendToTarget();
				}
			}
		}.start();
	}

	private void showUser(UserInfo user) {
		((TextView) findViewById(R.id.user_info_nickname)).setText(user.getNickname());
		((TextView) findViewById(R.id.user_info_name)).setText(user.getUserName());
		// ImgLoader hands the target view back to the callback; a null bitmap leaves the view's
		// current image in place.
		new ImgLoader(this).loadImg(user.getFace(), (ImageView) findViewById(R.id.user_info_face), new ImgLoader.ImgCallback() {
			public void refresh(Object view, Bitmap bitmap) {
				if (bitmap != null) {
					((ImageView) view).setImageBitmap(bitmap);
				}
			}
		});
	}
}
