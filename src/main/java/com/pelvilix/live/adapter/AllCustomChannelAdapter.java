/*
 * Shows each custom channel's name and a type label in a two-line row. A tap opens
 * CreateCustomChannelActivity in edit mode (isadd false) with the channel's id, name and type.
 * Labels come from the R.array.channel_type rows of the form "id,label", loaded once in the
 * constructor. setChannelInfo swaps an edited channel back in at its old position.
 */
package com.pelvilix.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelvilix.live.R;
import com.pelvilix.live.activity.CreateCustomChannelActivity;
import com.pelvilix.live.entities.ChannelInfo;

import java.util.List;

/**
 * The user's custom channels: name and type (hot, an id of R.array.channel_type). A tap opens the
 * channel in CreateCustomChannelActivity to edit it.
 */
public class AllCustomChannelAdapter extends ArrayAdapter<ChannelInfo> {

	private final String[] mTypes;

	public AllCustomChannelAdapter(Context ctx, List<ChannelInfo> channels) {
		super(ctx, android.R.layout.simple_list_item_2, channels);
		mTypes = ctx.getResources().getStringArray(R.array.channel_type);
	}

	/** Puts ci in place of the channel with its id. */
	public void setChannelInfo(ChannelInfo ci) {
		// Linear search by id: the first match is replaced at the same index, and an id not in the
		// list changes nothing.
		for (int i = 0; i < getCount(); i++) {
			if (getItem(i).getId() == ci.getId()) {
				remove(getItem(i));
				insert(ci, i);
				return;
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		final ChannelInfo ci = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(ci.getName());
		String label = "";
		for (String type : mTypes) {
			// Matched on the prefix "hot,", so hot 2 matches "2,News" (yielding "News") but not
			// "12,Film". No match leaves the label empty; with several matches the last one wins.
			if (type.startsWith(ci.getHot() + ",")) {
				label = type.split(",")[1];
			}
		}
		((TextView) convertView.findViewById(android.R.id.text2)).setText(label);
		// The listener is set on every bind, so a reused row opens the channel it shows now.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), CreateCustomChannelActivity.class);
				intent.putExtra("isadd", false);
				intent.putExtra("channelId", ci.getId());
				intent.putExtra("customChannelName", ci.getName());
				intent.putExtra("channelType", ci.getHot());
				getContext().startActivity(intent);
			}
		});
		return convertView;
	}
}
