/*
 * Backs a channel grid from a list that updateData swaps in and redraws; a null list counts as
 * empty. Each cell shows the channel name, its current programme, and a progress bar computed by
 * DateTools.proressValue from the channel's current time and duration values. A tap hands the
 * channel to the owning HomeStyleFragment's openLiveDialog.
 */
package com.pelvilix.live.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvilix.live.R;
import com.pelvilix.live.entities.ChannelInfo;
import com.pelvilix.live.fragment.HomeStyleFragment;
import com.pelvilix.live.utils.DateTools;

import java.util.List;

/**
 * The cells of a channel grid: the channel's name, the programme on now and how far it has run.
 * A tap on a cell opens the channel's actions through the grid page.
 */
public class PlayProgramAdapter extends BaseAdapter {

	private final Activity mActivity;
	private final HomeStyleFragment mFragment;
	private List<ChannelInfo> mChannelInfos;

	public PlayProgramAdapter(Activity activity, List<ChannelInfo> channelInfos, HomeStyleFragment fragment) {
		mActivity = activity;
		mChannelInfos = channelInfos;
		mFragment = fragment;
	}

	/**
	 * The list is held by reference, not copied; notifyDataSetChanged makes the grid read it
	 * again.
	 */
	public void updateData(List<ChannelInfo> channelInfos) {
		mChannelInfos = channelInfos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mChannelInfos == null ? 0 : mChannelInfos.size();
	}

	@Override
	public ChannelInfo getItem(int position) {
		return mChannelInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are the channel ids.
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.item_play_program, parent, false);
		}
		final ChannelInfo info = getItem(position);
		((TextView) convertView.findViewById(R.id.channel_name)).setText(info.getName());
		((TextView) convertView.findViewById(R.id.program_name)).setText(info.getCurrProgram());
		int progress = DateTools.proressValue(info.getCurrTime(), info.getCurrDuration());
		((ProgressBar) convertView.findViewById(R.id.seekBar)).setProgress(progress <= 100 ? progress : 0);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFragment.openLiveDialog(info);
			}
		});
		return convertView;
	}
}
