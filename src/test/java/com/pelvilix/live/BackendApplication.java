package com.pelvilix.live;

import java.io.IOException;

import stubserver.BackendServer;

/**
 * PelvilixApplication as the host starts it here: the backend stand-in is started and the app's
 * domain setting pointed at it before the app's own start-up runs. Tests and the start command
 * name it with @Config(application = BackendApplication.class).
 */
public class BackendApplication extends PelvilixApplication {

	public BackendServer server;

	@Override
	public void onCreate() {
		try {
			server = Backend.start(this);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		server.stop();
	}
}
