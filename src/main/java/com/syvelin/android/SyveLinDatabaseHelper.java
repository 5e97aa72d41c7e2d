/*
 * Creates the bet table on first open and maps Bet objects to and from its rows. toValues turns a
 * Bet into column values for insert and update, while BetCursor.getBet reverses this for the row a
 * cursor stands on. Both must name the same columns, so a new Bet field needs a column in onCreate
 * and a line in each. Reads return a BetCursor that callers step through, pulling out Bets one by
 * one, and then close.
 */
package com.syvelin.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Date;

/**
 * The app's SQLite database: one table of bets, a column for each Bet field.
 */
public class SyveLinDatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "syvelin.sqlite";
	/**
	 * SQLiteOpenHelper calls onCreate when no database file exists and onUpgrade when this number
	 * is above the stored one.
	 */
	private static final int VERSION = 1;

	private static final String TABLE_BET = "bet";
	/**
	 * "_id" is the primary-key name Android's CursorAdapter expects to find in a cursor.
	 */
	private static final String COLUMN_BET_ID = "_id";
	private static final String COLUMN_GAME_ID = "game_id";
	private static final String COLUMN_AWAY_ID = "away_id";
	private static final String COLUMN_HOME_ID = "home_id";
	private static final String COLUMN_AWAY_TEAM = "away_team";
	private static final String COLUMN_AWAY_SHORT_NAME = "away_short_name";
	private static final String COLUMN_HOME_TEAM = "home_team";
	private static final String COLUMN_HOME_SHORT_NAME = "home_short_name";
	private static final String COLUMN_AWAY_SCORE = "away_score";
	private static final String COLUMN_HOME_SCORE = "home_score";
	/**
	 * Stored as epoch milliseconds from Date.getTime and turned back with new Date(long).
	 */
	private static final String COLUMN_GAME_DATE = "game_date";
	private static final String COLUMN_BET_TYPE = "bet_type";
	private static final String COLUMN_BET = "bet";
	private static final String COLUMN_BET_COMPARISON = "bet_comparison";
	private static final String COLUMN_PRICE = "price";
	private static final String COLUMN_BOOK_NAME = "book_name";
	private static final String COLUMN_BET_STATUS = "bet_status";
	private static final String COLUMN_TO_WIN = "to_win";

	public SyveLinDatabaseHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + TABLE_BET + " (" + COLUMN_BET_ID + " integer primary key autoincrement, "
				+ COLUMN_GAME_ID + " integer, " + COLUMN_AWAY_ID + " integer, " + COLUMN_HOME_ID + " integer, "
				+ COLUMN_AWAY_TEAM + " text, " + COLUMN_AWAY_SHORT_NAME + " text, "
				+ COLUMN_HOME_TEAM + " text, " + COLUMN_HOME_SHORT_NAME + " text, "
				+ COLUMN_AWAY_SCORE + " integer, " + COLUMN_HOME_SCORE + " integer, "
				+ COLUMN_GAME_DATE + " integer, " + COLUMN_BET_TYPE + " integer, " + COLUMN_BET + " real, "
				+ COLUMN_BET_COMPARISON + " real, " + COLUMN_PRICE + " integer, " + COLUMN_BOOK_NAME + " text, "
				+ COLUMN_BET_STATUS + " text, " + COLUMN_TO_WIN + " real)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * toValues leaves out _id, so SQLite assigns the next id; the return is that row id, or -1 on
	 * error, and the Bet passed in is not given it.
	 */
	public long insertBet(Bet bet) {
		return getWritableDatabase().insert(TABLE_BET, null, toValues(bet));
	}

	/**
	 * Matches on the Bet's id, so the Bet must come from a row read back; returns how many rows
	 * changed, 0 when no row has that id.
	 */
	public int updateBet(Bet bet) {
		return getWritableDatabase().update(TABLE_BET, toValues(bet), COLUMN_BET_ID + " = ?",
				new String[] { String.valueOf(bet.getId()) });
	}

	public int deleteBet(Bet bet) {
		return getWritableDatabase().delete(TABLE_BET, COLUMN_BET_ID + " = ?",
				new String[] { String.valueOf(bet.getId()) });
	}

	/**
	 * A null where clause removes every row of the table.
	 */
	public int deleteAllBets() {
		return getWritableDatabase().delete(TABLE_BET, null, null);
	}

	public BetCursor fetchAllBets() {
		// Ascending _id gives insertion order.
		return new BetCursor(getReadableDatabase().query(TABLE_BET, null, null, null, null, null,
				COLUMN_BET_ID + " asc"));
	}

	/**
	 * Bets whose status is still "", the ones not graded yet.
	 */
	public BetCursor fetchUngradedBets() {
		// SQL equality is never true for NULL, so a row whose status is NULL is not returned.
		return new BetCursor(getReadableDatabase().query(TABLE_BET, null, COLUMN_BET_STATUS + " = ?",
				new String[] { "" }, null, null, COLUMN_BET_ID + " asc"));
	}

	private ContentValues toValues(Bet bet) {
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_GAME_ID, bet.getGameId());
		cv.put(COLUMN_AWAY_ID, bet.getAwayId());
		cv.put(COLUMN_HOME_ID, bet.getHomeId());
		cv.put(COLUMN_AWAY_TEAM, bet.getAwayTeam());
		cv.put(COLUMN_AWAY_SHORT_NAME, bet.getAwayShortName());
		cv.put(COLUMN_HOME_TEAM, bet.getHomeTeam());
		cv.put(COLUMN_HOME_SHORT_NAME, bet.getHomeShortName());
		cv.put(COLUMN_AWAY_SCORE, bet.getAwayScore());
		cv.put(COLUMN_HOME_SCORE, bet.getHomeScore());
		// getGameDate must not be null here, or getTime throws.
		cv.put(COLUMN_GAME_DATE, bet.getGameDate().getTime());
		cv.put(COLUMN_BET_TYPE, bet.getBetType());
		cv.put(COLUMN_BET, bet.getBet());
		cv.put(COLUMN_BET_COMPARISON, bet.getBetComparison());
		cv.put(COLUMN_PRICE, bet.getPrice());
		cv.put(COLUMN_BOOK_NAME, bet.getBookName());
		cv.put(COLUMN_BET_STATUS, bet.getBetStatus());
		cv.put(COLUMN_TO_WIN, bet.getToWin());
		return cv;
	}

	/**
	 * A cursor over bet rows whose getBet() reads the current row into a Bet.
	 */
	public static class BetCursor extends CursorWrapper {
		public BetCursor(Cursor c) {
			super(c);
		}

		/**
		 * The cursor must already be on a row, after moveToFirst or moveToNext; columns are looked
		 * up by name, so their order in the query does not matter.
		 */
		public Bet getBet() {
			Bet bet = new Bet();
			bet.setId(getInt(getColumnIndex(COLUMN_BET_ID)));
			bet.setGameId(getInt(getColumnIndex(COLUMN_GAME_ID)));
			bet.setAwayId(getInt(getColumnIndex(COLUMN_AWAY_ID)));
			bet.setHomeId(getInt(getColumnIndex(COLUMN_HOME_ID)));
			bet.setAwayTeam(getString(getColumnIndex(COLUMN_AWAY_TEAM)));
			bet.setAwayShortName(getString(getColumnIndex(COLUMN_AWAY_SHORT_NAME)));
			bet.setHomeTeam(getString(getColumnIndex(COLUMN_HOME_TEAM)));
			bet.setHomeShortName(getString(getColumnIndex(COLUMN_HOME_SHORT_NAME)));
			bet.setAwayScore(getInt(getColumnIndex(COLUMN_AWAY_SCORE)));
			bet.setHomeScore(getInt(getColumnIndex(COLUMN_HOME_SCORE)));
			bet.setGameDate(new Date(getLong(getColumnIndex(COLUMN_GAME_DATE))));
			bet.setBetType(getInt(getColumnIndex(COLUMN_BET_TYPE)));
			bet.setBet(getDouble(getColumnIndex(COLUMN_BET)));
			bet.setBetComparison(getDouble(getColumnIndex(COLUMN_BET_COMPARISON)));
			bet.setPrice(getInt(getColumnIndex(COLUMN_PRICE)));
			bet.setBookName(getString(getColumnIndex(COLUMN_BOOK_NAME)));
			bet.setBetStatus(getString(getColumnIndex(COLUMN_BET_STATUS)));
			// to_win is stored as real but read as a float, so it comes back at float precision.
			bet.setToWin(getFloat(getColumnIndex(COLUMN_TO_WIN)));
			return bet;
		}
	}
}
