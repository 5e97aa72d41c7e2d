/*
 * A single-callback contract, update(), for a page to reload its contents.
 */
package com.syvelin.android;

/**
 * A ViewPager page that refreshes itself when its tab is selected.
 */
public interface UpdateableFragment {
	public void update();
}
