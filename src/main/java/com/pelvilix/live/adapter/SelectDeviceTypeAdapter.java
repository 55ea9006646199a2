package com.pelvilix.live.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelvilix.live.R;
import com.pelvilix.live.utils.DataUtils;

import java.util.List;

/**
 * Grid of the device types of R.array.type ("id,name[,ueiTypeId]"): the type id, and its name
 * and icon (string/<name>, drawable/d_<name>). The name view's tag tells whether the type can be
 * set up: it needs a remote page, and with the UEI service (DEVICE_CODE "5") a UEI type id.
 */
public class SelectDeviceTypeAdapter extends ArrayAdapter<String> {

	/** The types that have a remote page. */
	private static final String TYPES_WITH_PAGE = ",1,2,3,5,6,7,10,";

	public SelectDeviceTypeAdapter(Context ctx, List<String> types) {
		super(ctx, R.layout.device_type_item, types);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Context ctx = getContext();
		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.device_type_item, null);
		}
		String[] type = getItem(position).split(",");
		TextView tvId = (TextView) convertView.findViewById(R.id.tv_device_type_id);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_device_type_name);
		tvId.setText(type[0]);
		String pkg = ctx.getPackageName();
		tvName.setText(ctx.getResources().getIdentifier(type[1], "string", pkg));
		tvName.setCompoundDrawablesWithIntrinsicBounds(0,
				ctx.getResources().getIdentifier("d_" + type[1], "drawable", pkg), 0, 0);
		boolean uei = "5".equals(DataUtils.getKeyStrValue(ctx, DataUtils.DEVICE_CODE));
		boolean usable = TYPES_WITH_PAGE.contains("," + type[0] + ",") && (!uei || type.length > 2);
		tvName.setTag(usable);
		tvName.setEnabled(usable);
		return convertView;
	}
}
