/*
 * Feeds an expandable list whose headers are date groups and whose children are the matchups in
 * each group, each drawn with its text and time in the app font. Two lists are kept: mOriginal,
 * set once at construction, and mDateList, which every getter reads. filterData rebuilds mDateList
 * from mOriginal and then notifies the view. Group and child ids are simply their positions.
 */
package com.syvelin.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class MatchupListAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private ArrayList<DateGroup> mDateList;
	private ArrayList<DateGroup> mOriginal;
	private Utility mUtil;
	
	public MatchupListAdapter(Context context, ArrayList<DateGroup> dateList){
		mContext = context;
		// Copying into new lists means later changes to the caller's list alter neither; the
		// DateGroup objects themselves are shared.
		mDateList = new ArrayList<DateGroup>();
		mDateList.addAll(dateList);
		mOriginal = new ArrayList<DateGroup>();
		mOriginal.addAll(dateList);
		mUtil = new Utility(context);
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Reads the filtered list, so positions refer to what is on screen.
		ArrayList<MatchupListItem> matchupList = mDateList.get(groupPosition).getMatchupList();
		return matchupList.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		MatchupListItem matchup = (MatchupListItem) getChild(groupPosition, childPosition);
		
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.matchup_list_item, null);			
		}
        TextView titleTextView = (TextView)convertView.findViewById(R.id.matchup_list_item_gameText);
        TextView titleDateView = (TextView)convertView.findViewById(R.id.matchup_list_item_gameDate);
        titleTextView.setText(matchup.getGameText());
        titleTextView.setTypeface(mUtil.getApplicationFont());
        
        // Produces text such as "7:05 PM ET"; "ET" is quoted literal text, and the time is
        // formatted in the formatter's default time zone.
        String dtFormat = "h:mm a 'ET'";
    	SimpleDateFormat sdf = new SimpleDateFormat(dtFormat, Locale.US);        
        
        titleDateView.setText(sdf.format(matchup.getGameDate()));
        titleDateView.setTypeface(mUtil.getApplicationFont());

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ArrayList<MatchupListItem> matchupList = mDateList.get(groupPosition).getMatchupList();
		return matchupList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mDateList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mDateList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		DateGroup dg = (DateGroup) getGroup(groupPosition);
		
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.matchup_list_header, null);			
		}		
		TextView heading = (TextView) convertView.findViewById(R.id.matchu_list_header_title);
		// Leading and trailing whitespace in the date text is trimmed before display.
		heading.setText(dg.getDate().trim());		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which filterData changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}	
	
	// Keeps only the matchups whose game text contains the query
	public void filterData(String query) {
		// Lowercased with the same locale as the game text below, so matching ignores case.
		query = query.toLowerCase(Utility.DEFAULT_LOCALE);
		mDateList.clear();
 
		// An empty or whitespace-only query, such as "  ", restores every original group.
		if (query.trim().equals("")) {
			mDateList.addAll(mOriginal);
		} else {
			// For the query "bos", a group holding "NYY @ BOS" and "LAD @ SF" becomes a new group
			// with only the first item. A group with no match is dropped, and mOriginal is never
			// changed.
			for (DateGroup dateGroup : mOriginal) {
				ArrayList<MatchupListItem> matchupList = dateGroup.getMatchupList();
 
				ArrayList<MatchupListItem> newList = new ArrayList<MatchupListItem>();
				for (MatchupListItem matchup : matchupList) {
					if (matchup.getGameText().toLowerCase(Utility.DEFAULT_LOCALE).contains(query)) {
						newList.add(matchup);
					}
				}
				if (newList.size() > 0) {
					DateGroup newDateGroup = new DateGroup(dateGroup.getDate(), newList);
					mDateList.add(newDateGroup);
				}
			}
		}
 
		// Makes the list re-read group and child counts after the rebuild.
		notifyDataSetChanged();
	}	
}
