/*
 * Collects a nickname, password and confirmation, checks them locally, then registers through
 * UserService on a worker thread and opens HomeActivity when a non-empty UserInfo comes back. The
 * view switch between the form and the loading panel goes through mhandler: the worker posts
 * LOADING_VIEW before the call and NORMAL_VIEW only when a ChannelProgramException is thrown.
 * validateUserInfo must run before the thread starts, because it copies the field texts into the
 * members the thread reads. The other two listeners open LoginActivity, closing this screen, or
 * the protocol page.
 */
package com.pelvilix.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvilix.live.R;
import com.pelvilix.live.PelvilixActivityManager;
import com.pelvilix.live.cache.ContextData;
import com.pelvilix.live.entities.UserInfo;
import com.pelvilix.live.exception.ChannelProgramException;
import com.pelvilix.live.http.UserService;
import com.pelvilix.live.http.impl.UserServiceImpl;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.Log;
import com.pelvilix.live.utils.RegexUtil;
import com.pelvilix.live.utils.UiUtility;
import com.pelvilix.live.utils.Utility;

public class RegisterActivity extends Activity{

	private final String TAG = "RegisterActivity";
	protected ContextData mContextData;

	private EditText mUserNickNameText;
	private EditText mUserPasswordText;
	private EditText mUserConfirmPasswordText;

	private Button mRegisterButton;
	private Button mCancelButton;
	private LinearLayout mLoading;
	private LinearLayout mainLayout;
	private TextView protocolText;
	private CheckBox use_protocol;

	private UserService mUserService;

	private String mUserNickName;
	private String mUserPassword;
	private String mUserConfirmPassword;
	private UserInfo mUserInfo;
	/**
	 * Message codes for mhandler: NORMAL_VIEW shows the form and hides the loading panel,
	 * LOADING_VIEW does the reverse.
	 */
	private final int NORMAL_VIEW = 1;
	private final int LOADING_VIEW = 2;

	/**
	 * Created as a field initializer, so it binds to the looper of the thread constructing the
	 * activity; the worker thread changes the layout by posting to it.
	 */
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case NORMAL_VIEW: {
				normalView();
				break;
			}
			case LOADING_VIEW: {
				loadingView();
				break;
			}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContextData = ContextData.instanceContextData(this);
		mUserService = new UserServiceImpl(this);

		setContentView(R.layout.register);
		PelvilixActivityManager.getScreenManager().pushActivity(this);
		// initComponent must come first, because setListener attaches listeners to the views it
		// looks up.
		initComponent();
		setListener();
	}
	
	private void initComponent() {
		mUserNickNameText = (EditText)findViewById(R.id.register_nickname);
		mUserPasswordText = (EditText)findViewById(R.id.register_password);
		mUserConfirmPasswordText = (EditText)findViewById(R.id.register_confirm_password);
		mRegisterButton = (Button)findViewById(R.id.register);
		mCancelButton = (Button)findViewById(R.id.register_login);
		mLoading = (LinearLayout)findViewById(R.id.loading_layout);
		mainLayout = (LinearLayout)findViewById(R.id.main_layout);
		use_protocol = (CheckBox)findViewById(R.id.use_protocol);
		protocolText = (TextView)findViewById(R.id.user_protocol_text);
		
		// The form starts visible; the message is handled after onCreate returns.
		mhandler.sendEmptyMessage(NORMAL_VIEW);
	}

	private void setListener() {
		mRegisterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Besides the boolean, validateUserInfo fills mUserNickName, mUserPassword and
				// mUserConfirmPassword, which the thread below sends.
				if (validateUserInfo()) {
					Thread regThread = new Thread() {
						@Override
						public void run() {
							Looper.prepare();
							// Hides the form while register blocks this thread.
							mhandler.sendEmptyMessage(LOADING_VIEW);
							try {
								mUserInfo = mUserService.register(mUserNickName, mUserPassword);
								// Only a non-empty result is passed to DataUtils.pelvilixOauth
								// before HomeActivity starts.
								if (!Utility.isEmpty(mUserInfo)) {
									DataUtils.pelvilixOauth(mUserInfo, RegisterActivity.this);
									Intent intent = new Intent(RegisterActivity.this, HomeActivity.class);
									startActivity(intent);
								}
							} catch (ChannelProgramException cpe) {
								// Restores the form so the user can edit and retry, and shows the
								// error text carried in the exception.
								mhandler.sendEmptyMessage(NORMAL_VIEW);
								UiUtility.showToast(RegisterActivity.this, cpe.getHttpbaseData().getError());
							}
						}
					};
					regThread.start();
				}
			}
		});

		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
				startActivity(intent);
				// Finishing removes this screen, so going back from LoginActivity does not return
				// here.
				finish();
			}
		});
		
		protocolText.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this, UseProtocolActivity.class);
				// Unlike the cancel button, this screen stays open beneath the protocol page.
				startActivity(intent);
			}
			
		});
	}

	/**
	 * 验证用户注册信息
	 * return true:信息无错误,注册
	 *        false：信息有误
	 */
	private boolean validateUserInfo() {
		// The checks stop at the first failure, so one toast appears per attempt. Example: an
		// unchecked box with an empty nickname shows only the protocol message.
		boolean result = false;

		mUserNickName = mUserNickNameText.getText().toString();
		mUserPassword = mUserPasswordText.getText().toString();
		mUserConfirmPassword = mUserConfirmPasswordText.getText().toString();
		Log.i(TAG,"nickName:"+mUserNickName);
		
		if(!use_protocol.isChecked()) {
			UiUtility.showToast(this, R.string.select_protrol);
		} else if (Utility.isEmpty(mUserNickName)) {
			UiUtility.showToast(this, R.string.user_name_empty);
		} else if (!RegexUtil.validationUserNickName(mUserNickName)) {
			UiUtility.showToast(this, R.string.user_name_error);
		} else if (Utility.isEmpty(mUserPassword)) {
			UiUtility.showToast(this, R.string.user_password_empty);
		} else if (!RegexUtil.validationUserPassword(mUserPassword)) {
			UiUtility.showToast(this, R.string.user_password_error);
		} else if (Utility.isEmpty(mUserConfirmPassword)) {
			UiUtility.showToast(this, R.string.user_confirm_password_empty);
		} else if (!mUserPassword.equals(mUserConfirmPassword)) {
			UiUtility.showToast(this, R.string.user_confirm_password_compared_password);
		} else {
			result = true;
		}

		return result;
	}
	
	private void normalView() {
		if (!Utility.isEmpty(mLoading)) {
			Utility.goneView(mLoading);
		}
		
		if (!Utility.isEmpty(mainLayout)) {
			Utility.showView(mainLayout);
		}
	}
	
	private void loadingView() {
		if (!Utility.isEmpty(mLoading)) {
			Utility.showView(mLoading);
			// The label inside the loading panel is reused and gets the registering text each time
			// the panel is shown.
			TextView textView=(TextView) mLoading.findViewById(R.id.loading_textView);
			if(!Utility.isEmpty(textView)) {
				textView.setText(getResources().getString(R.string.app_registering));
			}
		}
		
		if (!Utility.isEmpty(mainLayout)) {
			Utility.goneView(mainLayout);
		}
	}
}
