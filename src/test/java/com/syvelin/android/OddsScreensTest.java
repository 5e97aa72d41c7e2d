/*
 * Drives the odds flow end to end against the feed server's data: league list, matchups grouped by
 * day, one game's header and book rows, then the bet form or the outside pages opened from a row.
 * openLeague and openGame in RunningApp tap the list and then poll until the background fetch has
 * filled the adapter, so each test works on laid-out views. The teams, times, prices and colours
 * asserted here all come from the data ScoresFeedServer serves, so changing that data means
 * changing these expectations.
 */
package com.syvelin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OddsScreensTest extends RunningApp {

	@Test
	public void leaguesShowSportIconsAndATapOpensTheMatchups() {
		ListView leagues = ((LeagueListFragment) page(0)).getListView();
		// One expected icon per league, in the same order as Leagues' list; the loop below assumes
		// exactly seven entries.
		int[] icons = { R.drawable.icon_football, R.drawable.icon_football, R.drawable.icon_basketball,
				R.drawable.icon_basketball, R.drawable.icon_baseball, R.drawable.icon_hockey, R.drawable.icon_football };
		for (int i = 0; i < 7; i++) {
			// A null convertView makes the adapter inflate a fresh row, so this check does not
			// depend on what the list has laid out.
			View row = leagues.getAdapter().getView(i, null, leagues);
			ImageView icon = (ImageView) row.findViewById(R.id.league_list_item_Icon);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
			assertEquals(Leagues.get().getLeagues().get(i).getName(), text(row, R.id.league_list_item_titleTextView));
		}
		click(leagues, 0);
		assertTrue(top() instanceof MatchupListFragment);
	}

	@Test
	public void matchupsAreGroupedByDayWithTeamsAndTime() throws Exception {
		ExpandableListView list = openLeague(0);
		ExpandableListAdapter games = list.getExpandableListAdapter();
		// League 0's games fall on two days: two games on the first, one on the second.
		assertEquals(2, games.getGroupCount());
		assertEquals(2, games.getChildrenCount(0));
		assertEquals(1, games.getChildrenCount(1));
		// Only group 1 is checked here, so this shows that groups are expanded once loaded.
		assertTrue(list.isGroupExpanded(1));
		assertEquals("Sunday, December 20, 2026", text(games.getGroupView(0, true, null, list), R.id.matchu_list_header_title));
		// Child 1 of group 0 is the second game of the first day; its text uses the short names as
		// "away @ home" and its time is shown in ET.
		View game = games.getChildView(0, 1, false, null, list);
		assertEquals("DAL @ NYG", text(game, R.id.matchup_list_item_gameText));
		assertEquals("7:30 PM ET", text(game, R.id.matchup_list_item_gameDate));
	}

	@Test
	public void leagueUnknownToTheFeedLeavesAnEmptyList() throws Exception {
		// The server answers 404 for a league that has no games, yet openLeague still returns, so
		// an adapter is set even then and it simply has no groups.
		assertEquals(0, openLeague(1).getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void searchNarrowsTheGamesAndClearingRestoresThem() throws Exception {
		ExpandableListAdapter games = openLeague(0).getExpandableListAdapter();
		// the native item holds ABS's SearchView inside its collapsible wrapper
		SearchView search = (SearchView) ((ViewGroup) optionsMenu().findItem(R.id.action_search).getActionView()).getChildAt(0);
		// "nyG" matches the NYG game, so matching ignores case; setQuery with submit false still
		// filters, so filtering follows the typed text.
		search.setQuery("nyG", false);
		assertEquals(1, games.getGroupCount());
		assertEquals("DAL @ NYG", ((MatchupListItem) games.getChild(0, 0)).getGameText());
		// An empty query brings back both days and all their games.
		search.setQuery("", false);
		assertEquals(2, games.getGroupCount());
		assertEquals(2, games.getChildrenCount(0));
	}

	@Test
	public void gameShowsHeaderAndOneRowPerBook() throws Exception {
		// openGame(…, 0, 0) opens the first game of the first day; in the list, row 0 is its
		// header and the book rows start at 1.
		ListView lv = openGame(openLeague(0), 0, 0);
		View header = lv.getChildAt(0);
		assertEquals("Chicago Bears @ Green Bay Packers", text(header, R.id.matchup_header_matchupText));
		assertEquals("Lambeau Field | 1:00 PM", text(header, R.id.matchup_header_matchupTime));
		LayerDrawable away = (LayerDrawable) ((ImageView) header.findViewById(R.id.matchup_header_awayImgSwatch)).getDrawable();
		LayerDrawable home = (LayerDrawable) ((ImageView) header.findViewById(R.id.matchup_header_homeImgSwatch)).getDrawable();
		// The team swatches are layered drawables whose named layers are tinted with the team
		// colours from the feed.
		assertEquals(Color.parseColor("#0B162A"), ((GradientDrawable) away.findDrawableByLayerId(R.id.away_outer)).getColor().getDefaultColor());
		assertEquals(Color.parseColor("#203731"), ((GradientDrawable) home.findDrawableByLayerId(R.id.home_inner)).getColor().getDefaultColor());
		// Subtracting 1 for the header row leaves three books.
		assertEquals(3, lv.getAdapter().getCount() - 1);

		View lakeside = bookRow(lv, 1);
		// Moneylines always carry a sign; spreads read "line (price)"; total prices are prefixed
		// with o and u.
		assertEquals("+145", text(lakeside, R.id.book_list_item_awayMoneyline));
		assertEquals("-165", text(lakeside, R.id.book_list_item_homeMoneyline));
		assertEquals("+3.5 (-105)", text(lakeside, R.id.book_list_item_awaySpread));
		assertEquals("-3.5 (-115)", text(lakeside, R.id.book_list_item_homeSpread));
		assertEquals("45.5", text(lakeside, R.id.book_list_item_total));
		assertEquals("o -110", text(lakeside, R.id.book_list_item_overPrice));
		assertEquals("u -110", text(lakeside, R.id.book_list_item_underPrice));
		assertEquals("Lakeside Review >", text(lakeside, R.id.book_list_item_sbReviewButton));
		assertEquals(View.VISIBLE, lakeside.findViewById(R.id.book_list_item_bookImage).getVisibility());
		// A line cell that can be bet on carries a left compound drawable; the opening row's cells
		// carry none.
		assertNotNull(((TextView) lakeside.findViewById(R.id.book_list_item_awaySpread)).getCompoundDrawables()[0]);
		// the home cells' colour #FFB612 is light: black text; the away cells' is dark: white text
		assertEquals(Color.BLACK, ((TextView) lakeside.findViewById(R.id.book_list_item_homeMoneyline)).getCurrentTextColor());
		assertEquals(Color.WHITE, ((TextView) lakeside.findViewById(R.id.book_list_item_awayMoneyline)).getCurrentTextColor());

		View opening = bookRow(lv, 0);
		assertEquals("OPENING", text(opening, R.id.book_list_item_bookName));
		// The opening row has no review button, because it has no book behind it.
		assertEquals(View.GONE, opening.findViewById(R.id.book_list_item_sbReviewButton).getVisibility());
		assertNull(((TextView) opening.findViewById(R.id.book_list_item_awayMoneyline)).getCompoundDrawables()[0]);

		View northline = bookRow(lv, 2);
		// A whole-number spread shows no decimal part: "+3", not "+3.0".
		assertEquals("+3 (-120)", text(northline, R.id.book_list_item_awaySpread));
		// For this book the over price cell and the total prices label are both hidden.
		assertEquals(View.GONE, northline.findViewById(R.id.book_list_item_overPrice).getVisibility());
		assertEquals(View.GONE, northline.findViewById(R.id.book_list_item_totalPricesLabel).getVisibility());
	}

	@Test
	public void matchupButtonOpensTheMatchupPageInABrowser() throws Exception {
		ListView lv = openGame(openLeague(0), 0, 0);
		// The header's button starts BrowserActivity with the URL that Utility.getMatchupUrl
		// builds from sport, league and event id.
		lv.getChildAt(0).findViewById(R.id.matchup_header_matchupButton).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
		String url = Utility.getMatchupUrl("Football", "NFL", "1001");
		assertEquals(url, started.getDataString());
		// Building BrowserActivity from the captured intent checks the other half of the hand-off:
		// its WebView, the first child of the fragment in android.R.id.content, loads the same
		// URL.
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, started).setup().get();
		WebView web = (WebView) ((ViewGroup) browser.getSupportFragmentManager()
				.findFragmentById(android.R.id.content).getView()).getChildAt(0);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void bookImageAndReviewButtonOpenTheirPages() throws Exception {
		View lakeside = bookRow(openGame(openLeague(0), 0, 0), 1);
		// The book image opens the book's own site with ACTION_VIEW.
		lakeside.findViewById(R.id.book_list_item_bookImage).performClick();
		Intent image = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, image.getAction());
		assertEquals("http://lakeside.example/", image.getDataString());
		// The review button opens that book's review page.
		lakeside.findViewById(R.id.book_list_item_sbReviewButton).performClick();
		assertEquals("http://www.sportsbook-reviews.example/review/lakeside-sportsbook-review",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void backBeforeTheGameLoadsReturnsToTheMatchups() throws Exception {
		ExpandableListView games = openLeague(0);
		// the serial executor holds the game's fetch until Back is pressed, then runs afterFetch
		CountDownLatch back = new CountDownLatch(1);
		// This task is queued first and blocks on the latch, so the game fetch started by the tap
		// waits behind it.
		AsyncTask.SERIAL_EXECUTOR.execute(new FutureTask<Void>(() -> {
			back.await();
			return null;
		}));
		// Flat position 1 is the first game under the first day's header while that group is
		// expanded.
		games.performItemClick(null, 1, 0);
		idle();
		assertTrue(top() instanceof GameFragment);
		// Back is pressed while the fetch is still queued, so the game screen is popped before any
		// result arrives.
		activity.onBackPressed();
		back.countDown();
		FutureTask<Void> afterFetch = new FutureTask<Void>(() -> null);
		// A no-op task queued after the fetch finishes only once the fetch has finished, because
		// the serial executor runs tasks in order; waiting on it with a 10-second bound makes the
		// test deterministic.
		AsyncTask.SERIAL_EXECUTOR.execute(afterFetch);
		afterFetch.get(10, TimeUnit.SECONDS);
		// idle() then delivers the fetch's result on the main looper, and the late result must
		// leave the matchup list on top.
		idle();
		assertTrue(top() instanceof MatchupListFragment);
	}

	@Test
	public void openingRowOpensNoBetForm() throws Exception {
		ListView lv = openGame(openLeague(0), 0, 0);
		// A line cell in the opening row does nothing, so the game screen stays on top.
		bookRow(lv, 0).findViewById(R.id.book_list_item_awayMoneyline).performClick();
		idle();
		assertTrue(top() instanceof GameFragment);
		// The same cell in a book's row opens the bet form.
		bookRow(lv, 1).findViewById(R.id.book_list_item_awayMoneyline).performClick();
		idle();
		assertTrue(top() instanceof BetFragment);
	}
}
