/*
 * Checks the ControlActivity pager against remotes written straight into the app database, each
 * reached through one Bluetooth device. setUp connects the singleton BluetoothControlService and
 * keeps both ends of the socket: sent collects bytes the app wrote, and heard feeds bytes the app
 * will read. The helpers remote(), open(), page() and key() store a remote, start the screen, show
 * a pager page and find a key button. sent() runs the main looper before draining, so writes
 * queued by a tap are counted. tearDown stops the service and drops its handler so later tests
 * start unconnected.
 */
package com.pelvilix.live.controlframent;

import static com.pelvilix.live.Backend.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvilix.live.R;
import com.pelvilix.live.activity.ControlActivity;
import com.pelvilix.live.activity.EditDeviceActivity;
import com.pelvilix.live.entities.RemoteControl;
import com.pelvilix.live.entities.RemoteControlData;
import com.pelvilix.live.enums.AirConditionRemoteControlDataKey;
import com.pelvilix.live.enums.BoxRemoteControlDataKey;
import com.pelvilix.live.enums.DVDRemoteControlDataKey;
import com.pelvilix.live.enums.FannerRemoteControlDataKey;
import com.pelvilix.live.enums.ProjectorRemoteControlDataKey;
import com.pelvilix.live.enums.RemoteControlKeyMap;
import com.pelvilix.live.enums.STBRemoteControlDataKey;
import com.pelvilix.live.enums.TVRemoteControlDataKey;
import com.pelvilix.live.services.bluetooth.BluetoothControlService;
import com.pelvilix.live.services.business.BusinessRemoteControl;
import com.pelvilix.live.services.business.BusinessRemoteControlData;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.Utility;
import com.pelvilix.live.weiget.CustomButton;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The remote pages of ControlActivity, on remotes in the database and the Bluetooth dongle. */
@RunWith(RobolectricTestRunner.class)
public class RemotePagesTest {

	private static final String MAC = "00:11:22:33:44:55";
	/** An air-conditioner frame as stored under AIRCON: 11 bytes, no checksum. */
	private static final String FRAME = "A1000000000000000000FF";
	private Application app;
	private InputStream sent;
	private OutputStream heard;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice dongle = adapter.getRemoteDevice(MAC);
		// The service is a singleton: drop the handler an earlier test's screen left on it.
		BluetoothControlService.getInstance().setmHandler(null);
		// Connects before the screen exists, so pages open with the link already up.
		BluetoothControlService.getInstance().connect(dongle);
		await(() -> BluetoothControlService.getInstance().getState() == BluetoothControlService.STATE_CONNECTED);
		// Both streams belong to the socket Robolectric gave this device, which is the one the
		// service is using.
		sent = shadowOf(dongle.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
		heard = shadowOf(dongle.createRfcommSocketToServiceRecord(UUID.randomUUID())).getInputStreamFeeder();
	}

	@After
	public void tearDown() {
		BluetoothControlService.getInstance().stop();
		BluetoothControlService.getInstance().setmHandler(null);
	}

	@Test
	public void eachPageShowsItsKeysAndATapSendsTheKeysCode() throws Exception {
		// keys, types and pages are parallel arrays: index i pairs a key set with its type id and
		// its page class.
		RemoteControlKeyMap.Key[][] keys = { STBRemoteControlDataKey.values(), TVRemoteControlDataKey.values(),
				DVDRemoteControlDataKey.values(), ProjectorRemoteControlDataKey.values(),
				FannerRemoteControlDataKey.values(), BoxRemoteControlDataKey.values() };
		String[] types = { "1", "2", "3", "5", "6", "10" };
		Class<?>[] pages = { STBControlFrament.class, TVControlFrament.class, DVDControlFrament.class,
				ProjectorControlFrament.class, FannerControlFrament.class, BoxControlFrament.class };
		for (int i = 0; i < types.length; i++) {
			// Each remote gets a code only for its second key; for example i = 3 stores "A103",
			// which a tap sends as 0xA1, 0x03.
			remote(types[i], "遥控" + i, keys[i][1].getKey(), "A10" + i);
		}
		ControlActivity activity = open();
		for (int i = 0; i < types.length; i++) {
			// Pages are expected in the order the remotes were stored.
			ControlFragment page = page(activity, i);
			assertEquals(pages[i], page.getClass());
			assertEquals("遥控" + i, ((TextView) page.getView().findViewById(R.id.device_name)).getText().toString());
			for (RemoteControlKeyMap.Key key : keys[i]) {
				// Every key of the type is on the page, labelled with its name.
				assertEquals(key.getName(), key(page, key.getKey()).getText().toString());
			}
			key(page, keys[i][1].getKey()).performClick();
			assertArrayEquals(new byte[] { (byte) 0xA1, (byte) i }, sent());
		}
	}

	@Test
	public void airConditionerKeysSendTheFrameWithStateAndChecksum() throws Exception {
		remote("7", "空调", AirConditionRemoteControlDataKey.AIRCON.getKey(), FRAME);
		ControlFragment page = page(open(), 0);
		assertEquals(AirConditionControlFrament.class, page.getClass());
		key(page, AirConditionRemoteControlDataKey.TEMP_ADD.getKey()).performClick();
		// [4] 27 degrees, [6] first swing position, [8] on, [9] key 4 (temperature up), then the checksum
		assertArrayEquals(frame(27, 1, 4, 0), sent());
		key(page, AirConditionRemoteControlDataKey.MODE.getKey()).performClick();
		// MODE reports key 2 and moves to mode 1; power and temperature are unchanged.
		assertArrayEquals(frame(27, 1, 2, 1), sent());
		key(page, AirConditionRemoteControlDataKey.OFF.getKey()).performClick();
		// OFF clears power and reports key 1 while keeping temperature and mode.
		assertArrayEquals(frame(27, 0, 1, 1), sent());
		assertTrue(text(page).contains(app.getString(R.string.ac_off)));
	}

	@Test
	public void airConditionerStateStaysInRangeAndNoFrameSendsNothing() throws Exception {
		remote("7", "空调", AirConditionRemoteControlDataKey.AIRCON.getKey(), FRAME);
		// A second air conditioner with no stored frame, shown as page 1.
		remote("7", "空调2");
		ControlActivity activity = open();
		ControlFragment page = page(activity, 0);
		for (int i = 0; i < 6; i++) {
			key(page, AirConditionRemoteControlDataKey.TEMP_ADD.getKey()).performClick();
			key(page, AirConditionRemoteControlDataKey.MODE.getKey()).performClick();
		}
		byte[] all = sent();
		// 30 degrees at most; the mode table has 5 entries, so 6 presses come back to mode 1
		assertArrayEquals(frame(30, 1, 2, 1), Arrays.copyOfRange(all, all.length - 12, all.length));
		assertTrue(text(page).contains("制冷 30℃"));
		for (int i = 0; i < 20; i++) {
			// Twenty presses down from 30 would reach 10, but the temperature stops at 16.
			key(page, AirConditionRemoteControlDataKey.TEMP_SUB.getKey()).performClick();
		}
		assertTrue(text(page).contains("16℃"));
		// Drains the TEMP_SUB frames so the next check sees only new bytes.
		sent();
		key(page(activity, 1), AirConditionRemoteControlDataKey.ON.getKey()).performClick();
		// Without an AIRCON frame to fill in, ON sends nothing and shows the hint toast instead.
		assertEquals(0, sent.available());
		assertEquals("该按键没有数据，可长按按键4秒以上进行学习，或点击“设置”进行匹配。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLearnedKeyIsStoredAndThenSent() throws Exception {
		RemoteControl tv = remote("2", "电视");
		ControlFragment page = page(open(), 0);
		// A long press opens the key popup whose study entry starts learning.
		key(page, "mute").performLongClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.key_study)
				.performClick();
		// Starting to learn sends a request to the dongle and leaves a waiting dialog open.
		assertArrayEquals(new byte[] { 0x30, 0x10, 0x40 }, sent());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		byte[] frame = new byte[110];
		frame[0] = 0x30;
		for (int i = 1; i < 60; i++) {
			frame[i] = (byte) (i * 7);
		}
		// The dongle's reply: 110 bytes starting with 0x30, with non-zero content.
		heard.write(frame);
		// A shown second button means the reply was taken as a learned code.
		await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.study_btn_two) != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.study_btn_two).getVisibility() == View.VISIBLE);
		Dialog test = ShadowDialog.getLatestDialog();
		test.findViewById(R.id.study_btn_one).performClick();
		byte[] learned = sent();
		// The test button sends the learned code as 112 bytes.
		assertEquals(112, learned.length);
		test.findViewById(R.id.study_btn_two).performClick();
		assertFalse(test.isShowing());
		// Saving stores the sent bytes as the key's value, in Utility.byte2Str form.
		assertEquals(Utility.byte2Str(learned),
				new BusinessRemoteControlData(app).getRemoteControlDataByDeviceIdAndKey(tv.getRcId(), "mute").getRcdValue());
		key(page, "mute").performClick();
		assertArrayEquals(learned, sent());
	}

	@Test
	public void aFailedLearnCanBeRetried() throws Exception {
		remote("2", "电视");
		ControlFragment page = page(open(), 0);
		key(page, "mute").performLongClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.key_study)
				.performClick();
		Dialog prompt = ShadowDialog.getLatestDialog();
		sent();
		// This reply is not taken as a code, and a new dialog replaces the waiting prompt.
		heard.write(new byte[110]);
		await(() -> ShadowDialog.getLatestDialog() != prompt);
		assertFalse(prompt.isShowing());
		// Retrying reopens the prompt and sends the learn request again.
		ShadowDialog.getLatestDialog().findViewById(R.id.study_btn_one).performClick();
		assertTrue(prompt.isShowing());
		assertArrayEquals(new byte[] { 0x30, 0x10, 0x40 }, sent());
	}

	@Test
	public void aBoundKeySendsTheOtherRemotesCode() throws Exception {
		RemoteControl stb = remote("1", "机顶盒", "mute", "B1B2");
		remote("2", "电视");
		ControlFragment tv = page(open(), 1);
		// The TV's mute key has no code, so a tap opens the bind popup listing the other remotes.
		key(tv, "mute").performClick();
		ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.bind_list);
		assertEquals("机顶盒", list.getAdapter().getItem(0));
		// Choosing the remote turns the list into that remote's keys; choosing a key binds it and
		// sends nothing.
		list.performItemClick(null, 0, 0);
		assertEquals("静音", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		assertEquals(0, sent.available());
		key(tv, "mute").performClick();
		assertArrayEquals(new byte[] { (byte) 0xB1, (byte) 0xB2 }, sent());

		new BusinessRemoteControl(app).deleteRemoteControlByRcID(stb.getRcId());
		// Once the bound remote is gone, the key sends nothing and says so.
		key(tv, "mute").performClick();
		assertEquals(0, sent.available());
		assertEquals(app.getString(R.string.bind_no_remote), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void renamingThePageAndAKeyStoresTheNames() throws Exception {
		RemoteControl rc = remote("2", "电视");
		ControlFragment page = page(open(), 0);
		TextView name = (TextView) page.getView().findViewById(R.id.device_name);
		// Clicking the name opens the rename dialog that rename() fills in.
		name.performClick();
		rename("卧室电视");
		assertEquals("卧室电视", name.getText().toString());
		assertEquals("卧室电视", new BusinessRemoteControl(app).getRemoteControl(rc.getRcId()).getRcName());

		key(page, "custom1").performLongClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.key_custom).performClick();
		rename("风扇");
		assertEquals("风扇", key(page, "custom1").getText().toString());
		// A freshly opened screen shows the stored key name, not just the renamed button.
		assertEquals("风扇", key(page(open(), 0), "custom1").getText().toString());
	}

	/**
	 * Types the name into the latest dialog's field and confirms it.
	 */
	private static void rename(String name) {
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_name)).setText(name);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
	}

	@Test
	public void swipingStoresThePagesRemoteAndTypesWithoutPageAreLeftOut() throws Exception {
		RemoteControl stb = remote("1", "机顶盒");
		// Type 4 has no page, so the pager holds only the two other remotes.
		remote("4", "没有页面");
		RemoteControl tv = remote("2", "电视");
		// The set-top box is made the current device before the screen opens.
		DataUtils.stroedeviceId(stb.getRcId(), app);
		ControlActivity activity = open();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("电视", pager.getAdapter().getPageTitle(1));
		// The indicator has one child per page.
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.pageIndirector)).getChildCount());
		pager.setCurrentItem(1);
		idle();
		// Moving to a page stores its remote as the current device.
		assertEquals(tv.getRcId(), DataUtils.getdeviceId(app));
		assertTrue(page(activity, 1) instanceof TVControlFrament);

		// The settings button on page 0 makes that page's remote current again before opening the
		// edit screen.
		page(activity, 0).getView().findViewById(R.id.green_btn).performClick();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(EditDeviceActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals(stb.getRcId(), DataUtils.getdeviceId(app));
	}

	@Test
	public void theLightShowsTheLinkWhenConnectingEndsAndWhenItDrops() throws Exception {
		remote("2", "电视");
		ControlActivity activity = open();
		ImageView light = (ImageView) page(activity, 0).getView().findViewById(R.id.iv_indicatorLight);
		// the link's news as the service sends it: connecting, then connected
		activity.getHandler().obtainMessage(1, BluetoothControlService.STATE_CONNECTING, -1).sendToTarget();
		idle();
		// While connecting the light shows an animation.
		assertTrue(light.getDrawable() instanceof AnimationDrawable);
		activity.getHandler().obtainMessage(1, BluetoothControlService.STATE_CONNECTED, -1).sendToTarget();
		idle();
		assertEquals(R.drawable.green_indicator, shadowOf(light.getDrawable()).getCreatedFromResId());
		// The real stop reports the drop through the screen's handler, which darkens the light.
		BluetoothControlService.getInstance().stop();
		idle();
		assertEquals(R.drawable.indicatordark, shadowOf(light.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aRebuiltScreenFindsEachPagesRemote() {
		remote("1", "机顶盒");
		remote("2", "电视");
		ActivityController<ControlActivity> controller = Robolectric.buildActivity(ControlActivity.class).setup();
		idle();
		// Recreating rebuilds the pages from saved state; each page must still find its own
		// remote.
		controller.recreate();
		idle();
		TextView name = (TextView) page(controller.get(), 1).getView().findViewById(R.id.device_name);
		assertEquals("电视", name.getText().toString());
	}

	/** Stores a remote reached through the dongle, with key, code pairs. */
	private RemoteControl remote(String type, String name, String... codes) {
		// Codes alternate key and value, so an odd count would throw on codes[i + 1].
		RemoteControl rc = new RemoteControl();
		rc.setRcName(name);
		rc.setRcSBType(type);
		rc.setSource(RemoteControl.SOURCE_YAOKAN);
		rc.setConnType("bttwo");
		rc.setDeviceAddr(MAC);
		new BusinessRemoteControl(app).insertRemoteControl(rc, "", false);
		List<RemoteControlData> rows = new ArrayList<RemoteControlData>();
		for (int i = 0; i < codes.length; i += 2) {
			RemoteControlData rcd = new RemoteControlData();
			rcd.setRcDeviceId(rc.getRcId());
			rcd.setRcdKey(codes[i]);
			rcd.setRcdValue(codes[i + 1]);
			rows.add(rcd);
		}
		// The rows carry the id that insertRemoteControl assigned to rc.
		new BusinessRemoteControlData(app).initRemoteControlDataByDeviceId(rc.getRcId(), rows);
		return rc;
	}

	private ControlActivity open() {
		ControlActivity activity = Robolectric.buildActivity(ControlActivity.class).setup().get();
		// Idling lets the pager attach its page fragments before the test looks for them.
		idle();
		return activity;
	}

	/** The page at position, shown. */
	static ControlFragment page(ControlActivity activity, int position) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		pager.setCurrentItem(position);
		idle();
		// FragmentPagerAdapter tags its fragments "android:switcher:" + pager id + ":" + position,
		// so this finds the page shown.
		return (ControlFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	private static CustomButton key(ControlFragment page, String key) {
		CustomButton b = find(page.getView(), key);
		// The key name is the failure message, so a missing button names itself.
		assertNotNull(key, b);
		return b;
	}

	/**
	 * Depth-first search in child order; the first button with the key wins.
	 */
	private static CustomButton find(View v, String key) {
		if (v instanceof CustomButton && key.equals(((CustomButton) v).getKey())) {
			return (CustomButton) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				CustomButton b = find(((ViewGroup) v).getChildAt(i), key);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/** The texts of a page's key area. */
	private static String text(ControlFragment page) {
		// The first child of page_ll is the text that shows the air conditioner's state.
		return ((TextView) ((ViewGroup) page.getView().findViewById(R.id.page_ll)).getChildAt(0)).getText().toString();
	}

	/**
	 * FRAME with the state written in: temperature, fan auto, first swing position, auto swing off,
	 * power, the key pressed and the mode; then the checksum appended.
	 */
	private static byte[] frame(int temperature, int power, int key, int mode) {
		// The appended "00" gives a twelfth byte for the checksum.
		byte[] f = Utility.str2Byte(FRAME + "00");
		f[4] = (byte) temperature;
		f[5] = 0;
		f[6] = 1;
		f[7] = 0;
		f[8] = (byte) power;
		f[9] = (byte) key;
		f[10] = (byte) mode;
		int sum = 0;
		for (int i = 0; i < 11; i++) {
			// The bytes are signed, but the low 8 bits of the sum are the same as for unsigned
			// bytes, so 0xA1 counts correctly.
			sum += f[i];
		}
		f[11] = (byte) sum;
		return f;
	}

	/** The bytes the dongle received since the last call. */
	private byte[] sent() throws Exception {
		// Runs queued main-thread work first, so writes a tap posted are in the pipe before
		// reading.
		idle();
		byte[] b = new byte[sent.available()];
		sent.read(b);
		return b;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

}
