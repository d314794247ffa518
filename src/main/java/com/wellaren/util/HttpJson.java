/*
 * Makes one blocking POST per call: it sends the JSON body as UTF-8, rejects any status but 200,
 * and parses the whole reply as one JSON object.
 */
package com.wellaren.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Posts a JSON object over HTTP and reads the JSON object that answers it.
 */
public final class HttpJson {
	private HttpJson() {
	}

	public static JSONObject post(String url, JSONObject body) throws IOException, JSONException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
			// Other success codes, such as 201, are rejected too.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(url + " answered " + connection.getResponseCode());
			}
			try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
				// The \\A delimiter makes next() return the whole stream; an empty reply throws
				// NoSuchElementException instead.
				return new JSONObject(scanner.useDelimiter("\\A").next());
			}
		} finally {
			// Runs on every path, the exceptions above included.
			connection.disconnect();
		}
	}
}
