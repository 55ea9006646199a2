/*
 * Turns accelerometer readings into shake callbacks. start registers this object at game rate, and
 * only if the device has an accelerometer. Each event is throttled by time and compared with the
 * previous accepted reading. When the scaled change reaches the threshold, the listener given to
 * setOnShakeListener is called. stop unregisters the object, and until start is called no events
 * arrive.
 */
package com.pelvilix.live.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer and reports a shake: a change of speed above SPEED_SHRESHOLD
 * between two readings at least UPTATE_INTERVAL_TIME ms apart (by the events' own clock).
 */
public class ShakeListener implements SensorEventListener {

	private static final int SPEED_SHRESHOLD = 3000;
	private static final int UPTATE_INTERVAL_TIME = 70;

	private final SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private float lastX, lastY, lastZ;
	private long lastUpdateTime;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void start() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Event timestamps are in nanoseconds, so dividing by one million gives milliseconds; the
		// interval and the rate below are per millisecond.
		long now = event.timestamp / 1000000;
		long interval = now - lastUpdateTime;
		// Readings less than 70 ms after the last accepted one are dropped, which also keeps the
		// divisor on the speed line at 70 or more.
		if (interval < UPTATE_INTERVAL_TIME) {
			return;
		}
		lastUpdateTime = now;
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		float dx = x - lastX;
		float dy = y - lastY;
		float dz = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		// The size of the change in the acceleration vector per ms, times 10000. For example, a
		// change of 21 over exactly 70 ms gives 21 / 70 * 10000 = 3000, just enough to fire.
		double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
		if (speed >= SPEED_SHRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		void onShake();
	}
}
