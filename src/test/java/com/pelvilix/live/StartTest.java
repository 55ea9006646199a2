/*
 * Drives the app's start-up path under Robolectric with BackendApplication, so each test begins
 * with the backend server running and the app's own onCreate already run. Tests move the main
 * looper's clock by hand with ShadowLooper and read launches off the application shadow, one
 * getNextStartedActivity call per started activity. Work that finishes off the main thread is
 * waited for with Backend.await, which polls stored values until they hold.
 */
package com.pelvilix.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.pelvilix.live.activity.HomeActivity;
import com.pelvilix.live.activity.LeadActivity;
import com.pelvilix.live.activity.SelectDriverActivity;
import com.pelvilix.live.activity.SplashActivity;
import com.pelvilix.live.receiver.HomeWatcher;
import com.pelvilix.live.services.android.ChannelPlayUpdateService;
import com.pelvilix.live.services.bluetooth.BluetoothControlService;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.UiUtility;
import com.pelvilix.live.utils.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The start: application start-up, splash, first-run guide, start page, home key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendApplication.class)
public class StartTest {

	private BackendApplication app;

	@Before
	public void setUp() {
		// The runner builds BackendApplication from @Config, so this cast holds and gives the
		// tests its server field.
		app = (BackendApplication) RuntimeEnvironment.getApplication();
	}

	private void awaitStartUp() throws Exception {
		// Start-up counts as finished once both the server time and the about text have been
		// stored.
		Backend.await(() -> DataUtils.getSviceTime(app) != 0 && !Utility.isEmpty(DataUtils.getSystemAbort(app)));
	}

	/** The app started again in the same process, as the host does on the next launch. */
	private void restart() {
		PelvilixApplication next = new PelvilixApplication();
		// attach is not public on Application, hence the reflection call; the same base context
		// means the new instance reads and writes the same stored settings as app.
		ReflectionHelpers.callInstanceMethod(Application.class, next, "attach", ClassParameter.from(Context.class, app.getBaseContext()));
		next.onCreate();
	}

	@Test
	public void startUpFillsServerTimeAndAboutText() throws Exception {
		awaitStartUp();
		assertTrue(app.isFisrtApplication);
		// After start-up the app no longer counts as on its first run, while the process-wide flag
		// stays set.
		assertFalse(DataUtils.isFirst(app));
		assertEquals("Pelvilix Live: what is on TV now, and your phone as the remote control.", DataUtils.getSystemAbort(app));
		assertEquals("101", DataUtils.getSystemLanmuId(app));
		// The stored server time must be within one minute of the local clock, since the server
		// runs on this machine.
		assertTrue(Math.abs(DataUtils.getSviceTime(app) - System.currentTimeMillis()) < 60000);
	}

	@Test
	public void aStartWithoutTheServerAsksAgainOnTheNextStartThatDay() throws Exception {
		awaitStartUp();
		// A successful start-up marks the day's init request as done.
		assertFalse(DataUtils.canUpdateinit(app));
		// A new day, with the backend down.
		DataUtils.setKeyValue(app, "init_day", "");
		// Resetting the column id lets the end of the test see that the retried request stored 101
		// again.
		DataUtils.saveSystemLanmuId("0", app);
		app.server.stop();
		restart();
		// The failed request gets half a second of real time, then the main looper is drained.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		// The failure leaves the day's init open, so the next start asks again.
		assertTrue(DataUtils.canUpdateinit(app));
		// A new server on a fresh port, with the domain setting pointed at it before the second
		// restart.
		app.server = Backend.start(app);
		restart();
		Backend.await(() -> !DataUtils.canUpdateinit(app));
		assertEquals("101", DataUtils.getSystemLanmuId(app));
	}

	@Test
	public void guideThenStartPage() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Two seconds on the main clock carry the splash past its delay; with no guide version
		// stored, the guide frame is shown.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		ViewPager pager = (ViewPager) splash.findViewById(R.id.guide_image);
		View enter = splash.findViewById(R.id.guide_enter);
		assertEquals(View.VISIBLE, splash.findViewById(R.id.guide_frame).getVisibility());
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(4, ((ViewGroup) splash.findViewById(R.id.viewGroup)).getChildCount());
		// Enter stays hidden until page index 3 is current, as checked next.
		assertEquals(View.GONE, enter.getVisibility());
		pager.setCurrentItem(3);
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, enter.getVisibility());
		((CheckBox) splash.findViewById(R.id.attention_app)).setChecked(false);
		// With the follow box unticked, Enter goes straight on: the guide version is stored, the
		// home activity is started and the splash finishes.
		enter.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(UiUtility.getVersion(app), DataUtils.getGuideUser(app));
		assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void dragPastLastPageLeavesGuideOnce() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		ViewPager pager = (ViewPager) splash.findViewById(R.id.guide_image);
		((CheckBox) splash.findViewById(R.id.attention_app)).setChecked(false);
		// Jumps to page 3 without animation so the swipe below starts there.
		pager.setCurrentItem(3, false);
		ShadowLooper.idleMainLooper();
		long t = SystemClock.uptimeMillis();
		// A finger down at x 250 then moves left in ten steps of 20 px to x 50, each event 20 ms
		// after the last (the move at x 50 comes at t + 200).
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 200, 0));
		for (int x = 230; x >= 50; x -= 20) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 250 - x, MotionEvent.ACTION_MOVE, x, 200, 0));
		}
		ShadowLooper.idleMainLooper();
		assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// A second poll finds nothing: the swipe starts the home activity once, not once per move
		// event.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void signInCancelledStillReachesStartPage() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// The follow box is ticked: Enter first asks for the Weibo sign-in.
		splash.findViewById(R.id.guide_enter).performClick();
		ShadowLooper.idleMainLooper();
		// The sign-in request is the next started activity, and the splash waits for its result
		// instead of finishing.
		Intent signIn = shadowOf(app).getNextStartedActivity();
		assertFalse(splash.isFinishing());
		// A cancelled sign-in still leads to the home activity.
		shadowOf(splash).receiveResult(signIn, Activity.RESULT_CANCELED, null);
		ShadowLooper.idleMainLooper();
		assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void withoutGuideStoredStartPageOpensAfterDelay() {
		// Storing the current version as seen skips the guide, and the stored start-activity name
		// picks the screen opened after the delay.
		DataUtils.guideUser(app, UiUtility.getVersion(app));
		DataUtils.setKeyValue(app, DataUtils.START_ACTIVITY, "activity.LeadActivity");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(app).getNextStartedActivity());
		// Nothing at 1900 ms and the start page at 2000 ms pin the delay between the two.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(View.GONE, splash.findViewById(R.id.guide_frame).getVisibility());
		assertEquals(LeadActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void homeKeyEndsTheAppOnItsOneHomeScreen() throws Exception {
		// The home-key check below relies on HomeActivity being single-task, so the manifest is
		// checked first.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(new ComponentName(app, HomeActivity.class), 0).launchMode);
		// Any bind to ChannelPlayUpdateService during the activities' setup gets this service's
		// binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChannelPlayUpdateService.class),
				Robolectric.setupService(ChannelPlayUpdateService.class).onBind(null));
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Activity lead = Robolectric.buildActivity(LeadActivity.class).setup().get();
		Activity driver = Robolectric.buildActivity(SelectDriverActivity.class).setup().get();
		// The Bluetooth connect permission is granted before connecting.
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothControlService.getInstance().connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
		// Connecting does not finish at once, so the test polls until the state reads connected.
		Backend.await(() -> BluetoothControlService.getInstance().getState() == BluetoothControlService.STATE_CONNECTED);
		final List<String> heard = new ArrayList<String>();
		app.watcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
			public void onHomePressed() {
				heard.add("home");
			}

			public void onHomeLongPressed() {
				heard.add("recent");
			}
		});
		// A recent-apps broadcast must leave all three activities open and the link connected,
		// reaching the listener only as a long press.
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
		ShadowLooper.idleMainLooper();
		assertFalse(home.isFinishing() || lead.isFinishing() || driver.isFinishing());
		assertEquals(BluetoothControlService.STATE_CONNECTED, BluetoothControlService.getInstance().getState());
		// The home-key reason finishes every open activity and drops the Bluetooth link.
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		ShadowLooper.idleMainLooper();
		assertTrue(home.isFinishing());
		assertTrue(lead.isFinishing());
		assertTrue(driver.isFinishing());
		assertEquals(BluetoothControlService.STATE_NONE, BluetoothControlService.getInstance().getState());
		// The listener heard both broadcasts, recent apps first.
		assertEquals("[recent, home]", heard.toString());
	}
}
