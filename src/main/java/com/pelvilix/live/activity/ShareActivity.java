/*
 * Reads a serialized ShareObject from the SHARE_OBJECT extra and joins its non-empty title,
 * content and URL into one text, which it shows. The share button sends that text through an
 * ACTION_SEND chooser. A missing object shows a toast and finishes before any layout is set.
 */
package com.pelvilix.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelvilix.live.R;
import com.pelvilix.live.entities.ShareObject;
import com.pelvilix.live.utils.UiUtility;
import com.pelvilix.live.utils.Utility;

/**
 * Shows what is shared (the ShareObject in SHARE_OBJECT: title, text and link) and hands it on to
 * the app the user picks (ACTION_SEND). Without one there is nothing to share and the page closes.
 */
public class ShareActivity extends Activity {

	public static final String SHARE_OBJECT = "share_object";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareObject shareObject = (ShareObject) getIntent().getSerializableExtra(SHARE_OBJECT);
		if (shareObject == null) {
			UiUtility.showToast(this, R.string.menu_share_empty);
			finish();
			return;
		}
		setContentView(R.layout.share);
		UiUtility.initHeader(this, getString(R.string.menu_share));
		StringBuilder text = new StringBuilder();
		for (String part : new String[] { shareObject.getTitle(), shareObject.getContent(), shareObject.getUrl() }) {
			if (!Utility.isEmpty(part)) {
				// A newline goes only between parts, so an empty title with content "a" and URL
				// "b" yields "a\nb" with no leading blank line.
				text.append(text.length() > 0 ? "\n" : "").append(part);
			}
		}
		// Both values are final so the click listener can capture them; the subject falls back to
		// the app name when the title is empty.
		final String shared = text.toString();
		final String subject = Utility.isEmpty(shareObject.getTitle()) ? getString(R.string.app_name) : shareObject.getTitle();
		((TextView) findViewById(R.id.share_text)).setText(shared);
		findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
						.putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, shared);
				startActivity(Intent.createChooser(send, getString(R.string.menu_share)));
			}
		});
	}
}
