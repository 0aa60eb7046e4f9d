package com.dalmerel.common;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plain HTTP calls to the shop's web service (raw XML bodies rather than Volley requests) and
 * small text helpers. The calls block: callers run them on worker threads.
 */
public class MyCommon {

	public static String Url_Service = "http://www.shop-server.example";

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern DIGITS = Pattern.compile("\\d+");

	/** GETs the URL and returns its body, or null when the request fails. */
	public InputStream requestData(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return conn.getInputStream();
		} catch (Exception e) {
			return null;
		}
	}

	/** POSTs body as XML in the given charset and returns the answer's text, "" when it fails. */
	public String SendPost(String url, String body, String charset) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=" + charset);
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes(charset));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				text.write(buf, 0, n);
			}
			in.close();
			return text.toString(charset);
		} catch (Exception e) {
			return "";
		}
	}

	public boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/** The first run of digits in the text, e.g. 60 for "60秒后重新获取"; 0 when there is none. */
	public int getIntFromStr(String text) {
		Matcher m = DIGITS.matcher(text == null ? "" : text);
		return m.find() ? Integer.parseInt(m.group()) : 0;
	}
}
