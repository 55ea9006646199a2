package com.pelvilix.live.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.pelvilix.live.RequestUrl;
import com.pelvilix.live.entities.InterfaceResult;
import com.pelvilix.live.entities.Operators;
import com.pelvilix.live.exception.ChannelProgramException;
import com.pelvilix.live.services.AbstractRemoteService;

import java.util.List;

/**
 * Looks up the operators of the located city (CHANNEL_INFO_BYID_OPERATORS), or of the default
 * city when the phone was never located. Posts 10 with the operators and their area's id in arg1,
 * or 11 when there are none or the request failed.
 */
public class ProviderThread extends Thread {

	private static final String DEFAULT_CITY = "深圳市";
	private static final String TAG = "ProviderThread";
	private final Context ctx;
	private final Handler handler;

	public ProviderThread(Context ctx, Handler handler) {
		this.ctx = ctx.getApplicationContext();
		this.handler = handler;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		String city = DataUtils.getServiceGPS(ctx).get("gps");
		if (Utility.isEmpty(city)) {
			city = DEFAULT_CITY;
		}
		String url = RequestUrl.CHANNEL_INFO_BYID_OPERATORS.replace("{area_name}", Uri.encode(city));
		try {
			List<Operators> operators = ((InterfaceResult<List<Operators>>) new AbstractRemoteService(ctx)
					.getInterfaceResult(url, new TypeToken<InterfaceResult<List<Operators>>>() {}.getType())).getResults();
			if (Utility.isEmpty(operators)) {
				handler.sendEmptyMessage(11);
			} else {
				handler.sendMessage(handler.obtainMessage(10, operators.get(0).getAreaId(), 0, operators));
			}
		} catch (ChannelProgramException e) {
			Log.e(TAG, e.getMessage());
			handler.sendEmptyMessage(11);
		}
	}
}
