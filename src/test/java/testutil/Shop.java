package testutil;

import android.content.Context;

import com.obvevex.jiadian.bean.User;
import com.obvevex.jiadian.net.pscontrol.Parser;
import com.obvevex.jiadian.util.SharePreferenceUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/** What the tests share: the seeded buyer, and answers of the stand-in server read by the app's parsers. */
public class Shop {
	public static final int BUYER_ID = 1001;

	/** Stores the seeded buyer as the logged-in user. */
	public static void logIn(Context context) {
		User user = new User();
		user.setId(BUYER_ID);
		user.setType(1);
		user.setAccount("buyer@shop.example");
		user.setPhone("13800000001");
		user.setUsername("张三");
		user.setPass("secret1");
		SharePreferenceUtils.getInstance(context).saveUser(user);
	}

	/** GETs a URL (through the stand-in server) and reads the answer with the app's parser. */
	public static Object get(String url, Parser parser) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return parser.fromJson(out.toString("UTF-8"));
	}
}
