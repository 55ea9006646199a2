/*
 * Sets up the collect tab's header: hides the control image and the switch, pads the layout and
 * shows the center title. It then posts to mHandler, whose handling attaches a COLLECT_SWITCH
 * pager adapter and ties the tab indicator to the pager.
 */
package com.pelvilix.live.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pelvilix.live.adapter.TabFragmentStatePagerViewAdapter;

/**
 * Collect tab. Its pager adapter, of type COLLECT_SWITCH, is set up through mHandler after the
 * activity is created.
 */
public class TabCollectFragment extends TabFragment {

	public static final int COLLECT_SWITCH = 4;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mImageViewControl.setVisibility(View.GONE);
		mRelativeLayout.setPadding(5, 5, 5, 5);
		mTextViewNavigationCenter.setVisibility(View.VISIBLE);
		mSwitchNavigationCenter.setVisibility(View.GONE);
		mHandler.sendEmptyMessage(0);
	}

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message is handled the same way, whatever its what code, and each one builds a
			// fresh adapter.
			mViewPager.setAdapter(new TabFragmentStatePagerViewAdapter(mActivity, getFragmentManager(), COLLECT_SWITCH));
			mTabPageIndicator.setViewPager(mViewPager);
		}
	};
}
