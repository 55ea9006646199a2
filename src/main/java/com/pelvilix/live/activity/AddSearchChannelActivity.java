/*
 * Searches channels by the typed text and lists them so they can be added to the user's channels.
 * The search button trims the text and, unless it is empty, shows the loading view and passes
 * mHandler, the what 1 and a Request to VerticalTabEditAllActivity.request. The Request calls
 * requestSearchChannel, and mHandler then hides the loading view and shows either the error text
 * or an AddChannelAdapter over the channels found.
 */
package com.pelvilix.live.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvilix.live.R;
import com.pelvilix.live.adapter.AddChannelAdapter;
import com.pelvilix.live.entities.ChannelInfo;
import com.pelvilix.live.exception.ChannelProgramException;
import com.pelvilix.live.http.impl.ChannelInfoBusinessManageImpl;
import com.pelvilix.live.utils.UiUtility;
import com.pelvilix.live.utils.Utility;

import java.util.List;

/**
 * The "search" tab of the channel editor: the channels whose name holds the typed text
 * (SEARCH_CHANNEL_INFO), each of which can be added to the user's channels.
 */
public class AddSearchChannelActivity extends Activity {

	private EditText mSearchText;
	private ListView mListView;
	private View mLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_list);
		mSearchText = (EditText) findViewById(R.id.search_text);
		mListView = (ListView) findViewById(R.id.category_listview);
		mLoading = findViewById(R.id.loading_layout);
		// The loading view stays hidden until a search starts, and mHandler hides it again on
		// every message, success or failure.
		mLoading.setVisibility(View.GONE);
		findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(mSearchText.getText().toString().trim());
			}
		});
	}

	private void search(final String text) {
		// The click trims the text first, so an entry of only spaces also ends here with a toast,
		// and no request goes out.
		if (Utility.isEmpty(text)) {
			UiUtility.showToast(this, R.string.ch_search_empty);
			return;
		}
		mLoading.setVisibility(View.VISIBLE);
		VerticalTabEditAllActivity.request(mHandler, 1, new VerticalTabEditAllActivity.Request() {
			@Override
			public Object run() {
				return new ChannelInfoBusinessManageImpl(AddSearchChannelActivity.this).requestSearchChannel(text);
			}
		});
	}

	/** Message 1: the channels found; 3: the request failed. */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mLoading.setVisibility(View.GONE);
			if (msg.what == 3) {
				UiUtility.showToast(AddSearchChannelActivity.this,
						UiUtility.getErrorText(AddSearchChannelActivity.this, (ChannelProgramException) msg.obj));
				return;
			}
			// The adapter is set even when nothing was found, so the list of an earlier search is
			// replaced rather than left on screen.
			List<ChannelInfo> found = (List<ChannelInfo>) msg.obj;
			mListView.setAdapter(new AddChannelAdapter(AddSearchChannelActivity.this, found));
			// The toast comes on top of the empty list whenever Utility.isEmpty reports the result
			// empty.
			if (Utility.isEmpty(found)) {
				UiUtility.showToast(AddSearchChannelActivity.this, R.string.app_data_empty);
			}
		}
	};
}
