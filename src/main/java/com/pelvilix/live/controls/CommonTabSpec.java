package com.pelvilix.live.controls;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelvilix.live.R;

/**
 * Adds tabs to an ActivityGroup's TabHost, each running its own child activity. A tab's indicator
 * is a RelativeLayout holding the icon (child 0) and the title (child 1).
 */
public class CommonTabSpec {

	private Activity mActivity;
	private TabHost mTabHost;

	/**
	 * @param setup
	 *            true when the host is new and is to be set up with the group's activity manager
	 */
	public CommonTabSpec(Activity activity, TabHost tabHost, LocalActivityManager manager, boolean setup) {
		mActivity = activity;
		mTabHost = tabHost;
		if (setup) {
			mTabHost.setup(manager);
		}
	}

	public void createTabHostProgramDetails(String title, int icon, Intent intent, String tag) {
		addTab(indicator(title, icon), intent, tag);
	}

	/** A tab whose title has the given size (sp) and, when not null, the given background. */
	public void createTabHost(String title, int icon, Intent intent, String tag, int fontSize, Drawable background) {
		RelativeLayout indicator = indicator(title, icon);
		((TextView) indicator.getChildAt(1)).setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		if (background != null) {
			indicator.setBackgroundDrawable(background);
		}
		addTab(indicator, intent, tag);
	}

	private RelativeLayout indicator(String title, int icon) {
		RelativeLayout indicator = (RelativeLayout) mActivity.getLayoutInflater().inflate(R.layout.tab_indicator,
				mTabHost.getTabWidget(), false);
		((ImageView) indicator.getChildAt(0)).setImageResource(icon);
		((TextView) indicator.getChildAt(1)).setText(title);
		return indicator;
	}

	private void addTab(RelativeLayout indicator, Intent intent, String tag) {
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(indicator).setContent(intent));
	}
}
