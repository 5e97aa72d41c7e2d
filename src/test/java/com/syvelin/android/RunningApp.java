/*
 * Shared base for the Robolectric tests. Before each test it starts a ScoresFeedServer on a free
 * port, puts that server's address in the chalk.endpoint property, builds and sets up
 * MainActivity, and drains the main looper; after each test it stops the server. The helpers walk
 * the UI as a user would, picking a league, then a game, then a line, and idle the looper after
 * each tap. Where data comes from a background fetch to the server, await() polls until it has
 * arrived.
 */
package com.syvelin.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import feedstub.ScoresFeedServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The app as a user starts it: the feed stand-in, then MainActivity; and the steps to a screen. */
public abstract class RunningApp {
	protected ScoresFeedServer feed;
	protected MainActivity activity;

	@Before
	public void startApp() throws Exception {
		feed = ScoresFeedServer.start(0);
		// The property is set before the activity is built, so the address is in place from its
		// first lifecycle call.
		System.setProperty("chalk.endpoint", feed.url());
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// This runs whatever setup posted to the main looper, such as the initial page and tab
		// work.
		idle();
	}

	@After
	public void stopFeed() {
		feed.stop();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, while AsyncTasks run. */
	static void await(Callable<Boolean> condition) throws Exception {
		// 400 tries with a 25 ms sleep each give roughly ten seconds before failing; the sleep
		// lets the background fetch threads make progress between idles.
		for (int i = 0; i < 400; i++) {
			idle();
			if (condition.call())
				return;
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	Fragment page(int position) {
		// The tag has the form "android:switcher:<pager id>:<position>", the form the support
		// pager adapter uses for its pages.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	Fragment top() {
		// The fragment currently in oddsContainer is the screen the odds flow is showing: the
		// league's matchups, a game or a bet form.
		return activity.getSupportFragmentManager().findFragmentById(R.id.oddsContainer);
	}

	/** A fragment's own view, inside the frame that the support library wraps it in. */
	static View content(Fragment f) {
		return ((ViewGroup) f.getView()).getChildAt(0);
	}

	/** The options menu that the window holds for the action bar. */
	android.view.Menu optionsMenu() {
		// The action bar menu is reached by reflection on the window's options panel, so this
		// depends on the platform window's private method and field names.
		Object panel = ReflectionHelpers.callInstanceMethod(activity.getWindow(), "getPanelState",
				ClassParameter.from(int.class, Window.FEATURE_OPTIONS_PANEL), ClassParameter.from(boolean.class, false));
		return ReflectionHelpers.getField(panel, "menu");
	}

	static void click(ListView lv, int position) {
		// The row view is built with getView only so it can be handed to the click listener; the
		// position is also passed as the id.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		idle();
	}

	/** Taps a league on the ODDS page and waits for its games. */
	ExpandableListView openLeague(int position) throws Exception {
		click(((LeagueListFragment) page(0)).getListView(), position);
		final ExpandableListView list = (ExpandableListView) content(top());
		// The adapter is set only after the league's fetch has completed, so a non-null adapter
		// means the games have arrived.
		await(() -> list.getExpandableListAdapter() != null);
		return list;
	}

	/** Taps a game and waits for its books, laid out in the list. */
	ListView openGame(ExpandableListView games, int group, int child) throws Exception {
		// Flat positions count group headers as well as games, so the conversion must run on the
		// list as it is currently expanded.
		int flat = games.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		games.performItemClick(null, flat, 0);
		idle();
		final GameFragment game = (GameFragment) top();
		// More than one laid-out child means the header plus at least one book row, so bookRow can
		// be used right after this returns.
		await(() -> game.getListAdapter() != null && game.getListView().getChildCount() > 1);
		return game.getListView();
	}

	/** Taps a line cell of a book row: the bet form's view, when one opens. */
	View tapLine(View row, int cellId) {
		row.findViewById(cellId).performClick();
		idle();
		// When no form opens, this returns the view of the fragment that was already on top.
		return top().getView();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	int savedBets() {
		// The count comes from the database rather than the list, so deletions can be checked in
		// storage as well as on screen.
		SyveLinDatabaseHelper helper = new SyveLinDatabaseHelper(activity);
		int count = helper.fetchAllBets().getCount();
		helper.close();
		return count;
	}

	/** The laid-out row of the book at index (the header is row 0). */
	static View bookRow(ListView lv, int book) {
		// getChildAt counts only rows that are laid out, so this works while the header is the
		// first visible row.
		return lv.getChildAt(book + 1);
	}
}
