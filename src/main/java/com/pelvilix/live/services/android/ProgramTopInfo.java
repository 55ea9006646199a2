package com.pelvilix.live.services.android;

import android.app.Activity;
import android.os.Handler;
import android.widget.TextView;

import com.pelvilix.live.R;
import com.pelvilix.live.entities.ProgramDetails;
import com.pelvilix.live.utils.DateTools;
import com.pelvilix.live.utils.Utility;

/**
 * Fills a programme's header (channel_program_details_top) in the activity: name, time and
 * description, and sends the part already played, in percent, to the handler as what=12, arg1.
 */
public class ProgramTopInfo {

	private Activity mActivity;
	private Handler mHandler;

	public ProgramTopInfo(Activity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
	}

	/** Does nothing without details. */
	public void setProgramDetails(ProgramDetails details) {
		if (details == null) {
			return;
		}
		((TextView) mActivity.findViewById(R.id.top_program_name)).setText(details.getName());
		((TextView) mActivity.findViewById(R.id.top_program_intro)).setText(details.getIntro());
		if (Utility.isEmpty(details.getStartTime()) || Utility.isEmpty(details.getEndTime())) {
			return;
		}
		((TextView) mActivity.findViewById(R.id.top_program_time)).setText(clock(details.getStartTime()) + "-"
				+ clock(details.getEndTime()));
		long start = DateTools.getDayTimeByString(details.getStartTime());
		long end = DateTools.getDayTimeByString(details.getEndTime());
		long now = DateTools.getCurrentTime();
		int progress = end <= start ? 0 : (int) Math.max(0, Math.min(100, (now - start) * 100 / (end - start)));
		mHandler.obtainMessage(12, progress, 0).sendToTarget();
	}

	/** "HH:mm" of "yyyy-MM-dd HH:mm:ss". */
	public static String clock(String time) {
		return time.length() >= 16 ? time.substring(11, 16) : time;
	}
}
