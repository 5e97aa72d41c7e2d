/*
 * Uses RunningApp's setup to start the app, then prints the feed server's address, each tab title
 * and each league name to the console. It asserts nothing, so it passes whenever setup succeeds.
 */
package com.syvelin.android;

import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the README's start command runs it. It starts the feed stand-in, then MainActivity
 * in Robolectric, and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends RunningApp {

	@Test
	public void start() {
		System.out.println("MainActivity started, feed stand-in at " + feed.url());
		for (int i = 0; i < activity.getSupportActionBar().getTabCount(); i++) {
			System.out.println("tab " + i + ": "
					+ text(activity.getSupportActionBar().getTabAt(i).getCustomView(), R.id.action_custom_title));
		}
		// Reads the adapter directly, so every league is printed whether or not its row is laid
		// out.
		ListAdapter leagues = ((LeagueListFragment) page(0)).getListAdapter();
		for (int i = 0; i < leagues.getCount(); i++) {
			System.out.println("league: " + ((League) leagues.getItem(i)).getName());
		}
	}
}
