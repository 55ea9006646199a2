package com.pelvilix.live.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.pelvilix.live.entities.Area;
import com.pelvilix.live.utils.DataUtils;

import java.util.List;

/**
 * Areas to choose the user's area from, the current one checked. A tap makes the area the user's
 * area and marks the edit 1109: the area's channels come from the server when the editor is left
 * (ChannelEditThread).
 */
public class UpdateAreaAdapter extends ArrayAdapter<Area> {

	/** Whether the screen showing the list closes once an area is chosen. */
	private final boolean mClose;

	public UpdateAreaAdapter(Context ctx, List<Area> areas) {
		this(ctx, areas, false);
	}

	public UpdateAreaAdapter(Context ctx, List<Area> areas, boolean close) {
		super(ctx, android.R.layout.simple_list_item_single_choice, areas);
		mClose = close;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
		}
		final Area area = getItem(position);
		Area current = DataUtils.findArea(getContext());
		CheckedTextView row = (CheckedTextView) convertView;
		row.setText(area.getAreaName());
		row.setChecked(current != null && current.getId() == area.getId());
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataUtils.saveArea(getContext(), area);
				DataUtils.editToHome(1109, getContext());
				notifyDataSetChanged();
				if (mClose && getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
		return convertView;
	}
}
