/*
 * Holds the three dialogs of the learning flow and builds each one with the shared ControlUtil.
 * The prompt dialog is created and kept here, and the error and test dialogs are each handed that
 * prompt dialog when they have none of their own, so createPromptDialog should run before the
 * other two.
 */
package com.pelvilix.live.services.bluetooth;

import com.pelvilix.live.controls.ErrorDialog;
import com.pelvilix.live.controls.PromptDialog;
import com.pelvilix.live.controls.StudyTestDialog;
import com.pelvilix.live.utils.Log;
import com.pelvilix.live.utils.Utility;

/**
 * 对话框： 实现模拟应答式学习的对话框流程(点击一 和  点击二)
 * 
 */
public class BluetoothControlDialog {
	private PromptDialog promptDialog;// 优先条件：创建个数--1个;不属于点击事件;
	private ErrorDialog errorDialog;// 属于点击事件(一)
	private StudyTestDialog testDialog;// 属于点击事件(二)
	/**
	 * Passed to every dialog this class builds; the no-argument constructor leaves it null.
	 */
	private ControlUtil mControlUtil;

	public PromptDialog getPromptDialog() {
		return promptDialog;
	}
	public StudyTestDialog getTestDialog() {
		return testDialog;
	}
	public ErrorDialog getErrorDialog() {
		return errorDialog;
	}

	public BluetoothControlDialog() {
		super();
	}
	public BluetoothControlDialog(ControlUtil controlUtil) {
		super();
		mControlUtil = controlUtil;
	}

	/**
	 * 创建一个提示对话框
	 * 
	 */
	public void createPromptDialog() {
		promptDialog = new PromptDialog(mControlUtil);
		promptDialog.show();
	}

	/**
	 * 创建一个学习失败的对话框
	 * 
	 */
	public void createErrorDialog() {
		errorDialog = new ErrorDialog(mControlUtil);
		if (Utility.isEmpty(errorDialog.getPromptDialog()))
			errorDialog.setPromptDialog(promptDialog);
		errorDialog.show();
	}

	/**
	 * 创建一个学习测试的对话框
	 * 
	 */
	public void createTestDialog() {
		Log.i("wave", "current deviceID"
				+ mControlUtil.getDeviceId());
		testDialog = new StudyTestDialog(mControlUtil);
		// Each call builds a new StudyTestDialog and replaces the field, so getTestDialog returns
		// the latest one.
		if (Utility.isEmpty(testDialog.getPromptDialog())) {
			Log.e("BluetoothControlDialog", "testDialog:" + testDialog);
			testDialog.setPromptDialog(promptDialog);
		}
		testDialog.show();
	}
}
