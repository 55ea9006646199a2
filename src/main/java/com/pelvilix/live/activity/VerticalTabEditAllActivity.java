package com.pelvilix.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pelvilix.live.R;
import com.pelvilix.live.entities.TagInfo;
import com.pelvilix.live.exception.ChannelProgramException;
import com.pelvilix.live.http.impl.ChannelInfoBusinessManageImpl;
import com.pelvilix.live.utils.UiUtility;
import com.pelvilix.live.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * The "all" tab of the channel editor: the channel categories (CHANNEL_CATEGORY). A category opens
 * AddClassChannelActivity (add "category"), which lists its channels to add.
 */
public class VerticalTabEditAllActivity extends Activity {

	protected ListView mListView;
	protected View mLoading;
	/** The rows, as id and name. */
	protected List<TagInfo> mItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout());
		mListView = (ListView) findViewById(R.id.category_listview);
		mLoading = findViewById(R.id.loading_layout);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(VerticalTabEditAllActivity.this, AddClassChannelActivity.class);
				intent.putExtra("add", getAdd());
				intent.putExtra("id", mItems.get(position).getId());
				intent.putExtra("tag", getIntent().getStringExtra("tag"));
				startActivity(intent);
			}
		});
		request(mHandler, 1, new Request() {
			@Override
			public Object run() {
				return requestItems();
			}
		});
	}

	/** A server request of these screens. */
	interface Request {
		Object run();
	}

	/** Runs request off the UI thread: its result goes to handler as message what, its failure as message 3. */
	static void request(final Handler handler, final int what, final Request request) {
		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					msg.obj = request.run();
					msg.what = what;
				} catch (ChannelProgramException e) {
					msg.obj = e;
					msg.what = 3;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	protected int getLayout() {
		return R.layout.add_class_channel;
	}

	/** The rows, from the server (off the UI thread). */
	protected List<TagInfo> requestItems() {
		return new ChannelInfoBusinessManageImpl(this).requestChannelCategory();
	}

	/** What AddClassChannelActivity lists for a row. */
	protected String getAdd() {
		return "category";
	}

	/** Lists the rows. */
	protected void showItems(List<TagInfo> items) {
		mItems = items;
		List<String> names = new ArrayList<String>();
		for (TagInfo item : items) {
			names.add(item.getName());
		}
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		if (names.isEmpty()) {
			UiUtility.showToast(this, R.string.app_data_empty);
		}
	}

	/** Message 1: the rows came; 3: the request failed (a ChannelProgramException). */
	protected void onMessage(Message msg) {
		if (msg.what == 1) {
			showItems(Utility.isEmpty(msg.obj) ? new ArrayList<TagInfo>() : (List<TagInfo>) msg.obj);
		} else if (msg.what == 3) {
			UiUtility.showToast(this, UiUtility.getErrorText(this, (ChannelProgramException) msg.obj));
		}
	}

	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mLoading.setVisibility(View.GONE);
			onMessage(msg);
		}
	};
}
