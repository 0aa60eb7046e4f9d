/*
 * Takes the method and URL from a RequestParam and makes the parser by reflection from the class
 * name the param carries. parseNetworkResponse runs on Volley's worker thread: it decodes the body
 * and lets the parser build the result. deliverResponse then hands that result to the success
 * listener on the main thread.
 */
package com.obvevex.jiadian.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obvevex.jiadian.net.pscontrol.Parser;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;

/**
 * The Volley request for a RequestParam. The body is read by the parser the param names; a parser
 * that answers null sends the request to the error listener.
 */
public class ObjectRequest extends Request<Object> {
	private final Response.Listener<Object> mListener;
	private final Parser mParser;

	public ObjectRequest(RequestParam param, Response.Listener<Object> listener,
			Response.ErrorListener errorListener) throws JSONException {
		super(param.requestMethod(), param.buildRequestUrl(), errorListener);
		mListener = listener;
		try {
			// The instance is made by newInstance, so every parser needs a public no-argument
			// constructor. A missing class, a class that is not a Parser, or a failing constructor
			// all become a JSONException.
			mParser = (Parser) Class.forName(param.getmParserClassName()).newInstance();
		} catch (Exception e) {
			throw new JSONException("No parser " + param.getmParserClassName());
		}
	}

	@Override
	protected Response<Object> parseNetworkResponse(NetworkResponse response) {
		String body;
		try {
			// A header such as "Content-Type: application/json; charset=GBK" decodes the body as
			// GBK; without a charset, UTF-8 is used.
			body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// An unknown charset name falls back to the platform default charset.
			body = new String(response.data);
		}
		Object result = mParser.fromJson(body);
		// A parser that returns null makes this a ParseError, so the error listener runs instead
		// of the success listener.
		if (result == null) {
			return Response.error(new ParseError(response));
		}
		return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(Object response) {
		mListener.onResponse(response);
	}
}
