// Stand-in for the hosted score service, which is gone (a game's server is not rebuilt here).
// It only mimics the two endpoints the game calls, keeping scores in memory until it stops.
package com.me.magicpot.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** In-memory score server answering createScore and getBestScores like the old service did. */
public class ScoreServer{

	private final HttpServer server;
	private final List<String> names = new ArrayList<String>();
	private final List<Integer> scores = new ArrayList<Integer>();

	private ScoreServer(HttpServer server){
		this.server = server;
	}

	/** Starts a server on host:port (port 0 picks a free port). */
	public static ScoreServer start(String host, int port) throws IOException{
		final ScoreServer s = new ScoreServer(HttpServer.create(new InetSocketAddress(host, port), 0));
		s.server.createContext("/createScore", ex -> s.reply(ex, s.create(s.form(ex))));
		s.server.createContext("/getBestScores", ex -> s.reply(ex, s.best(s.form(ex))));
		s.server.start();
		return s;
	}

	public int port(){
		return server.getAddress().getPort();
	}

	public void stop(){
		server.stop(0);
	}

	private synchronized String create(Map<String, String> form){
		String name = form.get("username");
		if (name == null || name.isEmpty()) return "{\"error\":\"Missing username\"}";
		int score;
		try {
			score = Integer.parseInt(form.get("score").trim());
		} catch (RuntimeException e){
			return "{\"error\":\"Missing or invalid score\"}";
		}
		names.add(name);
		scores.add(score);
		return "{\"success\":[\"The score has been created\"]}";
	}

	private synchronized String best(Map<String, String> form){
		int limit = Integer.MAX_VALUE;
		try {
			limit = Integer.parseInt(form.get("limit").trim());
		} catch (RuntimeException e){
			// no usable limit: answer every score
		}
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < scores.size(); i++) order.add(i);
		order.sort((a, b) -> Integer.compare(scores.get(b), scores.get(a)));
		StringBuilder json = new StringBuilder("[");
		for (int i = 0; i < order.size() && i < limit; i++){
			int k = order.get(i);
			if (i > 0) json.append(',');
			json.append("{\"Player\":{\"username\":\"").append(escape(names.get(k)))
				.append("\"},\"Score\":{\"score\":\"").append(scores.get(k)).append("\"}}");
		}
		return json.append(']').toString();
	}

	private static String escape(String text){
		StringBuilder out = new StringBuilder();
		for (char c : text.toCharArray()){
			if (c == '"' || c == '\\') out.append('\\').append(c);
			else if (c < 0x20) out.append(String.format("\\u%04x", (int)c));
			else out.append(c);
		}
		return out.toString();
	}

	private Map<String, String> form(HttpExchange ex) throws IOException{
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int read;
		while ((read = in.read(chunk)) != -1) buffer.write(chunk, 0, read);
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : buffer.toString("UTF-8").split("&")){
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			} catch (IllegalArgumentException e){
				// skip a malformed pair
			}
		}
		return fields;
	}

	private void reply(HttpExchange ex, String json) throws IOException{
		byte[] body = json.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException{
		ScoreServer s = start("127.0.0.1", args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("Score server running, use -Dscoreservice.url=http://127.0.0.1:" + s.port());
	}
}
