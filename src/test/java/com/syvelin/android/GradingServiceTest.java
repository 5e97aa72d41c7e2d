/*
 * Robolectric tests of GradingService run from the scheduled alarm. Ungraded bets are saved, the
 * alarm's intent is handled directly, and then the stored statuses, the scoreboard cache files and
 * the tracker page are checked.
 */
package com.syvelin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GradingServiceTest extends RunningApp {

	/**
	 * Stores an ungraded -110 bet of 11 to win 10 for one game, with the given type and line.
	 */
	private void save(int gameId, int type, double comparison) throws Exception {
		Bet b = new Bet();
		b.setGameId(gameId);
		b.setBetType(type);
		b.setBetComparison(comparison);
		b.setPrice(-110);
		b.setBet(11.0);
		b.setToWin(10f);
		b.setBetStatus("");
		b.setGameDate(new Date());
		b.setBookName("Lakeside");
		b.save(activity);
	}

	/** Runs GradingService on the intent of the alarm that MainActivity set. */
	private void runAlarm() {
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// Takes the PendingIntent of the next scheduled alarm and recovers the Intent it wraps.
		Intent intent = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(GradingService.class.getName(), intent.getComponent().getClassName());
		// Runs the service's handler at once on that intent instead of waiting for the alarm to
		// fire.
		Robolectric.buildIntentService(GradingService.class, intent).create().handleIntent();
	}

	private List<String> statuses() {
		List<String> statuses = new ArrayList<String>();
		SyveLinDatabaseHelper.BetCursor c = new SyveLinDatabaseHelper(activity).fetchAllBets();
		while (c.moveToNext())
			statuses.add(c.getBet().getBetStatus());
		c.close();
		return statuses;
	}

	private boolean scoresFetched() {
		// Fetching scores leaves a cache file whose name starts with "mobile_scoreboard".
		for (String name : activity.getFilesDir().list()) {
			if (name.startsWith("mobile_scoreboard"))
				return true;
		}
		return false;
	}

	@Test
	public void alarmGradesTheScoredBetsInOneFetch() throws Exception {
		save(1001, Bet.AWAY_SPREAD, 3.5);
		save(1001, Bet.AWAY_MONEYLINE, 0);
		save(1002, Bet.HOME_SPREAD, 0);
		save(1003, Bet.OVER, 41.5);
		runAlarm();
		// Statuses come back in id order: the game 1001 spread and moneyline grade W and L, 1002's
		// 0 spread pushes, and unscored 1003 stays "".
		assertEquals(List.of("W", "L", "P", ""), statuses());
		assertEquals(1, activity.getFilesDir().list().length);
		// The only cache file names all four bets' game ids in order, duplicate included, so a
		// single request covered them.
		assertTrue(new File(activity.getFilesDir(), "mobile_scoreboard" + new Utility(activity).getAPIKey()
				+ "1001,1001,1002,1003").exists());

		activity.getSupportActionBar().setSelectedNavigationItem(1);
		idle();
		ListView list = ((BetListFragment) page(1)).getListView();
		View first = list.getAdapter().getView(0, null, list);
		// The tracker tab then shows the fetched scores and the correct-result icon for the first
		// bet.
		assertEquals("20", text(first, R.id.bet_list_item_awayScore));
		assertEquals("23", text(first, R.id.bet_list_item_homeScore));
		assertEquals(R.drawable.result_correct, shadowOf(((ImageView) first.findViewById(R.id.bet_list_item_resultIcon))
				.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aGameNotYetScoredLeavesTheOtherBetsToBeGraded() throws Exception {
		save(1003, Bet.OVER, 41.5);
		save(1001, Bet.AWAY_SPREAD, 3.5);
		runAlarm();
		// An unscored game saved first does not stop the later bet from being graded.
		assertEquals(List.of("", "W"), statuses());
	}

	@Test
	public void offlineOrNothingUngradedMakesNoRequest() throws Exception {
		runAlarm();
		assertFalse(scoresFetched());

		save(1001, Bet.AWAY_SPREAD, 3.5);
		// A null active network means offline, so no scores are fetched and the pending bet stays
		// ungraded.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		runAlarm();
		assertFalse(scoresFetched());
		assertEquals(List.of(""), statuses());
	}
}
