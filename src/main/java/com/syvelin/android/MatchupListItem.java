/*
 * Carries one game's feed id, away and home short names and start time for a matchup row;
 * getGameText joins the names away first around " @ ".
 */
package com.syvelin.android;

import java.util.Date;

/**
 * One game in the matchup list.
 */
public class MatchupListItem {
	private String mGameId;
	private String mAwayShortName;
	private String mHomeShortName;
	private Date mGameDate;

	public MatchupListItem(String gameId, String awayShortName, String homeShortName, Date gameDate) {
		mGameId = gameId;
		mAwayShortName = awayShortName;
		mHomeShortName = homeShortName;
		mGameDate = gameDate;
	}

	public String getGameId() {
		return mGameId;
	}

	public String getAwayShortName() {
		return mAwayShortName;
	}

	public String getHomeShortName() {
		return mHomeShortName;
	}

	public String getGameText() {
		return mAwayShortName + " @ " + mHomeShortName;
	}

	public Date getGameDate() {
		return mGameDate;
	}
}
