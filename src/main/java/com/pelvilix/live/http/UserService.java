package com.pelvilix.live.http;

/**
 * The app's user account on the server.
 */
public interface UserService {

	/** Tells the server this version was installed (APP_DOWNLOAD_COUNT). */
	void downloadCount();
}
