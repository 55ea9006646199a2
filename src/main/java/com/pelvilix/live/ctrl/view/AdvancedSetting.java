/*
 * Inflates the settings layout into the given parent and wires two controls. A SeekBar sets the
 * stored delay in 100 ms steps from 100 to 2000 ms and saves every change at once. A button
 * uploads the stored remote of the current device.
 */
package com.pelvilix.live.ctrl.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvilix.live.R;
import com.pelvilix.live.entities.RemoteControl;
import com.pelvilix.live.services.bluetooth.RemoteControlUtil;
import com.pelvilix.live.services.business.BusinessRemoteControl;
import com.pelvilix.live.utils.DataUtils;

/**
 * 遥控器的高级设置：发送频道号时数字键之间的间隔（SENDCMD_REPEAT_TIME，毫秒），
 * 以及把当前遥控器的按键上传到服务器。
 */
public class AdvancedSetting implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
	/** Delay between two digits when none is stored, in ms. */
	public static final int DEFAULT_VALUE = 500;
	private static final int STEP = 100;
	private static final int MAX = 2000;
	private Activity mActivity;
	private TextView delayText;

	public AdvancedSetting(Activity activity, LinearLayout parent) {
		mActivity = activity;
		View view = activity.getLayoutInflater().inflate(R.layout.advanced_setting, parent, true);
		delayText = (TextView) view.findViewById(R.id.adv_delay_text);
		SeekBar delayBar = (SeekBar) view.findViewById(R.id.adv_delay);
		// A stored value that is missing or not positive falls back to 500 ms.
		int delay = DataUtils.getKeyIntValue(activity, DataUtils.SENDCMD_REPEAT_TIME);
		if (delay <= 0) {
			delay = DEFAULT_VALUE;
		}
		// The bar runs from 0 to 19, and position p means (p + 1) * 100 ms, so 0 is 100 ms and 19
		// is 2000 ms.
		delayBar.setMax(MAX / STEP - 1);
		// Integer division rounds down. A stored 550 ms puts the bar at 4, the position for 500
		// ms, while the text shows 550.
		delayBar.setProgress(delay / STEP - 1);
		showDelay(delay);
		// Attaching the listener only after setProgress keeps the restored position from being
		// written back.
		delayBar.setOnSeekBarChangeListener(this);
		view.findViewById(R.id.adv_upload).setOnClickListener(this);
	}

	private void showDelay(int delay) {
		delayText.setText(mActivity.getString(R.string.adv_delay, delay));
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int delay = (progress + 1) * STEP;
		DataUtils.setKeyValue(mActivity, DataUtils.SENDCMD_REPEAT_TIME, delay);
		showDelay(delay);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/** Uploads the current remote's keys. */
	@Override
	public void onClick(View v) {
		String deviceId = DataUtils.getdeviceId(mActivity);
		RemoteControl rc = new BusinessRemoteControl(mActivity).getRemoteControl(deviceId);
		// If the device has no stored remote, nothing is uploaded.
		if (rc != null) {
			RemoteControlUtil.uploading(mActivity, deviceId, rc);
		}
	}
}
