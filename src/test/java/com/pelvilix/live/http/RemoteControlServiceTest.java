package com.pelvilix.live.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelvilix.live.Backend;
import com.pelvilix.live.entities.Brandname;
import com.pelvilix.live.entities.BrandnameRemoteControl;
import com.pelvilix.live.entities.Operators;
import com.pelvilix.live.entities.RemoteControl;
import com.pelvilix.live.exception.ChannelProgramException;
import com.pelvilix.live.http.impl.RemoteControlServiceImpl;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.ProviderThread;
import com.pelvilix.live.utils.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteControlServiceTest {

	private BackendServer server;
	private Application app;
	private RemoteControlService service;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = Backend.start(app);
		service = new RemoteControlServiceImpl(app);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void brandsOfATypeAndTheRemotesOfABrandWithTheirCodes() {
		Brandname brands = service.getBrandnameList("2");
		assertEquals(3, brands.getTotal());
		assertEquals("Sony", brands.getResults().get(0).getName());
		assertEquals("索尼", brands.getResults().get(0).getShowName());
		BrandnameRemoteControl sony = service.getListRemoteControlByAreaIdFnameType("440300", "Sony", "2", "2");
		assertEquals(2, sony.getResults().size());
		RemoteControl rc = sony.getResults().get(0);
		assertEquals("201", rc.getServerId());
		assertEquals(12, Utility.str2Byte(rc.getRcDatas().get("vol_add")).length);
		assertTrue(service.getListRemoteControlByAreaIdFnameType("440300", "Sony", "7", "2").getResults().isEmpty());
	}

	@Test
	public void operatorRemotesAreThoseOfTheAreaAndOperator() {
		List<RemoteControl> rcs = service.getListRemoteControlByAreaIdProviderTypeDefault("440300", "深圳电信(IPTV)", "1",
				"运营商默认设备", "2");
		assertEquals(1, rcs.size());
		assertEquals("112", rcs.get(0).getServerId());
		assertTrue(service.getListRemoteControlByAreaIdProviderTypeDefault("110100", "深圳电信(IPTV)", "1", "1", "0").isEmpty());
	}

	@Test
	public void remoteByIdOrNullWhenTheServerHasNone() {
		RemoteControl air = service.getListRemoteControlById("701");
		assertEquals("格力空调 A", air.getRcName());
		assertTrue(Utility.str2Byte(air.getRcDatas().get("aircon")).length >= 11);
		assertNull(service.getListRemoteControlById("999"));
	}

	@Test
	public void aPostedRemoteIsKeptAsTheUsersOwn() {
		RemoteControl rc = service.getListRemoteControlById("201");
		rc.setRcName("客厅电视");
		assertTrue(service.updateRemoteControl("c1", rc, "{\"power\":\"A1B2\"}"));
		RemoteControl kept = service.getListRemoteControlById("u1");
		assertEquals("客厅电视", kept.getRcName());
		assertEquals("A1B2", kept.getRcDatas().get("power"));
		assertEquals("索尼电视 RM-A", service.getListRemoteControlById("201").getRcName());
	}

	@Test
	public void refusalsThrowAndAnUnreachableServerFailsTheUpload() {
		RemoteControl rc = service.getListRemoteControlById("201");
		try {
			service.updateRemoteControl("", rc, "{}");
			fail();
		} catch (ChannelProgramException e) {
			assertEquals(401, e.getHttpbaseData().getCode());
		}
		server.stop();
		assertFalse(service.updateRemoteControl("c1", rc, "{}"));
		try {
			service.getBrandnameList("2");
			fail();
		} catch (ChannelProgramException e) {
			assertEquals(0, e.getHttpbaseData().getCode());
		}
	}

	@Test
	public void operatorsOfTheLocatedCityThenChoosingOneSetsTheArea() throws Exception {
		DataUtils.saveServiceGPS(app, "北京市");
		Message msg = runProviderThread();
		assertEquals(10, msg.what);
		assertEquals(110100, msg.arg1);
		@SuppressWarnings("unchecked")
		Operators op = ((List<Operators>) msg.obj).get(0);
		assertEquals("歌华有线", op.getName());
		DataUtils.provider(app, op);
		assertEquals("110100", DataUtils.getCityID(app));
		assertEquals("歌华有线", DataUtils.getProvider(app));
		DataUtils.saveServiceGPS(app, "拉萨市");
		assertEquals(11, runProviderThread().what);
	}

	private Message runProviderThread() throws InterruptedException {
		final List<Message> got = new ArrayList<Message>();
		Thread t = new ProviderThread(app, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(Message.obtain(msg));
			}
		});
		t.start();
		t.join(5000);
		org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
		return got.get(0);
	}
}
