package com.pelvilix.live.controls;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvilix.live.R;
import com.pelvilix.live.services.bluetooth.ControlUtil;
import com.pelvilix.live.services.bluetooth.ServeForRemoteControl;

/**
 * 学习第一步：提示用户把遥控器对准手机并按下要学习的键（ControlUtil 的 resText/resid）。
 * Base of the other learn dialogs, which add their buttons.
 */
public class PromptDialog extends Dialog implements View.OnClickListener {
	protected ControlUtil mControlUtil;
	/** The prompt that "retry" shows again (error and test dialogs). */
	private PromptDialog promptDialog;
	protected Button btnOne, btnTwo, btnThree;

	public PromptDialog(ControlUtil controlUtil) {
		this(controlUtil, R.string.study_prompt);
		btnOne.setText(R.string.study_cancel);
	}

	protected PromptDialog(ControlUtil controlUtil, int message) {
		super(controlUtil.getContext());
		mControlUtil = controlUtil;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.study_dialog);
		((TextView) findViewById(R.id.study_message)).setText(
				getContext().getString(message, controlUtil.getResText()));
		if (controlUtil.getResid() != 0) {
			ImageView image = (ImageView) findViewById(R.id.study_key_image);
			image.setImageResource(controlUtil.getResid());
			image.setVisibility(View.VISIBLE);
		}
		btnOne = (Button) findViewById(R.id.study_btn_one);
		btnTwo = (Button) findViewById(R.id.study_btn_two);
		btnThree = (Button) findViewById(R.id.study_btn_three);
		btnOne.setOnClickListener(this);
		btnTwo.setOnClickListener(this);
		btnThree.setOnClickListener(this);
	}

	/** Shows a button of this dialog with the given text. */
	protected void showButton(Button button, int text) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
	}

	public PromptDialog getPromptDialog() {
		return promptDialog;
	}

	public void setPromptDialog(PromptDialog promptDialog) {
		this.promptDialog = promptDialog;
	}

	/** Learns the key again: the prompt comes back and the device listens for a code again. */
	protected void relearn() {
		dismiss();
		if (promptDialog != null) {
			promptDialog.show();
		}
		ServeForRemoteControl.sendPickCommand(mControlUtil.getContext());
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
