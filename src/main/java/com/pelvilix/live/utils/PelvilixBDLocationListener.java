/*
 * Starts a location client when built; the first fix received stops it and goes to the callback,
 * or null when the fix is missing or has no city.
 */
package com.pelvilix.live.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * Asks the location service for one fix and hands it to the caller; null when locating failed.
 */
public class PelvilixBDLocationListener implements BDLocationListener {

	public interface GPSExecutCity {
		void reBack(BDLocation location);
	}

	private final LocationClient mLocationClient;
	private final GPSExecutCity mExecutCity;

	public PelvilixBDLocationListener(Context ctx, GPSExecutCity executCity) {
		mExecutCity = executCity;
		// The application context keeps the client from holding on to the screen that created it.
		mLocationClient = new LocationClient(ctx.getApplicationContext());
		mLocationClient.registerLocationListener(this);
		mLocationClient.start();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		mLocationClient.stop();
		mExecutCity.reBack(location == null || Utility.isEmpty(location.getCity()) ? null : location);
	}
}
