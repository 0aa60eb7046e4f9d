package com.obvevex.jiadian.net;

import com.android.volley.Request;

/**
 * One request: its URL with parameters, its method (GET unless set to POST) and the class name of
 * the parser that reads the answer.
 */
public class RequestParam implements IRequestParam {
	private HttpURL mHttpURL;
	private String mParserClassName;
	private int mMethod = Request.Method.GET;

	public void setmHttpURL(HttpURL httpURL) {
		mHttpURL = httpURL;
	}

	public void setmParserClassName(String parserClassName) {
		mParserClassName = parserClassName;
	}

	public String getmParserClassName() {
		return mParserClassName;
	}

	public void setPostRequestMethod() {
		mMethod = Request.Method.POST;
	}

	@Override
	public String buildRequestUrl() {
		return mHttpURL.toString();
	}

	@Override
	public int requestMethod() {
		return mMethod;
	}
}
