/*
 * The activity and trimmed text are kept at construction; skip then picks one of three outcomes: a
 * toast for empty text, WebViewActivity for an address, or a dialog.
 */
package com.pelvilix.live.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.pelvilix.live.R;
import com.pelvilix.live.activity.WebViewActivity;

/**
 * Acts on a scanned code: a web address opens in the app's web page, other text is shown.
 */
public class BarcodeTools {

	private Activity mActivity;
	private String mText;

	public BarcodeTools(Activity activity, String text) {
		this.mActivity = activity;
		// Null becomes "" and trimming lets a padded address still match.
		this.mText = text == null ? "" : text.trim();
	}

	public void skip() {
		if (Utility.isEmpty(mText)) {
			UiUtility.showToast(mActivity, R.string.menu_scan_empty);
		} else if (mText.matches("(?i)https?://\\S+")) {
			Intent intent = new Intent(mActivity, WebViewActivity.class);
			intent.putExtra(WebViewActivity.URL_PARAM, mText);
			intent.putExtra(WebViewActivity.HIDE_HEADER, mActivity.getString(R.string.menu_scan_result));
			mActivity.startActivity(intent);
		} else {
			new AlertDialog.Builder(mActivity).setTitle(R.string.menu_scan_result).setMessage(mText)
					.setPositiveButton(android.R.string.ok, null).show();
		}
	}
}
