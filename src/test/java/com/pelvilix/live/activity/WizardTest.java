/*
 * Drives the remote setup screens end to end under Robolectric. Each test runs against a backend
 * server started in setUp and a Bluetooth device that is the only bonded device. The helper next()
 * takes the Intent an Activity started and builds that Activity. pickType() clicks a device type
 * and follows it, and answer() sends the last key shown and replies yes or no. Results are read
 * back from the app's own stores (BusinessRemoteControl, DataUtils preferences) and from the bytes
 * that reached the device's socket. tearDown stops the singleton Bluetooth service and the server,
 * so the next test starts unconnected.
 */
package com.pelvilix.live.activity;

import static com.pelvilix.live.Backend.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.hardware.ConsumerIrManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelvilix.live.Backend;
import com.pelvilix.live.R;
import com.pelvilix.live.controls.service.YaokanDeviceData;
import com.pelvilix.live.ctrl.adapter.CtrTestAdapter;
import com.pelvilix.live.devices.DeviceCtrl;
import com.pelvilix.live.entities.RemoteControl;
import com.pelvilix.live.http.impl.RemoteControlServiceImpl;
import com.pelvilix.live.services.bluetooth.BluetoothControlService;
import com.pelvilix.live.services.business.BusinessRemoteControl;
import com.pelvilix.live.services.business.BusinessRemoteControlData;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import stubserver.BackendServer;

/** The remote setup wizard, clicked through from LeadActivity on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {

	/**
	 * The device address; the first test expects a saved remote to carry it as its device address.
	 */
	private static final String MAC = "00:11:22:33:44:55";
	private BackendServer server;
	private Application app;
	private BluetoothDevice dongle;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Tests override single backend methods through server.add, keyed by method name.
		server = Backend.start(app);
		// Grants the runtime Bluetooth permissions the app's adapter and device calls need.
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		// Named and bonded as the only device, so it is row 0 of the paired list in toDeviceTypes.
		dongle = adapter.getRemoteDevice(MAC);
		shadowOf(dongle).setName("yaokan");
		shadowOf(adapter).setBondedDevices(Collections.singleton(dongle));
	}

	@After
	public void tearDown() {
		// The service is a singleton, so its connection must be stopped or it would still be open
		// in the next test.
		BluetoothControlService.getInstance().stop();
		server.stop();
	}

	@Test
	public void aTvRemoteIsFoundTestedNamedAndSaved() throws Exception {
		// Type ids are matched as the prefix of the grid item text; see clickType.
		Activity match = pickType(toDeviceTypes(), "2");
		waitCodes(match);
		assertEquals("索尼", text(match, R.id.device_brand));
		assertEquals("1/2  索尼电视 RM-A", text(match, R.id.tv_fname));
		// The sink collects the bytes the app wrote to the device, so one key press can be
		// compared byte for byte.
		InputStream sent = shadowOf(dongle.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
		row(match).findViewById(R.id.btn_label).performClick();
		// available() sizes the buffer, so the read takes everything written since the socket
		// opened, here the one vol_add press.
		byte[] got = new byte[sent.available()];
		sent.read(got);
		// The expected bytes are the vol_add code that the backend serves for remote 201,
		// converted with the same Utility.str2Byte the app uses.
		String code = new RemoteControlServiceImpl(app).getListRemoteControlById("201").getRcDatas().get("vol_add");
		assertArrayEquals(Utility.str2Byte(code), got);
		// vol_add, ch_add, then vol_add_r is skipped for power
		answer(match, true);
		assertEquals("ch_add", label(match));
		answer(match, true);
		assertEquals("power", label(match));
		answer(match, true);
		// The yes on the last key opens the naming dialog, prefilled with the matched code set's
		// name.
		EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_name);
		assertEquals("索尼电视 RM-A", name.getText().toString());
		name.setText("客厅电视");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// Confirming the name saves the remote and starts the control screen.
		Activity control = next(match);
		assertTrue(control instanceof ControlActivity);
		RemoteControl rc = saved();
		assertEquals("客厅电视", rc.getRcName());
		assertEquals("201", rc.getServerId());
		// A remote found over the dongle keeps connection type bttwo and the dongle's address, and
		// it becomes the current device.
		assertEquals("bttwo", rc.getConnType());
		assertEquals(MAC, rc.getDeviceAddr());
		assertEquals(rc.getRcId(), DataUtils.getdeviceId(app));
		// Four code rows are stored under the saved remote.
		assertEquals(4, new BusinessRemoteControlData(app).getListRemoteControlDataByDeviceId(rc).size());
		// The control pager titles its first page with the name typed in the dialog.
		assertEquals("客厅电视", ((android.support.v4.view.ViewPager) control.findViewById(R.id.pager)).getAdapter()
				.getPageTitle(0));
	}

	@Test
	public void aSetTopBoxComesFromTheOperatorOfTheLocatedArea() throws Exception {
		// Must run before the operator screen opens, since that screen takes the last known
		// network location.
		locate(22.55, 114.05);
		Activity providers = pickType(toDeviceTypes(), "1");
		final ListView list = (ListView) providers.findViewById(R.id.provider_listview);
		// The operator list arrives asynchronously; its adapter is set only once the backend has
		// answered.
		await(() -> list.getAdapter() != null);
		assertEquals("所在地：深圳市", text(providers, R.id.gps_city));
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 is the second of the two operators listed for this location.
		click(list, 1);
		providers.findViewById(R.id.next_btn).performClick();
		Activity match = next(providers);
		waitCodes(match);
		assertEquals("运营商默认设备", text(match, R.id.device_brand));
		assertEquals("1/1  深圳电信IPTV机顶盒", text(match, R.id.tv_fname));
		// Four yes answers take this code set through its tested keys to the naming dialog.
		for (int i = 0; i < 4; i++) {
			answer(match, true);
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(next(match) instanceof ControlActivity);
		RemoteControl rc = saved();
		assertEquals("112", rc.getServerId());
		assertEquals("运营商默认设备", rc.getRcNameCH());
		// Picking an operator stores the area's city id and the operator name in preferences.
		assertEquals("440300", DataUtils.getCityID(app));
		assertEquals("深圳电信(IPTV)", DataUtils.getProvider(app));
	}

	@Test
	public void noToEveryCodeSetEndsInNotFound() throws Exception {
		Activity types = toDeviceTypes();
		clickType(types, "4"); // no remote page for this type
		assertEquals("暂不支持此种设备", ShadowToast.getTextOfLatestToast());
		// The toast is the only outcome; no Activity was started for the unsupported type.
		assertNull(shadowOf(types).getNextStartedActivity());
		Activity match = pickType(types, "2");
		waitCodes(match);
		// A no moves on to the next code set; a no on the last set ends the search.
		answer(match, false);
		assertEquals("2/2  索尼电视 RM-B", text(match, R.id.tv_fname));
		answer(match, false);
		assertEquals("没有找到对应的设备", ShadowToast.getTextOfLatestToast());
		// The code list is emptied when nothing matched.
		assertEquals(0, codes(match).getCount());
	}

	@Test
	public void codeSetsWrapAndAnotherBrandLoadsItsRemotes() throws Exception {
		// startMatch opens the matching screen directly, with the preferences the type screen
		// would have set.
		Activity match = startMatch("2");
		// next_btn wraps from the last set back to 1/2, and forward_btn wraps from 1/2 back to the
		// last set.
		match.findViewById(R.id.next_btn).performClick();
		assertEquals("2/2  索尼电视 RM-B", text(match, R.id.tv_fname));
		match.findViewById(R.id.next_btn).performClick();
		assertEquals("1/2  索尼电视 RM-A", text(match, R.id.tv_fname));
		match.findViewById(R.id.forward_btn).performClick();
		assertEquals("2/2  索尼电视 RM-B", text(match, R.id.tv_fname));
		match.findViewById(R.id.device_brand).performClick();
		// The brand button opens a popup list, and row 1 is a second brand; its remotes load
		// asynchronously, hence the await.
		click((ListView) shadowOf(app).getLatestPopupWindow().getContentView(), 1);
		await(() -> "1/1  海信电视".equals(text(match, R.id.tv_fname)));
		assertEquals("海信", text(match, R.id.device_brand));
	}

	@Test
	public void anOperatorsDefaultRemoteWithoutANameIsNamedAfterTheOperator() {
		JsonObject rc = new JsonObject();
		rc.addProperty("serverId", "113");
		rc.addProperty("rcSBType", "1");
		JsonArray list = new JsonArray();
		list.add(rc);
		// The backend returns one remote with a server id and type but no name, so the operator's
		// name must be used instead.
		server.add("live.area_control", (p, s) -> BackendServer.envelope(list, 1));
		new YaokanDeviceData(app).initDevice("110100", "歌华有线");
		// The stored remote is looked up by city id and operator name joined, here "110100" +
		// "歌华有线".
		RemoteControl local = new BusinessRemoteControl(app).getRemoteByDesc("110100歌华有线");
		assertEquals("歌华有线", local.getRcName());
		// initDevice also makes the new remote the current device.
		assertEquals(local.getRcId(), DataUtils.getdeviceId(app));
	}

	@Test
	public void serverErrorsAreToldAndNothingIsSaved() throws Exception {
		// remote_details answers with an empty list, so saving after a match finds no remote on
		// the server.
		server.add("live.remote_details", (p, s) -> BackendServer.envelope(new JsonArray(), 0));
		Activity match = startMatch("7");
		answer(match, true);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		await(() -> "服务器上没有该遥控器，未能保存".equals(ShadowToast.getTextOfLatestToast()));
		// Neither a next screen nor a stored remote results from the failed save.
		assertNull(shadowOf(match).getNextStartedActivity());
		assertTrue(new BusinessRemoteControl(app).getRemoteControlList(null).isEmpty());

		// With the server down, opening the matching screen fails at the brand download.
		server.stop();
		openMatch("2");
		await(() -> "品牌下载失败".equals(ShadowToast.getTextOfLatestToast()));

		// With no active network the screen shows the network message instead of trying the
		// request.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		openMatch("2");
		await(() -> app.getString(R.string.newwork_is_ok).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void anAreaWithoutOperatorsIsTold() throws Exception {
		locate(23.12, 113.25); // Guangzhou: the server knows no operators there
		// The operator screen is started directly, so the device type is set first as the type
		// screen would have set it.
		DataUtils.setKeyValue(app, DataUtils.DEVICE_TYPE, "1");
		Robolectric.buildActivity(ProvidereditActivity.class).setup();
		await(() -> "定位失败".equals(ShadowToast.getTextOfLatestToast()));
		// The located city is stored even though no operator is found, and no dialog is left
		// showing.
		assertEquals("广州市", DataUtils.getServiceGPS(app).get("gps"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aPhoneWithItsOwnIrGetsItAsItsConnectType() throws Exception {
		// A model the app treats as having its own IR, so the driver screen picks the connect type
		// asserted below.
		ShadowBuild.setModel("HTC One");
		Intent more = new Intent(app, SelectDriverActivity.class).putExtra("comefrom", "IrConnectActivity");
		Activity driver = Robolectric.buildActivity(SelectDriverActivity.class, more).setup().get();
		assertEquals("htc", DataUtils.getKeyStrValue(app, DataUtils.DEVICE_CONNECT_TYPE));
		assertEquals(app.getString(R.string.desc_true_htc), text(driver, R.id.desc_connect));
	}

	/**
	 * Emitter replaces ConsumerIrManager for this test only, so codes sent through the phone's own
	 * IR land in Emitter.sent.
	 */
	@Test
	@Config(shadows = Emitter.class)
	public void aPhonesOwnEmitterSendsTheCodesServedInItsForm() throws Exception {
		ShadowBuild.setModel("HTC One");
		LeadActivity lead = Robolectric.buildActivity(LeadActivity.class).setup().get();
		lead.findViewById(R.id.create_device).performClick();
		Activity connect = next(next(lead)); // the driver screen goes on to the emitter's own page
		connect.findViewById(R.id.next_step).performClick();
		Activity match = pickType(next(connect), "2");
		waitCodes(match);
		row(match).findViewById(R.id.btn_label).performClick();
		RemoteControl served = new RemoteControlServiceImpl(app).getListRemoteControlById("201");
		// The served code string is passed to the emitter unchanged in content, so it equals what
		// transmit rebuilt.
		assertEquals(List.of(served.getRcDatas().get("vol_add")), Emitter.sent);
		for (int i = 0; i < 3; i++) {
			answer(match, true);
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		ControlActivity control = (ControlActivity) next(match);
		// Cleared so that only the control screen's power press is checked.
		Emitter.sent.clear();
		ArrayList<View> power = new ArrayList<View>();
		// The power key is found by its visible label text.
		control.findViewById(R.id.pager).findViewsWithText(power, "电源", View.FIND_VIEWS_WITH_TEXT);
		power.get(0).performClick();
		assertEquals(List.of(served.getRcDatas().get("power")), Emitter.sent);
		DeviceCtrl.getInstance(app, null).resetDevice(app, null, "bttwo"); // later tests' transmitter
	}

	/** The phone's IR emitter, which Robolectric lacks: keeps each code sent, as "1,frequency,pattern". */
	@Implements(ConsumerIrManager.class)
	public static class Emitter {
		/**
		 * Static, so it is shared by every shadow instance and survives between steps; the test
		 * clears it where it needs a fresh record.
		 */
		static final List<String> sent = new ArrayList<String>();

		/**
		 * Does nothing, so building the manager runs no framework constructor.
		 */
		@Implementation
		protected void __constructor__(Context ctx) {
		}

		@Implementation
		protected boolean hasIrEmitter() {
			return true;
		}

		@Implementation
		protected void transmit(int frequency, int[] pattern) {
			// For transmit(38000, {9000, 4500}) this builds "1,38000,9000,4500".
			StringBuilder code = new StringBuilder("1," + frequency);
			for (int p : pattern) {
				code.append(',').append(p);
			}
			sent.add(code.toString());
		}
	}

	/** LeadActivity, Bluetooth picked, the dongle connected: the device type screen. */
	private Activity toDeviceTypes() throws Exception {
		// Walks from the first screen through driver choice and dongle connection to the device
		// type screen.
		LeadActivity lead = Robolectric.buildActivity(LeadActivity.class).setup().get();
		lead.findViewById(R.id.create_device).performClick();
		Activity driver = next(lead);
		AdapterView<?> grid = (AdapterView<?>) driver.findViewById(R.id.listdriver);
		// The Bluetooth driver is the third entry from the end of ctrl_driver, as the description
		// check on the next line confirms.
		click(grid, app.getResources().getStringArray(R.array.ctrl_driver).length - 3);
		assertEquals(app.getString(R.string.desc_true_bttwo), text(driver, R.id.desc_connect));
		driver.findViewById(R.id.step_next).performClick();
		Activity connect = next(driver);
		ListView paired = (ListView) connect.findViewById(R.id.paired_devices);
		// Row 0 is the dongle, bonded in setUp; its connect button starts the service's
		// connection.
		paired.getAdapter().getView(0, null, paired).findViewById(R.id.connect).performClick();
		// Waits for both the service state and the row label, which the screen updates later than
		// the state changes.
		await(() -> BluetoothControlService.getInstance().getState() == BluetoothControlService.STATE_CONNECTED);
		await(() -> ((TextView) paired.getAdapter().getView(0, null, paired).findViewById(R.id.connect)).getText()
				.toString().equals("已连接"));
		connect.findViewById(R.id.next_step).performClick();
		return next(connect);
	}

	private Activity pickType(Activity types, String id) throws Exception {
		clickType(types, id);
		return next(types);
	}

	private static void clickType(Activity types, String id) {
		AdapterView<?> grid = (AdapterView<?>) types.findViewById(R.id.gv_device_type);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// The comma in the prefix keeps id "1" from matching an item for "10"; every matching
			// item is clicked.
			if (((String) grid.getAdapter().getItem(i)).startsWith(id + ",")) {
				click(grid, i);
			}
		}
	}

	/** The matching screen as the type screen starts it after a Bluetooth pick, codes shown. */
	private Activity startMatch(String type) throws Exception {
		Activity match = openMatch(type);
		waitCodes(match);
		return match;
	}

	private Activity openMatch(String type) {
		// These are the preferences the type screen sets before a Bluetooth pick starts the
		// matching screen.
		DataUtils.setKeyValue(app, DataUtils.COME_FROM, 1);
		DataUtils.setKeyValue(app, DataUtils.DEVICE_CODE, "1");
		DataUtils.setKeyValue(app, DataUtils.DEVICE_CONNECT_TYPE, "bttwo");
		DataUtils.setKeyValue(app, DataUtils.DEVICE_TYPE, type);
		// Returns without waiting, so callers that need the code list must wait for it, as
		// startMatch does.
		return Robolectric.buildActivity(MatchDeviceActivity.class).setup().get();
	}

	private RemoteControl saved() {
		List<RemoteControl> rcs = new BusinessRemoteControl(app).getRemoteControlList(null);
		// Exactly one remote must be stored; any second one means an earlier step saved twice.
		assertEquals(1, rcs.size());
		return rcs.get(0);
	}

	private void locate(double lat, double lng) {
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// The operator screen reads the network provider's last known location.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
	}

	private static Activity next(Activity from) throws Exception {
		// getNextStartedActivity consumes the Intent, so each started Activity is followed once.
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static void click(AdapterView<?> list, int position) {
		// The row view comes from the adapter, and the position doubles as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static CtrTestAdapter codes(Activity match) {
		// The code list is the first child of test_mainlayout; it is absent until the codes have
		// arrived, so this returns null.
		View list = ((ViewGroup) match.findViewById(R.id.test_mainlayout)).getChildAt(0);
		return list == null ? null : (CtrTestAdapter) ((ListView) list).getAdapter();
	}

	private static void waitCodes(Activity match) throws Exception {
		await(() -> codes(match) != null);
	}

	private static View row(Activity match) {
		CtrTestAdapter codes = codes(match);
		// The last row is the key currently under test.
		return codes.getView(codes.getCount() - 1, null, null);
	}

	private static String label(Activity match) {
		// The row's key name is kept in the label's tag, not its text.
		return (String) row(match).findViewById(R.id.btn_label).getTag();
	}

	/** Tests the last key shown and answers whether the device reacted. */
	private static void answer(Activity match, boolean yes) {
		View row = row(match);
		row.findViewById(R.id.btn_label).performClick();
		// The label click sends the code before the reply, as a user would test it first.
		row.findViewById(yes ? R.id.btn_yes : R.id.btn_no).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

}
