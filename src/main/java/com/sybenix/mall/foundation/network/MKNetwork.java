/*
 * Builds GET or POST requests from a parameter map, reads the whole reply on a new thread, parses
 * it as UTF-8 JSON and hands the object, or a failure, to a listener on the main looper. get
 * appends the form-encoded parameters to the URL and post sends them as the body; both then go
 * through request, which calls read. read also serves as a plain byte fetch for other classes in
 * the package. Every URL it opens passes through toServer first, so one system property can point
 * all traffic at another host.
 */
package com.sybenix.mall.foundation.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Runs each request on a background thread and calls the listener on the main thread.
 */
public class MKNetwork {

	public interface NetworkListener {
		void onSuccess(JSONObject jsonObject);

		void onError();
	}

	private static MKNetwork instance;

	public static synchronized MKNetwork getInstance() {
		if (instance == null) {
			instance = new MKNetwork();
		}
		return instance;
	}

	public void get(String url, Map<String, String> params, NetworkListener listener) {
		String query = encode(params);
		if (!TextUtils.isEmpty(query)) {
			// Joins with & when the URL already has a query: "a?x=1" plus "y=2" gives "a?x=1&y=2".
			url = url + (url.contains("?") ? "&" : "?") + query;
		}
		request(url, null, listener);
	}

	public void post(String url, Map<String, String> params, NetworkListener listener) {
		// A null or empty map still makes a POST, because encode returns an empty string, never
		// null.
		request(url, encode(params), listener);
	}

	/**
	 * The system property mall.server (e.g. http://127.0.0.1:8086) replaces the scheme and host of a URL.
	 */
	public static String toServer(String url) {
		String server = System.getProperty("mall.server");
		int start = url.indexOf("://");
		// Without the property, or for a URL with no "://", the URL is returned unchanged.
		if (TextUtils.isEmpty(server) || start < 0) {
			return url;
		}
		int end = start + 3;
		// Scans past host and port to the first '/', '?' or '#', so the path and query are kept
		// and only the part before them is replaced by the server value.
		while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
			end++;
		}
		return server + url.substring(end);
	}

	static byte[] read(String url, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(toServer(url)).openConnection();
		// Connect and read each give up after 10 seconds by throwing, which request reports as
		// onError.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		// Any non-null body, even an empty one, makes a form-encoded UTF-8 POST; null leaves the
		// default GET.
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads until the stream reports its end, collecting every chunk of up to 4096 bytes.
		for (int n; (n = in.read(buffer)) > 0; ) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		connection.disconnect();
		return bytes.toByteArray();
	}

	private static String encode(Map<String, String> params) {
		StringBuilder builder = new StringBuilder();
		if (params != null) {
			try {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Entries with null values are skipped entirely rather than sent as empty
					// values.
					if (entry.getValue() == null) {
						continue;
					}
					builder.append(builder.length() > 0 ? "&" : "").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
			} catch (Exception e) {
				// An encoding failure reaches the caller of get or post as an unchecked exception,
				// before any thread starts.
				throw new RuntimeException(e);
			}
		}
		return builder.toString();
	}

	private void request(final String url, final String body, final NetworkListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Any failure, whether connection, HTTP error status or malformed JSON, leaves
				// json null.
				JSONObject json = null;
				try {
					json = new JSONObject(new String(read(url, body), "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				final JSONObject result = json;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A null result is the only failure signal, so the listener gets exactly
						// one of the two calls.
						if (result == null) {
							listener.onError();
						} else {
							listener.onSuccess(result);
						}
					}
				});
			}
		}).start();
	}
}
