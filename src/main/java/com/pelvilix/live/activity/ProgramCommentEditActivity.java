/*
 * Posts a comment on the programme being shown. The send click trims the text, reads the EPG and
 * column ids through ProgramTabActivity.contextId and the user's auth id and face name from
 * DataUtils.getPelvilixOauth, disables the send view and calls
 * ProgramDetailsServiceImpl.sendComment. Its listener turns the reply into message 1 or 2 for
 * mHandler, which re-enables sending and either closes the page or shows the error.
 */
package com.pelvilix.live.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.pelvilix.live.R;
import com.pelvilix.live.entities.HttpBaseData;
import com.pelvilix.live.entities.UserInfo;
import com.pelvilix.live.http.impl.ProgramDetailsServiceImpl;
import com.pelvilix.live.services.AsyncHttpRequest;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.UiUtility;
import com.pelvilix.live.utils.Utility;

import java.util.HashMap;

/**
 * Writes a comment on the programme being shown (its ids in ContextData) as the signed-in user,
 * and closes once the server has it.
 */
public class ProgramCommentEditActivity extends Activity {

	private EditText mContent;
	private View mSend;

	/** what 1: posted; 2: failed, obj the server's error or null. */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Sending is re-enabled for both outcomes; after a success the page finishes anyway.
			mSend.setEnabled(true);
			if (msg.what == 1) {
				UiUtility.showToast(ProgramCommentEditActivity.this, R.string.comment_sent);
				finish();
			} else {
				// The server's error text shows when there is one; a null or empty one falls back
				// to comment_failed.
				UiUtility.showToast(ProgramCommentEditActivity.this,
						Utility.isEmpty(msg.obj) ? getString(R.string.comment_failed) : msg.obj.toString());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.program_comment_edit);
		mContent = (EditText) findViewById(R.id.comment_content);
		mSend = findViewById(R.id.comment_send);
	}

	/** android:onClick of comment_send and comment_back. */
	public void onClick(View v) {
		// Both buttons share this method: comment_back closes the page, and any other view counts
		// as send.
		if (v.getId() == R.id.comment_back) {
			finish();
			return;
		}
		final String content = mContent.getText().toString().trim();
		if (Utility.isEmpty(content)) {
			UiUtility.showToast(this, R.string.comment_empty);
			return;
		}
		final int epgId = ProgramTabActivity.contextId(this, "channelProgramEPGId");
		final int lanmuId = ProgramTabActivity.contextId(this, "programLanmuId");
		HashMap<String, Object> user = DataUtils.getPelvilixOauth(this);
		// There is no sign-in check here; a key missing from the user map gives null.
		final String uid = (String) user.get(UserInfo.COOKIE_AUTH);
		final String nick = (String) user.get("user_facename");
		// The send view stays disabled until mHandler answers, so one tap posts one comment.
		mSend.setEnabled(false);
		new ProgramDetailsServiceImpl(this).sendComment(uid, nick, epgId, lanmuId, content,
				new AsyncHttpRequest.LiveRequestListener() {
					@Override
					public void onComplete(HttpBaseData hbd) {
						// Only a code of 200 counts as posted, and either outcome goes through
						// mHandler, which touches the views on the main thread.
						if (hbd.getCode() == 200) {
							mHandler.sendEmptyMessage(1);
						} else {
							mHandler.obtainMessage(2, hbd.getError()).sendToTarget();
						}
					}
				});
	}
}
