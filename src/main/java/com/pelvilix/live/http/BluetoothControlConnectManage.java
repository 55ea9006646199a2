package com.pelvilix.live.http;

/**
 * What a screen shows as the Bluetooth link to the IR dongle changes (see BluetoothControlHandler).
 */
public interface BluetoothControlConnectManage {

	/** The link is up. */
	void alreadyConnect();

	/** The link could not be made, or was lost. */
	void disconnect();

	/** A connection is being made. */
	void processConnect();

	/** No link: waiting for the user to connect. */
	void waitOrSeekConnect();
}
