/*
 * Robolectric tests of the main screen as RunningApp leaves it after setup: the three custom
 * action bar tabs, the league list on the first pager page, the two-way link between pager page
 * and selected tab, the repeating alarm the activity schedules, the help page text, the two-press
 * Back exit and league lookup by id. Each test gets a newly built activity and a newly started
 * feed server from RunningApp's @Before.
 */
package com.syvelin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import java.time.Duration;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends RunningApp {

	@Test
	public void startShowsTabsLeaguesAndSchedulesGrading() {
		assertTrue(!activity.isFinishing());
		ActionBar bar = activity.getSupportActionBar();
		assertEquals(3, bar.getTabCount());
		String[] names = { "ODDS", "TRACKER", "HELP" };
		for (int i = 0; i < 3; i++) {
			View tab = bar.getTabAt(i).getCustomView();
			assertEquals(names[i], text(tab, R.id.action_custom_title));
		}
		// page(0) is found by the tag the pager adapter gives its fragments, so it is null until
		// the pager has created that page.
		ListView leagues = ((LeagueListFragment) page(0)).getListView();
		assertEquals(7, leagues.getAdapter().getCount());
		assertEquals("NFL", ((League) leagues.getAdapter().getItem(0)).getName());
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
		idle();
		assertEquals(1, bar.getSelectedNavigationIndex());
		assertEquals("Bet Tracker", bar.getTitle());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		// The interval is in milliseconds: 30 * 60 * 1000 = 1,800,000, a half-hour repeat.
		assertEquals(30 * 60 * 1000L, alarms.getNextScheduledAlarm().interval);
	}

	@Test
	public void helpTabShowsTheHelpText() {
		// This runs the sync the other way round: selecting the tab must move the pager.
		activity.getSupportActionBar().setSelectedNavigationItem(2);
		idle();
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		// content() skips the support library's wrapper frame, and the help text is the first
		// child of the fragment's own view.
		TextView text = (TextView) ((ViewGroup) content(page(2))).getChildAt(0);
		assertEquals(activity.getString(R.string.help_text), text.getText().toString());
	}

	@Test
	public void backAtTheRootNeedsTwoPressesWithinTwoSeconds() {
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
		// 2100 ms is past the two-second window, so the next press counts as a first press again
		// and only shows the toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		// This third press comes within two seconds of the second, so it finishes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void getLeagueFindsByIdAndGivesNullForAnUnknownId() {
		// assertSame shows getLeague returns the very instance held in the list, not an equal
		// copy.
		League nba = Leagues.get().getLeagues().get(2);
		assertSame(nba, Leagues.get().getLeague(nba.getId()));
		assertNull(Leagues.get().getLeague(UUID.randomUUID()));
	}
}
