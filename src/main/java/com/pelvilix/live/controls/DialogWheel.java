/*
 * Opens an AlertDialog with a 0–999 NumberPicker for a channel's control number and saves the
 * picked value through ChannelInfoBusiness.updateControl. Only a successful save updates the
 * ChannelInfo and the button text. A failed save shows a toast and leaves both as they were.
 */
package com.pelvilix.live.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.NumberPicker;

import com.pelvilix.live.R;
import com.pelvilix.live.entities.ChannelInfo;
import com.pelvilix.live.services.business.ChannelInfoBusiness;
import com.pelvilix.live.utils.UiUtility;

/**
 * Picks a channel's set-top box number on a wheel (0: none), keeps it with the channel and shows
 * it on the button.
 */
public class DialogWheel {

	private static final int MAX_NUMBER = 999;

	private final Context mContext;
	private final Button mButton;
	private final ChannelInfo mChannelInfo;

	public DialogWheel(Context ctx, Button button, ChannelInfo channelInfo) {
		mContext = ctx;
		mButton = button;
		mChannelInfo = channelInfo;
	}

	public void show() {
		final NumberPicker wheel = new NumberPicker(mContext);
		wheel.setMinValue(0);
		wheel.setMaxValue(MAX_NUMBER);
		// The stored value is clamped into the picker's range before it is shown. For example, -5
		// opens at 0 and 1500 opens at 999.
		wheel.setValue(Math.max(0, Math.min(MAX_NUMBER, mChannelInfo.getControl())));
		new AlertDialog.Builder(mContext).setTitle(mChannelInfo.getName()).setView(wheel)
				.setNegativeButton(R.string.app_no, null)
				.setPositiveButton(R.string.app_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int number = wheel.getValue();
						// The in-memory channel and the button change only after the store accepts
						// the number, so they keep matching the saved value.
						if (new ChannelInfoBusiness(mContext).updateControl(mChannelInfo.getId(), number)) {
							mChannelInfo.setControl(number);
							// Zero means no number, so the button shows blank instead of "0".
							mButton.setText(number > 0 ? "" + number : "");
						} else {
							UiUtility.showToast(mContext, R.string.ch_number_failed);
						}
					}
				}).show();
	}
}
