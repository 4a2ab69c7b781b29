/*
 * getXML sends a blocking form POST and returns the response text, and getAPNType classifies the
 * active connection, with isOnLine and Validate.getAPNType built on it. getXML waits on the
 * network, so it has to run off the main thread, where Android refuses network calls.
 */
package com.zennevia.palmhi.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * HTTP access to the servers and the current network type.
 */
public class NetworkManager {

	/**
	 * Milliseconds, used both as the connect timeout and as the limit for each read.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * POSTs the parameters (form-urlencoded, UTF-8; null values are left out) and returns the
	 * trimmed body, or null on any failure.
	 */
	public static String getXML(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder sb = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> en : params.entrySet()) {
					if (en.getValue() == null)
						continue;
					// A separator goes only between pairs: {a=1, b=null, c=2} gives a=1&c=2.
					if (sb.length() > 0)
						sb.append('&');
					sb.append(URLEncoder.encode(en.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(en.getValue(), "UTF-8"));
				}
			}
			// The body is encoded before connecting so its exact byte length is known for
			// setFixedLengthStreamingMode.
			byte[] body = sb.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Fixed-length mode sends a Content-Length header and streams the body without
			// buffering it. Writing a different number of bytes than body.length makes the request
			// fail.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
			// Any status other than 200, including other 2xx codes, gives null, just as an
			// exception does.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			copyStream(conn.getInputStream(), bos);
			// The body is always decoded as UTF-8, whatever charset the server declares. trim
			// removes surrounding whitespace such as a newline before the XML.
			return new String(bos.toByteArray(), "UTF-8").trim();
		} catch (Exception e) {
			return null;
		} finally {
			// disconnect runs on every path, including the early null returns.
			if (conn != null)
				conn.disconnect();
		}
	}

	/** Copies in to out and closes in. */
	static void copyStream(InputStream in, OutputStream out) throws IOException {
		// Reads in 4096-byte chunks until end of stream. The caller still owns out and must close
		// it.
		byte[] buf = new byte[4096];
		int n;
		try {
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
		} finally {
			in.close();
		}
	}

	/**
	 * -1 no network, 1 WiFi, 2 mobile net APN (cmnet, 3gnet...), 3 other mobile (wap).
	 */
	public static int getAPNType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is not yet connected, counts as offline (-1).
		if (info == null || !info.isConnected())
			return -1;
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return 1;
		String apn = info.getExtraInfo();
		// Any non-WiFi network is classified by the suffix of its APN name: a name ending in net
		// gives 2, any other name gives 3, and a missing name also gives 3.
		return apn != null && apn.toLowerCase().endsWith("net") ? 2 : 3;
	}

	public static boolean isOnLine(Context context) {
		// Any of 1, 2 or 3 counts as online.
		return getAPNType(context) > 0;
	}
}
