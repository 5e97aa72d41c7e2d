/*
 * Shows the help string in the app font inside a ScrollView, so help text taller than the screen
 * can be scrolled.
 */
package com.syvelin.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * The HELP page: a help text.
 */
public class HelpFragment extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		TextView text = new TextView(getActivity());
		text.setText(R.string.help_text);
		// Utility holds the Typeface statically, so reopening the page reuses the font already
		// loaded.
		text.setTypeface(new Utility(getActivity()).getApplicationFont());
		// Padding is in raw pixels, not dp.
		text.setPadding(24, 24, 24, 24);
		ScrollView scroll = new ScrollView(getActivity());
		scroll.addView(text);
		return scroll;
	}
}
