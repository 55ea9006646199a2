package com.pelvilix.live.controls.menu;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvilix.live.R;
import com.pelvilix.live.utils.Utility;
import com.pelvilix.live.utils.impl.HttpRequestImageUrl;
import com.pelvilix.live.utils.impl.SdcWithReadWrite;

/**
 * The title bar of a channel's screen: its name, its number on the remote and its icon.
 */
public class NavigationBar {

	private Activity mActivity;
	private TextView mTitle;
	private TextView mControlId;
	private ImageView mChannelIcon;

	/**
	 * @param bar
	 *            the view holding the bar, or null for the activity's own layout
	 */
	public NavigationBar(Activity activity, View bar) {
		mActivity = activity;
		View root = bar != null ? bar : activity.getWindow().getDecorView();
		mTitle = (TextView) root.findViewById(R.id.home_center);
		mControlId = (TextView) root.findViewById(R.id.channel_number);
		mChannelIcon = (ImageView) root.findViewById(R.id.channel_icon);
	}

	public void setTextHomeCenter(String text) {
		mTitle.setText(text);
	}

	/** The channel's number on the remote; hidden when there is none. */
	public void setControlId(String number) {
		mControlId.setText(number);
		mControlId.setVisibility(Utility.isEmpty(number) ? View.GONE : View.VISIBLE);
	}

	/** Loads the icon in the background; the bar keeps no icon when there is none. */
	public void setImageChannelIcon(final String url) {
		if (Utility.isEmpty(url)) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = new HttpRequestImageUrl(SdcWithReadWrite.EnumImageType.Face).downloadBitmap(url);
				if (bitmap != null) {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mChannelIcon.setImageBitmap(bitmap);
						}
					});
				}
			}
		}.start();
	}
}
