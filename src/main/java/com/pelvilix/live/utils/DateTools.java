package com.pelvilix.live.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and the app's clock: the phone's time corrected by the offset to the server's time.
 */
public class DateTools {

	private static final String TAG = "DateTools";

	/** Server time less phone time, in milliseconds. */
	private static long timeDiff = 0;

	public static void initTimeDiff(long diff) {
		timeDiff = diff;
	}

	/** The server's time now, in milliseconds. */
	public static long getCurrentTime() {
		return System.currentTimeMillis() + timeDiff;
	}

	public static Date getFormatCurrentTimeToDate() {
		return new Date(getCurrentTime());
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" (or a bare number of seconds) to milliseconds; the phone's time when
	 * the text can't be read.
	 */
	public static long getDayTimeByString(String time) {
		if (Utility.isEmpty(time)) {
			return System.currentTimeMillis();
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
		} catch (ParseException e) {
			try {
				return Long.parseLong(time.trim()) * 1000;
			} catch (NumberFormatException ne) {
				Log.e(TAG, "bad time " + time);
				return System.currentTimeMillis();
			}
		}
	}

	/** The day as a number, "yyyyMMdd". */
	public static String dateFormat(Date date) {
		return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(date);
	}

	/** "yyyy-MM-dd HH:mm:ss", as programme times are written. */
	public static String dateFormatNormal(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
	}

	/**
	 * How far a programme that began at currTime ("yyyy-MM-dd HH:mm:ss") and runs currDuration
	 * minutes has run now, in percent: below 0 before it starts, above 100 once it is over; 0
	 * without a start or a length.
	 */
	public static int proressValue(String currTime, int currDuration) {
		if (Utility.isEmpty(currTime) || currDuration <= 0) {
			return 0;
		}
		long run = getCurrentTime() - getDayTimeByString(currTime);
		return (int) (run * 100 / (currDuration * 60000L));
	}
}
