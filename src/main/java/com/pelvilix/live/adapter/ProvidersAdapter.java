/*
 * Lists operators by name with a toggle image. The two-argument constructor passes area 0, which
 * never marks any row as chosen. A row shows toggle_add only when the given area id matches the
 * stored city id and the operator's name matches the stored provider.
 */
package com.pelvilix.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvilix.live.R;
import com.pelvilix.live.entities.Operators;
import com.pelvilix.live.utils.DataUtils;

import java.util.List;

/**
 * The operators of an area. Given the area, the user's own operator there is shown chosen.
 */
public class ProvidersAdapter extends ArrayAdapter<Operators> {

	private final int areaId;

	public ProvidersAdapter(Context ctx, List<Operators> operators) {
		this(ctx, operators, 0);
	}

	public ProvidersAdapter(Context ctx, List<Operators> operators, int areaId) {
		super(ctx, R.layout.provider_item, operators);
		this.areaId = areaId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.provider_item, null);
		}
		Operators operator = getItem(position);
		((TextView) convertView.findViewById(R.id.provider_item_name)).setText(operator.getName());
		// The area is compared as text, so area 12 matches a stored city id of "12" but not "012".
		boolean own = areaId > 0 && ("" + areaId).equals(DataUtils.getCityID(getContext()))
				&& operator.getName().equals(DataUtils.getProvider(getContext()));
		((ImageView) convertView.findViewById(R.id.provider_item_toggleButton))
				.setImageResource(own ? R.drawable.toggle_add : R.drawable.control_none);
		return convertView;
	}
}
