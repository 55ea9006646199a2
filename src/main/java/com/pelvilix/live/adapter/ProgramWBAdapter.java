package com.pelvilix.live.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvilix.live.R;
import com.pelvilix.live.entities.ProgramWeibo;
import com.pelvilix.live.utils.Utility;

import java.util.List;

/**
 * The rows of a programme's comments: who, when, what, and a link to the image when there is one.
 * A tap on that link sends what=3 with the image's URL to the handler.
 */
public class ProgramWBAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Handler mHandler;
	/** The caller's list, shared: its changes show after notifyDataSetChanged. */
	private List<ProgramWeibo> mProgramWeibos;

	public ProgramWBAdapter(Context context, Handler handler, List<ProgramWeibo> programWeibos) {
		mInflater = LayoutInflater.from(context);
		mHandler = handler;
		mProgramWeibos = programWeibos;
	}

	/** Empties the shared list. */
	public void clear() {
		mProgramWeibos.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mProgramWeibos.size();
	}

	@Override
	public Object getItem(int position) {
		return mProgramWeibos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mProgramWeibos.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : mInflater.inflate(R.layout.program_weibo_item, parent, false);
		final ProgramWeibo weibo = mProgramWeibos.get(position);
		((TextView) view.findViewById(R.id.weibo_nick)).setText(weibo.getNick());
		((TextView) view.findViewById(R.id.weibo_time)).setText(weibo.getTime());
		((TextView) view.findViewById(R.id.weibo_content)).setText(weibo.getContent());
		View image = view.findViewById(R.id.weibo_image);
		if (Utility.isEmpty(weibo.getImg())) {
			image.setVisibility(View.GONE);
		} else {
			image.setVisibility(View.VISIBLE);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mHandler.obtainMessage(3, weibo.getImg()).sendToTarget();
				}
			});
		}
		return view;
	}
}
