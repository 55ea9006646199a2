package com.pelvilix.live.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.app.Application;

import com.pelvilix.live.Backend;
import com.pelvilix.live.entities.RemoteControl;
import com.pelvilix.live.exception.ChannelProgramException;
import com.pelvilix.live.http.impl.RemoteControlServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.BackendServer;

/** The upload's failures (the wizard and the settings screen test the catalogue and the upload). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteControlServiceTest {

	@Test
	public void aRefusedUploadThrowsAndAnUnreachableServerFailsIt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		BackendServer server = Backend.start(app);
		RemoteControlService service = new RemoteControlServiceImpl(app);
		RemoteControl rc = service.getListRemoteControlById("201");
		try {
			service.updateRemoteControl("", rc, "{}");
			fail();
		} catch (ChannelProgramException e) {
			assertEquals(401, e.getHttpbaseData().getCode());
		}
		server.stop();
		assertFalse(service.updateRemoteControl("c1", rc, "{}"));
	}
}
