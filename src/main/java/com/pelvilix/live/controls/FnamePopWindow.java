/*
 * A full-width drop-down under an anchor that lists Results in a ListView, with two texts in each
 * row. The adapter is built once and setFnames swaps its contents. Callers reach the list through
 * getFnamesLv to add their own item listeners.
 */
package com.pelvilix.live.controls;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvilix.live.R;
import com.pelvilix.live.entities.Results;

import java.util.List;

/**
 * Drop-down list of brands under the brand field; each row holds the brand's name (tv_name) and
 * the name shown (tv_showname).
 */
public class FnamePopWindow extends PopupWindow {

	private final ListView fnamesLv;
	private final ArrayAdapter<Results> adapter;

	public FnamePopWindow(Context ctx, List<Results> fnames) {
		super(LayoutInflater.from(ctx).inflate(R.layout.fname_pop, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Older platforms close a PopupWindow on an outside touch or on back only if it has a
		// background, so it gets a transparent one.
		setBackgroundDrawable(new ColorDrawable(0));
		fnamesLv = (ListView) getContentView().findViewById(R.id.fnames_lv);
		// Because tv_showname is passed to super, ArrayAdapter first writes each item's toString
		// there. getView then overwrites both texts from the item.
		adapter = new ArrayAdapter<Results>(ctx, R.layout.fname_item, R.id.tv_showname) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				Results r = getItem(position);
				((TextView) view.findViewById(R.id.tv_name)).setText(r.getName());
				((TextView) view.findViewById(R.id.tv_showname)).setText(r.getShowName());
				return view;
			}
		};
		fnamesLv.setAdapter(adapter);
		setFnames(fnames);
	}

	public void setFnames(List<Results> fnames) {
		// With auto-notify off, clear and addAll don't each redraw the list; the single
		// notifyDataSetChanged below refreshes it once.
		adapter.setNotifyOnChange(false);
		adapter.clear();
		adapter.addAll(fnames);
		adapter.notifyDataSetChanged();
	}

	public ListView getFnamesLv() {
		return fnamesLv;
	}

	public void show(View anchor) {
		showAsDropDown(anchor);
	}
}
