/*
 * Robolectric tests of ChalkServices' file cache against a local ScoresFeedServer. Answers are
 * saved in the files directory under the request name plus key and arguments, served from there
 * while fresh and fetched again once stale. Failed or empty answers must throw JSONException and
 * cache nothing, and MainActivity.trimCache must drop day-old files.
 */
package com.syvelin.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.fenlemex.delivery.ChalkServices;

import com.sun.net.httpserver.HttpServer;

import feedstub.ScoresFeedServer;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChalkServicesTest {
	private Context context;
	private ScoresFeedServer feed;

	@Before
	public void startFeed() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Port 0 lets the system pick a free port, read back through url().
		feed = ScoresFeedServer.start(0);
		// Every ChalkServices made afterwards in the test sends its requests to this address.
		System.setProperty("chalk.endpoint", feed.url());
	}

	private static int games(ChalkServices svc) throws JSONException {
		return svc.fetchMatchupList("NFL").getJSONObject("results").getJSONArray("data").length();
	}

	@Test
	public void answerIsCachedAndServedFromTheFileWithinItsAge() throws Exception {
		ChalkServices svc = new ChalkServices(context, "k");
		assertEquals(3, games(svc));
		// The cache file name joins "matchuplist", the key "k" and the league.
		assertTrue(new File(context.getFilesDir(), "matchuplistkNFL").exists());
		svc.fetchMatchup("NFL", "1001");
		feed.stop();
		// With the server stopped, a new instance still gets all 3 games from the file.
		assertEquals(3, games(new ChalkServices(context, "k")));
		assertEquals("Lambeau Field", svc.fetchMatchup("NFL", "1001").getJSONObject("results")
				.getJSONObject("matchup_definition").getJSONObject("data").getString("stadium"));
	}

	@Test
	public void fileOlderThanItsAgeIsFetchedAgain() throws Exception {
		File cached = new File(context.getFilesDir(), "matchuplistkNFL");
		try (FileWriter w = new FileWriter(cached)) {
			w.write("{\"results\":{\"data\":[]}}");
		}
		ChalkServices svc = new ChalkServices(context, "k");
		assertEquals(0, games(svc));
		// Backdating by 61 minutes makes the list file stale, so the server's 3 games replace the
		// empty cached list.
		cached.setLastModified(System.currentTimeMillis() - 61 * 60 * 1000);
		assertEquals(3, games(svc));

		File scores = new File(context.getFilesDir(), "mobile_scoreboardk1001");
		try (FileWriter w = new FileWriter(scores)) {
			w.write("{\"results\":{\"data\":[]}}");
		}
		// A scoreboard file 6 minutes old is already stale, so the server's home score of 23 is
		// read.
		scores.setLastModified(System.currentTimeMillis() - 6 * 60 * 1000);
		assertEquals(23, svc.fetchMobileScores("1001").getJSONObject("results").getJSONArray("data")
				.getJSONObject(0).getInt("home_score"));
	}

	@Test
	public void noCacheAndNoServerOrNoContentThrowsJSONException() throws Exception {
		feed.stop();
		try {
			new ChalkServices(context, "k").fetchMatchupList("NFL");
			fail();
		} catch (JSONException expected) {
		}
		// A server answering 204 with no body gives no JSON either, and must also throw.
		HttpServer noContent = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		noContent.createContext("/", exchange -> {
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		noContent.start();
		System.setProperty("chalk.endpoint", "http://127.0.0.1:" + noContent.getAddress().getPort() + "/");
		try {
			new ChalkServices(context, "k").fetchMatchupList("NFL");
			fail();
		} catch (JSONException expected) {
		} finally {
			noContent.stop(0);
		}
		// Neither failure leaves a cache file behind.
		assertFalse(new File(context.getFilesDir(), "matchuplistkNFL").exists());
	}

	@Test
	public void trimCacheDropsFilesOlderThanADay() throws Exception {
		File old = new File(context.getFilesDir(), "old");
		File fresh = new File(context.getFilesDir(), "fresh");
		old.createNewFile();
		fresh.createNewFile();
		// A file 25 hours old is removed and one 23 hours old kept, putting the cutoff between
		// them at a day.
		old.setLastModified(System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
		fresh.setLastModified(System.currentTimeMillis() - 23 * 60 * 60 * 1000L);
		MainActivity.trimCache(context);
		assertFalse(old.exists());
		assertTrue(fresh.exists());
	}
}
