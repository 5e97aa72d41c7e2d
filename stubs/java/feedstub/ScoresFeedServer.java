/*
 * Stand-in for the scores feed server that ChalkServices reads, which can't be had here. It serves
 * the feed's three calls on 127.0.0.1 from the data file stubs/feed-data.json, building each answer
 * per request:
 *   GET /matchup_list/{league}.json?api_key=K
 *   GET /matchup/{league}/{event_id}.json?api_key=K
 *   GET /custom/mobile_scoreboard.json?api_key=K&event_ids=a,b (empty scores for a game not final)
 * and 404 for an unknown league, game or path. Point the app at it with the system property
 * chalk.endpoint (see url()).
 */
package feedstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoresFeedServer {
	private static final Pattern MATCHUP_LIST = Pattern.compile("/matchup_list/([^/]+)\\.json");
	private static final Pattern MATCHUP = Pattern.compile("/matchup/([^/]+)/([^/]+)\\.json");
	private static final String SCOREBOARD = "/custom/mobile_scoreboard.json";
	private static final String[] DEFINITION_KEYS = { "away_name", "home_name", "event_id", "event_date", "stadium",
			"home_primary_color", "away_primary_color", "home_secondary_color", "away_secondary_color",
			"home_tertiary_color", "away_tertiary_color" };

	private final HttpServer mServer;
	private final JSONObject mLeagues;

	private ScoresFeedServer(int port) throws IOException, JSONException {
		String data = new String(Files.readAllBytes(Paths.get(System.getProperty("feed.data", "stubs/feed-data.json"))),
				StandardCharsets.UTF_8);
		mLeagues = new JSONObject(data).getJSONObject("leagues");
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	/** Starts the feed on 127.0.0.1 at the given port, 0 for a free one. */
	public static ScoresFeedServer start(int port) throws IOException, JSONException {
		return new ScoresFeedServer(port);
	}

	/** The address to give chalk.endpoint, ending in "/". */
	public String url() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
	}

	public void stop() {
		mServer.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		JSONObject body = null;
		try {
			body = answer(exchange.getRequestURI().getPath(), exchange.getRequestURI().getQuery());
		} catch (JSONException e) {
			body = null;
		}
		byte[] bytes = (body == null ? "{\"error\":\"not found\"}" : body.toString()).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private JSONObject answer(String path, String query) throws JSONException {
		Matcher m = MATCHUP_LIST.matcher(path);
		if (m.matches()) {
			JSONArray games = mLeagues.optJSONArray(m.group(1));
			if (games == null)
				return null;
			JSONArray data = new JSONArray();
			for (int i = 0; i < games.length(); i++) {
				JSONObject g = games.getJSONObject(i);
				data.put(pick(g, "event_id", "event_date", "away_short_name", "home_short_name"));
			}
			return results(new JSONObject().put("data", data));
		}
		m = MATCHUP.matcher(path);
		if (m.matches()) {
			JSONObject g = findGame(mLeagues.optJSONArray(m.group(1)), m.group(2));
			if (g == null)
				return null;
			JSONObject game = new JSONObject().put("away_team", g.get("away_name")).put("home_team", g.get("home_name"))
					.put("away_team_id", g.get("away_team_id")).put("home_team_id", g.get("home_team_id"))
					.put("game_id", g.get("event_id"));
			JSONObject odds = new JSONObject().put("game", new JSONObject().put("data", game))
					.put("books", new JSONObject().put("data", g.getJSONArray("books")));
			return results(new JSONObject().put("matchup_definition", new JSONObject().put("data", pick(g, DEFINITION_KEYS)))
					.put("odds", odds));
		}
		if (path.equals(SCOREBOARD)) {
			List<String> ids = Arrays.asList(param(query, "event_ids").split(","));
			JSONArray data = new JSONArray();
			for (Iterator<String> it = mLeagues.keys(); it.hasNext();) {
				JSONArray games = mLeagues.getJSONArray(it.next());
				for (int i = 0; i < games.length(); i++) {
					JSONObject g = games.getJSONObject(i);
					JSONObject fin = g.optJSONObject("final");
					if (ids.contains(g.getString("event_id"))) {
						// a game with no final score yet is listed with empty scores
						JSONObject scores = fin == null ? new JSONObject().put("away_score", "").put("home_score", "")
								: pick(fin, "away_score", "home_score");
						data.put(scores.put("event_id", g.get("event_id")));
					}
				}
			}
			return results(new JSONObject().put("data", data));
		}
		return null;
	}

	private static JSONObject findGame(JSONArray games, String eventId) throws JSONException {
		for (int i = 0; games != null && i < games.length(); i++) {
			if (games.getJSONObject(i).getString("event_id").equals(eventId))
				return games.getJSONObject(i);
		}
		return null;
	}

	private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : keys)
			o.put(k, from.get(k));
		return o;
	}

	private static JSONObject results(JSONObject inner) throws JSONException {
		return new JSONObject().put("results", inner);
	}

	private static String param(String query, String name) {
		for (String pair : (query == null ? "" : query).split("&")) {
			if (pair.startsWith(name + "="))
				return pair.substring(name.length() + 1);
		}
		return "";
	}
}
