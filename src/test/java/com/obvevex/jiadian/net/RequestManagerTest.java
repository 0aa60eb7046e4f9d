/*
 * Sends requests through RequestManager.getRequestData with a UserParser and checks how parameters
 * reach the server and which listener gets the outcome. send clears both holders, builds the URL
 * from name and value pairs, switches to POST when asked, and waits until either listener has
 * filled its holder. Each test then reads the recorded request from server.lastRequest or reads
 * the holders.
 */
package com.obvevex.jiadian.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obvevex.jiadian.bean.ResultInfo;
import com.obvevex.jiadian.bean.User;
import com.obvevex.jiadian.model.pcenter.parser.UserParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ShopServer;
import testutil.ServerTest;
import testutil.Wait;

/** Requests through the app's own RequestManager, answered by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest extends ServerTest {

	/**
	 * One-element arrays let the anonymous listeners store results that the test thread then
	 * reads.
	 */
	private final Object[] result = new Object[1];
	private final VolleyError[] error = new VolleyError[1];

	private void send(String url, boolean post, String... pairs) {
		result[0] = null;
		error[0] = null;
		HttpURL httpURL = new HttpURL();
		httpURL.setmBaseUrl(url);
		// Arguments are taken as name and value pairs, so an odd count fails on the missing value.
		for (int i = 0; i < pairs.length; i += 2) {
			httpURL.setmGetParamPrefix(pairs[i]).setmGetParamValues(pairs[i + 1]);
		}
		RequestParam param = new RequestParam();
		param.setmHttpURL(httpURL);
		param.setmParserClassName(UserParser.class.getName());
		if (post) {
			param.setPostRequestMethod();
		}
		RequestManager.getRequestData(RuntimeEnvironment.getApplication(), new Response.Listener<Object>() {
			@Override
			public void onResponse(Object o) {
				result[0] = o;
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				error[0] = e;
			}
		}, param);
		Wait.until(() -> result[0] != null || error[0] != null);
	}

	@Test
	public void getAndPostParametersArriveAsSent() {
		String xml = "<sell selluserid=\"8109\"><item pinpai=\"美的\" num=\"2\"/></sell>";
		// The doubled slash, the ampersand, the XML and a null value test the encoding: each must
		// arrive as sent, and null must arrive as an empty string.
		send("http://app.appliance-shop.example:8080//goods/echo", false, "pinpai", "美的 & 海尔", "goods", xml, "empty", null);
		ShopServer.Req get = server.lastRequest("/goods/echo");
		assertEquals("GET", get.method);
		assertEquals("app.appliance-shop.example", get.host);
		assertEquals("美的 & 海尔", get.params.get("pinpai"));
		assertEquals(xml, get.params.get("goods"));
		assertEquals("", get.params.get("empty"));

		// The same XML posted to another host must arrive as an unchanged form field.
		send("http://api.example:8080/user/cart/echo", true, "userId", "1001", "goods", xml);
		ShopServer.Req post = server.lastRequest("/user/cart/echo");
		assertEquals("POST", post.method);
		assertEquals("1001", post.params.get("userId"));
		assertEquals(xml, post.params.get("goods"));
	}

	@Test
	public void parsedAnswerReachesSuccessListener() {
		// The login answer is parsed by UserParser into a ResultInfo that holds the user.
		send("http://app.shop.example:8080//cust/login", true, "email", "buyer@shop.example", "pwd", "secret1");
		assertNull(error[0]);
		ResultInfo info = (ResultInfo) result[0];
		assertEquals(0, info.getmCode());
		User user = (User) info.getObject();
		assertEquals(1001, user.getId());
		assertEquals("张三", user.getUsername());
	}

	@Test
	public void failureReachesErrorListener() {
		// An unknown path gets a 404 from the server, which reaches the error listener with its
		// status and leaves result empty.
		send("http://app.shop.example:8080//no/such/path", false);
		assertNull(result[0]);
		assertNotNull(error[0]);
		assertEquals(404, error[0].networkResponse.statusCode);
	}
}
