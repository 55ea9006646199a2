/*
 * Feeds synthetic accelerometer readings to ShakeActivity and checks what one shake does. The
 * result depends on sign-in and sound settings: it plays one sound and then opens login when
 * signed out, or the guessing page when signed in. setUp registers a fake accelerometer, lets
 * every media source prepare, and records each MediaPlayer created so the tests can count the
 * sounds.
 */
package com.pelvilix.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;


import com.pelvilix.live.R;
import com.pelvilix.live.entities.UserInfo;
import com.pelvilix.live.utils.DataUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class ShakeActivityTest {

	private ShadowSensorManager sensors;
	private Sensor accelerometer;
	/**
	 * Filled by the create listener, so its size is the number of players the activity created.
	 */
	private final List<ShadowMediaPlayer> sounds = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void setUp() {
		Context app = RuntimeEnvironment.getApplication();
		sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		// Every data source gets empty media info, so any player the activity builds can prepare
		// and play to completion.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
	}

	private void feed(float x) {
		// Readings are spaced 100 ms apart on the clock, so the listener sees time pass between
		// samples.
		SystemClock.sleep(100);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { x, 0, 9.8f }).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}

	private Intent shake(ShakeActivity activity) {
		feed(0);
		feed(0);
		// Two still readings and then x jumping to 30 form the shake. The 2 s of looper time that
		// follow let the sound finish and the next screen start.
		feed(30);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void shakeOpensLoginWhenLoggedOut() {
		ShakeActivity activity = Robolectric.setupActivity(ShakeActivity.class);
		assertEquals(LoginActivity.class.getName(), shake(activity).getComponent().getClassName());
		assertEquals(1, sounds.size());
		assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, sounds.get(0).getState());
		// one shake fires once: the listener stops until the screen resumes
		assertFalse(sensors.hasListener(activity.mShakeListener));
	}

	@Test
	public void shakeOpensTheGuessingPageWhenLoggedIn() {
		UserInfo user = new UserInfo();
		user.setUserName("lily");
		user.setCookId("c-7");
		DataUtils.pelvilixOauth(user, RuntimeEnvironment.getApplication());
		// The menu's setting turns the sound off; the page's mute button turns it on again.
		DataUtils.storeShake_prompt(RuntimeEnvironment.getApplication(), false);
		ShakeActivity activity = Robolectric.setupActivity(ShakeActivity.class);
		activity.findViewById(R.id.shake_sound).performClick();
		Intent next = shake(activity);
		assertEquals(1, sounds.size());
		assertEquals(GuessingActivity.class.getName(), next.getComponent().getClassName());
		// The guessing page receives its URL as the "url" extra.
		assertEquals("http://www.shake.example/mobile.php?mod=interact&code=nrtg&proj_id=238&appid=live", next.getStringExtra("url"));
	}

	@Test
	public void smallMovesAreNoShake() {
		ShakeActivity activity = Robolectric.setupActivity(ShakeActivity.class);
		feed(0);
		// A change of 0.5 in x stays far below the jump of 30 in the shakes above and starts
		// nothing.
		feed(0.5f);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
