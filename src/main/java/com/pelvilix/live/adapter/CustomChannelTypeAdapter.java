/*
 * Binds "id,label" strings to the rcdmodel_item row by splitting on the comma. For example,
 * "3,Sports" shows Sports in tv_rcdmodel and 3 in tv_rcdmodel_id.
 */
package com.pelvilix.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelvilix.live.R;

import java.util.List;

/**
 * The custom channel types, rows of R.array.channel_type ("id,label"): the label in tv_rcdmodel,
 * the id in tv_rcdmodel_id.
 */
public class CustomChannelTypeAdapter extends ArrayAdapter<String> {

	public CustomChannelTypeAdapter(Context ctx, List<String> types) {
		super(ctx, R.layout.rcdmodel_item, types);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.rcdmodel_item, parent, false);
		}
		// Each string needs a comma, or type[1] throws ArrayIndexOutOfBoundsException.
		String[] type = getItem(position).split(",");
		((TextView) convertView.findViewById(R.id.tv_rcdmodel)).setText(type[1]);
		((TextView) convertView.findViewById(R.id.tv_rcdmodel_id)).setText(type[0]);
		return convertView;
	}
}
