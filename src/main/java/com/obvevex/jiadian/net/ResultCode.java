/*
 * Shared response constants: status codes and the key of the payload array.
 */
package com.obvevex.jiadian.net;

public class ResultCode {
	public static final int CODE_0 = 0;
	public static final int SUCCESS = 200;	
	public static final String DATA = "data";
}
