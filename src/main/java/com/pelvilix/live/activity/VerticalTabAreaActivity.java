package com.pelvilix.live.activity;

import com.pelvilix.live.entities.Area;
import com.pelvilix.live.entities.TagInfo;
import com.pelvilix.live.http.impl.AreaInfoServiceImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The "city" tab of the location screen: the provinces (AREA_LIST_INFO). A province opens
 * AddClassChannelActivity (add "area"), whose cities the user's area is chosen from.
 */
public class VerticalTabAreaActivity extends VerticalTabEditAllActivity {

	@Override
	protected List<TagInfo> requestItems() {
		List<TagInfo> provinces = new ArrayList<TagInfo>();
		for (Area area : new AreaInfoServiceImpl(this).getListAreaByProvinceId(0)) {
			provinces.add(new TagInfo(area.getId(), area.getAreaName()));
		}
		return provinces;
	}

	@Override
	protected String getAdd() {
		return "area";
	}
}
