/*
 * Follows a successful learn. btnOne sends the learned code as a test, btnTwo stores it under the
 * learned key and closes the dialog, and btnThree or any other view returns to the learning prompt
 * through relearn.
 */
package com.pelvilix.live.controls;

import android.view.View;

import com.pelvilix.live.R;
import com.pelvilix.live.services.bluetooth.ControlUtil;
import com.pelvilix.live.services.bluetooth.RemoteControlUtil;
import com.pelvilix.live.services.bluetooth.SendCommandOfAirCondition;
import com.pelvilix.live.utils.UiUtility;

/**
 * 学习成功：先测试学到的码（Contants.dataByte），再保存到学习的键下，或重新学习。
 */
public class StudyTestDialog extends PromptDialog {

	public StudyTestDialog(ControlUtil controlUtil) {
		super(controlUtil, R.string.study_test);
		btnOne.setText(R.string.study_test_btn);
		showButton(btnTwo, R.string.study_save);
		showButton(btnThree, R.string.study_retry);
	}

	@Override
	public void onClick(View v) {
		// Testing leaves the dialog open, so the code can be sent again any number of times before
		// it is saved or learned anew.
		if (v == btnOne) {
			// The page put its device type (the app's numbering) into the control data.
			RemoteControlUtil.testStudy(getContext(), mControlUtil.getControlData().getType(),
					new SendCommandOfAirCondition(getContext()));
		} else if (v == btnTwo) {
			RemoteControlUtil.saveData(getContext(), mControlUtil.getKeysData().getKey(),
					mControlUtil.getDeviceId());
			mControlUtil.setControlData(mControlUtil.getControl());
			UiUtility.showToast(getContext(), R.string.study_saved);
			dismiss();
		} else {
			relearn();
		}
	}
}
