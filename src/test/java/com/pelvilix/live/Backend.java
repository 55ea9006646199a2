package com.pelvilix.live;

import android.content.Context;

import com.pelvilix.live.utils.DataUtils;

import java.io.IOException;

import stubserver.BackendServer;

/**
 * Starts the backend stand-in for a test and points the app's domain setting at it.
 */
public class Backend {

	public static BackendServer start(Context ctx) throws IOException {
		BackendServer server = BackendServer.start(0);
		DataUtils.setUrlMd5(ctx, server.getDomain());
		RequestUrl.initBaseUrl(ctx);
		return server;
	}
}
