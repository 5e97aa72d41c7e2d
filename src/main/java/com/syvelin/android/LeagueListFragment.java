/*
 * Shows the fixed league list from the Leagues singleton, one row per league with a sport icon and
 * the app font, and opens a MatchupListFragment for a tapped league. A tap adds that fragment into
 * R.id.oddsContainer on the back stack, passing the league and sport names as arguments. Both
 * onCreate and update() pop the whole back stack so the list is shown again; MainActivity calls
 * update() when this fragment's page is selected, and update() also resets the action bar title.
 */
package com.syvelin.android;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;

import java.util.ArrayList;

public class LeagueListFragment extends SherlockListFragment implements UpdateableFragment {

	private ArrayList<League> mLeagues;
	private Utility mUtil;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shares the singleton's list rather than a copy, so the adapter shows whatever that list
		// holds.
		mLeagues = Leagues.get().getLeagues();
		mUtil = new Utility(getActivity());
		LeagueAdapter adapter = new LeagueAdapter(mLeagues);
		// A null name with POP_BACK_STACK_INCLUSIVE removes every back stack entry, clearing any
		// matchup fragments opened earlier.
		getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		setListAdapter(adapter);				
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		League league = ((LeagueAdapter)getListAdapter()).getItem(position); 
		
		Bundle args = new Bundle();
		args.putString(GameFragment.LEAGUE_NAME, league.getName());
	    args.putString(GameFragment.SPORT_NAME, league.getSport());
		
		Fragment fragment = new MatchupListFragment();
		
		FragmentTransaction ft = getFragmentManager().beginTransaction();		
		// Putting the transaction on the back stack lets Back remove the matchup fragment and
		// reveal this list; MainActivity's onBackPressed checks this count before its exit prompt.
		ft.addToBackStack(null);
		fragment.setArguments(args);		
		// add rather than replace, so this list stays underneath the new fragment.
		ft.add(R.id.oddsContainer, fragment);		
		ft.commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.base_odds_container, container, false);	
	}

	@Override
	public void update() {
		getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		getSherlockActivity().getSupportActionBar().setTitle("Odds");
	}	
	
	private class LeagueAdapter extends ArrayAdapter<League> {
		/**
		 * Resource id 0 is passed because getView inflates its own row layout and never uses
		 * ArrayAdapter's default view.
		 */
		public LeagueAdapter(ArrayList<League> leagues) {
			super(getActivity(), 0, leagues);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.league_list_item, null);
			}

			League league = getItem(position);
			
			TextView titleTextView = (TextView)convertView.findViewById(R.id.league_list_item_titleTextView);
			ImageView icon = (ImageView)convertView.findViewById(R.id.league_list_item_Icon);
			
			// When no branch matches, the icon is left as it was in the newly inflated or recycled
			// row.
			if (league.getSport() == "Hockey") {
				icon.setImageResource(R.drawable.icon_hockey);			
			} else if (league.getSport() == "Baseball") {
				icon.setImageResource(R.drawable.icon_baseball);				
			} else if (league.getSport() == "Football") {
				icon.setImageResource(R.drawable.icon_football);				
			} else if (league.getSport() == "Basketball") {
				icon.setImageResource(R.drawable.icon_basketball);
			} 
			
			titleTextView.setText(league.getName());
			titleTextView.setTypeface(mUtil.getApplicationFont());			
			
			
			// On Jelly Bean and later the list gets a 1-pixel OS_LIGHT_GRAY divider; this runs
			// each time a row is bound.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				ListView lv = getListView();
				ColorDrawable border = new ColorDrawable(getResources().getColor(R.color.OS_LIGHT_GRAY));
				lv.setDivider(border);
				lv.setDividerHeight(1);
			}	
			
			return convertView;
		}
	}
}
