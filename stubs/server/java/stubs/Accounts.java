package stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

/**
 * The shop's store of accounts, seeded from shop-seed.json's "users": every registration adds to
 * it and login reads it. Also the account screens' other calls (SMS codes, activation, profile,
 * avatar, balance), the new registration's XML calls under /ajax/, the app's version for the
 * update check and the system pages under /sys/. The SMS gateway and the mailbox are stand-ins
 * that only record what they "send" (lastSmsCode, lastMail).
 */
public class Accounts {
	/** The phone numbers the app accepts: 11 digits. */
	private static final String PHONE = "^1\\d{10}$";
	private static final String EMAIL = "^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$";
	/** Where avatars are served, on the app's own host. */
	private static final String AVATAR_PATH = "/upload/avatar/";
	private static final String AVATAR_HOST = "http://app.shop.example:8080";
	/** Where the activation link in a registration mail points. */
	private static final String ACTIVATE_URL = "http://www.appserver.example/ajax/activate_email";

	private final List<JSONObject> mUsers = new ArrayList<JSONObject>();
	/** The SMS gateway: the last code sent to each phone. */
	private final Map<String, String> mSmsCodes = new HashMap<String, String>();
	/** The mailbox: the last mail sent to each address. */
	private final Map<String, String> mMails = new HashMap<String, String>();
	/** Codes mailed for a password reset, by address. */
	private final Map<String, String> mMailCodes = new HashMap<String, String>();
	/** Phones whose SMS code was checked right, until a registration uses them. */
	private final Set<String> mVerifiedPhones = new HashSet<String>();
	private final Map<String, byte[]> mAvatars = new HashMap<String, byte[]>();
	private final List<String> mSuggestions = new ArrayList<String>();
	private final Random mRandom = new Random();
	private String mAppVersion = "1.0";

	Accounts(ShopServer server) throws JSONException {
		JSONArray seed = server.seed.getJSONArray("users");
		for (int i = 0; i < seed.length(); i++) {
			mUsers.add(new JSONObject(seed.getJSONObject(i).toString()));
		}
		server.route("/cust/login", this::login);
		server.route("/cust/yzm", this::yzm);
		server.route("/cust/checkYzm", this::checkYzm);
		server.route("/cust/adduser", this::addUser);
		server.route("/cust/checkEmail", this::checkEmail);
		server.route("/cust/jihuo", this::jihuo);
		server.route("/cust/info", this::info);
		server.route("/cust/update", this::update);
		server.route("/cust/yue", this::yue);
		server.route(AVATAR_PATH, this::avatar);
		server.route("/ajax/send_yzm_register", this::sendYzmRegister);
		server.route("/ajax/check_yzm_register_mobile", this::checkYzmRegisterMobile);
		server.route("/ajax/useradd", this::userAdd);
		server.route("/ajax/checkemail_sendemail", this::checkEmailSendEmail);
		server.route("/ajax/activate_email", this::activateEmail);
		server.route("/system/upgrade", this::upgrade);
		server.route("/sys/", this::sysPage);
	}

	public synchronized JSONObject byId(int id) throws JSONException {
		for (JSONObject u : mUsers) {
			if (u.getInt("id") == id) {
				return u;
			}
		}
		return null;
	}

	public synchronized JSONObject byField(String field, String value) {
		for (JSONObject u : mUsers) {
			if (!value.isEmpty() && value.equalsIgnoreCase(u.optString(field))) {
				return u;
			}
		}
		return null;
	}

	/** The last SMS code the gateway sent to the phone, null when none. */
	public synchronized String lastSmsCode(String phone) {
		return mSmsCodes.get(phone);
	}

	/** The text of the last mail sent to the address, null when none. */
	public synchronized String lastMail(String address) {
		return mMails.get(address.toLowerCase(Locale.ROOT));
	}

	/** The suggestions sent through the /sys/suggest page, oldest first. */
	public synchronized List<String> suggestions() {
		return new ArrayList<String>(mSuggestions);
	}

	/** Sets the app version system/upgrade reports (the installed app is "1.0"). */
	public synchronized void setAppVersion(String version) {
		mAppVersion = version;
	}

	/** The user as the app's UserParser reads it: no password. */
	static JSONObject publicView(JSONObject u) throws JSONException {
		JSONObject o = new JSONObject();
		for (String key : new String[] {"id", "usertype", "email", "name", "phone", "personPic"}) {
			o.put(key, u.opt(key));
		}
		return o;
	}

	private synchronized Object login(ShopServer.Req req) throws JSONException {
		JSONObject u = byField("email", req.param("email"));
		if (u == null) {
			u = byField("phone", req.param("email"));
		}
		if (u == null || !u.getString("pwd").equals(req.param("pwd"))) {
			return ShopServer.answer(1, "用户名或密码错误", null);
		}
		if (!u.optBoolean("active", true)) {
			return ShopServer.answer(2, "账户未激活", null);
		}
		return ShopServer.answer(0, "登录成功", publicView(u));
	}

	// ---- SMS codes, registration and activation ----

	/** Sends a new six-digit code to the phone; false when it is no phone number. */
	private boolean sendSms(String phone) {
		if (!phone.matches(PHONE)) {
			return false;
		}
		mSmsCodes.put(phone, String.format(Locale.ROOT, "%06d", mRandom.nextInt(1000000)));
		return true;
	}

	private boolean smsCodeRight(String phone, String code) {
		return !code.isEmpty() && code.trim().equals(mSmsCodes.get(phone));
	}

	private synchronized Object yzm(ShopServer.Req req) throws JSONException {
		if (!sendSms(req.param("phone"))) {
			return ShopServer.answer(500, "手机号码格式错误", null);
		}
		return ShopServer.answer(0, "验证码已发送", null);
	}

	/** data "1": wrong code; "2": right, but the phone has an account; "3": right, a new phone. */
	private synchronized Object checkYzm(ShopServer.Req req) throws JSONException {
		String phone = req.param("phone");
		if (mSmsCodes.get(phone) == null) {
			return ShopServer.answer(500, "请先获取验证码", null);
		}
		if (!smsCodeRight(phone, req.param("yzm"))) {
			return ShopServer.answer(0, "验证码错误", "1");
		}
		if (byField("phone", phone) != null) {
			return ShopServer.answer(0, "该手机号已注册", "2");
		}
		mVerifiedPhones.add(phone);
		return ShopServer.answer(0, "验证成功", "3");
	}

	/** Adds a new active account, with an id after the highest. */
	private JSONObject newUser(String phone, String email, String name, String pwd, int usertype) throws JSONException {
		int id = 1000;
		for (JSONObject u : mUsers) {
			id = Math.max(id, u.getInt("id"));
		}
		JSONObject u = new JSONObject();
		u.put("id", id + 1);
		u.put("usertype", usertype);
		u.put("email", email);
		u.put("pwd", pwd);
		u.put("name", name);
		u.put("phone", phone);
		u.put("personPic", "");
		u.put("realName", "");
		u.put("xingBie", "");
		u.put("shouJi", phone);
		u.put("guDingDianHua", "");
		u.put("balance", 0);
		u.put("active", true);
		mUsers.add(u);
		return u;
	}

	/** RegisterFragment: 0 done, 500 failed, 501 the phone has an account, 502 the e-mail has one. */
	private synchronized Object addUser(ShopServer.Req req) throws JSONException {
		String phone = req.param("phone");
		String email = req.param("email");
		if (byField("phone", phone) != null) {
			return ShopServer.answer(501, "该手机号已注册", null);
		}
		if (byField("email", email) != null) {
			return ShopServer.answer(502, "该邮箱已注册", null);
		}
		if (req.param("nickname").isEmpty() || req.param("pwd").isEmpty() || !mVerifiedPhones.remove(phone)) {
			return ShopServer.answer(500, "注册失败", null);
		}
		JSONObject u = newUser(phone, email, req.param("nickname"), req.param("pwd"), 1);
		return ShopServer.answer(0, "注册成功", publicView(u));
	}

	/** data "have" or "nohave"; code 500 for no e-mail address. */
	private synchronized Object checkEmail(ShopServer.Req req) throws JSONException {
		String email = req.param("email");
		if (!email.matches(EMAIL)) {
			return ShopServer.answer(500, "邮箱格式错误", null);
		}
		boolean have = byField("email", email) != null;
		return ShopServer.answer(0, have ? "邮箱已被注册" : "邮箱可以注册", have ? "have" : "nohave");
	}

	/** IdentifyFragment: activates the phone's account with the code sent to it. */
	private synchronized Object jihuo(ShopServer.Req req) throws JSONException {
		String phone = req.param("phone");
		JSONObject u = byField("phone", phone);
		if (u == null || !smsCodeRight(phone, req.param("yzm"))) {
			return ShopServer.answer(500, "激活失败", null);
		}
		u.put("active", true);
		return ShopServer.answer(0, "激活成功", null);
	}

	// ---- the new registration: raw XML in, text or XML out ----

	/** The text at an XPath of the XML request body, "" when absent. */
	private static String xml(ShopServer.Req req, String path) {
		try {
			Document dom = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(new String(req.body, StandardCharsets.UTF_8))));
			return XPathFactory.newInstance().newXPath().evaluate(path, dom).trim();
		} catch (Exception e) {
			return "";
		}
	}

	private static String xmlAnswer(String status, String name, String value) {
		return "<root><status>" + status + "</status><" + name + ">" + esc(value) + "</" + name + "></root>";
	}

	/** "ok" once the code is sent. */
	private synchronized Object sendYzmRegister(ShopServer.Req req) {
		return sendSms(xml(req, "/root/phone")) ? "ok" : "error|phone";
	}

	/** "ok|nohave" for a new phone, "ok|have" for a known one, "error|yzm" for a wrong code. */
	private synchronized Object checkYzmRegisterMobile(ShopServer.Req req) {
		String phone = xml(req, "/root/phone");
		if (!smsCodeRight(phone, xml(req, "/root/yzm"))) {
			return "error|yzm";
		}
		if (byField("phone", phone) != null) {
			return "ok|have";
		}
		mVerifiedPhones.add(phone);
		return "ok|nohave";
	}

	/** /root/status "ok" and /root/id the new account's id; "error" and /root/msg otherwise. */
	private synchronized Object userAdd(ShopServer.Req req) throws JSONException {
		String phone = xml(req, "/root/phone");
		String email = xml(req, "/root/email");
		String name = xml(req, "/root/name");
		String pwd = xml(req, "/root/pwd");
		if (byField("phone", phone) != null || byField("email", email) != null) {
			return xmlAnswer("error", "msg", "账户已存在");
		}
		if (name.isEmpty() || pwd.isEmpty() || !mVerifiedPhones.remove(phone)) {
			return xmlAnswer("error", "msg", "注册失败");
		}
		int usertype = xml(req, "/root/usertype").isEmpty() ? 1 : Integer.parseInt(xml(req, "/root/usertype"));
		return xmlAnswer("ok", "id", String.valueOf(newUser(phone, email, name, pwd, usertype).getInt("id")));
	}

	/**
	 * /root/email "have" for a known address; "nohave" for a new one, which gets an account that
	 * waits for the activation link mailed with its first password.
	 */
	private synchronized Object checkEmailSendEmail(ShopServer.Req req) throws JSONException {
		String email = xml(req, "/root/email").toLowerCase(Locale.ROOT);
		if (!email.matches(EMAIL)) {
			return xmlAnswer("error", "msg", "邮箱格式错误");
		}
		JSONObject u = byField("email", email);
		if (u != null && u.optBoolean("active", true)) {
			return xmlAnswer("ok", "email", "have");
		}
		if (u == null) {
			String phone = xml(req, "/root/phone");
			u = newUser(byField("phone", phone) == null ? phone : "", email, email.substring(0, email.indexOf('@')),
					String.format(Locale.ROOT, "%06d", mRandom.nextInt(1000000)), 1);
			u.put("active", false);
			u.put("activationKey", Long.toHexString(mRandom.nextLong()));
		}
		String link = ACTIVATE_URL + "?email=" + URLEncoder.encode(email, StandardCharsets.UTF_8) + "&key="
				+ u.getString("activationKey");
		mMails.put(email, "注册激活\n您好，请打开以下链接激活您的账户：\n" + link + "\n账户：" + email + "\n初始密码："
				+ u.getString("pwd") + "\n");
		return xmlAnswer("ok", "email", "nohave");
	}

	/** The link in the registration mail: activates the account. */
	private synchronized Object activateEmail(ShopServer.Req req) throws JSONException {
		JSONObject u = byField("email", req.param("email"));
		if (u == null || req.param("key").isEmpty() || !req.param("key").equals(u.optString("activationKey"))) {
			return html("激活失败", "<p>激活链接无效。</p>");
		}
		u.put("active", true);
		return html("激活成功", "<p>您的账户已激活，请用邮箱和邮件中的密码登录。</p>");
	}

	// ---- profile, avatar and balance ----

	private synchronized Object info(ShopServer.Req req) throws JSONException {
		JSONObject u = byId(req.intParam("userId"));
		if (u == null) {
			return ShopServer.answer(1, "用户不存在", null);
		}
		JSONObject o = new JSONObject();
		o.put("userId", u.getInt("id"));
		o.put("userName", u.optString("name"));
		o.put("realName", u.optString("realName"));
		o.put("xingBie", u.optString("xingBie"));
		o.put("personPic", u.optString("personPic"));
		o.put("shouJi", u.optString("shouJi", u.optString("phone")));
		o.put("guDingDianHua", u.optString("guDingDianHua"));
		return ShopServer.answer(0, "", o);
	}

	/** The profile's fields that were sent, and the "img" part as the new avatar; data is the user. */
	private synchronized Object update(ShopServer.Req req) throws JSONException {
		JSONObject u = byId(req.intParam("userId"));
		if (u == null) {
			return ShopServer.answer(1, "用户不存在", null);
		}
		String[][] fields = {{"userName", "name"}, {"realName", "realName"}, {"xingBie", "xingBie"},
				{"shouJi", "shouJi"}, {"guDingDianHua", "guDingDianHua"}};
		for (String[] f : fields) {
			if (req.params.containsKey(f[0])) {
				u.put(f[1], req.param(f[0]));
			}
		}
		byte[] img = req.files.get("img");
		if (img != null && img.length > 0) {
			String name = u.getInt("id") + "_" + (mAvatars.size() + 1) + (isPng(img) ? ".png" : ".jpg");
			mAvatars.put(name, img);
			u.put("personPic", AVATAR_HOST + AVATAR_PATH + name);
		}
		return ShopServer.answer(0, "修改成功", publicView(u));
	}

	private static boolean isPng(byte[] img) {
		return img.length > 4 && img[0] == (byte) 0x89 && img[1] == 'P' && img[2] == 'N' && img[3] == 'G';
	}

	private synchronized Object avatar(ShopServer.Req req) {
		byte[] img = mAvatars.get(ShopServer.tail(req, AVATAR_PATH));
		if (img == null) {
			return new ShopServer.Response("text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
		}
		return new ShopServer.Response(isPng(img) ? "image/png" : "image/jpeg", img);
	}

	/** data: the balance as text with two decimals. */
	private synchronized Object yue(ShopServer.Req req) throws JSONException {
		JSONObject u = byId(req.intParam("userId"));
		if (u == null) {
			return ShopServer.answer(1, "用户不存在", null);
		}
		return ShopServer.answer(0, "", String.format(Locale.ROOT, "%.2f", u.optDouble("balance", 0)));
	}

	// ---- the update check and the system pages ----

	/** The version of the app on the server, as plain text (UpdateManager.getServerVer). */
	private synchronized Object upgrade(ShopServer.Req req) {
		return new ShopServer.Response("text/plain; charset=utf-8", mAppVersion.getBytes(StandardCharsets.UTF_8));
	}

	private Object sysPage(ShopServer.Req req) throws JSONException {
		String page = ShopServer.tail(req, "/sys/");
		switch (page) {
		case "aboutus":
			return html("关于我们", "<p>家电商城是一个购买家用电器的网上商城：大家电、厨房电器、生活电器、个人护理、"
					+ "健康电器和手机数码，由各家店铺直接销售。</p>");
		case "help":
			return html("帮助中心", "<h3>如何购买？</h3><p>在商品页选好规格和数量，加入购物车，在购物车中结算并提交订单，"
					+ "然后在“我的订单”中付款。</p><h3>什么是预约？</h3><p>需要议价的商品先提交预约，卖家报价后再下单。</p>"
					+ "<h3>如何退款、退货？</h3><p>在“我的订单”中对已付款的订单申请退款；收货后可退货，并填写快递单号。</p>");
		case "other":
			return html("其他", "<p>本商城的商品信息、价格以店铺公布为准。如有疑问，请通过“意见反馈”联系我们。</p>");
		case "suggest":
			return suggest(req);
		case "forgetpass":
			return forgetPass(req);
		default:
			return html("页面不存在", "<p>页面不存在。</p>");
		}
	}

	private synchronized Object suggest(ShopServer.Req req) {
		String content = req.param("content").trim();
		if ("POST".equals(req.method) && !content.isEmpty()) {
			mSuggestions.add(content);
			return html("意见反馈", "<p>感谢您的意见，我们会尽快处理。</p>");
		}
		return html("意见反馈", "<form method=\"post\"><p><textarea name=\"content\" rows=\"6\" cols=\"30\"></textarea></p>"
				+ "<p><input type=\"submit\" value=\"提交\"></p></form>");
	}

	/** Step 1: an account (phone or e-mail) gets a code by SMS or mail; step 2: code and new password. */
	private synchronized Object forgetPass(ShopServer.Req req) throws JSONException {
		String account = req.param("account").trim();
		String step1 = "<form method=\"post\"><p>手机号或邮箱：<input name=\"account\"></p>"
				+ "<p><input type=\"submit\" value=\"获取验证码\"></p></form>";
		if (!"POST".equals(req.method)) {
			return html("找回密码", step1);
		}
		JSONObject u = byField("phone", account);
		if (u == null) {
			u = byField("email", account);
		}
		if (u == null) {
			return html("找回密码", "<p>该账户不存在。</p>" + step1);
		}
		boolean byPhone = account.equals(u.optString("phone"));
		String key = byPhone ? account : account.toLowerCase(Locale.ROOT);
		String step2 = "<form method=\"post\"><input type=\"hidden\" name=\"account\" value=\"" + esc(account) + "\">"
				+ "<p>验证码：<input name=\"code\"></p><p>新密码：<input name=\"pwd\" type=\"password\"></p>"
				+ "<p><input type=\"submit\" value=\"重置密码\"></p></form>";
		if (!req.params.containsKey("code")) {
			if (byPhone) {
				sendSms(account);
			} else {
				String code = String.format(Locale.ROOT, "%06d", mRandom.nextInt(1000000));
				mMailCodes.put(key, code);
				mMails.put(key, "找回密码\n您的验证码是：" + code + "\n");
			}
			return html("找回密码", "<p>验证码已发送到 " + esc(account) + "。</p>" + step2);
		}
		String code = req.param("code").trim();
		boolean right = byPhone ? smsCodeRight(account, code) : !code.isEmpty() && code.equals(mMailCodes.get(key));
		if (!right || req.param("pwd").isEmpty()) {
			return html("找回密码", "<p>验证码错误或密码为空。</p>" + step2);
		}
		u.put("pwd", req.param("pwd"));
		if (!byPhone) {
			mMailCodes.remove(key);
		}
		return html("找回密码", "<p>密码已重置，请用新密码登录。</p>");
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>"
				+ title + "</h2>" + body + "</body></html>";
	}

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
