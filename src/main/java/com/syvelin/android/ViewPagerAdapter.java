/*
 * Makes each page's fragment on demand by position; FragmentPagerAdapter then keeps the pages it
 * has made in the FragmentManager.
 */
package com.syvelin.android;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The three pages, in tab order: ODDS, TRACKER and HELP.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	public ViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new LeagueListFragment();
		case 1:
			return new BetListFragment();
		// Any position from 2 up gives HELP; getCount limits positions to 0 through 2, so the two
		// must change together.
		default:
			return new HelpFragment();
		}
	}

	@Override
	public int getCount() {
		return 3;
	}
}
