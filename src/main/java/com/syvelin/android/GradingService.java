/*
 * Grades stored bets that have no result yet, by fetching scores from a remote scores service and
 * matching them to each bet by game id. onHandleIntent runs on the IntentService worker thread. It
 * first walks the ungraded-bet cursor to build a comma-separated id list. Only when a network is
 * connected and the list is not empty does it make one request for all ids and walk the cursor
 * again, grading and saving each bet whose game appears in the reply. setServiceAlarm starts or
 * stops the repeating alarm that starts this service every WAIT_TIME.
 */
package com.syvelin.android;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.fenlemex.delivery.ChalkServices;

import org.json.JSONArray;
import org.json.JSONObject;

public class GradingService extends IntentService {
	private static final String TAG = "GradingService";
	/**
	 * 30 * 60 * 1000 = 1,800,000 ms, computed in int arithmetic well within range before widening
	 * to long.
	 */
	private static final long WAIT_TIME = 30 * 60 * 1000; // 30 minutes
	
	public GradingService() {
		  super("GradingService");
	}

	/**
	 * @see android.app.IntentService#onHandleIntent(android.content.Intent)
	 */
	@Override
	protected void onHandleIntent(Intent intent) {	
		SyveLinDatabaseHelper helper = new SyveLinDatabaseHelper(getApplicationContext());
		
		SyveLinDatabaseHelper.BetCursor cursor = helper.fetchUngradedBets();
		// For bets on games 12, 15 and 15 this becomes "12,15,15"; repeated ids are not removed.
		String eventIds = "";
		while (cursor.moveToNext()) {
			Bet bet = cursor.getBet();
			// The empty check keeps a leading comma off the first id.
			if (eventIds.equals("")) {
				eventIds = eventIds + bet.getGameId();
			}
			else {
				eventIds = eventIds.concat("," + bet.getGameId());				
			}
		}
		
		// With no ungraded bets the string stays empty, so no request is made; the cursor and
		// helper are still closed below.
		if (isOnline() && !eventIds.equals("")) {
			// Call Web Service and get our array of JSON game scores with eventIds
			JSONArray detail = new JSONArray();
			ChalkServices chalkServices;
			Utility util = new Utility(getApplicationContext());
			try {
				chalkServices = new ChalkServices(getApplicationContext(), util.getAPIKey());
				JSONObject response = chalkServices.fetchMobileScores(eventIds);
				detail = response.getJSONObject("results").getJSONArray("data"); 
			} catch (Exception e) {
				Log.d(TAG, e.toString());
			}		
			
			// Grade bets and perform updates
			try {
				// Rewinds to before the first row, because the id-building loop left the cursor
				// past the last row.
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					Bet bet = cursor.getBet();
							
					for(int index = 0; index < detail.length(); index++) {
						try {
							JSONObject scores = detail.getJSONObject(index);
							// Ids are compared as strings, so an event_id of "42" matches a bet
							// whose game id is 42.
							if (scores.getString("event_id").equals(String.valueOf(bet.getGameId()))) {
								bet.setAwayScore(Integer.parseInt(scores.getString("away_score")));
								bet.setHomeScore(Integer.parseInt(scores.getString("home_score")));
								bet.grade();
								bet.save(getApplicationContext());
							}
						} catch (Exception e) {
							// An entry without numeric scores, such as a game not yet played, is
							// skipped and the other entries and bets are still graded.
							Log.d(TAG, e.toString());
						}
					}
				}				
			} catch (Exception e) {
			}		
		}
		// Reached on every path, whether offline, with no ids, or after grading.
		cursor.close();
		helper.close();
	}
	
	public boolean isOnline() {
	    ConnectivityManager cm =
	        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnected()) {
	        return true;
	    }
	    return false;
	}	
	
	public static void setServiceAlarm(Context context, boolean isOn) {
		Intent i = new Intent(context, GradingService.class);
		// The same Intent and request code 0 are used for both on and off, so the PendingIntent
		// built when turning off matches the one the alarm was set with and cancel removes it.
		PendingIntent pi = PendingIntent.getService(context, 0, i, 0);
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);	
	    if (isOn) {
	        // The first run is now, then one every WAIT_TIME; RTC_WAKEUP wakes the device for each
	        // run.
	        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), WAIT_TIME, pi);
	    } else {
	        alarmManager.cancel(pi);
	        pi.cancel();
	    }
	}
}
