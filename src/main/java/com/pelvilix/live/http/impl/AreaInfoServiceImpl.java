package com.pelvilix.live.http.impl;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.pelvilix.live.RequestUrl;
import com.pelvilix.live.entities.Area;
import com.pelvilix.live.entities.InterfaceResult;
import com.pelvilix.live.services.AbstractRemoteService;

import java.util.List;

/**
 * The areas the channels are listed for: the provinces, and the cities of each.
 */
public class AreaInfoServiceImpl extends AbstractRemoteService {

	public AreaInfoServiceImpl(Context ctx) {
		super(ctx);
		TAG = "AreaInfoServiceImpl";
	}

	/** The cities of a province, or (id 0) the provinces (AREA_LIST_INFO). */
	public List<Area> getListAreaByProvinceId(int id) {
		return getResults(RequestUrl.AREA_LIST_INFO.replace("{area_id}", "" + id),
				new TypeToken<InterfaceResult<List<Area>>>() {}.getType());
	}
}
