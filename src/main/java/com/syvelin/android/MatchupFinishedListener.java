/*
 * Callback interface that hands over one Game when a matchup task finishes.
 */
package com.syvelin.android;

public interface MatchupFinishedListener {
	public void onMatchupTaskFinished(Game game);
}
