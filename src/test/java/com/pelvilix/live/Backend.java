package com.pelvilix.live;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelvilix.live.utils.DataUtils;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLooper;

import stubserver.BackendServer;

/**
 * Starts the backend stand-in for a test and points the app's domain setting at it, and waits for
 * the app's worker threads.
 */
public class Backend {

	public static BackendServer start(Context ctx) throws IOException {
		BackendServer server = BackendServer.start(0);
		DataUtils.setUrlMd5(ctx, server.getDomain());
		RequestUrl.initBaseUrl(ctx);
		return server;
	}

	/** Runs the main looper until done holds, the app's worker threads meanwhile doing their work. */
	public static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("timed out", done.call());
	}
}
