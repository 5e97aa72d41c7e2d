/*
 * Instance helpers need a Context for assets and string resources; the static helpers need none.
 */
package com.syvelin.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import java.util.Locale;

/**
 * Shared helpers: the app font, the feed key, bet arithmetic on American prices and text formats.
 */
public class Utility {
	public static final Locale DEFAULT_LOCALE = Locale.US;
	private static final String FONT_PATH = "fonts/app_font.ttf";
	/**
	 * Static, so once loaded one Typeface is shared by every Utility instance.
	 */
	private static Typeface sFont;
	private Context mContext;

	public Utility(Context context) {
		mContext = context;
	}

	/**
	 * Loaded from the assets once and then shared.
	 */
	public Typeface getApplicationFont() {
		if (sFont == null) {
			sFont = Typeface.createFromAsset(mContext.getAssets(), FONT_PATH);
		}
		return sFont;
	}

	public String getAPIKey() {
		return mContext.getString(R.string.api_key);
	}

	/**
	 * What a bet wins at an American price: at -110 a bet of 110 wins 100, at +150 a bet of 100
	 * wins 150.
	 */
	public static Float calculateWinnings(Float bet, Float price) {
		// At -165 a bet of 82.5 wins 82.5 * 100 / 165 = 50.
		if (price < 0) {
			return bet * 100 / -price;
		}
		return bet * price / 100;
	}

	/**
	 * The bet that wins toWin at an American price, the inverse of calculateWinnings.
	 */
	public static Float calculatBet(Float toWin, Float price) {
		// At -165, winning 50 needs 50 * 165 / 100 = 82.5; at +150, winning 150 needs 150 * 100 /
		// 150 = 100.
		if (price < 0) {
			return toWin * -price / 100;
		}
		return toWin * 100 / price;
	}

	/**
	 * True for a signed whole or decimal number such as "-110", "+150" or "3.5".
	 */
	public static boolean isNumeric(String s) {
		// Needs at least one digit before any point, so ".5", "5." and "1e3" are all rejected.
		return s != null && s.matches("[-+]?\\d+(\\.\\d+)?");
	}

	/**
	 * True where the "#RRGGBB" colour is light, so black text reads better on it than white.
	 */
	public static boolean useDarkFont(String color) {
		// Color.parseColor throws IllegalArgumentException for text it cannot read.
		int c = Color.parseColor(color);
		// Weighted by the standard luma coefficients: white gives 255 and "#808080" gives 128, so
		// of these two only white gets dark text.
		double luminance = 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c);
		return luminance > 160;
	}

	/**
	 * A spread cell's text: the spread, then its price in brackets, as "+3.5 (-110)".
	 */
	public static String formatSpread(String spread, String price) {
		return spread + " (" + price + ")";
	}

	/**
	 * The address of one matchup's web page.
	 */
	public static String getMatchupUrl(String sport, String league, String gameId) {
		// Lower-casing with a fixed locale keeps the path the same whatever the device language.
		return "http://www.scoresfeed.example/" + sport.toLowerCase(DEFAULT_LOCALE) + "/"
				+ league.toLowerCase(DEFAULT_LOCALE) + "/matchup/" + gameId;
	}
}
