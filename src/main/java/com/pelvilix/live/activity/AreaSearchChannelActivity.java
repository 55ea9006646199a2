/*
 * Adds a city search to the provinces screen of VerticalTabAreaActivity, using its mItems,
 * mLoading, mListView, request and onMessage. A search runs as a Request that walks every province
 * in mItems, asks AreaInfoServiceImpl for that province's cities, and keeps those whose name
 * contains the text. The result comes back as what 2 and is shown with UpdateAreaAdapter, while
 * every other message goes to the superclass.
 */
package com.pelvilix.live.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.pelvilix.live.R;
import com.pelvilix.live.adapter.UpdateAreaAdapter;
import com.pelvilix.live.entities.Area;
import com.pelvilix.live.entities.TagInfo;
import com.pelvilix.live.http.impl.AreaInfoServiceImpl;
import com.pelvilix.live.utils.UiUtility;
import com.pelvilix.live.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * The "select" tab of the location screen: the provinces, as in VerticalTabAreaActivity, and a
 * search for a city by name, whose results the user's area is chosen from. An empty search
 * shows the provinces again.
 */
public class AreaSearchChannelActivity extends VerticalTabAreaActivity {

	private EditText mSearchText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSearchText = (EditText) findViewById(R.id.search_text);
		mSearchText.setHint(R.string.ch_search_city_hint);
		findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(mSearchText.getText().toString().trim());
			}
		});
	}

	/**
	 * The search_list layout holds the search_text and search_button views that onCreate looks up.
	 */
	@Override
	protected int getLayout() {
		return R.layout.search_list;
	}

	private void search(final String text) {
		// Until mItems, the province list, is set there is nothing to walk, so the click does
		// nothing.
		if (mItems == null) {
			return;
		}
		if (Utility.isEmpty(text)) {
			showItems(mItems);
			return;
		}
		mLoading.setVisibility(View.VISIBLE);
		// The list is captured here, so the Request walks this one even if mItems is replaced
		// while it runs.
		final List<TagInfo> provinces = mItems;
		request(mHandler, 2, new Request() {
			@Override
			public Object run() {
				List<Area> found = new ArrayList<Area>();
				AreaInfoServiceImpl service = new AreaInfoServiceImpl(AreaSearchChannelActivity.this);
				for (TagInfo province : provinces) {
					for (Area city : service.getListAreaByProvinceId(province.getId())) {
						// Matching is a plain contains test on the name, so typing "an" keeps
						// every city whose name holds "an" anywhere in it.
						if (city.getAreaName().contains(text)) {
							found.add(city);
						}
					}
				}
				return found;
			}
		});
	}

	/** Message 2: the cities found. */
	@Override
	protected void onMessage(Message msg) {
		if (msg.what == 2) {
			List<Area> found = (List<Area>) msg.obj;
			mListView.setAdapter(new UpdateAreaAdapter(this, found));
			if (found.isEmpty()) {
				UiUtility.showToast(this, R.string.app_data_empty);
			}
		} else {
			super.onMessage(msg);
		}
	}
}
