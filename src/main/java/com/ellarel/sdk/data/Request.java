/*
 * Does the HTTP side of ad loading: get fetches a URL and returns its body as text, and
 * sendRequest parses that text into a Response. A status other than 200, an IOException while
 * connecting or reading, and a JSONException while parsing all reach the caller as a
 * RequestException.
 */
package com.ellarel.sdk.data;

import com.ellarel.sdk.RequestException;

import org.json.JSONException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/* A request to the ad server */
public class Request {

	private static final String SERVER = "https://www.adserve.example";

	/* GETs an ad and reads the answer */
	public Response sendRequest(String url) throws RequestException {
		try {
			return new Response(get(url));
		} catch (JSONException e) {
			throw new RequestException(e);
		}
	}

	/* GETs url; the system property ellarel.server takes the place of the ad server */
	public String get(String url) throws RequestException {
		String server = System.getProperty("ellarel.server");
		// Only a url starting with SERVER is rewritten, keeping its path and query: a property P
		// turns SERVER + "/md.request_test1.php?pub_id=1" into P +
		// "/md.request_test1.php?pub_id=1"; other urls go out unchanged.
		if (server != null && url.startsWith(SERVER))
			url = server + url.substring(SERVER.length());
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url)
					.openConnection();
			try {
				// The RequestException thrown here is not an IOException, so the outer catch lets
				// it through, while the finally block still disconnects.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
					throw new RequestException("HTTP "
							+ connection.getResponseCode() + " for " + url);
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						connection.getInputStream(), "UTF-8"));
				StringBuilder answer = new StringBuilder();
				String line;
				// readLine drops line ends, so one '\n' is put back after each line, the last
				// included.
				while ((line = reader.readLine()) != null)
					answer.append(line).append('\n');
				return answer.toString();
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			throw new RequestException(e);
		}
	}
}
