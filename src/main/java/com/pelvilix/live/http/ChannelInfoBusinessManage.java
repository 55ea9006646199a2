package com.pelvilix.live.http;

import com.pelvilix.live.entities.SystemInit;

/**
 * Channels and programmes: the server's and the local database's.
 */
public interface ChannelInfoBusinessManage {

	/** The server's clock, the column id and the FTP user (SYS_TIME). */
	SystemInit requestSystemInit();

	/** The app's about text (APP_ABORT). */
	SystemInit requestSystemAbort(String appid);
}
