/*
 * Lists channels with an add button each. The area id is read once from the stored city id, with 0
 * as the fallback passed to CInt. ChannelInfoBusiness both decides whether a channel is already in
 * that area and adds it. Channels already there get a disabled button with the added label.
 */
package com.pelvilix.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pelvilix.live.R;
import com.pelvilix.live.entities.ChannelInfo;
import com.pelvilix.live.services.business.ChannelInfoBusiness;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.Utility;

import java.util.List;

/**
 * Server channels, each with a button that adds it to the user's channels (those of the user's
 * area); a channel there already shows as added. An addition marks the edit 1108.
 */
public class AddChannelAdapter extends ArrayAdapter<ChannelInfo> {

	private final ChannelInfoBusiness mChannelInfoBusiness;
	private final int mAreaId;

	public AddChannelAdapter(Context ctx, List<ChannelInfo> channels) {
		super(ctx, R.layout.add_channel_item, channels);
		mChannelInfoBusiness = new ChannelInfoBusiness(ctx);
		mAreaId = Utility.CInt(DataUtils.getCityID(ctx), 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused, so the text, button state and listener are all reset on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.add_channel_item, parent, false);
		}
		final ChannelInfo ci = getItem(position);
		((TextView) convertView.findViewById(R.id.add_channel_name)).setText(ci.getName());
		Button add = (Button) convertView.findViewById(R.id.add_channel_button);
		// Checked on each bind, so after notifyDataSetChanged a freshly added row redraws as
		// added.
		boolean added = mChannelInfoBusiness.isInArea(mAreaId, ci.getId());
		add.setEnabled(!added);
		add.setText(added ? R.string.ch_added : R.string.ch_add);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a successful add passes 1108 to DataUtils.editToHome; the list redraws
				// either way.
				if (mChannelInfoBusiness.addAreaChannel(mAreaId, ci)) {
					DataUtils.editToHome(1108, getContext());
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
