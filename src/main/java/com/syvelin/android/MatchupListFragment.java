/*
 * Shows one league's games as an expandable list, one group per day, filled once a background
 * fetch finishes. onCreate reads league and sport from the arguments and starts FetchMatchupList.
 * Its onPostExecute calls onMatchupListTaskFinished on the UI thread, which builds the adapter and
 * opens every group. The search box filters that adapter, and a game click adds a GameFragment for
 * that game on the back stack.
 */
package com.syvelin.android;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.widget.SearchView;
import com.fenlemex.delivery.ChalkServices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A league's games from the feed, grouped under one header per day. A game's click stacks its
 * GameFragment over this list.
 */
public class MatchupListFragment extends SherlockFragment implements MatchupListFinishedListener {
	private static final String TAG = "MatchupListFragment";
	private String mLeagueName;
	private String mSport;
	private ExpandableListView mListView;
	private MatchupListAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Both keys are GameFragment's constants, so whoever creates this fragment must put the
		// league and sport under them.
		mLeagueName = getArguments().getString(GameFragment.LEAGUE_NAME);
		mSport = getArguments().getString(GameFragment.SPORT_NAME);
		// The fetch starts before any view exists, while the callback uses mListView, so it relies
		// on onCreateView having run by the time the task completes.
		new FetchMatchupList(this).execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mListView = new ExpandableListView(getActivity());
		mListView.setBackgroundResource(R.drawable.background);
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				MatchupListItem matchup = (MatchupListItem) mAdapter.getChild(groupPosition, childPosition);
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				// Back pops the game page and shows this list again; add rather than replace keeps
				// this fragment and its list underneath.
				ft.addToBackStack(null);
				ft.add(R.id.oddsContainer, GameFragment.newInstance(mLeagueName, matchup.getGameId(),
						matchup.getAwayShortName(), matchup.getHomeShortName(), mSport));
				ft.commit();
				return true;
			}
		});
		return mListView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.matchup_list, menu);
		SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Returning false leaves submit to the SearchView's default handling; filtering
				// already happens on every keystroke.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// The adapter exists only once the fetch has finished, so typing before then is
				// ignored.
				if (mAdapter != null) {
					mAdapter.filterData(newText);
					// Groups are expanded again after filtering so the matching games stay
					// visible.
					expandAll();
				}
				return true;
			}
		});
	}

	@Override
	public void onMatchupListTaskFinished(ArrayList<DateGroup> dateGroups) {
		mAdapter = new MatchupListAdapter(getActivity(), dateGroups);
		mListView.setAdapter(mAdapter);
		expandAll();
	}

	/**
	 * Needs mAdapter set; both callers reach it only after the fetch or behind a null check.
	 */
	private void expandAll() {
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			mListView.expandGroup(i);
		}
	}

	/**
	 * Fetches the league's games off the UI thread and groups them by day in feed order.
	 */
	private class FetchMatchupList extends AsyncTask<Void, Void, ArrayList<DateGroup>> {
		private MatchupListFinishedListener mFinishedListener;

		public FetchMatchupList(MatchupListFinishedListener finishedListener) {
			mFinishedListener = finishedListener;
		}

		@Override
		protected ArrayList<DateGroup> doInBackground(Void... params) {
			ArrayList<DateGroup> dateGroups = new ArrayList<DateGroup>();
			// Parsed in the default zone, the one MatchupListAdapter formats the time in.
			SimpleDateFormat idf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.US);
			try {
				ChalkServices svc = new ChalkServices(getActivity(), new Utility(getActivity()).getAPIKey());
				// The games sit under results.data; a missing key throws JSONException, caught
				// below.
				JSONArray games = svc.fetchMatchupList(mLeagueName).getJSONObject("results").getJSONArray("data");
				for (int i = 0; i < games.length(); i++) {
					JSONObject g = games.getJSONObject(i);
					// Each event_date is reformatted as a full day name, so all games of one
					// calendar day share one header string; games at 12:00:00 and 19:00:00 on the
					// same day land in one group.
					Date date = idf.parse(g.getString("event_date"));
					String day = dayFormat.format(date);
					DateGroup group = null;
					// Linear search for that header; groups keep the order in which their first
					// game appears in the feed, not sorted order.
					for (DateGroup dg : dateGroups) {
						if (dg.getDate().equals(day))
							group = dg;
					}
					if (group == null) {
						group = new DateGroup(day, new ArrayList<MatchupListItem>());
						dateGroups.add(group);
					}
					group.getMatchupList().add(new MatchupListItem(g.getString("event_id"),
							g.getString("away_short_name"), g.getString("home_short_name"), date));
				}
			} catch (Exception e) {
				// Any failure (network, JSON or date) ends the loop and returns the groups built
				// so far, possibly none, so the list shows partial data instead of failing.
				Log.d(TAG, e.toString());
			}
			return dateGroups;
		}

		@Override
		protected void onPostExecute(ArrayList<DateGroup> dateGroups) {
			mFinishedListener.onMatchupListTaskFinished(dateGroups);
		}
	}
}
