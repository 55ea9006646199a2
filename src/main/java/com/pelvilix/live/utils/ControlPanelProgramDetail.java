package com.pelvilix.live.utils;

import android.app.Activity;
import android.view.View;

import com.pelvilix.live.R;
import com.pelvilix.live.activity.IDetail;

/**
 * The remote keys under a programme: volume down, this channel, volume up, sent through the
 * screen's IDetail as "left", "center" and "right".
 */
public class ControlPanelProgramDetail implements View.OnClickListener {

	private Activity mActivity;
	private View mMainView;
	private IDetail mIDetail;

	public ControlPanelProgramDetail(Activity activity) {
		mActivity = activity;
	}

	/** The panel, by its id in the activity's layout. */
	public void setMainView(int viewId) {
		mMainView = mActivity.findViewById(viewId);
		mMainView.findViewById(R.id.panel_left).setOnClickListener(this);
		mMainView.findViewById(R.id.panel_center).setOnClickListener(this);
		mMainView.findViewById(R.id.panel_right).setOnClickListener(this);
	}

	public void setIDetail(IDetail detail) {
		mIDetail = detail;
	}

	public void setVisible(int visibility) {
		mMainView.setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.panel_left:
			mIDetail.sendCmd("left");
			break;
		case R.id.panel_center:
			mIDetail.sendCmd("center");
			break;
		case R.id.panel_right:
			mIDetail.sendCmd("right");
			break;
		default:
			break;
		}
	}
}
