/*
 * Exercises EditDeviceActivity on remotes inserted into local storage: deleting the one in use,
 * deleting the last one, the delay slider, and uploading. edit() stores the chosen remote's id
 * before the screen is built, because the screen opens on that stored remote. The upload tests
 * start their own BackendServer and poll the main looper until the upload dialog closes. tearDown
 * clears the handler that ControlActivity leaves on the Bluetooth singleton.
 */
package com.pelvilix.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvilix.live.Backend;
import com.pelvilix.live.R;
import com.pelvilix.live.ctrl.view.AdvancedSetting;
import com.pelvilix.live.entities.RemoteControl;
import com.pelvilix.live.entities.RemoteControlData;
import com.pelvilix.live.entities.UserInfo;
import com.pelvilix.live.http.impl.RemoteControlServiceImpl;
import com.pelvilix.live.services.bluetooth.BluetoothControlService;
import com.pelvilix.live.services.business.BusinessRemoteControl;
import com.pelvilix.live.services.business.BusinessRemoteControlData;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.UiUtility;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** The remote's settings screen: delete, the delay between digits, upload. */
@RunWith(RobolectricTestRunner.class)
public class EditDeviceTest {

	/**
	 * Initialised with the test instance, which the Robolectric runner creates inside its sandbox,
	 * so the application is already there.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		// ControlActivity's handler stays on the Bluetooth singleton; later tests must not get it.
		BluetoothControlService.getInstance().setmHandler(null);
	}

	private RemoteControl remote(String type, String name) {
		RemoteControl rc = new RemoteControl();
		rc.setRcName(name);
		rc.setRcSBType(type);
		// Each remote gets the same source and connection type; only the type string and name
		// vary, with "1" used for the set-top boxes and "2" for the TV.
		rc.setSource(RemoteControl.SOURCE_YAOKAN);
		rc.setConnType("other");
		// The inserted record is returned, carrying the id that edit() and the assertions use.
		return new BusinessRemoteControl(app).insertRemoteControl(rc, "", false);
	}

	private EditDeviceActivity edit(RemoteControl current) {
		// The screen opens on the remote whose id is stored here, as the name check in the first
		// test shows.
		DataUtils.stroedeviceId(current.getRcId(), app);
		return Robolectric.buildActivity(EditDeviceActivity.class).setup().get();
	}

	private static void confirmDelete(EditDeviceActivity edit) {
		edit.findViewById(R.id.delete_device).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void deletingTheSetTopBoxInUseHandsItsRoleToTheNextOneAndRebuildsThePages() {
		RemoteControl stb = remote("1", "机顶盒");
		RemoteControl stb2 = remote("1", "机顶盒2");
		remote("2", "电视");
		// The first set-top box is marked as the one in use before ControlActivity is built, so
		// its pages start from it.
		UiUtility.setUsedSTBDeviceID(app, stb.getRcId());
		// Built before the delete so the test can check that its pager is rebuilt afterwards.
		ControlActivity control = Robolectric.buildActivity(ControlActivity.class).setup().get();
		EditDeviceActivity edit = edit(stb);
		assertEquals("机顶盒", ((TextView) edit.findViewById(R.id.device_name)).getText().toString());
		confirmDelete(edit);
		assertNull(new BusinessRemoteControl(app).getRemoteControl(stb.getRcId()));
		// The in-use id moves to the other set-top box that remains.
		assertEquals(stb2.getRcId(), DataUtils.getKeyStrValue(app, DataUtils.STB_USED_DEVICEID));
		assertTrue(edit.isFinishing());
		// No screen is started while remotes remain, unlike the lead screen the next test expects
		// after the last one goes.
		assertNull(shadowOf(edit).getNextStartedActivity());
		ViewPager pager = (ViewPager) control.findViewById(R.id.pager);
		// Two pages are left, the remaining set-top box first, and that page's fragment shows its
		// name.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("机顶盒2", pager.getAdapter().getPageTitle(0));
		assertEquals("机顶盒2", ((TextView) control.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView().findViewById(R.id.device_name))
				.getText().toString());
	}

	@Test
	public void deletingTheLastRemoteLeadsToSetup() {
		RemoteControl tv = remote("2", "电视");
		EditDeviceActivity edit = edit(tv);
		confirmDelete(edit);
		Intent next = shadowOf(edit).getNextStartedActivity();
		assertEquals(LeadActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(new BusinessRemoteControl(app).getRemoteControlList(null).isEmpty());
	}

	@Test
	public void theDelayBetweenDigitsIsStored() {
		EditDeviceActivity edit = edit(remote("1", "机顶盒"));
		TextView text = (TextView) edit.findViewById(R.id.adv_delay_text);
		assertEquals(app.getString(R.string.adv_delay, AdvancedSetting.DEFAULT_VALUE), text.getText().toString());
		((SeekBar) edit.findViewById(R.id.adv_delay)).setProgress(9);
		assertEquals(1000, DataUtils.getKeyIntValue(app, DataUtils.SENDCMD_REPEAT_TIME));
		assertEquals(app.getString(R.string.adv_delay, 1000), text.getText().toString());
		EditDeviceActivity again = edit(remote("1", "机顶盒2"));
		// Another remote's screen also shows progress 9, so the delay is read from that one
		// setting rather than kept per remote.
		assertEquals(9, ((SeekBar) again.findViewById(R.id.adv_delay)).getProgress());
	}

	/** Taps upload and waits for its dialog to close. */
	private void upload(RemoteControl rc) throws Exception {
		edit(rc).findViewById(R.id.adv_upload).performClick();
		// Up to 300 rounds of draining the main looper and sleeping 10 ms, at most about 3 seconds
		// of sleep, so work posted from other threads can reach the main thread.
		for (int i = 0; i < 300 && ShadowDialog.getLatestDialog().isShowing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theRemoteIsUploadedToTheUsersRemotes() throws Exception {
		BackendServer server = Backend.start(app);
		try {
			// A stored cookie makes the app signed in, so the server accepts the upload.
			DataUtils.setKeyValue(app, UserInfo.COOKIE_AUTH, "ck1");
			RemoteControl rc = remote("2", "电视");
			RemoteControlData rcd = new RemoteControlData();
			rcd.setRcDeviceId(rc.getRcId());
			rcd.setRcdKey("power");
			rcd.setRcdValue("A1F1");
			// One key is stored for the remote, so the upload carries data that can be read back
			// from the server.
			new BusinessRemoteControlData(app).initRemoteControlDataByDeviceId(rc.getRcId(), Collections.singletonList(rcd));
			upload(rc);
			assertEquals(app.getString(R.string.app_sync_success), ShadowToast.getTextOfLatestToast());
			// Reads the uploaded remote back from the server under id "u1" and checks its name and
			// key data.
			RemoteControl up = new RemoteControlServiceImpl(app).getListRemoteControlById("u1");
			assertEquals("电视", up.getRcName());
			assertEquals("A1F1", up.getRcDatas().get("power"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void anUploadRefusedOrNotSentShowsNoSuccess() throws Exception {
		BackendServer server = Backend.start(app);
		RemoteControl rc = remote("2", "电视");
		// Signed out: the server refuses it, and the sync is told as failed.
		upload(rc);
		assertEquals(app.getString(R.string.app_sync_failed), ShadowToast.getTextOfLatestToast());
		// Cleared so that the second check needs a new toast rather than the first failure's.
		ShadowToast.reset();
		server.stop();
		// Signed in this time, with the server stopped, so the failure comes from the request not
		// being sent.
		DataUtils.setKeyValue(app, UserInfo.COOKIE_AUTH, "ck1");
		upload(rc);
		assertEquals(app.getString(R.string.app_sync_failed), ShadowToast.getTextOfLatestToast());
	}
}
