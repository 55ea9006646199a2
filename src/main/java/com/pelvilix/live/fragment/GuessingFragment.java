package com.pelvilix.live.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The guessing game's web page. While the page has gone on from its first address, BACK_FIRST_URL
 * holds that address, so Back steps back in the page instead of closing the screen.
 */
public class GuessingFragment extends Fragment {

	/** The first address of the page, while Back can go back in it; empty otherwise. */
	public static String BACK_FIRST_URL = "";

	private static final String URL = "url";

	private WebView mWebView;

	public static GuessingFragment newInstance(String url) {
		GuessingFragment fragment = new GuessingFragment();
		Bundle args = new Bundle();
		args.putString(URL, url);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mWebView = new WebView(getActivity());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				BACK_FIRST_URL = view.canGoBack() ? getArguments().getString(URL) : "";
			}
		});
		reload();
		return mWebView;
	}

	/** Opens the first address again. */
	public void reload() {
		BACK_FIRST_URL = "";
		mWebView.loadUrl(getArguments().getString(URL));
	}

	/** Steps back in the page; false when it is at its first address. */
	public boolean goBack() {
		if (!mWebView.canGoBack()) {
			BACK_FIRST_URL = "";
			return false;
		}
		mWebView.goBack();
		return true;
	}

	@Override
	public void onDestroyView() {
		BACK_FIRST_URL = "";
		super.onDestroyView();
	}
}
