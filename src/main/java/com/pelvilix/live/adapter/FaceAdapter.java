package com.pelvilix.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvilix.live.R;

/**
 * One page of faces (emoticons): each cell shows a face and carries its text as the view's tag;
 * the item id is the face's drawable.
 */
public class FaceAdapter extends BaseAdapter {

	private static final int PAGE_SIZE = 8;
	private static final int[] FACES = { R.drawable.face_0, R.drawable.face_1, R.drawable.face_2,
			R.drawable.face_3, R.drawable.face_4, R.drawable.face_5, R.drawable.face_6, R.drawable.face_7 };
	private static final String[] TEXTS = { "[微笑]", "[大笑]", "[生气]", "[惊讶]", "[哭]", "[酷]", "[赞]", "[再见]" };

	private final Context mContext;
	private final int mFirst;

	/** page counts from 1. */
	public FaceAdapter(Context context, int page) {
		mContext = context;
		mFirst = (page - 1) * PAGE_SIZE;
	}

	@Override
	public int getCount() {
		return Math.max(0, Math.min(PAGE_SIZE, FACES.length - mFirst));
	}

	@Override
	public Object getItem(int position) {
		return TEXTS[mFirst + position];
	}

	@Override
	public long getItemId(int position) {
		return FACES[mFirst + position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = convertView == null ? new ImageView(mContext) : (ImageView) convertView;
		view.setImageResource(FACES[mFirst + position]);
		view.setTag(TEXTS[mFirst + position]);
		return view;
	}
}
