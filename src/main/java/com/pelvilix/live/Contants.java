package com.pelvilix.live;

import et.song.tg.face.ITg;

/**
 * Build constants of this flavour and the few values the running app shares between its parts.
 */
public class Contants {

	/** Flavour of the app: 40 is the TV guide with the remote control. */
	public static final int APP_VERSION = 40;

	/** App uids whose start page is a column template (a splash image from the server). */
	public static final String COLUMN_TEMPLATE = "nctv,gztv";

	/** App id sent to the server, the same as R.string.app_uid. */
	public static final String APP_UID = "live";

	public static final int APP_DATABASE_VERSION = 1;

	public static final int NCTVLIMIT = 1;

	public static final int MENULIMIT = 0;

	public static final boolean isEmbedYoumeny = true;

	public static final String LANMU_ID = "1";

	/** Language of the phone, sent as accept-language. */
	public static String APP_LANGUAGE = "zh";

	/** Type of the IR transmitter found at start (see DeviceCtrl). */
	public static String DEVICE_TYPE = "";

	/** The open I2C or USB IR chip, null when none is open. */
	public static ITg mTg = null;

	/** Hex string of the last learned IR code. */
	public static String dataByte = null;
}
