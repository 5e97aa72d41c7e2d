/*
 * Callback interface that hands over the list of DateGroups built by a matchup list task.
 */
package com.syvelin.android;

import java.util.ArrayList;

public interface MatchupListFinishedListener {
	public void onMatchupListTaskFinished(ArrayList<DateGroup> dateGroups);
}
