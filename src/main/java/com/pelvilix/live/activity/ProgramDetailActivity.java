/*
 * Shows one programme's details through ProgramTopInfo, which is given mHandler so that progress
 * messages (what 12) reach the seek bar. Details already held by ProgramTabActivity are shown at
 * once. Otherwise, and on every refresh, a thread fetches them with the EPG, channel and column
 * ids from contextId and posts them as what 1, or what 2 on failure.
 */
package com.pelvilix.live.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;

import com.pelvilix.live.R;
import com.pelvilix.live.entities.ProgramDetails;
import com.pelvilix.live.http.impl.ProgramDetailsServiceImpl;
import com.pelvilix.live.services.android.ProgramTopInfo;
import com.pelvilix.live.utils.Log;
import com.pelvilix.live.utils.UiUtility;

/**
 * The details tab: the programme's name, time, progress and description. A refresh fetches them
 * again.
 */
public class ProgramDetailActivity extends ProgramTabActivity {

	private static final String TAG = "ProgramDetailActivity";

	private ProgramTopInfo mProgramTopInfo;

	/** what 12: progress in arg1; 1: fetched details in obj; 2: the fetch failed. */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 12:
				((ProgressBar) findViewById(R.id.seekBar)).setProgress(msg.arg1);
				break;
			case 1:
				mProgramTopInfo.setProgramDetails((ProgramDetails) msg.obj);
				break;
			case 2:
				UiUtility.showToast(ProgramDetailActivity.this, R.string.app_data_empty);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_program_details_top);
		mProgramTopInfo = new ProgramTopInfo(this, mHandler);
		listen("pelvilix.update.details");
		// A fetch happens only when no details are held, so a page opened with them costs no
		// request.
		if (getProgramDetails() != null) {
			mProgramTopInfo.setProgramDetails(getProgramDetails());
		} else {
			refresh();
		}
	}

	@Override
	protected void refresh() {
		// The ids are read on the main thread before the thread starts, so each refresh uses the
		// values current at that moment.
		final int epgId = contextId(this, "channelProgramEPGId");
		final int channelId = contextId(this, "channelId");
		final int lanmuId = contextId(this, "programLanmuId");
		new Thread() {
			@Override
			public void run() {
				try {
					ProgramDetails details = new ProgramDetailsServiceImpl(ProgramDetailActivity.this)
							.getProgramDetailsById(epgId, channelId, lanmuId);
					mHandler.obtainMessage(1, details).sendToTarget();
				} catch (Exception e) {
					Log.e(TAG, "" + e.getMessage());
					mHandler.sendEmptyMessage(2);
				}
			}
		}.start();
	}
}
