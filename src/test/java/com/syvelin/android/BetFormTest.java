/*
 * Robolectric tests of the bet form opened from a line cell of a game's book row, driven through
 * taps, key input and the save button. Every test starts from the same row. Results are read back
 * from toasts, the fragment on top and the bets stored through SyveLinDatabaseHelper. Input goes
 * through type, so filters and field watchers react as they would to real keystrokes.
 */
package com.syvelin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BetFormTest extends RunningApp {
	/**
	 * The book row the tests bet from; bets saved from it carry the book name "Lakeside".
	 */
	private View lakeside;

	@Before
	public void openGame() throws Exception {
		lakeside = bookRow(openGame(openLeague(0), 0, 0), 1);
	}

	private static EditText field(View form, int id) {
		return (EditText) form.findViewById(id);
	}

	/**
	 * Appends one character at a time so each passes the field's input filters on its own; typing
	 * "3.7" into an empty half-point field refuses only the 7.
	 */
	private static void type(EditText field, String keys) {
		for (char c : keys.toCharArray())
			field.getText().append(c);
	}

	/**
	 * Clicks save, runs pending work with idle, then returns the newest toast, so each check sees
	 * the message of its own save.
	 */
	private String saveWith(View form) {
		form.findViewById(R.id.bet_save).performClick();
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void eachLineCellOpensTheFormFilledWithItsLine() {
		int[] cells = { R.id.book_list_item_overPrice, R.id.book_list_item_underPrice, R.id.book_list_item_awayMoneyline,
				R.id.book_list_item_homeMoneyline, R.id.book_list_item_awaySpread, R.id.book_list_item_homeSpread };
		// One row per cell: pick label, price, and spread or total; null marks a moneyline, whose
		// spread/total field is hidden.
		String[][] expected = { { "Pick: OVER", "-110", "45.5" }, { "Pick: UNDER", "-110", "45.5" },
				{ "Team: Chicago Bears", "+145", null }, { "Team: Green Bay Packers", "-165", null },
				{ "Team: Chicago Bears", "-105", "+3.5" }, { "Team: Green Bay Packers", "-115", "-3.5" } };
		for (int i = 0; i < cells.length; i++) {
			View form = tapLine(lakeside, cells[i]);
			assertEquals("Dec 20, 2026", text(form, R.id.bet_DateLabel));
			assertEquals("Chicago Bears @ Green Bay Packers", text(form, R.id.bet_gameText));
			assertEquals(expected[i][0], text(form, R.id.bet_pickText));
			assertEquals(expected[i][1], text(form, R.id.bet_price));
			if (expected[i][2] == null)
				assertEquals(View.GONE, form.findViewById(R.id.bet_spreadTotal).getVisibility());
			else
				assertEquals(expected[i][2], text(form, R.id.bet_spreadTotal));
			activity.onBackPressed();
			idle();
			assertTrue(top() instanceof GameFragment);
		}
	}

	@Test
	public void saveStoresTheBetAndReturnsToTheGame() {
		View form = tapLine(lakeside, R.id.book_list_item_awaySpread);
		type(field(form, R.id.bet_bet), "105");
		// 105 at the cell's -105 price wins 105 * 100 / 105 = 100.
		assertEquals("100", text(form, R.id.bet_toWin));
		assertEquals("Wager Saved.", saveWith(form));
		assertTrue(top() instanceof GameFragment);
		SyveLinDatabaseHelper.BetCursor saved = new SyveLinDatabaseHelper(activity).fetchAllBets();
		assertEquals(1, saved.getCount());
		saved.moveToFirst();
		Bet bet = saved.getBet();
		assertEquals(Bet.AWAY_SPREAD, bet.getBetType());
		assertEquals(3.5, bet.getBetComparison(), 0);
		assertEquals(-105, bet.getPrice());
		assertEquals(105.0, bet.getBet(), 0);
		assertEquals(100f, bet.getToWin(), 0.001);
		assertEquals(1001, bet.getGameId());
		assertEquals("Lakeside", bet.getBookName());
		assertEquals("CHI", bet.getAwayShortName());
		// An empty status marks the bet ungraded, so fetchUngradedBets will return it.
		assertEquals("", bet.getBetStatus());
	}

	@Test
	public void invalidFormsToastAndSaveNothing() {
		View form = tapLine(lakeside, R.id.book_list_item_overPrice);
		type(field(form, R.id.bet_bet), "10");
		field(form, R.id.bet_spreadTotal).setText("");
		// Each form has a bet of 10 and its own price, so only the cleared field can cause the
		// toast.
		assertEquals("Please enter a total.", saveWith(form));
		activity.onBackPressed();

		form = tapLine(lakeside, R.id.book_list_item_homeSpread);
		type(field(form, R.id.bet_bet), "10");
		field(form, R.id.bet_spreadTotal).setText("");
		assertEquals("Please enter a spread.", saveWith(form));
		activity.onBackPressed();

		form = tapLine(lakeside, R.id.book_list_item_homeMoneyline);
		type(field(form, R.id.bet_bet), "10");
		field(form, R.id.bet_price).setText("");
		assertEquals("You must have a price/moneyline.", saveWith(form));
		field(form, R.id.bet_price).setText("-99");
		// Prices from -99 to 99 are refused at both ends; -100 passes, so the following checks
		// reach the bet field.
		assertEquals("Price/Moneyline cannot be -99 to 99.", saveWith(form));
		field(form, R.id.bet_price).setText("99");
		assertEquals("Price/Moneyline cannot be -99 to 99.", saveWith(form));
		field(form, R.id.bet_price).setText("-100");
		field(form, R.id.bet_bet).setText("");
		assertEquals("You must enter a bet.", saveWith(form));
		field(form, R.id.bet_bet).setText("0");
		assertEquals("You must enter a bet.", saveWith(form));
		// "." and "-" are not numbers, so saving ends in the general error and the form stays
		// open.
		field(form, R.id.bet_bet).setText(".");
		assertEquals("Error Saving.", saveWith(form));
		field(form, R.id.bet_price).setText("-");
		assertEquals("Error Saving.", saveWith(form));
		assertTrue(top() instanceof BetFragment);
		assertEquals(0, savedBets());
	}

	@Test
	public void betAndToWinFollowEachOtherAndThePrice() {
		// At the home moneyline's -165, bet 165 wins 100; to-win 50 sets bet 50 * 165 / 100 =
		// 82.5; price +150 keeps the bet and recomputes to-win 82.5 * 150 / 100 = 123.75; to-win
		// 150 sets bet 150 * 100 / 150 = 100.
		View form = tapLine(lakeside, R.id.book_list_item_homeMoneyline);
		assertEquals("", text(form, R.id.bet_bet));
		type(field(form, R.id.bet_bet), "165");
		assertEquals("100", text(form, R.id.bet_toWin));
		field(form, R.id.bet_toWin).setText("50");
		assertEquals("82.5", text(form, R.id.bet_bet));
		field(form, R.id.bet_price).setText("+150");
		assertEquals("123.75", text(form, R.id.bet_toWin));
		assertEquals("82.5", text(form, R.id.bet_bet));
		field(form, R.id.bet_toWin).setText("150");
		assertEquals("100", text(form, R.id.bet_bet));
	}

	@Test
	public void inputFiltersAllowHalfPointsAndTwoDecimals() {
		View form = tapLine(lakeside, R.id.book_list_item_awaySpread);
		EditText spread = field(form, R.id.bet_spreadTotal);
		spread.setText("");
		// Spreads take only whole or half points: after "3." the 7 is refused, from "5.0" only the
		// 5 is kept, and ".0" after "3" is allowed.
		type(spread, "3.7");
		assertEquals("3.", spread.getText().toString());
		type(spread, "5.0");
		assertEquals("3.5", spread.getText().toString());
		spread.setText("3");
		type(spread, ".0");
		assertEquals("3.0", spread.getText().toString());

		EditText bet = field(form, R.id.bet_bet);
		// Bets keep at most two decimals and one point, so "12.345." becomes "12.34", and a comma
		// is refused.
		type(bet, "12.345.");
		assertEquals("12.34", bet.getText().toString());
		type(bet, ",");
		assertEquals("12.34", bet.getText().toString());
	}
}
