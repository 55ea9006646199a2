/*
 * Learning-failure prompt built on PromptDialog. The first button, relabelled retry, calls
 * relearn. Any other clicked view, including the cancel button, dismisses the prompt.
 */
package com.pelvilix.live.controls;

import android.view.View;

import com.pelvilix.live.R;
import com.pelvilix.live.services.bluetooth.ControlUtil;

/**
 * 学习失败：重新学习或取消。
 */
public class ErrorDialog extends PromptDialog {

	public ErrorDialog(ControlUtil controlUtil) {
		super(controlUtil, R.string.study_error);
		btnOne.setText(R.string.study_retry);
		showButton(btnTwo, R.string.study_cancel);
	}

	@Override
	public void onClick(View v) {
		if (v == btnOne) {
			relearn();
		} else {
			dismiss();
		}
	}
}
