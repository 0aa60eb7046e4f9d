/*
 * Contract for request parameters: a URL builder and an HTTP method code.
 */
package com.obvevex.jiadian.net;

public interface IRequestParam {
	public String buildRequestUrl();
	public int requestMethod();
}
