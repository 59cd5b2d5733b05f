package com.me.magicpot;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Talks to the score service over HTTP: submits a player's score and reads the leaderboard.
 * The base address is taken from the system property "scoreservice.url" and defaults to the
 * original service's address.
 */
public class ScoreoidHelper{

	/** Address of the original hosted score service. */
	public static final String DEFAULT_URL = "https://api.scoreoid.com/v1";
	static final String CONNECTION_ERROR = "Connection error";
	static final int TIMEOUT = 3000;

	/**
	 * Sends one score. Returns the service's message ("The score has been created" on success),
	 * its error text, or "Connection error" when it cannot be reached or the answer can't be read.
	 */
	public static String submitScore(String name, int score){
		try {
			JsonValue root = post("createScore", "username", name == null ? "" : name,
					"score", String.valueOf(score));
			if (root != null && root.isObject()){
				JsonValue success = root.get("success");
				if (success != null){
					if (success.isArray() && success.child != null) return success.child.asString();
					if (success.isValue()) return success.asString();
				}
				JsonValue error = root.get("error");
				if (error != null && error.isValue()) return error.asString();
			}
		} catch (Exception e){
			// falls through to the connection error below
		}
		return CONNECTION_ERROR;
	}

	/**
	 * Fills players and scores with the best scores, best first, at most limit entries. On any
	 * failure both lists are left empty.
	 */
	public static void getScores(ArrayList<String> players, ArrayList<Integer> scores, int limit){
		players.clear();
		scores.clear();
		try {
			JsonValue root = post("getBestScores", "order_by", "score", "order", "desc",
					"limit", String.valueOf(limit));
			if (root == null || !root.isArray()) return;
			ArrayList<String> names = new ArrayList<String>();
			ArrayList<Integer> values = new ArrayList<Integer>();
			for (JsonValue entry = root.child; entry != null; entry = entry.next){
				if (!entry.isObject()) continue;
				JsonValue player = entry.get("Player");
				JsonValue score = entry.get("Score");
				if (player == null || score == null || !player.isObject() || !score.isObject()) continue;
				names.add(player.getString("username"));
				values.add(score.getInt("score"));
			}
			players.addAll(names);
			scores.addAll(values);
		} catch (Exception e){
			players.clear();
			scores.clear();
		}
	}

	/** The service's base address, without a trailing slash. */
	static String baseUrl(){
		String base = System.getProperty("scoreservice.url", DEFAULT_URL);
		return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
	}

	/** Posts the given name/value pairs plus response=json and parses the answer as JSON. */
	private static JsonValue post(String method, String... fields) throws Exception{
		StringBuilder form = new StringBuilder("response=json");
		for (int i = 0; i + 1 < fields.length; i += 2){
			form.append('&').append(URLEncoder.encode(fields[i], "UTF-8"));
			form.append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		byte[] body = form.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection)new URL(baseUrl() + "/" + method).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) return null;
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int read;
			while ((read = in.read(chunk)) != -1){
				buffer.write(chunk, 0, read);
			}
			in.close();
			return new JsonReader().parse(new String(buffer.toByteArray(), "UTF-8"));
		} finally {
			conn.disconnect();
		}
	}
}
