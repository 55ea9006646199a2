/*
 * Drives the home activity under Robolectric against a backend server that is started fresh for
 * each test. The tests check the channel tab's grid, the other tabs' pagers, pull-to-refresh, the
 * minute refresh, the cell dialogs and the title bar. setUp starts the server, opens the app
 * database, binds the refresh service and clears the refresh throttle before building the
 * activity. The helpers find a tab fragment's first ViewPager, the current page's fragment view
 * and the grid's laid-out cells. Because data arrives from background work, waitUntil drains the
 * main looper and polls until a condition holds.
 */
package com.pelvilix.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvilix.live.Backend;
import com.pelvilix.live.R;
import com.pelvilix.live.activity.CaptureActivity;
import com.pelvilix.live.activity.ChannelProgramDetailsActivity;
import com.pelvilix.live.activity.HomeActivity;
import com.pelvilix.live.activity.LeadActivity;
import com.pelvilix.live.dal.SQLiteDateBaseConfig;
import com.pelvilix.live.services.android.ChannelPlayUpdateService;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.DateTools;
import com.pelvilix.live.utils.Utility;
import com.pelvilix.live.weiget.PullToRefreshGridView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.BackendServer;

/** The home screen, run as the app runs it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	private BackendServer server;
	private ActivityController<HomeActivity> controller;
	private HomeActivity home;
	private SQLiteDatabase db;

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Started before the activity is built, so requests the activity makes while it is created
		// have a server to reach; tearDown stops it.
		server = Backend.start(app);
		// The same database the app uses, so tests can edit channel_info rows directly and then
		// let the screen reload them.
		db = SQLiteDateBaseConfig.getInstance(app).getDatabase();
		// The system hands the tabs the bound refresh service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChannelPlayUpdateService.class),
				Robolectric.setupService(ChannelPlayUpdateService.class).onBind(null));
		// Zeroes the throttle timestamp so the refresh run at activity creation is not skipped
		// because an earlier test ran one within the last 20 s.
		letTheRefreshRun();
		controller = Robolectric.buildActivity(HomeActivity.class).setup();
		home = controller.get();
	}

	@After
	public void tearDown() {
		// Winds the activity down before stopping the server, the reverse of the order in setUp.
		controller.pause().stop().destroy();
		server.stop();
	}

	@Test
	public void opensOnTheChannelTabWithOneOfEachHdPairAndWhatIsOnNow() throws Exception {
		assertEquals("channel", home.getTabHost().getCurrentTabTag());
		assertEquals("最近", title("channel"));
		// Polls until the named channel's cell is laid out, then returns every channel name in the
		// grid in cell order.
		List<String> shown = waitForCells("都市频道");
		// The area lists "综合频道高清" (a child of 综合频道) before its main: the main stays.
		assertTrue(shown.toString(), shown.contains("综合频道") && shown.contains("体育频道"));
		// Five cells with HD priority off: each HD pair shows only one member, and that member is
		// the main channel.
		assertEquals(shown.toString(), 5, shown.size());
		assertEquals("都市报道", programme("都市频道"));

		// Storing HD_PRIORITY as 1 and then sending the channel.init broadcast reloads the grid,
		// so the HD variants replace their mains.
		DataUtils.setKeyValue(home, DataUtils.HD_PRIORITY, 1);
		home.sendBroadcast(new Intent("com.pelvilix.live.channel.init"));
		shown = waitForCells("综合频道高清");
		assertTrue(shown.toString(), !shown.contains("综合频道") && shown.contains("体育频道高清"));
	}

	@Test
	public void theOtherTabsShowTheClassesAndTheHotProgrammes() throws Exception {
		home.getTabHost().setCurrentTabByTag("content");
		waitUntil(() -> "新闻".equals(title("content")));
		ViewPager pager = pager("content");
		assertEquals(7, pager.getAdapter().getCount());
		assertEquals("精选", pager.getAdapter().getPageTitle(0));

		home.getTabHost().setCurrentTabByTag("hot");
		waitUntil(() -> pager("hot") != null && pager("hot").getAdapter() != null);
		assertEquals("新闻", title("hot"));
		waitUntil(() -> texts(page("hot")).size() == 2);
		assertTrue(texts(page("hot")).contains("早间新闻"));
	}

	@Test
	public void pullingTheGridReloadsItWithEachProgrammesProgress() throws Exception {
		waitForCells("都市频道");
		// A start time 30 minutes before now, in the app's normal date format. With currDuration
		// 60, the progress should be 30 of 60 minutes, or 50.
		String halfAnHourAgo = DateTools.dateFormatNormal(new Date(DateTools.getCurrentTime() - 30 * 60000));
		db.execSQL("update channel_info set name = '都市新闻台', currTime = ?, currDuration = 60 where id = 6",
				new Object[] { halfAnHourAgo });
		// A 10-minute programme that started 30 minutes ago has already ended.
		db.execSQL("update channel_info set currTime = ?, currDuration = 10 where id = 5", new Object[] { halfAnHourAgo });
		PullToRefreshGridView ptr = (PullToRefreshGridView) page("channel").findViewById(R.id.pull_refresh_grid);
		long t = SystemClock.uptimeMillis();
		// A down, two moves and an up at a fixed x, with y going 10, 40 and then 600. This long
		// downward drag is what the pull-to-refresh grid takes as a pull, and the up releases it.
		for (int[] move : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 40 },
				{ MotionEvent.ACTION_MOVE, 600 }, { MotionEvent.ACTION_UP, 600 } }) {
			// The arguments are downTime, eventTime, action, x, y and metaState; all events share
			// one timestamp.
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, move[0], 50, move[1], 0));
		}
		waitForCells("都市新闻台");
		// 30 of 60 minutes elapsed gives 50. The delta of 1 absorbs rounding and the clock moving
		// between the update and the reload.
		assertEquals(50, progress("都市新闻台"), 1);
		// An ended programme shows no progress until it is refreshed.
		assertEquals(0, progress("少儿频道"));
	}

	@Test
	public void outOfDateProgrammesAreRefreshedOnTheMinute() throws Exception {
		waitForCells("都市频道");
		// A start time in 2000 makes the stored programme out of date. The broadcast then reloads
		// the grid from the database, so the old name shows first.
		db.execSQL("update channel_info set currProgram = '旧节目', currTime = '2000-01-01 08:00:00' where id = 6");
		home.sendBroadcast(new Intent("com.pelvilix.live.channel.init"));
		waitUntil(() -> "旧节目".equals(programme("都市频道")));
		// Cleared again because the refresh at setup ran within the last 20 s of real time and
		// would block this one.
		letTheRefreshRun();
		// Advancing the main looper's clock by 61 s fires the once-a-minute timer, which replaces
		// the stale programme with the server's current one.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
		waitUntil(() -> "都市报道".equals(programme("都市频道")));
	}

	@Test
	public void aCellAddsItsChannelToMyChannelsAndOpensItsDetails() throws Exception {
		waitForCells("都市频道");
		// A cell click opens a list dialog: item 1 adds the channel to my channels, or removes it
		// if it is already there, and item 0 opens its details.
		cell("都市频道").performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(1);
		idle();
		ViewPager pager = pager("channel");
		// Page 0 is where the added channel appears: exactly one cell after the add and none after
		// the removal.
		pager.setCurrentItem(0);
		waitUntil(() -> cells(page("channel")).size() == 1);

		cell("都市频道").performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent details = shadowOf(home).getNextStartedActivity();
		assertEquals(ChannelProgramDetailsActivity.class.getName(), details.getComponent().getClassName());
		// 6 is the channel_info id the other tests edit for this channel.
		assertEquals(6, details.getIntExtra("channelId", 0));

		cell("都市频道").performClick();
		// Item 1 on a channel that is already added removes it, so page 0 empties.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitUntil(() -> cells(page("channel")).isEmpty());
	}

	@Test
	public void theTitleBarOpensTheMenuTheScannerAndTheRemote() throws Exception {
		View tab = tab("channel");
		// The left image toggles the sliding menu, so a second click closes it again.
		tab.findViewById(R.id.home_left_img).performClick();
		assertTrue(home.getSlidingMenu().isOpening());
		tab.findViewById(R.id.home_left_img).performClick();
		assertFalse(home.getSlidingMenu().isOpening());

		tab.findViewById(R.id.home_right_img).performClick();
		// The scanner is started for a result, while the remote screen below uses a plain start.
		assertEquals(CaptureActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
		tab.findViewById(R.id.home_control).performClick();
		Intent remote = shadowOf(home).getNextStartedActivity();
		assertEquals(LeadActivity.class.getName(), remote.getComponent().getClassName());

		// A flag of 1 switches the remote button's background to the connected drawable; the
		// looper must idle for the receiver to run.
		home.sendBroadcast(new Intent(TabFragment.PLAY_BROADCAST_UPDATE_IMAGE).putExtra("flag", 1));
		idle();
		assertEquals(R.drawable.control_connect_succes,
				shadowOf(tab.findViewById(R.id.home_control).getBackground()).getCreatedFromResId());
	}

	// ---- helpers

	/** The refresh lets one run through every 20 s of real time (a test's minutes are not). */
	private static void letTheRefreshRun() throws Exception {
		// Reflection on a private static field, so the target passed to setLong is null.
		Field last = Utility.class.getDeclaredField("lastTimedCall");
		last.setAccessible(true);
		last.setLong(null, 0);
	}

	private View tab(String tag) {
		return home.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	private ViewPager pager(String tag) {
		return firstPager((ViewGroup) tab(tag));
	}

	/**
	 * A depth-first search that returns the first ViewPager in child order, or null if there is
	 * none. Its callers then throw, and waitUntil treats that as not ready yet.
	 */
	private static ViewPager firstPager(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof ViewPager) {
				return (ViewPager) group.getChildAt(i);
			}
			if (group.getChildAt(i) instanceof ViewGroup) {
				ViewPager p = firstPager((ViewGroup) group.getChildAt(i));
				if (p != null) {
					return p;
				}
			}
		}
		return null;
	}

	private String title(String tag) {
		ViewPager pager = pager(tag);
		// Concatenating with "" turns the page title CharSequence into a String, and a null title
		// into "null".
		return "" + pager.getAdapter().getPageTitle(pager.getCurrentItem());
	}

	/** The view of the tab's current page. */
	private View page(String tag) {
		ViewPager pager = pager(tag);
		// The page comes from the adapter's fragment list at the current index. Its view is null
		// until the fragment is created, which makes callers throw inside waitUntil and retry.
		return ((com.pelvilix.live.adapter.TabFragmentStatePagerViewAdapter) pager.getAdapter()).getFragments()
				.get(pager.getCurrentItem()).getView();
	}

	private List<View> cells(View page) {
		List<View> cells = new ArrayList<View>();
		GridView grid = ((PullToRefreshGridView) page.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		// Forcing a measure and layout at a fixed 720 by 4000 makes the grid create child cells
		// from its current adapter data, with room for the handful of channels these tests expect.
		grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 720, 4000);
		for (int i = 0; i < grid.getChildCount(); i++) {
			cells.add(grid.getChildAt(i));
		}
		return cells;
	}

	private View cell(String channel) {
		for (View cell : cells(page("channel"))) {
			if (channel.equals(((TextView) cell.findViewById(R.id.channel_name)).getText().toString())) {
				return cell;
			}
		}
		// Throwing instead of returning null lets waitUntil retry until the cell appears.
		throw new AssertionError("no cell " + channel);
	}

	private String programme(String channel) {
		return ((TextView) cell(channel).findViewById(R.id.program_name)).getText().toString();
	}

	private int progress(String channel) {
		return ((ProgressBar) cell(channel).findViewById(R.id.seekBar)).getProgress();
	}

	/** Waits for the channel's cell on the channel tab's page, then gives the channels shown. */
	private List<String> waitForCells(final String channel) throws Exception {
		final List<String> shown = new ArrayList<String>();
		waitUntil(() -> {
			// Cleared on each poll so the returned list holds only the last pass.
			shown.clear();
			for (View cell : cells(page("channel"))) {
				shown.add("" + ((TextView) cell.findViewById(R.id.channel_name)).getText());
			}
			return shown.contains(channel);
		});
		return shown;
	}

	private static List<String> texts(View list) {
		List<String> texts = new ArrayList<String>();
		// Expects the page's first child to be the ListView. Items are read from its adapter, not
		// from laid-out rows, so no layout is needed.
		ListView lv = (ListView) ((ViewGroup) list).getChildAt(0);
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			texts.add("" + lv.getAdapter().getItem(i));
		}
		return texts;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitUntil(Callable<Boolean> done) throws Exception {
		// Up to 200 polls 50 ms apart, about 10 s in all. A RuntimeException counts as not ready.
		// After the last poll the condition is called once more so its failure or exception
		// surfaces.
		for (int i = 0; i < 200; i++) {
			idle();
			try {
				if (done.call()) {
					return;
				}
			} catch (RuntimeException e) {
				// not there yet
			}
			Thread.sleep(50);
		}
		assertTrue("timed out", done.call());
	}
}
