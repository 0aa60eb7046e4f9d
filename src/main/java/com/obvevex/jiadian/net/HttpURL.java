package com.obvevex.jiadian.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * A base URL and its parameters, kept in the order they were set:
 * setmGetParamPrefix(name).setmGetParamValues(value).
 */
public class HttpURL {
	private String mBaseUrl;
	private final List<String> mNames = new ArrayList<String>();
	private final List<String> mValues = new ArrayList<String>();

	public void setmBaseUrl(String baseUrl) {
		mBaseUrl = baseUrl;
	}

	public HttpURL setmGetParamPrefix(String name) {
		mNames.add(name);
		mValues.add("");
		return this;
	}

	/** Gives the last named parameter its value; null is sent as an empty value. */
	public HttpURL setmGetParamValues(String value) {
		mValues.set(mValues.size() - 1, value == null ? "" : value);
		return this;
	}

	/** The parameters as name=value pairs, each part URL-encoded in UTF-8 and joined with '&'. */
	private String getParamString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mNames.size(); i++) {
			if (i > 0) {
				sb.append('&');
			}
			sb.append(encode(mNames.get(i))).append('=').append(encode(mValues.get(i)));
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String toString() {
		if (mNames.isEmpty()) {
			return mBaseUrl;
		}
		return mBaseUrl + (mBaseUrl.indexOf('?') < 0 ? "?" : "&") + getParamString();
	}
}
