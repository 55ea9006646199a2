package com.pelvilix.live.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.pelvilix.live.Backend;
import com.pelvilix.live.RequestUrl;
import com.pelvilix.live.entities.HttpBaseData;
import com.pelvilix.live.entities.SystemInit;
import com.pelvilix.live.exception.ChannelProgramException;
import com.pelvilix.live.http.impl.ChannelInfoBusinessManageImpl;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpUtilTest {

	private BackendServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = Backend.start(app);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void getReachesTheServerAndReturnsItsData() {
		HttpBaseData data = HttpUtil.getMethod(RequestUrl.APP_ABORT.replace("{appid}", "live"));
		assertEquals(200, data.getCode());
		assertTrue(data.getData(), data.getData().contains("appAbout"));
	}

	@Test
	public void postSendsTheFormFields() {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("v", "4.0"));
		HttpBaseData data = HttpUtil.postMethod(RequestUrl.BASE_URL + "?m=live&c=count_capa", form);
		assertEquals(200, data.getCode());
		assertTrue(data.getData(), data.getData().contains("\"count\":1"));
	}

	@Test
	public void serverErrorGivesItsCodeAndText() {
		HttpBaseData data = HttpUtil.getMethod(RequestUrl.APP_ABORT.replace("{appid}", "nobody"));
		assertEquals(404, data.getCode());
		assertEquals("unknown app nobody", data.getError());
		assertNull(data.getData());
	}

	@Test
	public void unreachableServerGivesCodeZero() {
		server.stop();
		HttpBaseData data = HttpUtil.getMethod(RequestUrl.APP_ABORT.replace("{appid}", "live"));
		assertEquals(0, data.getCode());
	}

	@Test
	public void serviceReadsTheEnvelopeAndThrowsOnError() {
		SystemInit init = new ChannelInfoBusinessManageImpl(app).requestSystemInit();
		assertEquals("101", init.getLanmuId());
		try {
			new ChannelInfoBusinessManageImpl(app).requestSystemAbort("nobody");
			fail();
		} catch (ChannelProgramException e) {
			assertEquals(404, e.getHttpbaseData().getCode());
		}
	}
}
