/*
 * Shows one game's betting line for a chosen bet type and lets the user enter and save a wager on
 * it. newInstance packs the book and bet type into the fragment arguments, which onCreate reads
 * back; onCreateView then fills labels and the price and spread fields from the book according to
 * the bet type. Three text watchers keep the bet amount and the payout in step: editing the price
 * or the bet recomputes the payout, and editing the payout recomputes the bet. Two shared string
 * fields stop each value written by code from triggering the opposite watcher. Saving runs
 * isValidated first, then builds a Bet from the book and fields, stores it and pops the fragment
 * off the back stack.
 */
package com.syvelin.android;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class BetFragment extends SherlockFragment {
	private static final String TAG = "BetFragment";
	/**
	 * Game and line data used for the labels, the default field values and the saved Bet; set in
	 * onCreate from the arguments.
	 */
	private Book mBook;
	/**
	 * One of the Bet type constants; it picks which book prices fill the fields, which key
	 * listeners apply and which checks isValidated runs.
	 */
	private int mBetType;
	private Utility mUtil;
	/**
	 * Last payout string written by code rather than typed; the payout watcher ignores a change
	 * whose text equals it, so a computed payout does not flow back into the bet field.
	 */
	private String mOriginalMoney = "";
	/**
	 * The same guard in the other direction: the last bet string written by the payout watcher,
	 * which the bet watcher then skips.
	 */
	private String mOriginalBet = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSherlockActivity().getSupportActionBar().setTitle(R.string.app_name);
		// Requires the arguments set by newInstance; this key string must match the one written
		// there.
		mBook = (Book) getArguments().getParcelable("com.syvelin.syvelin.Book");
		mBetType = getArguments().getInt(Bet.BET_TYPE);
		mUtil = new Utility(getActivity());
	}

	/**
	 * The arguments bundle is kept when the fragment is re-created, unlike constructor fields, and
	 * onCreate reads both values back from it.
	 */
	public static BetFragment newInstance(Book book, int betType) {
		Bundle args = new Bundle();
		args.putParcelable("com.syvelin.syvelin.Book", book);
		args.putInt(Bet.BET_TYPE, betType);

		BetFragment fragment = new BetFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup parent, Bundle savedInstanceState) {

		// Inflated without attaching, because the fragment manager adds the returned view to the
		// parent itself.
		final View v = inflater.inflate(R.layout.bet, parent, false);
		final TextView txtDate = (TextView) v.findViewById(R.id.bet_DateLabel);
		TextView txtGame = (TextView) v.findViewById(R.id.bet_gameText);
		final EditText betText = (EditText) v.findViewById(R.id.bet_bet);
		final EditText toWinText = (EditText) v.findViewById(R.id.bet_toWin);
		final EditText spreadText = (EditText) v.findViewById(R.id.bet_spreadTotal);
		// The spread or total field accepts at most one digit after the decimal mark, and only 0
		// or 5 there.
		spreadText.setFilters(new InputFilter[] { new SpreadInputFilter(1) });
		final TextView spreadLabel = (TextView) v.findViewById(R.id.bet_SpreadTotalLabel);
		final EditText priceText = (EditText) v.findViewById(R.id.bet_price);
		final TextView priceLabel = (TextView) v.findViewById(R.id.bet_PriceLabel);
		Button btnSave = (Button) v.findViewById(R.id.bet_save);

		TextView txtPick = (TextView) v.findViewById(R.id.bet_pickText);

		TextView wagerLabel = (TextView) v.findViewById(R.id.bet_betLabel);
		TextView toWinLabel = (TextView) v.findViewById(R.id.bet_toWinLabel);
		
		wagerLabel.setTypeface(mUtil.getApplicationFont());		
		toWinLabel.setTypeface(mUtil.getApplicationFont());
		
		// set values
		String dtFormat = "MMM d, yyyy";
		// Locale.US keeps English month abbreviations whatever the device language is.
		SimpleDateFormat sdf = new SimpleDateFormat(dtFormat, Locale.US);
		txtDate.setText(sdf.format(mBook.getGameDate()));
		txtDate.setTypeface(mUtil.getApplicationFont());
		
		txtGame.setText(mBook.getAwayCity() + " @ " + mBook.getHomeCity());
		txtGame.setTypeface(mUtil.getApplicationFont());
		
		txtPick.setTypeface(mUtil.getApplicationFont());

		//Save Listener
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// isValidated shows its own toast on failure, so the handler does nothing
					// further when it returns false.
					boolean isValid = isValidated(v);
					if (isValid) {

						// A leading plus sign on the price is stripped before parsing; the price
						// stays a Float for calculateWinnings and is truncated toward zero by
						// intValue when stored below.
						Float price = Float.parseFloat(priceText.getText().toString().replace("+", ""));
						Float bet = Float.parseFloat(betText.getText().toString());
						Bet b = new Bet();
						b.setBookName(mBook.getBook());
						// The amount is parsed again as a double for the Bet, separately from the
						// Float used to compute the payout.
						b.setBet(Double.parseDouble(betText.getText().toString()));
						// moneyline bets have no spread or total
						if(mBetType == Bet.AWAY_MONEYLINE || mBetType == Bet.HOME_MONEYLINE)
							b.setBetComparison(0.0);
						else
							b.setBetComparison(Double.parseDouble(spreadText.getText().toString()));
						b.setPrice(price.intValue());
						b.setBetType(mBetType);
						b.setBetStatus("");
						// Book ids are strings; a non-numeric id throws here and lands in the
						// catch below, so nothing is saved.
						b.setGameId(Integer.parseInt(mBook.getGameId()));
						b.setGameDate(mBook.getGameDate());
						b.setHomeId(Integer.parseInt(mBook.getHomeId()));
						b.setHomeScore(0);
						b.setHomeTeam(mBook.getHomeCity());
						b.setHomeShortName(mBook.getHomeShortName());
						b.setAwayId(Integer.parseInt(mBook.getAwayId()));
						b.setAwayScore(0);
						b.setAwayTeam(mBook.getAwayCity());
						b.setAwayShortName(mBook.getAwayShortName());
						// The payout is recomputed from the bet and price rather than read from
						// the payout field.
						b.setToWin(Utility.calculateWinnings(bet,price));
						b.save(getActivity());
						Toast.makeText(getActivity(), "Wager Saved.", Toast.LENGTH_SHORT).show();
						// The fragment leaves the screen only after a successful save; on an
						// exception the user stays here with the entered values.
						getFragmentManager().popBackStackImmediate();

					}
				} catch (Exception e) {
					// Any failure above, including number parsing inside isValidated, ends here
					// with a generic toast.
					Log.d(TAG,e.toString());
					Toast.makeText(getActivity(), "Error Saving.", Toast.LENGTH_SHORT).show();
				}

			}
		});


		// ToWin Text Changed Listener
		// if the bet or price fields change then recalculate toWin

		priceText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable c) {
			}

			public void beforeTextChanged(CharSequence c, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence c, int start, int before, int count) {
				try {
					
					// Runs on every change, including the initial setText from the bet-type switch
					// below; while the bet field is empty the parse throws and the payout is reset
					// to "0.00".
					Float price = Float.parseFloat(c.toString());
					Float bet = Float.parseFloat(betText.getText().toString());

					Float toWin = Utility.calculateWinnings(bet, price);
					// "#.##" rounds to at most two decimals and drops trailing zeros, so 90.909
					// becomes "90.91" and 100.0 becomes "100".
					DecimalFormat df = new DecimalFormat("#.##");
					String moneyString = df.format(toWin);
					// Written as the bet watcher writes it, so the toWin watcher can parse it and
					// skips its own echo.
					mOriginalMoney = moneyString;
					toWinText.setText(moneyString);

				} catch (Exception e) {
					// The guard is set before setText so that the payout watcher skips this reset
					// too.
					mOriginalMoney = "0.00";
					toWinText.setText("0.00");
				}

			}

		});

		// only allow two digits after the decimal point on the Bet Amount
		betText.setKeyListener(DigitsKeyListener.getInstance(false, true));
		// The key listener allows digits and a decimal point but no sign; the filter then caps the
		// fractional digits.
		betText.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
		betText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable c) {
			}

			@Override
			public void beforeTextChanged(CharSequence c, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence c, int start, int before, int count) {

				// Text equal to mOriginalBet was written by the payout watcher, so the payout is
				// not recomputed from it; this breaks the loop between the two fields.
				if (!c.toString().equals(mOriginalBet)) {
					try {
						Float bet = Float.parseFloat(c.toString());
						Float price = Float.parseFloat(priceText.getText().toString());

						Float toWin = Utility.calculateWinnings(bet, price);
						DecimalFormat df = new DecimalFormat("#.##");
						String moneyString = df.format(toWin);
						mOriginalMoney = moneyString;
						toWinText.setText(moneyString);
					} catch (Exception e) {
						mOriginalMoney = "0.00";
						toWinText.setText("0.00");
					}
				}

			}

		});

		// if the toWin field changes then recalculate the bet;
		// only allow two digits after the decimal point
		toWinText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence c, int start, int before, int count) {

				// Skips the echo of a payout written by the price or bet watcher.
				if (!c.toString().equals(mOriginalMoney)) {
					// see what they are trying to type
					try {

						Float winnings = Float.parseFloat(c.toString());
						Float price = Float.parseFloat(priceText.getText().toString());
						// Derives the bet from the typed payout and the current price through
						// Utility.
						Float bet = Utility.calculatBet(winnings, price);

						DecimalFormat df = new DecimalFormat("#.##");
						String betString = df.format(bet);
						// Set before setText so the bet watcher recognises its own echo and leaves
						// the typed payout alone.
						mOriginalBet = betString;
						betText.setText(betString);
					} catch (Exception e) {
						mOriginalBet = "0.00";
						betText.setText("0.00");
					}
				}

			}

			@Override
			public void afterTextChanged(Editable c) {
			}

			@Override
			public void beforeTextChanged(CharSequence c, int start, int count, int after) {
			}

		});
		// The payout field gets the same unsigned decimal key listener and two-digit cap as the
		// bet field.
		toWinText.setKeyListener(DigitsKeyListener.getInstance(false, true));
		toWinText.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });

		// Fills labels and default values per bet type. These setText calls run after the watchers
		// are attached, so writing the price fires the price watcher. Price fields take a sign but
		// no decimal point, total fields take a decimal point but no sign, and spread fields take
		// both.
		switch (mBetType) {
		case Bet.OVER:
			priceLabel.setText(R.string.over_price_label);
			priceLabel.setTypeface(mUtil.getApplicationFont());
			priceText.setText(mBook.getOverPrice());
			priceText.setKeyListener(DigitsKeyListener.getInstance(true, false));
			spreadLabel.setText(R.string.total_label);
			spreadLabel.setTypeface(mUtil.getApplicationFont());
			spreadText.setText(mBook.getTotal());
			spreadText.setKeyListener(DigitsKeyListener.getInstance(false, true));
			txtPick.setText("Pick: OVER");
			break;
		case Bet.UNDER:
			priceLabel.setText(R.string.under_price_label);
			priceLabel.setTypeface(mUtil.getApplicationFont());
			priceText.setText(mBook.getUnderPrice());
			priceText.setKeyListener(DigitsKeyListener.getInstance(true, false));
			spreadLabel.setText(R.string.total_label);
			spreadLabel.setTypeface(mUtil.getApplicationFont());
			spreadText.setText(mBook.getTotal());
			spreadText.setKeyListener(DigitsKeyListener.getInstance(false, true));
			txtPick.setText("Pick: UNDER");
			break;
		case Bet.AWAY_MONEYLINE:
			priceLabel.setText(R.string.moneyline_label);
			priceLabel.setTypeface(mUtil.getApplicationFont());
			priceText.setText(mBook.getAwayMoneyLine());
			priceText.setKeyListener(DigitsKeyListener.getInstance(true, false));
			// Moneylines have no spread, so its label and field are hidden; isValidated and the
			// save handler skip the field for these types too.
			spreadLabel.setVisibility(View.GONE);
			spreadText.setVisibility(View.GONE);
			txtPick.setText("Team: " + mBook.getAwayCity());
			break;
		case Bet.HOME_MONEYLINE:
			priceLabel.setText(R.string.moneyline_label);
			priceLabel.setTypeface(mUtil.getApplicationFont());
			priceText.setText(mBook.getHomeMoneyLine());
			priceText.setKeyListener(DigitsKeyListener.getInstance(true, false));
			spreadLabel.setVisibility(View.GONE);
			spreadText.setVisibility(View.GONE);
			txtPick.setText("Team: " + mBook.getHomeCity());
			break;
		case Bet.AWAY_SPREAD:
			spreadLabel.setText(R.string.spread_label);
			spreadLabel.setTypeface(mUtil.getApplicationFont());
			spreadText.setText(mBook.getAwaySpread());
			spreadText.setKeyListener(DigitsKeyListener.getInstance(true, true));
			priceLabel.setText(R.string.price_label);
			priceLabel.setTypeface(mUtil.getApplicationFont());
			priceText.setText(mBook.getAwayPrice());
			priceText.setKeyListener(DigitsKeyListener.getInstance(true, false));
			txtPick.setText("Team: " + mBook.getAwayCity());
			break;
		case Bet.HOME_SPREAD:
			spreadLabel.setText(R.string.spread_label);
			spreadLabel.setTypeface(mUtil.getApplicationFont());
			spreadText.setText(mBook.getHomeSpread());
			spreadText.setKeyListener(DigitsKeyListener.getInstance(true, true));
			priceLabel.setText(R.string.price_label);
			priceLabel.setTypeface(mUtil.getApplicationFont());
			priceText.setText(mBook.getHomePrice());
			priceText.setKeyListener(DigitsKeyListener.getInstance(true, false));
			txtPick.setText("Team: " + mBook.getHomeCity());
			break;
		}
		
		// Touching the root view hides the soft keyboard; returning true consumes the touch.
		v.setOnTouchListener(new View.OnTouchListener() { 
            public boolean onTouch(View v, MotionEvent event) { 
                InputMethodManager imm =  (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0); 
                return true; 
            } 
        });

		return v;
	}

	/**
	 * Checks the fields in a fixed order and stops at the first problem, showing one toast for it:
	 * the spread or total when the type needs one, then that a price is present, then that the
	 * price lies outside the open range -100 to 100, then that the bet is non-empty and non-zero.
	 * For example, a price of -110 with a bet of 20 passes, a price of 95 fails, and a price of
	 * -100 passes because the range is exclusive.
	 */
	private boolean isValidated(View v) {
		boolean validated = false;
		EditText betText = (EditText) v.findViewById(R.id.bet_bet);
		EditText priceText = (EditText) v.findViewById(R.id.bet_price);
		EditText spreadText = (EditText) v.findViewById(R.id.bet_spreadTotal);

		// Only totals and spreads need the spread field. Moneylines hide it
		// and go straight to the price checks.
		switch (mBetType) {
		case Bet.OVER:
		case Bet.UNDER:
			if (spreadText.getText().toString().trim().equals("")) {
				Toast.makeText(getActivity(), "Please enter a total.", Toast.LENGTH_SHORT).show();
				return validated;
			}
			break;
		case Bet.AWAY_SPREAD:
		case Bet.HOME_SPREAD:
			if (spreadText.getText().toString().trim().equals("")) {
				Toast.makeText(getActivity(), "Please enter a spread.", Toast.LENGTH_SHORT).show();
				return validated;
			}
			break;
		}

		if (priceText.getText().toString().trim().equals("")) {
			Toast.makeText(getActivity(), "You must have a price/moneyline.", Toast.LENGTH_SHORT).show();
		} else if (Double.parseDouble(priceText.getText().toString()) > -100.0 && Double.parseDouble(priceText.getText().toString()) < 100.0) {
			Toast.makeText(getActivity(), "Price/Moneyline cannot be -99 to 99.", Toast.LENGTH_SHORT).show();
		} else if (betText.getText().toString().trim().equals("") || Double.parseDouble(betText.getText().toString().trim()) == 0) {
			Toast.makeText(getActivity(), "You must enter a bet.", Toast.LENGTH_SHORT).show();
		} else {
			validated = true;
		}
		return validated;
	}

	/**
	 * Limits text to decimalDigits digits after the first "." or ","; when no decimal mark is
	 * present it lets any input through.
	 */
	private class DecimalDigitsInputFilter implements InputFilter {

		private final int decimalDigits;

		/**
		 * Constructor.
		 * 
		 * @param decimalDigits
		 *            maximum number of digits after the decimal sign (".")
		 */
		public DecimalDigitsInputFilter(int decimalDigits) {
			this.decimalDigits = decimalDigits;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Position of the first decimal mark in the current text, or -1 if there is none.
			int dotPos = -1;
			int len = dest.length();
			for (int i = 0; i < len; i++) {
				char c = dest.charAt(i);
				if (c == '.' || c == ',') {
					dotPos = i;
					break;
				}
			}
			if (dotPos >= 0) {

				// protects against many dots
				if (source.equals(".") || source.equals(",")) {
					return "";
				}
				// if the text is entered before the dot
				if (dend <= dotPos) {
					return null;
				}
				// This checks the text before the edit. With decimalDigits 2, "12.3" gives 4 - 2 =
				// 2, which passes and allows a second decimal; "12.34" gives 5 - 2 = 3, which
				// rejects a third. Returning "" on a deletion still removes the selected
				// characters, so backspace keeps working.
				if (len - dotPos > decimalDigits) {
					return "";
				}
			}

			return null;
		}

	}
	
	/**
	 * Applies the same rules as DecimalDigitsInputFilter, and adds that the digit after the mark
	 * must be 0 or 5.
	 */
	private class SpreadInputFilter implements InputFilter {

		private final int decimalDigits;

		/**
		 * Constructor.
		 * 
		 * @param decimalDigits
		 *            maximum number of digits after the decimal sign (".")
		 */
		public SpreadInputFilter(int decimalDigits) {
			this.decimalDigits = decimalDigits;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			int dotPos = -1;
			int len = dest.length();
			for (int i = 0; i < len; i++) {
				char c = dest.charAt(i);
				if (c == '.' || c == ',') {
					dotPos = i;
					break;
				}
			}
			if (dotPos >= 0) {

				// protects against many dots
				if (source.equals(".") || source.equals(",")) {
					return "";
				}
				// if the text is entered before the dot
				if (dend <= dotPos) {
					return null;
				}
				// With decimalDigits 1, "3." gives 2 - 1 = 1 and allows one more digit, while
				// "3.5" gives 3 - 1 = 2 and blocks it. The check below then accepts only "5" or
				// "0", so "3." takes "5" but not "7".
				if (len - dotPos > decimalDigits) {
					return "";
				}
				// spreads and totals only go in half points
				if(!source.equals("5") && !source.equals("0"))
					return ""; 
			}

			return null;
		}

	}

}
