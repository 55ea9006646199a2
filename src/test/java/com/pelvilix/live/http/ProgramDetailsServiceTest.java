/*
 * Asks ProgramDetailsServiceImpl for the info of column "1" against a backend server that is
 * started before each test and stopped after it, and checks the cid and EPG id the service maps
 * from the reply.
 */
package com.pelvilix.live.http;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.pelvilix.live.Backend;
import com.pelvilix.live.entities.LanmuInfo;
import com.pelvilix.live.http.impl.ProgramDetailsServiceImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.BackendServer;

/** A column's programme (the column-template start page's request); the details screens test the rest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProgramDetailsServiceTest {

	private BackendServer server;
	private ProgramDetailsServiceImpl service;

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		server = Backend.start(app);
		service = new ProgramDetailsServiceImpl(app);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void columnInfoFollowsTheDomainSetting() {
		// The column id goes in as a string, and the returned LanmuInfo holds the numeric cid 1
		// and EPG id 1001.
		LanmuInfo info = service.getLanmuInfo("1");
		assertEquals(1, info.getCid());
		assertEquals(1001, info.getEpgId());
	}
}
