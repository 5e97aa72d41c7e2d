/*
 * Shows the odds for one game. onCreate reads the league, game id, team short names and sport from
 * the fragment's arguments. It then starts FetchGame, which calls the ChalkServices client off the
 * UI thread and turns the returned JSON into a Game holding one Book per sportsbook. When the task
 * finishes, a header with the matchup, time, stadium and team-color swatches is added above a list
 * of those books. BooksAdapter draws each book row, and tapping a money line, spread or over/under
 * label pushes a BetFragment for that book and bet type. The task reads mLeagueName, mGameId,
 * mUtil and the short names from its background thread, so onCreate must set them before execute
 * is called.
 */
package com.syvelin.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.widget.SearchView;
import com.fenlemex.delivery.ChalkServices;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements MatchupFinishedListener so the fetch task can hand its parsed Game back through
 * onMatchupTaskFinished.
 */
public class GameFragment extends SherlockListFragment implements MatchupFinishedListener
{
	private static final String TAG = "GameFragment";
	private String mLeagueName;
	private String mAwayShortName;
	private String mHomeShortName;
	private String mSport;
	private Utility mUtil;
	/**
	 * Set only when the fetch finishes. The header's matchup button reads the game id from here at
	 * click time, so it stays null until onMatchupTaskFinished has run.
	 */
	private Game mGame;
	/**
	 * Argument keys written by newInstance and read back in onCreate. The values are stored with
	 * putSerializable but read with getString, which works because each value is a String.
	 */
	public static final String LEAGUE_NAME = "com.syvelin.syvelin.league_name";
	public static final String GAME_ID = "com.syvelin.syvelin.game_id";
	public static final String AWAY_SHORT_NAME = "com.syvelin.syvelin.away_short_name";
	public static final String HOME_SHORT_NAME = "com.syvelin.syvelin.home_short_name";
	public static final String SPORT_NAME = "com.syvelin.syvelin.sport_name";
	
	private String mGameId;
	private FetchGame mTask;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setHasOptionsMenu(true);
		// getArguments must not be null, so the fragment has to be built through newInstance or
		// given an equivalent bundle. A missing key only yields null for that field.
		mLeagueName = getArguments().getString(LEAGUE_NAME);
		mGameId = getArguments().getString(GAME_ID);
		mAwayShortName = getArguments().getString(AWAY_SHORT_NAME);
		mHomeShortName = getArguments().getString(HOME_SHORT_NAME);
		mSport = getArguments().getString(SPORT_NAME);
		mUtil = new Utility(getActivity());
		// The fetch starts when the fragment is created. Its result comes back on the UI thread in
		// onMatchupTaskFinished, which needs the list view to exist; onDestroy cancels it.
		mTask = new FetchGame(this, getActivity());
		
		mTask.execute();
	
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// A cancelled task does not call onPostExecute, so no result reaches a fragment that is gone.
		mTask.cancel(false);
	}
	 
	@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
		{
			// Hides and disables the search action on this screen. This method inflates nothing,
			// so the menu must already hold an item with id action_search; otherwise findItem
			// returns null and the call on it fails.
			SearchView searchView = (SearchView)menu.findItem(R.id.action_search).getActionView();
			 
			searchView.setVisibility(View.GONE);
			searchView.setInputType(InputType.TYPE_NULL);
		}
	/**
	 * Packs the five strings into the argument bundle, so they survive the fragment being
	 * re-created and are ready in onCreate.
	 */
	public static GameFragment newInstance(String leagueName, String gameId, String awayName, String homeName, String sport)
	{
		Bundle args = new Bundle();
		
		args.putSerializable(LEAGUE_NAME, leagueName);
		args.putSerializable(GAME_ID, gameId);
		args.putSerializable(AWAY_SHORT_NAME, awayName);
		args.putSerializable(HOME_SHORT_NAME, homeName);
		args.putSerializable(SPORT_NAME, sport);
		
		
		
		GameFragment fragment = new GameFragment();
		fragment.setArguments(args);
		
		return fragment;
	}
	
	/**
	 * Fills the header's matchup text, time line, matchup button and two three-layer color
	 * swatches from the game. Everything runs inside one try, so a missing view, an unparseable
	 * date or a color string rejected by Color.parseColor skips the remaining steps and is only
	 * logged. The header is still added to the list either way.
	 */
	private void populateHeader(View v, Game game)
	{
		try
		{
			
			TextView matchupName = (TextView)v.findViewById(R.id.matchup_header_matchupText);
			TextView matchupTime = (TextView)v.findViewById(R.id.matchup_header_matchupTime);
			Button matchupButton = (Button)v.findViewById(R.id.matchup_header_matchupButton);
			matchupButton.setTypeface(mUtil.getApplicationFont());
			
			matchupButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					// Reads mGame rather than the game parameter, so the URL uses whichever game
					// was last delivered when the button is tapped.
					String urlPath = Utility.getMatchupUrl(mSport, mLeagueName, mGame.getGameId()+"");
					 Uri uri = Uri.parse(urlPath);
					 Intent i = new Intent(getActivity(), BrowserActivity.class);
					 i.setData(uri);
					 startActivity(i);	
				}
			});
			
			matchupName.setText(game.getAwayName() + " @ " + game.getHomeName());
			

			// The input and output formats both use the device's default time zone. The hour shown
			// is therefore the one written in the date string, not converted the way the books'
			// game dates are.
			SimpleDateFormat idf = new SimpleDateFormat("yyyy-mm-dd HH:mm:ss", Locale.US);
			Date dt = idf.parse(game.getDate());
			SimpleDateFormat odf = new SimpleDateFormat("h:mm a", Locale.US);
		
			matchupTime.setText( game.getStadium() + " | " + odf.format(dt));

			matchupName.setTypeface(mUtil.getApplicationFont());
			
			// The away swatch maps its outer, middle and inner layers to primary, tertiary and
			// secondary colors. The home swatch below maps them to secondary, tertiary and
			// primary. Each drawable must be a LayerDrawable whose layers are GradientDrawables
			// with these ids, or a cast throws into the catch.
			ImageView imgSwatch = (ImageView)v.findViewById(R.id.matchup_header_awayImgSwatch);
			

			LayerDrawable bgSwatch = (LayerDrawable)imgSwatch.getDrawable();
		
			GradientDrawable outerShape = (GradientDrawable)bgSwatch.findDrawableByLayerId(R.id.away_outer);
			outerShape.setColor(Color.parseColor(game.getAwayPrimaryColor()));
			
			GradientDrawable middleShape = (GradientDrawable)bgSwatch.findDrawableByLayerId(R.id.away_middle);
			middleShape.setColor(Color.parseColor(game.getAwayTertiaryColor()));
			
			GradientDrawable innserShape = (GradientDrawable)bgSwatch.findDrawableByLayerId(R.id.away_inner);
			innserShape.setColor(Color.parseColor(game.getAwaySecondaryColor()));
			
			imgSwatch = (ImageView)v.findViewById(R.id.matchup_header_homeImgSwatch);
			
			bgSwatch = (LayerDrawable)imgSwatch.getDrawable();
			
			outerShape = (GradientDrawable)bgSwatch.findDrawableByLayerId(R.id.home_outer);
			outerShape.setColor(Color.parseColor(game.getHomeSecondaryColor()));
			
			middleShape = (GradientDrawable)bgSwatch.findDrawableByLayerId(R.id.home_middle);
			middleShape.setColor(Color.parseColor(game.getHomeTertiaryColor()));
			
			innserShape = (GradientDrawable)bgSwatch.findDrawableByLayerId(R.id.home_inner);
			innserShape.setColor(Color.parseColor(game.getHomePrimaryColor()));

		
		}
		catch(Exception e)
		{
			Log.d(TAG, e.toString());
		}
	}
	
	/**
	 * Runs on the UI thread, called from onPostExecute. mGame is stored first because the header
	 * button reads it. The header is added before setListAdapter because on older platform
	 * versions addHeaderView must come before the adapter is set. A second call would add a second
	 * header.
	 */
	@Override
	public void onMatchupTaskFinished(Game game) 
	{
		mGame = game;
		// The book list is empty when the fetch failed early, which leaves a list holding only the
		// header.
		BooksAdapter adapter = new BooksAdapter(game.getBooks());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View headerView = inflater.inflate(R.layout.matchup_header, null);
		populateHeader(headerView, game);
		ListView lv = getListView();
		lv.addHeaderView(headerView);
	
		lv.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.background));
		setListAdapter(adapter);
	}

/**
 * Fetches and parses the matchup off the UI thread. The params given to execute are ignored; every
 * input comes from the outer fragment's fields.
 */
private class FetchGame extends AsyncTask<String, Void, Game>
{
	
	MatchupFinishedListener mFinishedListener;
	
	public FetchGame(MatchupFinishedListener finishedListener, Context context)
	{
		
		mFinishedListener = finishedListener;
	}
	
	@Override
	protected Game doInBackground(String... params) 
	{
		JSONArray books;
		JSONObject oddSummary;
		Game game = new Game();
		ArrayList<Book> bookList = new ArrayList<Book>();
		try
		{
			ChalkServices svc = new ChalkServices(getActivity(), mUtil.getAPIKey());
			
			JSONObject obj  = svc.fetchMatchup(mLeagueName, mGameId );
			
			// Matchup fields come from results.matchup_definition.data, and odds from
			// results.odds.game.data and results.odds.books.data. A missing key makes
			// getJSONObject or getString throw, which ends parsing at that point.
			JSONObject o2 = obj.getJSONObject("results").getJSONObject("matchup_definition").getJSONObject("data");
			
			game  = new Game();
			
			game.setAwayName(o2.getString("away_name"));
			game.setHomeName(o2.getString("home_name"));
			// event_id arrives as a string and is parsed to an int. A non-integer value throws,
			// and every later field stays unset.
			game.setGameId(Integer.parseInt(o2.getString("event_id")));
			game.setDate(o2.getString("event_date"));
			game.setStadium(o2.getString("stadium"));
			game.setHomePrimaryColor(o2.getString("home_primary_color"));
			game.setAwayPrimaryColor(o2.getString("away_primary_color"));
			game.setHomeSecondaryColor(o2.getString("home_secondary_color"));
			game.setAwaySecondaryColor(o2.getString("away_secondary_color"));
			game.setHomeTertiaryColor(o2.getString("home_tertiary_color"));
			game.setAwayTertiaryColor(o2.getString("away_tertiary_color"));
			
			
			// Supplies the team cities, team ids and game id that are copied into every book.
			oddSummary = obj.getJSONObject("results").getJSONObject("odds").getJSONObject("game").getJSONObject("data");
			
			books = obj.getJSONObject("results").getJSONObject("odds").getJSONObject("books").getJSONArray("data");
			
			// Builds one Book per entry. Each book also carries the team colors and short names,
			// so a row, or a BetFragment receiving the book, needs nothing else from the Game.
			for(int i =0; i < books.length(); i++)
			{
				Book book = new Book();
				JSONObject b = books.getJSONObject(i);
				
				book.setBook(b.getString("book_name"));

				book.setAwayMoneyLine(b.getString("away_money_line"));
				// Positive numeric values get an explicit plus sign: "150" becomes "+150", while
				// "-110" and "0" stay as they are. Non-numeric text is kept unchanged. Money lines
				// and prices go through Integer.parseInt; spreads go through Double.parseDouble,
				// so a spread of "3.5" becomes "+3.5".
				if(Utility.isNumeric(book.getAwayMoneyLine()))
				{
					if(Integer.parseInt(book.getAwayMoneyLine())>0)
					{
						book.setAwayMoneyLine("+" + book.getAwayMoneyLine());
					}
					
				}
					
				
				book.setHomeMoneyLine(b.getString("home_money_line"));
				if(Utility.isNumeric(book.getHomeMoneyLine()))
				{
					if(Integer.parseInt(book.getHomeMoneyLine())>0)
					{
						book.setHomeMoneyLine("+" + book.getHomeMoneyLine());
					}
					
				}
				
				book.setAwaySpread(b.getString("away_spread"));
				if(Utility.isNumeric(book.getAwaySpread()))
				{
					if(Double.parseDouble(book.getAwaySpread()) >0)
					{
						book.setAwaySpread("+" + book.getAwaySpread());
					}
					
				}
				
				book.setHomeSpread(b.getString("home_spread"));
				
				if(Utility.isNumeric(book.getHomeSpread()))
				{
					if(Double.parseDouble(book.getHomeSpread()) >0)
					{
						book.setHomeSpread("+" + book.getHomeSpread());
					}
					
				}
				
				book.setAwayPrice(b.getString("away_spread_price"));
				
				if(Utility.isNumeric(book.getAwayPrice()))
				{
					if(Integer.parseInt(book.getAwayPrice()) >0)
					{
						book.setAwayPrice("+" + book.getAwayPrice());
					}
					
				}
				
				book.setHomePrice(b.getString("home_spread_price"));
				
				if(Utility.isNumeric(book.getHomePrice()))
				{
					if(Integer.parseInt(book.getHomePrice()) >0)
					{
						book.setHomePrice("+" + book.getHomePrice());
					}
					
				}
				
				// The total is stored as given, with no sign added.
				book.setTotal(b.getString("total"));
				
				book.setOverPrice(b.getString("over_price"));
				if(Utility.isNumeric(book.getOverPrice()))
				{
					if(Integer.parseInt(book.getOverPrice()) >0)
					{
						book.setOverPrice("+" + book.getOverPrice());
					}
					
				}

				book.setUnderPrice(b.getString("under_price"));
				if(Utility.isNumeric(book.getUnderPrice()))
				{
					if(Integer.parseInt(book.getUnderPrice()) >0)
					{
						book.setUnderPrice("+" + book.getUnderPrice());
					}
					
				}
				
				// Lowercased so it can match a drawable resource name when BooksAdapter looks it
				// up.
				book.setImage(b.getString("image_path").toLowerCase(Utility.DEFAULT_LOCALE));
				book.setUrl(b.getString("url_path"));
				// The same matchup colors are copied into every book; the adapter colors each
				// row's cells from the book rather than from the Game.
				book.setHomePrimaryColor(o2.getString("home_primary_color"));
				book.setAwayPrimaryColor(o2.getString("away_primary_color"));
				book.setHomeSecondaryColor(o2.getString("home_secondary_color"));
				book.setAwaySecondaryColor(o2.getString("away_secondary_color"));
				book.setHomeTertiaryColor(o2.getString("home_tertiary_color"));
				book.setAwayTertiaryColor(o2.getString("away_tertiary_color"));
				book.setHomeName(mHomeShortName);
				book.setAwayName(mAwayShortName);
				
				book.setAwayCity(oddSummary.getString("away_team"));
				book.setHomeCity(oddSummary.getString("home_team"));
				book.setAwayId(oddSummary.getString("away_team_id"));
				book.setHomeId(oddSummary.getString("home_team_id"));
				book.setGameId(oddSummary.getString("game_id"));
				book.setAwayShortName(mAwayShortName);
				book.setHomeShortName(mHomeShortName);
				
				
				// event_date is read as America/New_York wall-clock time, so the Date set on
				// the book is a fixed instant whatever zone the device is in.
				DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				formatter.setTimeZone(TimeZone.getTimeZone("America/New_York"));
				// Every book parses the same event_date. A parse failure here ends the loop, so no
				// later books are added.
				Date gameDate = formatter.parse(o2.getString("event_date"));
				book.setGameDate(gameDate);
				bookList.add(book);
				 
				 
			}		
		}
		catch(Exception e)
		{
			Log.d(TAG, e.toString());
		}
		
		
		game.setBooks(bookList);
		
		return game;
	}
	
	/**
	 * Delivers the result to the listener on the UI thread.
	 */
	@Override
	protected void onPostExecute(Game game)
	{
		mFinishedListener.onMatchupTaskFinished(game);
	}
	
}

/**
 * Passes 0 as the layout resource because getView inflates book_list_item itself and never uses
 * ArrayAdapter's default row view.
 */
private class BooksAdapter extends ArrayAdapter<Book>
{
	
	public BooksAdapter(ArrayList<Book> books)
	{
		super(getActivity(), 0, books);
	}
	


	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// If we weren't given a view, inflate one
		if (convertView == null) 
		{
			convertView = getActivity().getLayoutInflater().inflate(R.layout.book_list_item, null);
		}
		
		// Used only to fill this row. The click handlers look the book up again through the list,
		// so a recycled row opens the book it currently shows.
		final Book odds = getItem(position);
		TextView lv_book_name = (TextView)convertView.findViewById(R.id.book_list_item_bookName);
		TextView lv_matchup_away = (TextView)convertView.findViewById(R.id.book_list_item_awayLabel);
		TextView lv_matchup_home = (TextView)convertView.findViewById(R.id.odds_list_item_homeLabel);
		ImageView lv_book_image = (ImageView)convertView.findViewById(R.id.book_list_item_bookImage);
		
		
		final TextView away_ml = (TextView)convertView.findViewById(R.id.book_list_item_awayMoneyline);
		final TextView home_ml = (TextView)convertView.findViewById(R.id.book_list_item_homeMoneyline);
		final TextView away_spread = (TextView)convertView.findViewById(R.id.book_list_item_awaySpread);
		final TextView home_spread = (TextView)convertView.findViewById(R.id.book_list_item_homeSpread);
		final TextView total = (TextView)convertView.findViewById(R.id.book_list_item_total);
		final TextView totalPriceLabel = (TextView)convertView.findViewById(R.id.book_list_item_totalPricesLabel);
		final TextView overLabel = (TextView)convertView.findViewById(R.id.book_list_item_overPrice);
		final TextView underLabel = (TextView)convertView.findViewById(R.id.book_list_item_underPrice);
	
		
		Button reviewButton = (Button)convertView.findViewById(R.id.book_list_item_sbReviewButton);
		final String url = odds.getUrl();
		// An empty image name shows the uppercased book name instead of a logo. Otherwise the logo
		// is found by name among this package's drawables, and tapping it opens the book's url in
		// a browser. getIdentifier returns 0 for an unknown name.
		if(odds.getImage().equals(""))
		{
			lv_book_name.setVisibility(View.VISIBLE);
			lv_book_name.setText(odds.getBook().toUpperCase(Utility.DEFAULT_LOCALE));
			lv_book_name.setTypeface(mUtil.getApplicationFont());
			lv_book_image.setVisibility(View.GONE);
		}else
		{
			int resID = getResources().getIdentifier(odds.getImage(),"drawable", "com.syvelin.android");
		
			lv_book_name.setVisibility(View.GONE);
			lv_book_image.setVisibility(View.VISIBLE);
			lv_book_image.setBackgroundResource(resID);
			lv_book_image.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View view) {

	                	Uri uri = Uri.parse(url);
	    
		                Intent i = new Intent(Intent.ACTION_VIEW, uri);
		                    startActivity(i); 
	            }
	        });
		}
		
		// Each tap handler finds its row through the list view, and getItemAtPosition accounts for
		// the header row's position. Rows whose book is named "opening" are ignored. Otherwise a
		// BetFragment is added over oddsContainer with a back-stack entry, so Back returns to this
		// list. The bet type and the Book, as a Parcelable, go in its arguments.
		overLabel.setOnClickListener(new View.OnClickListener() {
			  
			@Override
			public void onClick(View v) 
			{

				int position = getListView().getPositionForView((View) v.getParent());
				
				Book b = (Book) getListView().getItemAtPosition(position);
				// Rows named "opening" (any case) do not open a bet screen.
				if (b.getBook().toLowerCase(Utility.DEFAULT_LOCALE).equals("opening"))
					return;
				
				
				Bundle args = new Bundle();
				
				// The six tap handlers differ only in this bet-type constant.
				args.putInt(Bet.BET_TYPE, Bet.OVER);
				args.putParcelable("com.syvelin.syvelin.Book", b);
				
				
				Fragment fragment =  new BetFragment();
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.addToBackStack(null);
				fragment.setArguments(args);
			    ft.add(R.id.oddsContainer, fragment);
				ft.commit();
				
			}
			  
			});
		
		underLabel.setOnClickListener(new View.OnClickListener() {
			  
			@Override
			public void onClick(View v) 
			{

				int position = getListView().getPositionForView((View) v.getParent());
				
				Book b = (Book) getListView().getItemAtPosition(position);
				if (b.getBook().toLowerCase(Utility.DEFAULT_LOCALE).equals("opening"))
					return;
				
				Bundle args = new Bundle();
				
				args.putInt(Bet.BET_TYPE, Bet.UNDER);
				args.putParcelable("com.syvelin.syvelin.Book", b);
				
				
				Fragment fragment =  new BetFragment();
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.addToBackStack(null);
				fragment.setArguments(args);
			    ft.add(R.id.oddsContainer, fragment);
				ft.commit();
				
			}
			  
			});
		
		
		// The team labels use the fragment's short names, so they are the same on every row.
		lv_matchup_away.setText(mAwayShortName);
		lv_matchup_home.setText(mHomeShortName);
		lv_matchup_home.setTypeface(mUtil.getApplicationFont());
		lv_matchup_away.setTypeface(mUtil.getApplicationFont());
		away_ml.setText(odds.getAwayMoneyLine());
		// Away cells take the away primary color and home cells the home secondary color. Text
		// switches to black when useDarkFont says the background calls for it.
		away_ml.setBackgroundColor(Color.parseColor(odds.getAwayPrimaryColor()));
		if(Utility.useDarkFont(odds.getAwayPrimaryColor()))
		{
			away_ml.setTextColor(getResources().getColor(R.color.OS_BLACK));
		}
		
		away_ml.setOnClickListener(new View.OnClickListener() {
			  
			@Override
			public void onClick(View v) 
			{

				int position = getListView().getPositionForView((View) v.getParent());
				
				Book b = (Book) getListView().getItemAtPosition(position);
				if (b.getBook().toLowerCase(Utility.DEFAULT_LOCALE).equals("opening"))
					return;
				
				Bundle args = new Bundle();
				
				args.putInt(Bet.BET_TYPE, Bet.AWAY_MONEYLINE);
				args.putParcelable("com.syvelin.syvelin.Book", b);
				
				Fragment fragment =  new BetFragment();
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.addToBackStack(null);
				fragment.setArguments(args);
			    ft.add(R.id.oddsContainer, fragment);
				ft.commit();
				
			}
			  
			});
		
		home_ml.setText(odds.getHomeMoneyLine());
		home_ml.setBackgroundColor(Color.parseColor(odds.getHomeSecondaryColor()));
		home_ml.setOnClickListener(new View.OnClickListener() {
			  
			@Override
			public void onClick(View v) 
			{

				int position = getListView().getPositionForView((View) v.getParent());
				
				Book b = (Book) getListView().getItemAtPosition(position);
				if (b.getBook().toLowerCase(Utility.DEFAULT_LOCALE).equals("opening"))
					return;
				
				Bundle args = new Bundle();
				
				args.putInt(Bet.BET_TYPE, Bet.HOME_MONEYLINE);
				args.putParcelable("com.syvelin.syvelin.Book", b);
				
				Fragment fragment =  new BetFragment();
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.addToBackStack(null);
				fragment.setArguments(args);
			    ft.add(R.id.oddsContainer, fragment);
				ft.commit();
			}
			  
			});
		
		if(Utility.useDarkFont(odds.getHomeSecondaryColor()))
		{
			home_ml.setTextColor(getResources().getColor(R.color.OS_BLACK));
		}
		
		// Combines the spread and its price, both already signed by FetchGame.
		away_spread.setText(Utility.formatSpread(odds.getAwaySpread(),odds.getAwayPrice()));
		away_spread.setBackgroundColor(Color.parseColor(odds.getAwayPrimaryColor()));
		if(Utility.useDarkFont(odds.getAwayPrimaryColor()))
		{
			away_spread.setTextColor(getResources().getColor(R.color.OS_BLACK));
		}
		
		away_spread.setOnClickListener(new View.OnClickListener() {
			  
			@Override
			public void onClick(View v) 
			{

				int position = getListView().getPositionForView((View) v.getParent());
				
				Book b = (Book) getListView().getItemAtPosition(position);
				if (b.getBook().toLowerCase(Utility.DEFAULT_LOCALE).equals("opening"))
					return;
				
				Bundle args = new Bundle();
				
				args.putInt(Bet.BET_TYPE, Bet.AWAY_SPREAD);
				args.putParcelable("com.syvelin.syvelin.Book", b);
				
				Fragment fragment =  new BetFragment();
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.addToBackStack(null);
				fragment.setArguments(args);
			    ft.add(R.id.oddsContainer, fragment);
				ft.commit();
				
			}
			  
			});
		
		home_spread.setText(Utility.formatSpread(odds.getHomeSpread(),odds.getHomePrice()));
		home_spread.setBackgroundColor(Color.parseColor(odds.getHomeSecondaryColor()));
		
		if(Utility.useDarkFont(odds.getHomeSecondaryColor()))
		{
			home_spread.setTextColor(getResources().getColor(R.color.OS_BLACK));
		}
		
		
		home_spread.setOnClickListener(new View.OnClickListener() {
			  
			@Override
			public void onClick(View v) 
			{

				int position = getListView().getPositionForView((View) v.getParent());
				
				Book b = (Book) getListView().getItemAtPosition(position);
				if (b.getBook().toLowerCase(Utility.DEFAULT_LOCALE).equals("opening"))
					return;
				
				Bundle args = new Bundle();
				
				args.putInt(Bet.BET_TYPE, Bet.HOME_SPREAD);
				args.putParcelable("com.syvelin.syvelin.Book", b);
				
				Fragment fragment =  new BetFragment();
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.addToBackStack(null);
				fragment.setArguments(args);
			    ft.add(R.id.oddsContainer, fragment);
				ft.commit();
				
			}
			  
			});
		
		total.setText(odds.getTotal());
		
		// Held in a final local so the review button's listener can build its page address from
		// it.
		final String bookName = odds.getBook();
		
		// Opening rows get no review button and no plus icons. Both branches set visibility and
		// icons explicitly because a recycled row may have last shown the other kind of book.
		if(odds.getBook().toUpperCase(Utility.DEFAULT_LOCALE).equals("OPENING"))
		{
			reviewButton.setVisibility(View.GONE);
			
			home_spread.setCompoundDrawables(null, null, null, null);
			away_spread.setCompoundDrawables(null, null, null, null);
			
			home_ml.setCompoundDrawables(null, null, null, null);
			away_ml.setCompoundDrawables(null, null, null, null);
			
		}
		else
		{
			// The plus icon sits on the outer edge of each cell: to the right for home cells and
			// to the left for away cells.
			home_spread.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.plus_button) , null);
			away_spread.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.plus_button) , null, null , null);
			
			home_ml.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.plus_button) , null);
			away_ml.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.plus_button) , null, null , null);
			
			reviewButton.setText(odds.getBook() + " Review >");
			reviewButton.setVisibility(View.VISIBLE);
			reviewButton.setTypeface(mUtil.getApplicationFont());
			reviewButton.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v) 
				{
					// The review address is built from the book name lowercased with the app's
					// default locale.
					String reviewUrl = "http://www.sportsbook-reviews.example/review/" + bookName.toLowerCase(Utility.DEFAULT_LOCALE) + "-sportsbook-review";
					
					Uri uri = Uri.parse(reviewUrl);
					
	                Intent i = new Intent(Intent.ACTION_VIEW, uri);
	                    startActivity(i);

				}	
			});
		}
		
		// Only the over price decides whether the whole over/under group shows. Both branches set
		// visibility because rows are recycled.
		if(!Utility.isNumeric(odds.getOverPrice()))
		{
			totalPriceLabel.setVisibility(View.GONE);
			overLabel.setVisibility(View.GONE);
			underLabel.setVisibility(View.GONE);
		}
		else
		{
			totalPriceLabel.setVisibility(View.VISIBLE);
			overLabel.setVisibility(View.VISIBLE);
			underLabel.setVisibility(View.VISIBLE);
			
			// Prefixes each price with "o" or "u", for example "o -110".
			overLabel.setText("o " +odds.getOverPrice());
			underLabel.setText("u "+odds.getUnderPrice());
		}
	
		// These list settings are reapplied each time a row is drawn. The 1-pixel light gray
		// divider is only set from Jelly Bean onward.
		ListView lv = getListView();
		lv.setFastScrollEnabled(true);
		lv.setScrollingCacheEnabled(false);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
			ColorDrawable border = new ColorDrawable(getResources().getColor(R.color.OS_LIGHT_GRAY));
	    	lv.setDivider(border);
	    	lv.setDividerHeight(1);
        }

		return convertView;
	}
}

}
