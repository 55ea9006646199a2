/*
 * Long-press menu for a remote key with three entries: learn, custom name and bind. A tap on an
 * entry closes the menu and calls the matching KeyDialog method. setKeyDialog must be called
 * before the menu is used, because onClick calls the listener without a null check. setShowBinding
 * hides the entries a device does not support.
 */
package com.pelvilix.live.controls;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pelvilix.live.R;

/**
 * 长按按键弹出的编辑菜单：学习、自定义键名、绑定其他遥控器的键。
 */
public class EditKeyDialog extends PopupWindow implements View.OnClickListener {
	private KeyDialog keyDialog;

	public EditKeyDialog(Activity activity) {
		super(activity.getLayoutInflater().inflate(R.layout.edit_key_dialog, null),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside close the menu.
		setBackgroundDrawable(new ColorDrawable(0));
		getContentView().findViewById(R.id.key_study).setOnClickListener(this);
		getContentView().findViewById(R.id.key_custom).setOnClickListener(this);
		getContentView().findViewById(R.id.key_bind).setOnClickListener(this);
	}

	public void setKeyDialog(KeyDialog keyDialog) {
		this.keyDialog = keyDialog;
	}

	/**
	 * @param showBinding shows "bind"
	 * @param showStudy shows "learn" and "custom name" (only devices that can learn)
	 */
	public void setShowBinding(boolean showBinding, boolean showStudy) {
		// Learn and custom name share one flag, so either both show or neither does.
		getContentView().findViewById(R.id.key_bind).setVisibility(showBinding ? View.VISIBLE : View.GONE);
		getContentView().findViewById(R.id.key_study).setVisibility(showStudy ? View.VISIBLE : View.GONE);
		getContentView().findViewById(R.id.key_custom).setVisibility(showStudy ? View.VISIBLE : View.GONE);
	}

	public void show(View v) {
		// The menu drops down just below the long-pressed view.
		showAsDropDown(v);
	}

	@Override
	public void onClick(View v) {
		// The menu closes before the call is forwarded, so it is gone whichever entry was chosen.
		dismiss();
		switch (v.getId()) {
		case R.id.key_study:
			keyDialog.studyOnClick();
			break;
		case R.id.key_custom:
			keyDialog.customKeyBtnOnClick();
			break;
		case R.id.key_bind:
			keyDialog.bindClick();
			break;
		}
	}

	/**
	 * Each method answers one menu entry, as dispatched in onClick.
	 */
	public interface KeyDialog {
		void studyOnClick();

		void customKeyBtnOnClick();

		void bindClick();
	}
}
