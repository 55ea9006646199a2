/*
 * Shows the terms-of-use text. onCreate sets the layout and header, then a background thread
 * fetches the text from UserServiceImpl and posts it to mHandler, which sets it on the TextView on
 * the UI thread. A ChannelProgramException puts its error text in the same view instead.
 */
package com.pelvilix.live.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.pelvilix.live.R;
import com.pelvilix.live.exception.ChannelProgramException;
import com.pelvilix.live.http.impl.UserServiceImpl;
import com.pelvilix.live.utils.UiUtility;

/**
 * The terms of use (USER_USE_PROTROL).
 */
public class UseProtocolActivity extends Activity {

	private static final int SHOW_TEXT = 1;

	private TextView mText;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SHOW_TEXT) {
				mText.setText((String) msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.use_protocol);
		UiUtility.initHeader(this, getString(R.string.menu_protocol));
		mText = (TextView) findViewById(R.id.protocol_text);
		// The network call runs off the UI thread. mText is assigned before the thread starts, so
		// the handler finds it set.
		new Thread() {
			@Override
			public void run() {
				String text;
				try {
					text = new UserServiceImpl(UseProtocolActivity.this).getUseProtocol();
				} catch (ChannelProgramException e) {
					text = UiUtility.getErrorText(UseProtocolActivity.this, e);
				}
				mHandler.obtainMessage(SHOW_TEXT, text).sendToTarget();
			}
		}.start();
	}
}
