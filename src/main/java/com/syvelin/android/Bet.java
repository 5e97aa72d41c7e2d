/*
 * Holds one wager on a game, with its teams, scores, line, price and status, and stores it through
 * SyveLinDatabaseHelper. save inserts while the id is still 0 and updates otherwise. Each
 * persistence call builds a new helper from the Context it is given. grade reads the bet type,
 * both scores and the comparison value, and sets the status to "W", "L", "P" or an empty string.
 * Scores and the comparison must be set before grading.
 */
package com.syvelin.android;

import android.content.Context;

import java.util.Date;

public class Bet {
	private int mId;
	private int mGameId;
	private int mAwayId;
	private int mHomeId;
	private String mAwayTeam;
	private String mAwayShortName;
	private String mHomeTeam;
	private String mHomeShortName;
	private int mAwayScore;
	private int mHomeScore;
	private Date mGameDate;
	/**
	 * Holds one of the type constants declared below.
	 */
	private int mBetType;
	private Double mBet;
	/**
	 * The number the scores are measured against: a total for OVER and UNDER, or a points handicap
	 * added to the backed side for the two spreads; the moneylines ignore it.
	 */
	private Double mBetComparison;
	private int mPrice;
	private String mBookName;
	private String mBetStatus;
	private Float mToWin;
	
	/**
	 * grade handles values 1 to 6; DRAW_MONEYLINE and any other value fall to its default branch.
	 */
	public static final int OVER = 1;
	public static final int UNDER = 2;
	public static final int AWAY_MONEYLINE = 3;
	public static final int HOME_MONEYLINE = 4;
	public static final int AWAY_SPREAD = 5;
	public static final int HOME_SPREAD = 6;
	public static final int DRAW_MONEYLINE = 7;
	public static final String BET_TYPE = "com.oddssshark.oddsshart.Bet.bet_type";
	
	public String getBookName() {
		return mBookName;
	}

	public void setBookName(String bookName) {
		this.mBookName = bookName;
	}

	public int getBetType() {
		return mBetType;
	}

	public void setBetType(int betType) {
		this.mBetType = betType;
	}

	public Double getBet() {
		return mBet;
	}

	public void setBet(Double bet) {
		this.mBet = bet;
	}

	public int getPrice() {
		return mPrice;
	}

	public void setPrice(int price) {
		this.mPrice = price;
	}

	public Double getBetComparison() {
		return mBetComparison;
	}

	public void setBetComparison(Double betComparison) {
		this.mBetComparison = betComparison;
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public int getGameId() {
		return mGameId;
	}

	public void setGameId(int gameId) {
		this.mGameId = gameId;
	}

	public int getAwayId() {
		return mAwayId;
	}

	public void setAwayId(int awayId) {
		this.mAwayId = awayId;
	}

	public int getHomeId() {
		return mHomeId;
	}

	public void setHomeId(int homeId) {
		this.mHomeId = homeId;
	}

	public String getAwayTeam() {
		return mAwayTeam;
	}

	public void setAwayTeam(String awayTeam) {
		this.mAwayTeam = awayTeam;
	}

	public String getHomeTeam() {
		return mHomeTeam;
	}

	public void setHomeTeam(String homeTeam) {
		this.mHomeTeam = homeTeam;
	}

	public int getAwayScore() {
		return mAwayScore;
	}

	public void setAwayScore(int awayScore) {
		this.mAwayScore = awayScore;
	}

	public int getHomeScore() {
		return mHomeScore;
	}

	public void setHomeScore(int homeScore) {
		this.mHomeScore = homeScore;
	}

	public String getBetStatus() {
		return mBetStatus;
	}

	public void setBetStatus(String betStatus) {
		this.mBetStatus = betStatus;
	}

	public Float getToWin() {
		return mToWin;
	}

	public void setToWin(Float winnings) {
		this.mToWin = winnings;
	}

	
	public Date getGameDate() {
		return mGameDate;
	}

	public void setGameDate(Date gameDate) {
		this.mGameDate = gameDate;
	}
	
	/**
	 * An id of 0 marks a bet that has not been stored yet, and save uses it to choose insert.
	 */
	public Bet() {
		mId = 0;
	}
	
	public Bet(int id) throws Exception {
		try {
			fill(id);
		} catch (Exception e) {
			throw e;
		}
	}
	
	private void fill(int id) throws Exception {
		
	}
	
	public void save(Context c) throws Exception {
		try {
			if (mId == 0) {
				insert(c);
			} else {
				update(c);
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
	private void insert(Context c) throws Exception {
		try {
			SyveLinDatabaseHelper db = new SyveLinDatabaseHelper(c);
			db.insertBet(this);
		} catch (Exception e) {
			throw e;
		}
	}
	
	private void update(Context c) throws Exception {
		try {
			SyveLinDatabaseHelper db = new SyveLinDatabaseHelper(c);
			db.updateBet(this);
		} catch (Exception e) {
			throw e;
		}
	}
	
	public void delete(Context c) throws Exception {
		try {
			SyveLinDatabaseHelper db = new SyveLinDatabaseHelper(c);
			db.deleteBet(this);
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Calls deleteAllBets on the helper, which reads none of this object's fields.
	 */
	public void deleteAll(Context c) throws Exception {
		try {
			SyveLinDatabaseHelper db = new SyveLinDatabaseHelper(c);
			db.deleteAllBets();
		} catch (Exception e) {
			throw e;
		}
	}

	public String getAwayShortName() {
		return mAwayShortName;
	}

	public void setAwayShortName(String awayShortName) {
		this.mAwayShortName = awayShortName;
	}

	public String getHomeShortName() {
		return mHomeShortName;
	}

	public void setHomeShortName(String homeShortName) {
		this.mHomeShortName = homeShortName;
	}

	public void grade() {
		// mBetComparison is unboxed in the total and spread cases, so a null comparison throws
		// NullPointerException there.
		switch (mBetType) {
		case OVER:
			// Example: scores of 3 and 4 against a total of 6.5 give 7 > 6.5, so an OVER grades
			// "W" and an UNDER grades "L". A total equal to the line is a push, "P".
			if (mAwayScore + mHomeScore > mBetComparison) {
				mBetStatus = "W";
			} else if (mAwayScore + mHomeScore < mBetComparison) {
				mBetStatus = "L";
			} else {
				mBetStatus = "P";
			}
			break;
		case UNDER:
			if (mAwayScore + mHomeScore > mBetComparison) {
				mBetStatus = "L";
			} else if (mAwayScore + mHomeScore < mBetComparison) {
				mBetStatus = "W";
			} else {
				mBetStatus = "P";
			}
			break;
		case AWAY_MONEYLINE:
			// Moneylines have no push: a tied score grades "L" for both the away and the home
			// side.
			if (mAwayScore > mHomeScore) {
				mBetStatus = "W";
			} else {
				mBetStatus = "L";
			}
			break;
		case HOME_MONEYLINE:
			if (mAwayScore < mHomeScore) {
				mBetStatus = "W";
			} else {
				mBetStatus = "L";
			}
			break;
		case AWAY_SPREAD:
			// The comparison is added to the backed team's score; for example, away 20 with +3.5
			// against home 23 gives 23.5 > 23, a "W".
			if (mAwayScore + mBetComparison > mHomeScore) {
				mBetStatus = "W";
			} else if (mAwayScore + mBetComparison < mHomeScore){
				mBetStatus = "L";
			} else {
				mBetStatus = "P";
			}
			break;
		case HOME_SPREAD:
			if (mHomeScore + mBetComparison > mAwayScore) {
				mBetStatus = "W";
			} else if (mHomeScore + mBetComparison < mAwayScore){
				mBetStatus = "L";
			} else {
				mBetStatus = "P";
			}
			break;
		default:
			// Unknown types, including DRAW_MONEYLINE, clear the status to an empty string.
			mBetStatus = "";
		}
	}
}
