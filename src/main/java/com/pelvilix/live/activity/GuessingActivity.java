package com.pelvilix.live.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvilix.live.R;
import com.pelvilix.live.utils.UiUtility;

/**
 * The interactive (guessing) page: a web page from the "url" extra, with the title bar shown when
 * "topShow" is set.
 */
public class GuessingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		UiUtility.initHeader(this, getString(R.string.program_interact));
		((View) findViewById(R.id.menu_title).getParent()).setVisibility(
				getIntent().getBooleanExtra("topShow", false) ? View.VISIBLE : View.GONE);
		WebView webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
