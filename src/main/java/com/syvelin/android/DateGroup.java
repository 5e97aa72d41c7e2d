/*
 * Pairs a date string with a list of MatchupListItem entries; the constructor and setter keep the
 * caller's list itself, not a copy, so later changes by the caller show through getMatchupList.
 */
package com.syvelin.android;

import java.util.ArrayList;

public class DateGroup {
    //array list to hold list of matchups
    private ArrayList<MatchupListItem> mMatchupList = new ArrayList<MatchupListItem>();
    //date of the group
    private String mDate;

    /**
     * As the only constructor, it always replaces the field's empty list, so passing null leaves
     * the list null.
     */
    public DateGroup(String date, ArrayList<MatchupListItem> matchupList) {
        this.mDate = date;
        this.mMatchupList=matchupList;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
    	this.mDate = date;
    }

    public ArrayList<MatchupListItem> getMatchupList() {
        return mMatchupList;
    }

    public void setMatchupList(ArrayList<MatchupListItem> matchupList) {
    	this.mMatchupList = matchupList;
    }
}
