/*
 * Overrides createFragment to return a new BrowserFragment on every call.
 */
package com.syvelin.android;

import android.support.v4.app.Fragment;

public class BrowserActivity extends SingleFragmentActivity {
		
	protected Fragment createFragment() {
		return new BrowserFragment();
	}	

}
