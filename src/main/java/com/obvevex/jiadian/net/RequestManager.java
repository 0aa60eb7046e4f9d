/*
 * Keeps one process-wide Volley queue and sends requests built from a RequestParam through it.
 * init must run before getRequestData, or getRequestQueue throws IllegalStateException.
 * getRequestData wraps the param and both listeners in an ObjectRequest and enqueues it, and
 * Volley then calls back the listener or the error listener.
 */
package com.obvevex.jiadian.net;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.obvevex.jiadian.util.AppLog;

import org.json.JSONException;

public abstract class RequestManager{
	private static RequestQueue mRequestQueue;

	protected RequestManager() {
	}

	public static void init(Context context) {
		// Each call replaces the queue, and requests already queued stay on the old one.
		mRequestQueue = Volley.newRequestQueue(context);
	}

	public static RequestQueue getRequestQueue() {
		if (mRequestQueue != null) {
			return mRequestQueue;
		} else {
			throw new IllegalStateException("Not initialized");
		}
	}
	
	public static void getRequestData(Context context,Response.Listener<Object> listener, Response.ErrorListener errorListener,RequestParam param){
		String u = param.buildRequestUrl();
		Request<Object> objectRequest;
		Log.i("Fly", "uri=====" + u);
		try {
			AppLog.Logd("weizhi", "111111111111");
			objectRequest = new ObjectRequest(param,listener, errorListener);
		} catch (JSONException e) {
			AppLog.Logd("weizhi", "2222222222222");
			AppLog.Logd("Fly", "JSONException" + e.getMessage());
			// A JSONException while building the request drops it here, and neither listener is
			// called.
			return;
		}
		AppLog.Logd("weizhi", "3333333333333333");
		RequestManager.getRequestQueue().add(objectRequest);
	}
}
