/*
 * Shows every saved bet in a list fed by a database cursor, lets a long press delete one bet or
 * all of them after a Yes/No dialog, and draws each row from the bet's type, price, scores and
 * result. The helper and cursor are opened in onCreate, shared with the adapter, re-run in place
 * by update() and after each delete, and closed in onDestroy. onCreate must build the adapter
 * before onActivityCreated sets up the ListView and registers it for the context menu. The nested
 * adapter reads each row through the same cursor object the fragment holds.
 */
package com.syvelin.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class BetListFragment extends SherlockListFragment implements UpdateableFragment {
	/**
	 * Owns the database connection behind mCursor; it lives from onCreate until onDestroy closes
	 * it.
	 */
	private SyveLinDatabaseHelper mHelper;
	/**
	 * The adapter holds this same object, so it is re-queried in place rather than replaced, which
	 * keeps both references pointing at current rows.
	 */
	private SyveLinDatabaseHelper.BetCursor mCursor;
	private static final String TAG = "BetListFragment";
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		mHelper = new SyveLinDatabaseHelper(getActivity());		
		mCursor = mHelper.fetchAllBets();
		// Passing a null name with POP_BACK_STACK_INCLUSIVE pops every entry on the activity's
		// back stack, not just the top one; the pop is queued and runs later, not during this
		// call.
		getActivity().getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
		BetCursorAdapter adapter = new BetCursorAdapter(getActivity(),mCursor);
		setListAdapter(adapter);	

	}
	@Override
	public void update() {
    	getActivity().getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
		mCursor.requery();
	    ((BetCursorAdapter)getListAdapter()).notifyDataSetChanged();
	    getSherlockActivity().getSupportActionBar().setTitle("Bet Tracker");
	}
	
	/**
	 * Item ids 0 and 1 must match the cases in onContextItemSelected; any other id falls through
	 * to the superclass there.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("Delete");
		menu.add(0,0,0,"Delete");	
		menu.add(0,1,0,"Delete All");
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.id is the pressed row's id, which CursorAdapter takes from the cursor's _id column.
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();

		switch (item.getItemId()) {
		case 0:

            /* Create an Alert Dialog Box */
            try{
            // The dialog is only shown here; the delete runs later, when Yes is tapped, and this
            // method returns before that happens.
            new AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Delete Wager?")
                .setMessage("Are you sure you wish to delete this wager?")                 
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                 	
                		/* User clicked Yes so delete wager and refresh */
                 		try {
	                		// Only the pressed row's id is set on this new Bet before delete is
	                		// called; info.id is a long and is cast to int here.
	                		Bet b = new Bet();
	                		b.setId((int)info.id);
							b.delete(getActivity());
		                    // The requery comes before notifyDataSetChanged so the adapter rebinds
		                    // against the rows left after the delete.
		                    mCursor.requery();
		                    ((BetCursorAdapter)getListAdapter()).notifyDataSetChanged();
		                    // The toast appears only if the delete and refresh both succeed; any
		                    // exception goes to the debug log and the user sees nothing.
		                    Toast.makeText(getActivity(), "Wager Deleted", Toast.LENGTH_SHORT).show();
                 		} catch (Exception e) {
                 			Log.d(TAG,e.toString());
                 		}
                	 }
                })
                .setNegativeButton("No", null)
                .show();
                
                            } catch (Exception e) {
                            	Log.d(TAG,e.toString());
                            }

            // Returns true whether or not the dialog could be shown, so the menu selection counts
            // as handled.
            return true;
            
		case 1:
			
            /* Create an Alert Dialog Box */
            try{
            new AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Delete All Wagers?")
                .setMessage("Are you sure you wish to delete all wagers?")                 
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                 	
                		/* User clicked Yes so delete all wagers and refresh */
                 		try {
	                		Bet b = new Bet();
	                		// Same flow as the single delete, but deleteAll needs no id, so the
	                		// new Bet is left empty.
	                		b.deleteAll(getActivity());
		                    mCursor.requery();
		                    ((BetCursorAdapter)getListAdapter()).notifyDataSetChanged();
		                    Toast.makeText(getActivity(), "All Wagers Deleted", Toast.LENGTH_SHORT).show();
                 		} catch (Exception e) {
                 			Log.d(TAG,e.toString());
                 		}
                	 }
                })
                .setNegativeButton("No", null)
                .show();
                
                            } catch (Exception e) {
                            	Log.d(TAG,e.toString());
                            }

            return true;
            
		default:
			// Ids other than 0 and 1 go to the default handling.
			return super.onContextItemSelected(item);
		}
	}
	
	   @Override
	    public void onActivityCreated(Bundle bundle) {
	        super.onActivityCreated(bundle);
	        // The ListView exists only after the view is created, so this setup can't move into
	        // onCreate.
	        ListView lv = getListView();
	        lv.setFastScrollEnabled(true);        
            lv.setScrollingCacheEnabled(false);
            // Without this, a long press on a row would not call onCreateContextMenu above.
            registerForContextMenu(lv);
            
            // setDivider resets the divider height from the drawable's intrinsic height, which a
            // ColorDrawable lacks, so the 1-pixel height must be set after it.
            ColorDrawable border = new ColorDrawable(getResources().getColor(R.color.OS_LIGHT_GRAY));
            lv.setDivider(border);
            lv.setDividerHeight(1);

	    }	   
		@Override
		public void onDestroy() {
			// The cursor is closed before the helper that owns its database.
			mCursor.close();
			mHelper.close();
			super.onDestroy();
		}
		/**
		 * Static, so the adapter keeps no reference to the fragment.
		 */
		private static class BetCursorAdapter extends CursorAdapter {
			/**
			 * Must stay the same object the base class holds, because bindView reads rows through
			 * it rather than through its cursor argument.
			 */
			private SyveLinDatabaseHelper.BetCursor betCursor;
			
			public BetCursorAdapter(Context context, SyveLinDatabaseHelper.BetCursor cursor) {
				// With flags 0 no auto-requery or content observer is set up, so the fragment
				// itself must requery and notify after every change.
				super(context, cursor, 0);
				betCursor = cursor;
			}
			
			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {
				LayoutInflater inflater = (LayoutInflater)context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);			

				// Inflated against the parent for layout params but not attached; the list
				// attaches the returned view.
				View v = inflater.inflate(R.layout.bet_list_item, parent, false);
				return v;
			}
			@Override
			public void bindView(View view, Context context, Cursor cursor) {
				// CursorAdapter moves its cursor to this row's position before calling bindView,
				// and betCursor is that cursor, so getBet yields the bet for the row being drawn.
				Bet bet = betCursor.getBet();
				Utility util = new Utility(context);
				
				TextView gameText = (TextView)view.findViewById(R.id.bet_list_item_gameText);
				TextView betTypeLabel =(TextView)view.findViewById(R.id.bet_list_item_betTypeLabel);
				TextView betTypeText = (TextView)view.findViewById(R.id.bet_list_item_betType);
				TextView teamLabel = (TextView)view.findViewById(R.id.bet_list_item_teamLabel);
				TextView teamText = (TextView)view.findViewById(R.id.bet_list_item_team);
				TextView wagerLabel = (TextView)view.findViewById(R.id.bet_list_item_wagerLabel);
				TextView wagerText = (TextView)view.findViewById(R.id.bet_list_item_wager);
				TextView divider = (TextView)view.findViewById(R.id.bet_list_item_divider1);
				LinearLayout ungraded = (LinearLayout)view.findViewById(R.id.bet_list_ungraded);
				RelativeLayout graded = (RelativeLayout)view.findViewById(R.id.bet_list_graded);
				TextView awayScore = (TextView)view.findViewById(R.id.bet_list_item_awayScore);
				TextView homeScore = (TextView)view.findViewById(R.id.bet_list_item_homeScore);
				TextView awayTeam = (TextView)view.findViewById(R.id.bet_list_item_awayTeam);
				TextView homeTeam = (TextView)view.findViewById(R.id.bet_list_item_homeTeam);
				TextView betDate = (TextView)view.findViewById(R.id.bet_list_item_betDate);
				TextView betDateLabel = (TextView)view.findViewById(R.id.bet_list_item_betDateLabel);
				TextView betBook = (TextView)view.findViewById(R.id.bet_list_item_betBook);
				TextView betBookLabel = (TextView)view.findViewById(R.id.bet_list_item_betBookLabel);
				TextView betDivierLabel = (TextView)view.findViewById(R.id.bet_list_item_divider4);
				TextView betWonLabel = (TextView)view.findViewById(R.id.bet_list_item_betWonLabel);
				TextView betWonText = (TextView)view.findViewById(R.id.bet_list_item_betWon);			
				ImageView resultIcon = (ImageView)view.findViewById(R.id.bet_list_item_resultIcon);
				
				// An empty status means the bet is ungraded, so the summary block shows and the
				// score block is hidden; any other status reverses that.
				if(bet.getBetStatus().equals(""))
				{
					ungraded.setVisibility(View.VISIBLE);   
					graded.setVisibility(View.GONE);
				}
				else
				{
					ungraded.setVisibility(View.GONE); 
					graded.setVisibility(View.VISIBLE);
				}
				 
				gameText.setText(bet.getAwayTeam() + " @ " + bet.getHomeTeam());
				String spreadDisplay;
				// Any other type sets none of these views, so a recycled row keeps its previous
				// text and visibility.
				switch(bet.getBetType()) 
				{
				    // Prices above zero get a plus sign and others print as they are: 150 shows as
				    // (o +150), -110 as (o -110), and 0 as (o 0).
				    case Bet.OVER: betTypeText.setText("Total: " + bet.getBetComparison() + " (o "  + (bet.getPrice() > 0 ? ("+" + bet.getPrice()) :  bet.getPrice()) + ")");	
				    teamLabel.setVisibility(View.GONE);
				    teamText.setVisibility(View.GONE);				    
				    divider.setVisibility(View.GONE);
				    break;
				    case Bet.UNDER: betTypeText.setText("Total: " + bet.getBetComparison() + " (u "  + (bet.getPrice() > 0 ? ("+" + bet.getPrice()) :  bet.getPrice()) + ")");
					teamLabel.setVisibility(View.GONE);
				    teamText.setVisibility(View.GONE);				    
				    divider.setVisibility(View.GONE);   
				    break;
				    case Bet.AWAY_MONEYLINE: betTypeText.setText("Moneyline: (" + (bet.getPrice() > 0 ? ("+" + bet.getPrice()) :  bet.getPrice()) + ")");	
				    // Moneyline rows show the team strip and fill it with the chosen side's short
				    // name; the total cases above hide it.
				    teamText.setText(bet.getAwayShortName());
				    teamLabel.setVisibility(View.VISIBLE);
				    teamText.setVisibility(View.VISIBLE);					
				    divider.setVisibility(View.VISIBLE);
				    break;
				    case Bet.HOME_MONEYLINE: betTypeText.setText("Moneyline: (" + (bet.getPrice() > 0 ? ("+" + bet.getPrice()) :  bet.getPrice()) + ")");	
				    teamText.setText(bet.getHomeShortName());
				    teamLabel.setVisibility(View.VISIBLE);
				    teamText.setVisibility(View.VISIBLE);				    
				    divider.setVisibility(View.VISIBLE);
				    break;
				    case Bet.AWAY_SPREAD: 
				    	// A comparison of zero shows as Ev, a positive one gets a leading plus,
				    	// and a negative one keeps its own minus sign; every branch assigns
				    	// spreadDisplay, so it is always set before use.
				    	if(bet.getBetComparison() == 0)
				    		  spreadDisplay = "Ev";
				    	else if(bet.getBetComparison() > 0)
				    		  spreadDisplay = "+" + bet.getBetComparison();
				    	else
				    		  spreadDisplay = bet.getBetComparison() + "";
				    betTypeText.setText("Spread: " + spreadDisplay + " (" + (bet.getPrice() > 0 ? ("+" + bet.getPrice()) : bet.getPrice()) + ")");	
				    teamText.setText(bet.getAwayShortName());
				    teamLabel.setVisibility(View.VISIBLE);
				    teamText.setVisibility(View.VISIBLE);					
				    divider.setVisibility(View.VISIBLE);
				    break;
				    case Bet.HOME_SPREAD: 
				    	if(bet.getBetComparison() == 0)
				    		  spreadDisplay = "Ev";
				    	else if(bet.getBetComparison() > 0)
				    		  spreadDisplay = "+" + bet.getBetComparison();
				    	else
				    		  spreadDisplay = bet.getBetComparison() + "";
				    // Same as the away spread, but the team strip shows the home short name.
				    betTypeText.setText("Spread: " + spreadDisplay + " (" + (bet.getPrice() > 0 ? ("+" + bet.getPrice()) : bet.getPrice())  + ")");	
				    teamText.setText(bet.getHomeShortName());
				    teamLabel.setVisibility(View.VISIBLE);
				    teamText.setVisibility(View.VISIBLE);					
				    divider.setVisibility(View.VISIBLE);
				    break;
				}		
				
				// Amounts always use US dollar formatting whatever the device locale, so 25 shows
				// as $25.00.
				NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
				
				gameText.setTypeface(util.getApplicationFont());
				betTypeLabel.setTypeface(util.getApplicationFont());
				betTypeText.setTypeface(util.getApplicationFont());
				teamLabel.setTypeface(util.getApplicationFont());				
				teamText.setTypeface(util.getApplicationFont());
				wagerLabel.setTypeface(util.getApplicationFont());
				wagerText.setTypeface(util.getApplicationFont());
				wagerText.setText(format.format(bet.getBet()));	
				homeScore.setTypeface(util.getApplicationFont());
				homeTeam.setTypeface(util.getApplicationFont());
				awayScore.setTypeface(util.getApplicationFont());
				awayTeam.setTypeface(util.getApplicationFont());
				betDate.setTypeface(util.getApplicationFont());
				betDateLabel.setTypeface(util.getApplicationFont());
				betBook.setTypeface(util.getApplicationFont());
				betBookLabel.setTypeface(util.getApplicationFont());
				betWonLabel.setTypeface(util.getApplicationFont());
				betWonText.setTypeface(util.getApplicationFont());
				
				// Scores are filled in even for ungraded bets; they stay hidden then because the
				// score block is gone.
				awayScore.setText(bet.getAwayScore() + "");
				awayTeam.setText(bet.getAwayTeam());
				homeScore.setText(bet.getHomeScore() + "");
				homeTeam.setText(bet.getHomeTeam());
				String dtFormat = "MMM d, yyyy";
				SimpleDateFormat sdf = new SimpleDateFormat(dtFormat,Locale.US);
				// The game date is shown as its calendar day in New York time with English month
				// names, whatever the device's time zone.
				sdf.setTimeZone(TimeZone.getTimeZone("America/New_York"));
				betDate.setText(sdf.format(bet.getGameDate()));
				betBook.setText(bet.getBookName());
				
				// Each branch sets all three won-amount views because rows are recycled; only W
				// shows the to-win amount, while L and P only change the icon.
				if (bet.getBetStatus().equals("W"))
            	{
					resultIcon.setImageResource(R.drawable.result_correct);
					betDivierLabel.setVisibility(View.VISIBLE);
					betWonLabel.setVisibility(View.VISIBLE);
					betWonText.setVisibility(View.VISIBLE);
					betWonText.setText(format.format(bet.getToWin()));
				}
				else if (bet.getBetStatus().equals("L"))
				{
					resultIcon.setImageResource(R.drawable.result_incorrect);
					betDivierLabel.setVisibility(View.GONE);
					betWonLabel.setVisibility(View.GONE);
					betWonText.setVisibility(View.GONE);
				}
				else if (bet.getBetStatus().equals("P"))
				{
					resultIcon.setImageResource(R.drawable.result_push);
					betDivierLabel.setVisibility(View.GONE);
					betWonLabel.setVisibility(View.GONE);
					betWonText.setVisibility(View.GONE);
				}
				else
				{
					// Any other status, including the empty ungraded one, clears the previous
					// row's icon by setting a transparent color resource.
					resultIcon.setImageResource(android.R.color.transparent);
					betDivierLabel.setVisibility(View.GONE);
					betWonLabel.setVisibility(View.GONE);
					betWonText.setVisibility(View.GONE);
				}
			}
		}
}
