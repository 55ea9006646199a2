/*
 * Stand-in for the Baidu location SDK (a phone-location service that can't be had here). After
 * start() it answers one fix on the main thread: the phone's last known position (Android's
 * LocationManager) placed in the nearest city of a small table, or a fix without a city when the
 * phone knows no position or none of the cities lies within about 100 km.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final Object[][] CITIES = {
			{ "深圳市", 22.54, 114.06 }, { "广州市", 23.13, 113.26 },
			{ "北京市", 39.90, 116.40 }, { "上海市", 31.23, 121.47 } };

	private final Context ctx;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context ctx) {
		this.ctx = ctx;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		final BDLocation fix = new BDLocation(cityOf(lastKnown()));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(fix);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	private Location lastKnown() {
		LocationManager manager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : manager.getProviders(false)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null) {
					return location;
				}
			}
		} catch (SecurityException e) {
			// no permission: no position
		}
		return null;
	}

	private static String cityOf(Location location) {
		String city = null;
		double best = 1.0; // squared degrees, about 100 km
		for (int i = 0; location != null && i < CITIES.length; i++) {
			double dLat = location.getLatitude() - (Double) CITIES[i][1];
			double dLng = location.getLongitude() - (Double) CITIES[i][2];
			if (dLat * dLat + dLng * dLng < best) {
				best = dLat * dLat + dLng * dLng;
				city = (String) CITIES[i][0];
			}
		}
		return city;
	}
}
