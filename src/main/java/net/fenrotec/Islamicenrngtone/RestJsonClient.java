package net.fenrotec.Islamicenrngtone;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fetches a url with an HTTP GET and parses the body as a JSON array. When the fetch fails the
 * array is empty, so the callers keep what they have.
 */
public class RestJsonClient {

	/**
	 * Only an I/O failure gives the empty array. A body that is not a valid JSON array still
	 * throws JSONException.
	 */
	public static JSONArray connect(String url) throws JSONException {
		StringBuilder body = new StringBuilder();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine strips line endings, so a newline is put back after each line.
				body.append(line).append('\n');
			}
			reader.close();
		} catch (IOException e) {
			return new JSONArray();
		}
		return new JSONArray(body.toString());
	}
}
