package com.pelvilix.live.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A yes/no question.
 */
public class DialogUtil {

	private Activity mActivity;

	public DialogUtil(Activity activity) {
		this.mActivity = activity;
	}

	/** The answer: OK or cancel (the back key counts as cancel). */
	public interface BinderDialog {
		void binderOK();

		void binderCannel();
	}

	/** Shows title and message, with the icon (0 for none), OK and cancel. */
	public void dialog(String title, String message, int icon, final BinderDialog binder) {
		new AlertDialog.Builder(mActivity).setTitle(title).setMessage(message).setIcon(icon)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						binder.binderOK();
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						binder.binderCannel();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						binder.binderCannel();
					}
				}).show();
	}
}
