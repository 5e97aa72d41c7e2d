/*
 * Subclasses supply the fragment through createFragment, and onCreate places it in the window's
 * content view.
 */
package com.syvelin.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * An activity that shows the one fragment createFragment() gives, filling its content.
 */
public abstract class SingleFragmentActivity extends SherlockFragmentActivity {

	protected abstract Fragment createFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the fragment manager restores the earlier fragment, so adding only when
		// none is present avoids stacking a second copy.
		if (fm.findFragmentById(android.R.id.content) == null) {
			fm.beginTransaction().add(android.R.id.content, createFragment()).commit();
		}
	}
}
