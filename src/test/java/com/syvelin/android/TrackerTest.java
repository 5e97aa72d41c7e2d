/*
 * Tests the bet tracker page. @Before saves four bets directly to the database through Bet.save,
 * then selects the tracker tab so that BetListFragment lists them. The tests check each row's
 * text, icons and visibility for an ungraded, a won, a lost and a pushed bet. They also cover
 * deleting through the long-press context menu and its confirmation dialog, checked both in the
 * list and in the stored rows.
 */
package com.syvelin.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest extends RunningApp {
	/**
	 * This list is taken before any bets are saved and then reused; its count is expected to
	 * reflect the saved bets once the tracker tab is selected.
	 */
	private ListView list;

	/** Saves a bet on CHI @ GB, Dec 20 2026 1:00 PM ET, at the Lakeside book. */
	private void save(int type, double comparison, int price, String status, int away, int home) throws Exception {
		// Every saved bet shares the same game, book, $25 stake and 37.5 to-win amount; only the
		// type, comparison, price, status and scores differ.
		Bet b = new Bet();
		b.setBetType(type);
		b.setBetComparison(comparison);
		b.setPrice(price);
		b.setBetStatus(status);
		b.setAwayScore(away);
		b.setHomeScore(home);
		b.setBet(25.0);
		b.setToWin(37.5f);
		b.setGameId(1001);
		b.setGameDate(new Date(1797789600000L));
		b.setAwayTeam("Chicago Bears");
		b.setHomeTeam("Green Bay Packers");
		b.setAwayShortName("CHI");
		b.setHomeShortName("GB");
		b.setBookName("Lakeside");
		b.save(activity);
	}

	@Before
	public void showTracker() throws Exception {
		list = ((BetListFragment) page(1)).getListView();
		// The tracker must start empty, so every later count refers only to the four bets saved
		// here.
		assertEquals(0, list.getCount());
		// The status "" leaves a bet ungraded; "W", "L" and "P" give the won, lost and push rows.
		// The rows appear in the order the bets are saved.
		save(Bet.OVER, 47.5, -110, "", 0, 0);
		save(Bet.AWAY_MONEYLINE, 0, 150, "W", 24, 17);
		save(Bet.AWAY_SPREAD, 3.5, -110, "L", 17, 24);
		save(Bet.HOME_SPREAD, 0, -110, "P", 20, 20);
		// The tracker tab is selected only after saving, and the tests rely on the list then
		// showing all four bets.
		activity.getSupportActionBar().setSelectedNavigationItem(1);
		idle();
	}

	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static int icon(View row) {
		// Result icons are told apart by the drawable resource they were created from.
		return shadowOf(((ImageView) row.findViewById(R.id.bet_list_item_resultIcon)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void trackerListsUngradedAndGradedBets() {
		assertEquals(4, list.getCount());
		View over = row(0);
		assertEquals("Chicago Bears @ Green Bay Packers", text(over, R.id.bet_list_item_gameText));
		// A total bet reads "Total: <comparison> (o <price>)": 47.5 and -110 give "Total: 47.5 (o
		// -110)".
		assertEquals("Total: 47.5 (o -110)", text(over, R.id.bet_list_item_betType));
		// The stake is shown as dollars with two decimals: 25.0 becomes "$25.00".
		assertEquals("$25.00", text(over, R.id.bet_list_item_wager));
		assertEquals(View.VISIBLE, over.findViewById(R.id.bet_list_ungraded).getVisibility());
		assertEquals(View.GONE, over.findViewById(R.id.bet_list_graded).getVisibility());

		View won = row(1);
		// A positive price gets a plus sign, so 150 is shown as "(+150)"; a moneyline shows no
		// line number.
		assertEquals("Moneyline: (+150)", text(won, R.id.bet_list_item_betType));
		// An away bet names the away short name, and a home bet names the home one.
		assertEquals("CHI", text(won, R.id.bet_list_item_team));
		assertEquals(View.VISIBLE, won.findViewById(R.id.bet_list_graded).getVisibility());
		assertEquals("24", text(won, R.id.bet_list_item_awayScore));
		assertEquals("17", text(won, R.id.bet_list_item_homeScore));
		assertEquals("Dec 20, 2026", text(won, R.id.bet_list_item_betDate));
		assertEquals("Lakeside", text(won, R.id.bet_list_item_betBook));
		assertEquals(R.drawable.result_correct, icon(won));
		// Only a won bet shows its to-win amount: 37.5 becomes "$37.50". The lost row below hides
		// this field.
		assertEquals("$37.50", text(won, R.id.bet_list_item_betWon));

		View lost = row(2);
		assertEquals("Spread: +3.5 (-110)", text(lost, R.id.bet_list_item_betType));
		assertEquals(R.drawable.result_incorrect, icon(lost));
		assertEquals(View.GONE, lost.findViewById(R.id.bet_list_item_betWon).getVisibility());

		View push = row(3);
		// A spread of 0 is shown as "Ev".
		assertEquals("Spread: Ev (-110)", text(push, R.id.bet_list_item_betType));
		assertEquals("GB", text(push, R.id.bet_list_item_team));
		assertEquals(R.drawable.result_push, icon(push));
	}

	/** Long-presses the laid-out row, picks the context menu item, answers the dialog. */
	private void delete(int position, int item, int answer) {
		// getChildAt gives the laid-out row, which long-press needs; the context menu then shows
		// as a dialog that ShadowDialog can reach.
		list.getChildAt(position).performLongClick();
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(answer).performClick();
		idle();
	}

	@Test
	public void deleteRemovesTheBetAndDeleteAllRemovesEveryBet() {
		// Item 0 deletes one bet; answering with the negative button cancels it, so all four bets
		// remain.
		delete(1, 0, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(4, list.getCount());
		// Confirming removes the won bet in row 1, so the lost bet moves up into row 1; the stored
		// count drops to 3 as well.
		delete(1, 0, DialogInterface.BUTTON_POSITIVE);
		assertEquals(3, list.getCount());
		assertEquals(3, savedBets());
		assertEquals("Spread: +3.5 (-110)", text(row(1), R.id.bet_list_item_betType));
		// Item 1 deletes every bet. Cancelling keeps all three stored rows, and confirming empties
		// both the list and the database.
		delete(0, 1, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(3, savedBets());
		delete(0, 1, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, list.getCount());
		assertEquals(0, savedBets());
	}
}
