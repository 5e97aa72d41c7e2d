/*
 * Holds the data for one game between a home and an away team: team names, stadium, an id, a date
 * kept both as a Date and as a String, three color strings per side and a list of Book objects.
 * Every field is private and is reached only through a getter and setter pair that does no checks
 * or conversions, so a field stays null (or 0 for the id) until its setter is called.
 */
package com.syvelin.android;

import java.util.ArrayList;
import java.util.Date;

public class Game {
	
	private String mHomePrimaryColor;
	private String mAwayPrimaryColor;
	private String mHomeSecondaryColor;
	private String mAwaySecondaryColor;
	private String mHomeTertiaryColor;
	private String mAwayTertiaryColor;
	/**
	 * Set on its own, separately from mDate below; nothing in this class keeps the Date and the
	 * String form in agreement.
	 */
	private Date mGameDate;
	private int mGameId;
	private String mHomeName;
	private String mAwayName;
	private String mStadium;
	private String mDate;
	
	/**
	 * Stored exactly as passed to setBooks and returned as that same reference by getBooks, so a
	 * change made through either caller's reference is seen by this game.
	 */
	private ArrayList<Book> mBooks;
	
	public String getHomePrimaryColor() {
		return mHomePrimaryColor;
	}
	public void setHomePrimaryColor(String homePrimaryColor) {
		mHomePrimaryColor = homePrimaryColor;
	}
	
	public String getAwayPrimaryColor() {
		return mAwayPrimaryColor;
	}
	public void setAwayPrimaryColor(String awayPrimaryColor) {
		mAwayPrimaryColor = awayPrimaryColor;
	}
	
	public String getHomeSecondaryColor() {
		return mHomeSecondaryColor;
	}
	public void setHomeSecondaryColor(String homeSecondaryColor) {
		mHomeSecondaryColor = homeSecondaryColor;
	}
	
	public String getAwaySecondaryColor() {
		return mAwaySecondaryColor;
	}
	public void setAwaySecondaryColor(String awaySecondaryColor) {
		mAwaySecondaryColor = awaySecondaryColor;
	}
	
	public String getHomeTertiaryColor() {
		return mHomeTertiaryColor;
	}
	public void setHomeTertiaryColor(String homeTertiaryColor) {
		mHomeTertiaryColor = homeTertiaryColor;
	}
	
	public String getAwayTertiaryColor() {
		return mAwayTertiaryColor;
	}
	public void setAwayTertiaryColor(String awayTertiaryColor) {
		mAwayTertiaryColor = awayTertiaryColor;
	}
	
	public Date getGameDate() {
		return mGameDate;
	}
	public void setGameDate(Date gameDate) {
		mGameDate = gameDate;
	}
	
	public int getGameId() {
		return mGameId;
	}
	public void setGameId(int gameId) {
		mGameId = gameId;
	}
	
	public String getHomeName() {
		return mHomeName;
	}
	public void setHomeName(String homeName) {
		mHomeName = homeName;
	}
	
	public String getAwayName() {
		return mAwayName;
	}
	public void setAwayName(String awayName) {
		mAwayName = awayName;
	}
	
	public String getStadium() {
		return mStadium;
	}
	public void setStadium(String stadium) {
		mStadium = stadium;
	}
	
	public String getDate() {
		return mDate;
	}
	public void setDate(String date) {
		mDate = date;
	}
	
	/**
	 * Returns null if setBooks was never called.
	 */
	public ArrayList<Book> getBooks() {
		return mBooks;
	}
	public void setBooks(ArrayList<Book> books) {
		mBooks = books;
	}	

}
