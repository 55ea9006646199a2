/*
 * Drives the programme details screen against the test backend, from opening it through its tab
 * children to the screens it starts. Helpers open the activity with home-grid extras and then poll
 * with await, which runs the main looper forward while real time passes, because data arrives off
 * the main thread. Other helpers read tab tags, count comment rows and simulate list scrolling and
 * drags. The remote-key test shares the BluetoothControlService singleton and the stored remotes
 * with the rest of the app, so tearDown detaches and stops the service after each test.
 */
package com.pelvilix.live.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelvilix.live.BackendApplication;
import com.pelvilix.live.R;
import com.pelvilix.live.controls.ImageDialog.AlertImageDialog;
import com.pelvilix.live.entities.ChannelInfo;
import com.pelvilix.live.entities.RemoteControl;
import com.pelvilix.live.entities.RemoteControlData;
import com.pelvilix.live.entities.ShareObject;
import com.pelvilix.live.entities.UserInfo;
import com.pelvilix.live.services.bluetooth.BluetoothControlService;
import com.pelvilix.live.services.business.BusinessRemoteControl;
import com.pelvilix.live.services.business.BusinessRemoteControlData;
import com.pelvilix.live.services.business.ChannelInfoBusiness;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.UiUtility;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A programme's details: tabs, comments, sharing, the guide and the remote keys. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendApplication.class, shadows = { TabActivities.Host.class, TabActivities.Spec.class, TabActivities.Child.class,
		TabActivities.NoSandbox.class })
public class ProgramDetailsTest {

	// The Robolectric application, used both as the context for intents and to see which
	// activities were started.
	private BackendApplication app;

	@Before
	public void setUp() {
		app = (BackendApplication) RuntimeEnvironment.getApplication();
		// The Bluetooth test connects and scans, so these runtime permissions must be granted
		// before any screen is opened.
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
	}

	@After
	public void tearDown() {
		// The service outlives the test: it must not report to this test's screen afterwards.
		BluetoothControlService.getInstance().setmHandler(null);
		// Stopping the singleton ends the connection, so the next test does not start with a live
		// link.
		BluetoothControlService.getInstance().stop();
	}

	/** Runs the main looper, a second on, until done holds (at most a few seconds of real time). */
	private static void await(Callable<Boolean> done) throws Exception {
		// Each round sleeps 20 ms so background threads can answer, then moves the looper clock on
		// a second. The 200 rounds give at least 4 s of real time before the check below fails the
		// test.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertTrue(done.call());
	}

	/** Opens the details with the extras a home-grid cell gives, and waits for the tabs. */
	private ChannelProgramDetailsActivity open(int channelId, String channelName, int epgId, String programName) throws Exception {
		Intent intent = new Intent(app, ChannelProgramDetailsActivity.class);
		intent.putExtra("channelId", channelId);
		intent.putExtra("channelName", channelName);
		intent.putExtra("channelProgramEPGId", epgId);
		intent.putExtra("channelProgramName", programName);
		// An empty icon keeps the screen from fetching a channel logo.
		intent.putExtra("channelIcon", "");
		final ChannelProgramDetailsActivity a = Robolectric.buildActivity(ChannelProgramDetailsActivity.class, intent).setup().get();
		// Tabs are added only after the screen's data loads, so the activity is not usable until
		// the tab widget has at least one tab.
		await(() -> tabs(a).getTabWidget().getTabCount() > 0);
		return a;
	}

	private static TabHost tabs(ChannelProgramDetailsActivity a) {
		return (TabHost) a.findViewById(android.R.id.tabhost);
	}

	// The host only exposes the current tab's tag, so each tab is selected in turn and the
	// original tab is restored afterwards. Selecting a tab may start its activity.
	private static List<String> tags(ChannelProgramDetailsActivity a) {
		List<String> tags = new ArrayList<String>();
		TabHost host = tabs(a);
		int current = host.getCurrentTab();
		for (int i = 0; i < host.getTabWidget().getTabCount(); i++) {
			host.setCurrentTab(i);
			tags.add(host.getCurrentTabTag());
		}
		host.setCurrentTab(current);
		return tags;
	}

	/** The comments tab, once its first page has come. */
	private ProgramWeiboActivity weibo(ChannelProgramDetailsActivity a) throws Exception {
		// "program_weibo" is the tab tag and also the id under which the group started the
		// comments activity.
		final ProgramWeiboActivity w = (ProgramWeiboActivity) a.getLocalActivityManager().getActivity("program_weibo");
		// The loading layout goes GONE once the first page has arrived, whether or not it had any
		// comments.
		await(() -> w.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
		return w;
	}

	private static ListView list(ProgramWeiboActivity w) {
		return (ListView) w.findViewById(R.id.pull_refresh_list);
	}

	/** Rows of comments (the header and footer left out). */
	private static int comments(ProgramWeiboActivity w) {
		ListView list = list(w);
		// A count of 10 here means ten comment rows, whatever header and footer views the
		// pull-to-refresh list adds.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Shows the row at position, laid out at once. */
	private static void scrollTo(ListView list, int position) {
		list.setSelection(position);
		// Measuring at the current size and laying out again makes the selected row's views exist
		// now, instead of on a later layout pass.
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
	}

	private static void drag(View v, float fromY, float toY) {
		// All three events share one down time. The move comes 50 ms after the down and the up 100
		// ms after it, at a fixed x of 10, so the list sees a single vertical drag.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, toY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	@Test
	public void homeCellOpensTheProgrammeWithItsTabs() throws Exception {
		ChannelProgramDetailsActivity a = open(2, "体育频道", 2002, "足球直播");
		assertEquals("足球直播", ((TextView) a.findViewById(R.id.home_center)).getText().toString());
		// The tags must be in this order; a plain programme gets no interact tab.
		assertEquals(List.of("program_weibo", "program_detail", "program_list"), tags(a));
		tabs(a).setCurrentTabByTag("program_detail");
		await(() -> "足球直播".equals(((TextView) a.getLocalActivityManager().getActivity("program_detail")
				.findViewById(R.id.top_program_name)).getText().toString()));
	}

	@Test
	public void guessingProgrammeGetsTheInteractTabAndFeedbackNoGuide() throws Exception {
		// Programme 1003 is a guessing programme, so an interact tab appears after the comments
		// tab.
		assertEquals(List.of("program_weibo", "program_interact", "program_detail", "program_list"),
				tags(open(1, "综合频道", 1003, "竞猜之夜")));
		Intent feedback = new Intent(app, ChannelProgramDetailsActivity.class);
		// The hotfragment extra with a lanmu id opens the feedback variant, which shows the
		// channel name as its title and only two tabs.
		feedback.putExtra("hotfragment", true);
		feedback.putExtra("programLanmuId", 101);
		feedback.putExtra("channelName", "用户反馈");
		ChannelProgramDetailsActivity a = Robolectric.buildActivity(ChannelProgramDetailsActivity.class, feedback).setup().get();
		await(() -> tabs(a).getTabWidget().getTabCount() > 0);
		assertEquals("用户反馈", ((TextView) a.findViewById(R.id.home_center)).getText().toString());
		assertEquals(List.of("program_weibo", "program_detail"), tags(a));
	}

	@Test
	public void unknownProgrammeStillShowsTabsAndGoesToDetails() throws Exception {
		ChannelProgramDetailsActivity a = open(1, "综合频道", 4242, "没有的节目");
		assertEquals(List.of("program_weibo", "program_detail", "program_list"), tags(a));
		ProgramWeiboActivity w = weibo(a);
		// The unknown programme's comments tab has no rows and shows the no-data view in place of
		// the list.
		assertEquals(0, comments(w));
		assertEquals(View.VISIBLE, w.findViewById(R.id.no_data).getVisibility());
		// The screen switches itself to the details tab when there is nothing in the comments tab.
		assertEquals("program_detail", tabs(a).getCurrentTabTag());
	}

	@Test
	public void commentsPageOnPullAndRefresh() throws Exception {
		final ProgramWeiboActivity w = weibo(open(2, "体育频道", 2002, "足球直播"));
		// The first page holds ten comments, so the no-data view must stay hidden.
		assertEquals(10, comments(w));
		assertEquals(View.GONE, w.findViewById(R.id.no_data).getVisibility());
		final ListView list = list(w);
		scrollTo(list, list.getCount() - 2);
		// Dragging up from the end loads the next page. The total becoming 12 shows that page 2
		// had two comments appended.
		drag(list, 400, 100);
		await(() -> comments(w) == 12);
		// The next pull-down reloads the details and the comments from page 1.
		scrollTo(list, 0);
		drag(list, 100, 400);
		await(() -> comments(w) == 10);
		// The title bar's refresh starts again from page 1.
		w.getParent().findViewById(R.id.home_right).performClick();
		await(() -> comments(w) == 10);
	}

	@Test
	public void commentImageOpensEnlarged() throws Exception {
		ProgramWeiboActivity w = weibo(open(1, "综合频道", 1001, "早间新闻"));
		ListView list = list(w);
		View image = null;
		// The loop stops at the first laid-out row whose weibo image is visible.
		for (int i = 0; i < list.getChildCount() && image == null; i++) {
			View row = list.getChildAt(i).findViewById(R.id.weibo_image);
			image = row != null && row.getVisibility() == View.VISIBLE ? row : null;
		}
		image.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertImageDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void postedCommentShowsAfterRefresh() throws Exception {
		ChannelProgramDetailsActivity a = open(1, "综合频道", 1001, "早间新闻");
		final ProgramWeiboActivity w = weibo(a);
		w.findViewById(R.id.weiboimg).performClick();
		// Without a sign-in cookie the write button starts no activity.
		assertNull("not signed in: asks to sign in first", shadowOf(app).getNextStartedActivity());

		DataUtils.setKeyValue(app, UserInfo.COOKIE_AUTH, "c1001");
		DataUtils.setKeyValue(app, "user_facename", "小王");
		// Lets the screen pick up the new sign-in state before the button is tried again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		w.findViewById(R.id.weiboimg).performClick();
		Intent edit = shadowOf(app).getNextStartedActivity();
		assertEquals(ProgramCommentEditActivity.class.getName(), edit.getComponent().getClassName());
		ProgramCommentEditActivity e = Robolectric.buildActivity(ProgramCommentEditActivity.class, edit).setup().get();
		// An empty comment is refused locally with a toast and never reaches the backend.
		e.findViewById(R.id.comment_send).performClick();
		assertEquals(app.getString(R.string.comment_empty), ShadowToast.getTextOfLatestToast());
		((TextView) e.findViewById(R.id.comment_content)).setText("新闻很好看");
		// With the cookie cleared the backend rejects the post. Its message is shown as a toast
		// and the editor stays open.
		DataUtils.setKeyValue(app, UserInfo.COOKIE_AUTH, "");
		e.findViewById(R.id.comment_send).performClick();
		await(() -> "not logged in".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse("a refused comment keeps the screen", e.isFinishing());
		DataUtils.setKeyValue(app, UserInfo.COOKIE_AUTH, "c1001");
		e.findViewById(R.id.comment_send).performClick();
		// A successful post closes the editor and then confirms with the comment_sent toast.
		await(() -> e.isFinishing());
		assertEquals(app.getString(R.string.comment_sent), ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.home_right).performClick();
		// After the refresh the list holds three comments, and the newest one, just posted, is the
		// first row after the header.
		await(() -> comments(w) == 3);
		TextView first = (TextView) list(w).getChildAt(list(w).getHeaderViewsCount()).findViewById(R.id.weibo_content);
		assertEquals("新闻很好看", first.getText().toString());
	}

	@Test
	public void shareSendsTheTabsLink() throws Exception {
		ChannelProgramDetailsActivity a = open(2, "体育频道", 2002, "足球直播");
		weibo(a);
		// The share button belongs to the parent screen, and the URL it shares depends on which
		// tab is current.
		tabs(a).setCurrentTabByTag("program_detail");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.share).getVisibility());
		a.findViewById(R.id.share).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent share = shadowOf(app).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		ShareObject link = (ShareObject) share.getSerializableExtra(ShareActivity.SHARE_OBJECT);
		// The details tab shares a /p/ link ending in the EPG id 2002.
		assertTrue(link.getUrl(), link.getUrl().endsWith("/p/2002"));

		// The comments tab shares the programme's weibo link.
		tabs(a).setCurrentTabByTag("program_weibo");
		Thread.sleep(900);
		a.findViewById(R.id.share).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		link = (ShareObject) shadowOf(app).getNextStartedActivity().getSerializableExtra(ShareActivity.SHARE_OBJECT);
		assertTrue(link.getUrl(), link.getUrl().endsWith("/w/2002"));
		tabs(a).setCurrentTabByTag("program_list");
		shadowOf(Looper.getMainLooper()).idle();
		// The programme list tab hides the share button entirely.
		assertEquals(View.GONE, a.findViewById(R.id.share).getVisibility());
	}

	@Test
	public void guideButtonListsTheChannelsDay() throws Exception {
		ChannelProgramDetailsActivity a = open(2, "体育频道", 2002, "足球直播");
		// The guide button finishes the details screen and starts the channel's programme list in
		// its place.
		a.findViewById(R.id.program_details_epg).performClick();
		assertTrue(a.isFinishing());
		Intent guide = shadowOf(app).getNextStartedActivity();
		final ChannelProgramListActivity g = Robolectric.buildActivity(ChannelProgramListActivity.class, guide).setup().get();
		final ListView list = (ListView) g.findViewById(R.id.program_list);
		await(() -> list.getCount() > 0);
		assertEquals("足球直播", ((TextView) g.findViewById(R.id.program_list_title)).getText().toString());
		// Each row is the start time and the programme name separated by two spaces, in time
		// order.
		assertEquals("18:00  体育快报", list.getItemAtPosition(0));
		assertEquals("20:00  足球直播", list.getItemAtPosition(1));

		// Channel 77 has no programmes, so the list shows the empty hint instead of rows.
		Intent none = new Intent(app, ChannelProgramListActivity.class).putExtra("channelId", 77);
		final ChannelProgramListActivity empty = Robolectric.buildActivity(ChannelProgramListActivity.class, none).setup().get();
		final TextView hint = (TextView) empty.findViewById(R.id.program_list_empty);
		await(() -> app.getString(R.string.program_list_empty).equals(hint.getText().toString()));
	}

	@Test
	public void controlButtonOpensTheRemotes() throws Exception {
		ChannelProgramDetailsActivity a = open(2, "体育频道", 2002, "足球直播");
		// Gives the screen a second of looper time before the control button is used.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		a.findViewById(R.id.programdetails_control).performClick();
		Intent control = shadowOf(app).getNextStartedActivity();
		assertEquals(ControlActivity.class.getName(), control.getComponent().getClassName());
		// The control screen receives isFromHome set to 2.
		assertEquals(2, control.getIntExtra("isFromHome", -1));
	}

	@Test
	public void centreKeySendsTheChannelNumberToTheSetTopBoxInUse() throws Exception {
		// Channel 2 is stored with control number 15, and that number is what the centre key
		// sends.
		ChannelInfo sports = new ChannelInfo();
		sports.setId(2);
		sports.setName("体育频道");
		sports.setControl(15);
		new ChannelInfoBusiness(app).insertChannelInfo(sports);
		// Box "A1" stores codes "A101" for key 1 and "A105" for key 5 and becomes the set-top box
		// in use.
		RemoteControl stb = saveSetTopBox("A1");

		BluetoothDevice dongle = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
		BluetoothControlService.getInstance().connect(dongle);
		// Waits until the service's state reaches 3 before the test reads the socket.
		await(() -> BluetoothControlService.getInstance().getState() == 3);
		// Reads the bytes the service writes to the dongle's socket.
		InputStream sent = shadowOf(dongle.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();

		ProgramWeiboActivity w = weibo(open(2, "体育频道", 2002, "足球直播"));
		assertEquals("15", ((TextView) w.getParent().findViewById(R.id.channel_number)).getText().toString());
		w.findViewById(R.id.panel_center).performClick();
		// The digits of 15 go out in order: key 1 sends A1 01 and key 5 sends A1 05, the stored
		// hex codes as bytes.
		assertArrayEquals(new byte[] { (byte) 0xA1, 0x01, (byte) 0xA1, 0x05 }, read(sent, 4));

		// EditDeviceActivity works on the stored device id, so that id is set to the box about to
		// be deleted.
		DataUtils.stroedeviceId(stb.getRcId(), app);
		EditDeviceActivity edit = Robolectric.buildActivity(EditDeviceActivity.class).setup().get();
		edit.findViewById(R.id.delete_device).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		w.findViewById(R.id.panel_center).performClick();
		// With the box in use deleted, the centre key sends nothing and shows the not-found toast.
		assertEquals(app.getString(R.string.stbdevice_notfinded), ShadowToast.getTextOfLatestToast());

		saveSetTopBox("B1");
		w.findViewById(R.id.panel_center).performClick();
		// The newly saved box "B1" is used at once, without reopening the screen.
		assertArrayEquals(new byte[] { (byte) 0xB1, 0x01, (byte) 0xB1, 0x05 }, read(sent, 4));
		assertFalse(w.isFinishing());
	}

	/** A set-top box remote with codes for keys 1 and 5, saved as the wizard saves one. */
	private RemoteControl saveSetTopBox(String prefix) {
		RemoteControl stb = new RemoteControl();
		stb.setRcName("机顶盒");
		stb.setRcSBType("1");
		stb.setSource(RemoteControl.SOURCE_YAOKAN);
		// The returned remote carries the id given on insert, and the codes and the in-use setting
		// both refer to it.
		stb = new BusinessRemoteControl(app).insertRemoteControl(stb, "", true);
		List<RemoteControlData> codes = new ArrayList<RemoteControlData>();
		for (String key : new String[] { "1", "5" }) {
			RemoteControlData rcd = new RemoteControlData();
			rcd.setRcDeviceId(stb.getRcId());
			rcd.setRcdKey(key);
			// The code is the prefix, then "0", then the key, so "A1" and key "5" give "A105".
			rcd.setRcdValue(prefix + "0" + key);
			codes.add(rcd);
		}
		new BusinessRemoteControlData(app).initRemoteControlDataByDeviceId(stb.getRcId(), codes);
		UiUtility.setUsedSTBDeviceID(app, stb.getRcId());
		return stb;
	}

	private static byte[] read(InputStream in, int n) throws Exception {
		byte[] bytes = new byte[n];
		for (int off = 0; off < n;) {
			// read may return fewer bytes than asked for, so the loop continues from the offset
			// until n bytes are in.
			off += in.read(bytes, off, n - off);
		}
		return bytes;
	}
}
