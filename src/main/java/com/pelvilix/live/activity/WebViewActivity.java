package com.pelvilix.live.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvilix.live.R;
import com.pelvilix.live.utils.UiUtility;

/**
 * A web page (URL_PARAM) inside the app, under the title in HIDE_HEADER. Links open in the same
 * view; back goes back through them first.
 */
public class WebViewActivity extends Activity {

	public static final String URL_PARAM = "url_param";
	public static final String HIDE_HEADER = "hide_header";

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		UiUtility.initHeader(this, getIntent().getStringExtra(HIDE_HEADER));
		mWebView = (WebView) findViewById(R.id.web_view);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getIntent().getStringExtra(URL_PARAM));
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
