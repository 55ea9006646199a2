/*
 * Lists one channel's programmes for today, one "clock  name" line each. When the parent is an
 * IDetail, the channel id comes from ProgramTabActivity.contextId and the bar is hidden; otherwise
 * it comes from the intent, and the title shows channelName. A thread fetches the list from
 * ProgramDetailsServiceImpl and posts it to mHandler, which adds the rows and shows the empty text
 * only when no row was added.
 */
package com.pelvilix.live.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvilix.live.R;
import com.pelvilix.live.entities.ProgramDetails;
import com.pelvilix.live.http.impl.ProgramDetailsServiceImpl;
import com.pelvilix.live.services.android.ProgramTopInfo;
import com.pelvilix.live.utils.DateTools;
import com.pelvilix.live.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Today's programmes of a channel: the extras channelId and channelName, or, as the list tab of
 * ChannelProgramDetailsActivity, the channel it stored in ContextData (the tab shows no title).
 */
public class ChannelProgramListActivity extends Activity {

	private static final String TAG = "ChannelProgramListActivity";

	private ArrayAdapter<String> mAdapter;
	private TextView mEmpty;

	/** what 1: the programmes in obj; 2: the fetch failed. */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				for (ProgramDetails program : (List<ProgramDetails>) msg.obj) {
					mAdapter.add(ProgramTopInfo.clock(program.getStartTime()) + "  " + program.getName());
				}
			}
			// One text view serves both outcomes: after a successful fetch it says the list is
			// empty, and after a failure that the fetch failed.
			mEmpty.setText(msg.what == 1 ? R.string.program_list_empty : R.string.program_list_failed);
			// Once a successful fetch has added rows, the text stays hidden.
			mEmpty.setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_program_list);
		mEmpty = (TextView) findViewById(R.id.program_list_empty);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		((ListView) findViewById(R.id.program_list)).setAdapter(mAdapter);
		final int channelId;
		// Inside a detail screen the tab has no bar of its own, and the channel is the one that
		// screen is showing.
		if (getParent() instanceof IDetail) {
			findViewById(R.id.program_list_bar).setVisibility(View.GONE);
			channelId = ProgramTabActivity.contextId(this, "channelId");
		} else {
			((TextView) findViewById(R.id.program_list_title)).setText(getIntent().getStringExtra("channelName"));
			// Without the extra the id is 0.
			channelId = getIntent().getIntExtra("channelId", 0);
		}
		// The date is taken once, before the thread starts, so the fetch asks for the day the page
		// opened on.
		final String today = DateTools.dateFormat(DateTools.getFormatCurrentTimeToDate());
		new Thread() {
			@Override
			public void run() {
				try {
					// Any exception from the fetch becomes message 2, so the page shows the failed
					// text instead of waiting.
					mHandler.obtainMessage(1, new ProgramDetailsServiceImpl(ChannelProgramListActivity.this)
							.getChannelProgramList(channelId, today)).sendToTarget();
				} catch (Exception e) {
					Log.e(TAG, "" + e.getMessage());
					mHandler.sendEmptyMessage(2);
				}
			}
		}.start();
	}

	/** android:onClick of the back button. */
	public void onClick(View v) {
		finish();
	}
}
