/*
 * Builds a WebView and loads the address carried as data on the hosting activity's intent, which
 * therefore must have data.
 */
package com.syvelin.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * A WebView that loads the address in the activity intent's data.
 */
public class BrowserFragment extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		// A plain WebViewClient keeps followed links loading in this view rather than in another
		// app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getActivity().getIntent().getData().toString());
		return webView;
	}
}
