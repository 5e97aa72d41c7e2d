/*
 * Unit tests of Bet.grade for totals, moneylines, spreads and an ungraded type, each read back as
 * the status letter.
 */
package com.syvelin.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BetGradeTest {

	/**
	 * Sets only the bet type, line and scores before grading.
	 */
	private static String grade(int type, double comparison, int away, int home) {
		Bet b = new Bet();
		b.setBetType(type);
		b.setBetComparison(comparison);
		b.setAwayScore(away);
		b.setHomeScore(home);
		b.grade();
		return b.getBetStatus();
	}

	@Test
	public void totalsWinLoseOrPushOnTheCombinedScore() {
		// Combined score 3 + 4 = 7: over 6.5 wins, over 7.5 loses and exactly 7 pushes.
		assertEquals("W", grade(Bet.OVER, 6.5, 3, 4));
		assertEquals("L", grade(Bet.OVER, 7.5, 3, 4));
		assertEquals("P", grade(Bet.OVER, 7, 3, 4));
		assertEquals("W", grade(Bet.UNDER, 7.5, 3, 4));
		assertEquals("L", grade(Bet.UNDER, 6.5, 3, 4));
		assertEquals("P", grade(Bet.UNDER, 7, 3, 4));
	}

	@Test
	public void moneyLinesGoToTheWinnerAndATieLoses() {
		assertEquals("W", grade(Bet.AWAY_MONEYLINE, 0, 4, 3));
		assertEquals("L", grade(Bet.AWAY_MONEYLINE, 0, 3, 4));
		// A tied game loses both moneyline sides.
		assertEquals("L", grade(Bet.AWAY_MONEYLINE, 0, 3, 3));
		assertEquals("W", grade(Bet.HOME_MONEYLINE, 0, 3, 4));
		assertEquals("L", grade(Bet.HOME_MONEYLINE, 0, 4, 3));
		assertEquals("L", grade(Bet.HOME_MONEYLINE, 0, 3, 3));
	}

	@Test
	public void spreadsAddToTheBettorsSide() {
		// The line is added to the bettor's team: away +3.5 gives 23.5 against 23, a win; home
		// -2.5 gives 20.5 against 20, also a win.
		assertEquals("W", grade(Bet.AWAY_SPREAD, 3.5, 20, 23));
		assertEquals("L", grade(Bet.AWAY_SPREAD, 2.5, 20, 23));
		assertEquals("P", grade(Bet.AWAY_SPREAD, 3, 20, 23));
		assertEquals("W", grade(Bet.HOME_SPREAD, -2.5, 20, 23));
		assertEquals("L", grade(Bet.HOME_SPREAD, -3.5, 20, 23));
		assertEquals("P", grade(Bet.HOME_SPREAD, -3, 20, 23));
	}

	@Test
	public void unknownBetTypeGivesNoStatus() {
		// A draw moneyline is not graded, so the status stays "".
		assertEquals("", grade(Bet.DRAW_MONEYLINE, 0, 1, 1));
	}
}
