/*
 * Sends a form-encoded POST to a URL and parses the reply body as a JSONObject, all in one
 * blocking call.
 */
package asia.grosirpakaian.onlineshop;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class JsonRequester {
	// POSTs the params form-encoded to the url and parses the reply; null when either fails.
	public JSONObject getJson(String url, List<NameValuePair> params) {
		try {
			StringBuilder body = new StringBuilder();
			for (NameValuePair param : params) {
				// The separator goes only between pairs, so name=a and qty=2 give name=a&qty=2,
				// and an empty list sends an empty body.
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			// Without output enabled, getOutputStream throws and the body could not be written.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			// For an HTTP error status, getInputStream throws, so the method returns null just as
			// it does for a network failure.
			try (InputStream in = conn.getInputStream()) {
				in.transferTo(reply);
			} finally {
				// The connection is closed whether or not reading succeeded.
				conn.disconnect();
			}
			return new JSONObject(reply.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
