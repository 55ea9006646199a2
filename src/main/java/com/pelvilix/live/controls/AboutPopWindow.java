/*
 * Shows a centred popup with the app name, the app version and the saved about text. Each call to
 * ShowAboutPopWindow inflates a fresh view and a new popup.
 */
package com.pelvilix.live.controls;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvilix.live.R;
import com.pelvilix.live.utils.DataUtils;
import com.pelvilix.live.utils.Utility;

/**
 * The about box: the app's name and version and the about text the start-up saved. A tap closes
 * it.
 */
public class AboutPopWindow {

	private Activity mActivity;

	public AboutPopWindow(Activity activity) {
		this.mActivity = activity;
	}

	public void ShowAboutPopWindow(View parent) {
		View view = mActivity.getLayoutInflater().inflate(R.layout.about_pop, null);
		((TextView) view.findViewById(R.id.about_version)).setText(
				mActivity.getString(R.string.app_name) + " " + Utility.getAppVersion(mActivity));
		((TextView) view.findViewById(R.id.about_text)).setText(DataUtils.getSystemAbort(mActivity));
		// The popup is focusable, so the back key closes it as well.
		final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A transparent background is set so that, together with setOutsideTouchable, a touch
		// outside the popup dismisses it.
		popup.setBackgroundDrawable(new ColorDrawable(0));
		popup.setOutsideTouchable(true);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
}
