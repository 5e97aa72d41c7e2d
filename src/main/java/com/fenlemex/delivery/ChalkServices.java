/*
 * Fetches JSON from a scores feed for matchup lists, single matchups and mobile scoreboards, and
 * caches each raw response in a private app file. Each public fetch builds a cache name from the
 * key and its arguments. It reads that file through getCachedFile when isCacheFileValid says it is
 * fresh, and otherwise downloads with getUrl and stores the body with writeCache. An empty string
 * stands for a cache miss, so a stale, missing or unreadable file all lead to a network call. The
 * Context given at construction supplies the files directory that every cache helper uses.
 */
package com.fenlemex.delivery;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ChalkServices {
	public static final String TAG = "ChalkServices";
	private static final String ENDPOINT = "https://api.scoresfeed.example/";
	private Context mContext;
	private String mApiKey;
	private String mEndpoint;
	/**
	 * Ages in milliseconds, compared against System.currentTimeMillis: 3600000 is one hour for
	 * matchup lists, and 300000 is five minutes for single matchups and scoreboards.
	 */
	private static final long LONG_CACHE = 3600000;
	private static final long SHORT_CACHE = 300000;
	
	public ChalkServices(Context c, String apiKey) {
		mContext = c;
		mApiKey = apiKey;
		// The system property chalk.endpoint, when set, points the feed at another server.
		mEndpoint = System.getProperty("chalk.endpoint", ENDPOINT);
	}
	
	/**
	 * Reads the whole response body into memory in 1024-byte chunks. Any status other than 200
	 * becomes an IOException, and the connection is disconnected whether or not reading succeeds.
	 */
	private byte[] getUrlBytes(String urlSpec) throws IOException {
		URL url = new URL(urlSpec);
		HttpURLConnection connection = (HttpURLConnection)url.openConnection();
		
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = connection.getInputStream();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("Response code " + connection.getResponseCode());
			}
			int bytesRead = 0;
			byte[] buffer = new byte[1024];
			while ((bytesRead = in.read(buffer)) > 0) {
				out.write(buffer, 0, bytesRead);
			}
			out.close();
			return out.toByteArray();
		} finally {
			connection.disconnect();
		}
	}
	
	private String getUrl(String urlSpec) throws IOException {
		// Decodes the bytes with the platform default charset.
		return new String(getUrlBytes(urlSpec));
	}
	
	public JSONObject fetchMatchupList(String league) throws JSONException {
		// The cache file name joins the key and the league with no separator, so each key and league
		// pair gets its own file.
		String filename = "matchuplist" + mApiKey + league;
		String method = "matchup_list";
		String items = "";
		
		if (isCacheFileValid(filename, LONG_CACHE)) {
			items = getCachedFile(filename);
		} 
		// Reached with an empty string when the cache was stale, missing or unreadable; if the
		// download also fails, items stays empty and the JSONObject constructor below throws
		// JSONException.
		if (items.equals("")) {
			try {
				String url = mEndpoint + method + "/" + league + ".json?api_key=" + mApiKey;
				items = getUrl(url);
				// Only a successful download is written, so a failed fetch leaves any older cache
				// file as it was.
				writeCache(filename, items);
			} catch (IOException ioe) {
				Log.e(TAG, "Failed to fetch items", ioe);
			}
		}
		
		JSONObject jsonBody = new JSONObject(items);
		return jsonBody;
	}
	
	public JSONObject fetchMobileScores(String event_ids) throws JSONException {
		String filename = "mobile_scoreboard" + mApiKey + event_ids;
		String method = "custom/mobile_scoreboard";
		String items = "";
		
		if (isCacheFileValid(filename, SHORT_CACHE)) {
			items = getCachedFile(filename);
		} 
		if (items.equals("")) {
			try {
				// event_ids goes into the query string and the cache name exactly as given, so the
				// caller supplies it already in the form the feed expects.
				String url = mEndpoint + method + ".json?api_key=" + mApiKey + "&event_ids=" + event_ids;
				items = getUrl(url);
				writeCache(filename, items);
			} catch (IOException ioe) {
				Log.e(TAG, "Failed to fetch items", ioe);
			}
		}
		
		JSONObject jsonBody = new JSONObject(items);
		return jsonBody;
	}
	
	public JSONObject fetchMatchup(String league, String gameId) throws JSONException {
		String filename = "matchup" + mApiKey + league + gameId;
		String method = "matchup";
		String items = "";
		
		if (isCacheFileValid(filename, SHORT_CACHE)) {
			items = getCachedFile(filename);
		} 
		if (items.equals("")) {
			try {
				String url = mEndpoint + method + "/" + league + "/" + gameId + ".json?api_key=" + mApiKey;
				items = getUrl(url);
				writeCache(filename, items);
			} catch (IOException ioe) {
				Log.e(TAG, "Failed to fetch items", ioe);
			}
		}
		
		JSONObject jsonBody = new JSONObject(items);
		return jsonBody;
	}
	
	private boolean isCacheFileValid(String filename, long cache) {
		File file = new File(mContext.getFilesDir(), filename);
		// A file counts as fresh if it was modified less than cache milliseconds ago; for example,
		// a file written at time t with SHORT_CACHE is used until t + 300000.
		return file.exists() && file.lastModified() + cache > System.currentTimeMillis();
	}
	
	private String getCachedFile(String filename) {
		InputStream in = null;
		String items = "";
		BufferedReader reader = null;
		try {
			in = mContext.openFileInput(filename);
			reader = new BufferedReader(new InputStreamReader(in));
			StringBuilder jsonStringBuilder = new StringBuilder();
			String line = null;
			// readLine drops line breaks, so a cached multi-line body comes back as one joined
			// line.
			while ((line = reader.readLine()) != null) {
				jsonStringBuilder.append(line);
			}
			items = jsonStringBuilder.toString();
		} catch (FileNotFoundException fnfe) {
		} catch (IOException ioe) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ioe) {
				}
			}
		}
		
		return items;
	}
	
	private void writeCache(String filename, String items) {
		Writer writer = null;
		try {
			// MODE_PRIVATE replaces any existing file, which also resets its modification time and
			// so starts a new freshness window.
			OutputStream out = mContext.openFileOutput(filename, Context.MODE_PRIVATE);
			writer = new OutputStreamWriter(out);
			writer.write(items);
		} catch (IOException ioe) {
			Log.e(TAG, "Failed to write cache items", ioe);
		} finally {
			if (writer != null) {
				try {
					// Flushing before close pushes the buffered characters into the file before
					// the stream is closed.
					writer.flush();
					writer.close();
				} catch (IOException ioe) {
					Log.e(TAG, "Failed to close cache items", ioe);
				}
			}
		}
	}
}
