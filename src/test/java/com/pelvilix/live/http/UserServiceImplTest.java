package com.pelvilix.live.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.pelvilix.live.Backend;
import com.pelvilix.live.entities.UserInfo;
import com.pelvilix.live.http.impl.UserServiceImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserServiceImplTest {

	private BackendServer server;
	private UserService service;

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		server = Backend.start(app);
		service = new UserServiceImpl(app);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void weiboSignInMakesOneUserAndBindsToAGivenOne() {
		UserInfo first = service.bindingWeibo("sina", "", "55501", "tok", "3600", null);
		UserInfo again = service.bindingWeibo("sina", "", "55501", "tok2", "3600", null);
		assertEquals(first.getUid(), again.getUid());
		UserInfo bound = service.bindingWeibo("sina", "ck-1001-7f3a", "55502", "tok", "3600", null);
		assertEquals("1001", bound.getUid());
		assertNotEquals(first.getUid(), bound.getUid());
		assertEquals("1001", service.bindingWeibo("sina", "", "55502", "tok", "3600", null).getUid());
	}
}
