/*
 * Keeps a shop's carts, orders, payments, addresses and user messages in memory, fills them from
 * the server's seed in the constructor, and binds every handler there to a route on the server.
 * Handlers that change the shared lists do so under the object's lock, and most reply through
 * ShopServer.answer, with code 500 and a message on failure. A cart line needs a released price
 * before order/create will take it. After that, pay opens a payment record, and the paid, ship,
 * qianshou and refund calls move status and statusTuiKuan forward only from the states their
 * checks allow. Each change of status or refund state adds a message for the buyer.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * What users buy: carts and reservations, orders and their states, freight, payment through the
 * wallet, addresses and regions, and the messages each order event leaves for its user. It starts
 * from shop-seed.json's "areas", "addresses", "fees", "returnAddress", "carts",
 * "orders" and "messages".
 * <p>
 * A cart line waits for the seller's price (isPriceRelease 0: a reservation, or a help-buy item,
 * haveornot "nohave") or has one (isPriceRelease 1) and can then be settled into an order. Order
 * status, as ProBuyListAdapter shows it: 0 awaiting payment, 1 awaiting delivery, 2 awaiting
 * receipt, 3 done, 4 refunding (statusTuiKuan WAIT_SELLER_AGREE, WAIT_BUYER_RETURN_GOODS,
 * WAIT_SELLER_CONFIRM_GOODS), 5 closed. The wallet's page answers unpaid; the seller's side and the
 * payment itself are the control calls under /test/.
 */
public class Orders {
	static final int STATUS_UNPAID = 0;
	static final int STATUS_PAID = 1;
	static final int STATUS_SHIPPED = 2;
	static final int STATUS_DONE = 3;
	static final int STATUS_REFUNDING = 4;
	static final int STATUS_CLOSED = 5;

	static final String WAIT_SELLER_AGREE = "WAIT_SELLER_AGREE";
	static final String WAIT_BUYER_RETURN_GOODS = "WAIT_BUYER_RETURN_GOODS";
	static final String WAIT_SELLER_CONFIRM_GOODS = "WAIT_SELLER_CONFIRM_GOODS";
	static final String REFUND_SUCCESS = "SUCCESS";

	/** Order keys sent as JSON null when unset: the detail screen tests them against "null". */
	private static final String[] NULLABLE = {"fhkd", "fhkddh", "fhsj", "thdz", "thkd", "thkddh", "thsj"};

	private final ShopServer mServer;
	private final List<JSONObject> mAreas = new ArrayList<JSONObject>();
	private final JSONObject mFees;
	private final String mReturnAddress;
	private final List<JSONObject> mAddresses = new ArrayList<JSONObject>();
	private final List<JSONObject> mCart = new ArrayList<JSONObject>();
	private final List<JSONObject> mOrders = new ArrayList<JSONObject>();
	private final Map<String, JSONObject> mPayments = new LinkedHashMap<String, JSONObject>();
	private final List<JSONObject> mMessages = new ArrayList<JSONObject>();
	private int mNextYyId = 1;
	private int mNextOrderId = 1;
	private int mNextMessageId = 1;

	Orders(ShopServer server) throws JSONException {
		mServer = server;
		JSONObject seed = server.seed;
		JSONArray areas = seed.getJSONArray("areas");
		for (int i = 0; i < areas.length(); i++) {
			mAreas.add(areas.getJSONObject(i));
		}
		mFees = seed.getJSONObject("fees");
		mReturnAddress = seed.getString("returnAddress");
		JSONArray addresses = seed.getJSONArray("addresses");
		for (int i = 0; i < addresses.length(); i++) {
			mAddresses.add(copy(addresses.getJSONObject(i)));
		}
		JSONArray cart = seed.getJSONArray("carts");
		for (int i = 0; i < cart.length(); i++) {
			JSONObject line = copy(cart.getJSONObject(i));
			line.put("yyid", mNextYyId++);
			line.put("goodsId", line.optInt("goodsId"));
			if (!line.has("sellerName")) {
				line.put("sellerName", mServer.catalog.sellerName(line.getInt("sellUserId")));
			}
			if (!line.has("ysName")) {
				line.put("ysName", line.getString("ysId"));
				line.put("cmName", line.getString("cmId"));
			}
			JSONObject goods = catalogGoods(line.getInt("goodsId"));
			line.put("img", goods != null ? goods.optString("image") : line.optString("img"));
			if (goods != null) {
				line.put("title", goods.optString("title"));
			}
			mCart.add(line);
		}
		JSONArray orders = seed.getJSONArray("orders");
		for (int i = 0; i < orders.length(); i++) {
			mOrders.add(seedOrder(orders.getJSONObject(i)));
		}
		JSONArray messages = seed.getJSONArray("messages");
		for (int i = 0; i < messages.length(); i++) {
			JSONObject m = messages.getJSONObject(i);
			JSONObject goods = catalogGoods(m.optInt("goodsId"));
			addMessage(m.getInt("userId"), m.getString("title"), m.getString("time"),
					goods != null ? goods.optString("title") : m.optString("goodsName"),
					goods != null ? goods.optString("image") : "");
		}

		server.route("/user/cart/add", req -> addToCart(req, false));
		server.route("/user/yuyue/add", req -> addToCart(req, true));
		server.route("/user/yuyue/list", this::cartList);
		server.route("/user/yuyue/del", this::deleteReservation);
		server.route("/user/cart/del", this::deleteCartLine);
		server.route("/order/create", this::createOrder);
		server.route("/order/list", this::orderList);
		server.route("/order/", this::orderDetail);
		server.route("/order/close", this::closeOrder);
		server.route("/order/pay", this::payOrder);
		server.route("/order/qianshou", this::confirmReceipt);
		server.route("/order/tuikuan", this::applyRefund);
		server.route("/order/tuikuan/cancel", this::cancelRefund);
		server.route("/order/tuihuo", this::returnGoods);
		server.route("/user/comment/add", this::addComments);
		server.route("/fee", this::fee);
		server.route("/user/address/list", this::addressList);
		server.route("/user/address/add", req -> saveAddress(req, true));
		server.route("/user/address/update", req -> saveAddress(req, false));
		server.route("/user/address/del", this::deleteAddress);
		server.route("/province", req -> areas(1, null));
		server.route("/city", req -> areas(2, req.param("upId")));
		server.route("/county", req -> areas(3, req.param("upId")));
		server.route("/user/msg", this::messageList);
		server.route("/record/receive_pay.htm", this::walletPage);
		server.route("/test/cart/price", this::releasePrice);
		server.route("/test/order/paid", this::markPaid);
		server.route("/test/order/ship", this::ship);
		server.route("/test/order/refund/accept", this::acceptRefund);
		server.route("/test/order/return/accept", this::acceptReturn);
	}

	/** The order with this order number as order/{orderId} answers it, or null when there is none. */
	public synchronized JSONObject order(String orderId) throws JSONException {
		JSONObject o = findOrder(orderId);
		return o == null ? null : detailView(o);
	}

	// ---- carts and reservations

	/**
	 * user/cart/add (goods priced at once; help-buy items wait for the seller's price) and
	 * user/yuyue/add (a reservation: every item waits for the seller's price, with the contact).
	 */
	private synchronized Object addToCart(ShopServer.Req req, boolean reservation) throws Exception {
		int userId = req.intParam("userId");
		if (mServer.accounts.byId(userId) == null) {
			return fail("请先登录");
		}
		List<Element> items = sellItems(req.param("goods"));
		if (items.isEmpty()) {
			return fail("没有要预约的商品");
		}
		List<JSONObject> lines = new ArrayList<JSONObject>();
		for (Element item : items) {
			JSONObject line = newLine(userId, item, reservation);
			if (line == null) {
				return fail("商品不存在");
			}
			if (reservation) {
				line.put("yyr", req.param("yyr"));
				line.put("shouji", req.param("shouji"));
				line.put("dizhi", req.param("dizhi"));
			}
			lines.add(line);
		}
		for (JSONObject line : lines) {
			mCart.add(line);
			if (line.getInt("isPriceRelease") == 0) {
				addMessage(userId, reservation ? "预约已提交，等待卖家报价" : "代购申请已提交，等待卖家报价", now(),
						line.getString("title"), line.getString("img"));
			}
		}
		return ShopServer.answer(0, reservation ? "预约成功" : "已加入预约单", null);
	}

	/** One cart line from an item of the goods XML, or null when its goods is unknown. */
	private JSONObject newLine(int userId, Element item, boolean reservation) throws JSONException {
		JSONObject line = new JSONObject();
		line.put("userId", userId);
		line.put("yyid", mNextYyId);
		String guid = item.getAttribute("guid");
		line.put("guid", guid.isEmpty() ? UUID.randomUUID().toString() : guid);
		line.put("number", Math.max(1, toInt(item.getAttribute("num"))));
		String ysId = orNull(item.getAttribute("ys_id"));
		String cmId = orNull(item.getAttribute("cm_id"));
		line.put("ysId", ysId);
		line.put("cmId", cmId);
		if ("nohave".equals(item.getAttribute("haveornot"))) {
			// A help-buy item: brand, model, colour and spec as the user typed them.
			int sellUserId = toInt(((Element) item.getParentNode()).getAttribute("selluserid"));
			line.put("haveornot", "nohave");
			line.put("isPriceRelease", 0);
			line.put("sellUserId", sellUserId);
			line.put("sellerName", mServer.catalog.sellerName(sellUserId));
			line.put("goodsId", 0);
			line.put("pinpai", item.getAttribute("pinpai"));
			line.put("xinghao", item.getAttribute("xinghao"));
			line.put("title", (item.getAttribute("pinpai") + " " + item.getAttribute("xinghao")).trim());
			line.put("img", "");
			line.put("price", "");
			line.put("ysName", ysId);
			line.put("cmName", cmId);
		} else {
			JSONObject goods = catalogGoods(toInt(item.getAttribute("id")));
			if (goods == null) {
				return null;
			}
			line.put("haveornot", "have");
			line.put("isPriceRelease", reservation ? 0 : 1);
			line.put("sellUserId", goods.optInt("sellUserId"));
			line.put("sellerName", goods.optString("sellerName"));
			line.put("goodsId", goods.optInt("id"));
			line.put("pinpai", goods.optString("pinpai"));
			line.put("xinghao", goods.optString("xinghao"));
			line.put("title", goods.optString("title"));
			line.put("img", goods.optString("image"));
			line.put("price", reservation ? "" : goodsPrice(goods, ysId));
			line.put("ysName", nameIn(goods.optJSONArray("yanseList"), ysId));
			line.put("cmName", nameIn(goods.optJSONArray("guige"), cmId));
		}
		mNextYyId++;
		return line;
	}

	/** user/yuyue/list: the user's cart lines of one kind (haveornot), by seller and price state. */
	private synchronized Object cartList(ShopServer.Req req) throws JSONException {
		int userId = req.intParam("userId");
		String have = req.param("haveornot");
		Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
		for (JSONObject line : mCart) {
			if (line.getInt("userId") != userId || (!have.isEmpty() && !have.equals(line.getString("haveornot")))) {
				continue;
			}
			String key = line.getInt("sellUserId") + "/" + line.getInt("isPriceRelease");
			JSONObject group = groups.get(key);
			if (group == null) {
				group = new JSONObject();
				group.put("sellUserId", line.getInt("sellUserId"));
				group.put("sellerName", line.optString("sellerName"));
				group.put("isPriceRelease", line.getInt("isPriceRelease"));
				group.put("goods", new JSONArray());
				groups.put(key, group);
			}
			JSONObject g = new JSONObject();
			for (String k : new String[] {"yyid", "guid", "goodsId", "img", "title", "price", "ysId", "ysName",
					"cmId", "cmName", "number", "pinpai", "xinghao"}) {
				g.put(k, line.opt(k));
			}
			group.getJSONArray("goods").put(g);
		}
		return ShopServer.answer(0, "", new JSONArray(groups.values()));
	}

	/** user/yuyue/del: a reservation by its id and guid. */
	private synchronized Object deleteReservation(ShopServer.Req req) throws JSONException {
		for (JSONObject line : mCart) {
			if (line.getInt("yyid") == req.intParam("yuYueId") && line.getString("guid").equals(req.param("guid"))) {
				mCart.remove(line);
				return ShopServer.answer(0, "已删除", null);
			}
		}
		return fail("预约单不存在");
	}

	/** user/cart/del: a cart line of the user by its guid. */
	private synchronized Object deleteCartLine(ShopServer.Req req) throws JSONException {
		JSONObject line = cartLine(req.intParam("userId"), req.param("guid"));
		if (line == null) {
			return fail("预约单不存在");
		}
		mCart.remove(line);
		return ShopServer.answer(0, "已删除", null);
	}

	/** /test/cart/price?guid=&price= : the seller releases the price of a line that waits for one. */
	private synchronized Object releasePrice(ShopServer.Req req) throws JSONException {
		double price = toDouble(req.param("price"));
		for (JSONObject line : mCart) {
			if (line.getString("guid").equals(req.param("guid")) && line.getInt("isPriceRelease") == 0 && price > 0) {
				line.put("price", money(price));
				line.put("isPriceRelease", 1);
				addMessage(line.getInt("userId"), "卖家已报价 ￥" + money(price) + "，可以结算了", now(),
						line.getString("title"), line.getString("img"));
				return ShopServer.answer(0, "已报价", null);
			}
		}
		return fail("没有等待报价的商品");
	}

	// ---- orders

	/** order/create: settles priced cart lines of one seller into an order awaiting payment. */
	private synchronized Object createOrder(ShopServer.Req req) throws Exception {
		int buyUserId = req.intParam("buyUserId");
		int sellUserId = req.intParam("sellUserId");
		if (mServer.accounts.byId(buyUserId) == null) {
			return fail("请先登录");
		}
		List<JSONObject> lines = new ArrayList<JSONObject>();
		for (Element item : sellItems(req.param("info"))) {
			JSONObject line = cartLine(buyUserId, item.getAttribute("guid"));
			if (line == null || line.getInt("isPriceRelease") != 1 || line.getInt("sellUserId") != sellUserId) {
				return fail("商品不在预约单中或还未报价");
			}
			if (!lines.contains(line)) {
				lines.add(line);
			}
		}
		if (lines.isEmpty()) {
			return fail("没有要结算的商品");
		}
		Element price = root(req.param("allPrice"));
		Element kuaidi = price == null ? null : first(price, "kuaidi");
		Element memo = root(req.param("beiZhuBuyer"));
		Element address = root(req.param("diZhiBuyer"));
		if (address == null) {
			return fail("请填写收货地址");
		}

		JSONObject o = new JSONObject();
		int id = mNextOrderId++;
		String time = now();
		o.put("id", id);
		o.put("orderId", time.substring(0, 10).replace("-", "") + String.format(Locale.US, "%04d", id));
		o.put("guid", UUID.randomUUID().toString());
		o.put("buyUserId", buyUserId);
		o.put("sellUserId", sellUserId);
		o.put("sellerName", lines.get(0).optString("sellerName"));
		o.put("status", STATUS_UNPAID);
		o.put("time", time);
		o.put("kuaidi", kuaidi == null ? "EXPRESS" : kuaidi.getAttribute("type").trim());
		o.put("expfee", money(kuaidi == null ? 0 : toDouble(kuaidi.getAttribute("money"))));
		o.put("lxr", (address.getAttribute("lxr") + " " + address.getAttribute("sj")).trim());
		o.put("dizhi", (address.getAttribute("acpt") + " " + address.getAttribute("ma")).trim());
		Element memoItem = memo == null ? null : first(memo, "item");
		o.put("reamrk", memoItem == null ? "" : memoItem.getTextContent());
		o.put("pingJiaBuyer", 0);
		o.put("statusTuiKuan", "");
		JSONArray goodsList = new JSONArray();
		for (JSONObject line : lines) {
			JSONObject g = new JSONObject();
			g.put("haveornot", line.getString("haveornot"));
			g.put("guid", line.getString("guid"));
			g.put("id", String.valueOf(line.getInt("goodsId")));
			g.put("num", line.getInt("number"));
			g.put("price", line.getString("price"));
			g.put("title", line.getString("title"));
			g.put("image", line.getString("img"));
			g.put("other", spec(line));
			goodsList.put(g);
		}
		o.put("goodsList", goodsList);
		totals(o);
		mOrders.add(o);
		mCart.removeAll(lines);
		orderMessage(o, "订单已提交，等待付款");
		return ShopServer.answer(0, "订单已提交", o.getString("orderId"));
	}

	/** order/list: the user's orders, newest first, all or of one status; start and end page it. */
	private synchronized Object orderList(ShopServer.Req req) throws JSONException {
		int userId = req.intParam("userId");
		String status = req.param("status").trim();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject o : mOrders) {
			if (o.getInt("buyUserId") == userId && (status.isEmpty() || status.equals(String.valueOf(o.getInt("status"))))) {
				rows.add(listView(o));
			}
		}
		Collections.reverse(rows);
		return ShopServer.answer(0, "", ShopServer.page(rows, req));
	}

	/** order/{orderId}: one order with its shipping and return details. */
	private synchronized Object orderDetail(ShopServer.Req req) throws JSONException {
		JSONObject o = findOrder(ShopServer.tail(req, "/order/"));
		return o == null ? fail("订单不存在") : ShopServer.answer(0, "", detailView(o));
	}

	/** order/close: the buyer closes an unpaid order, with a reason. */
	private synchronized Object closeOrder(ShopServer.Req req) throws JSONException {
		JSONObject o = findOrder(req.param("orderId"));
		if (o == null || o.getInt("status") != STATUS_UNPAID) {
			return fail("订单不能关闭");
		}
		o.put("status", STATUS_CLOSED);
		o.put("closeReason", req.param("reason"));
		orderMessage(o, "订单已关闭");
		return ShopServer.answer(0, "订单已关闭", null);
	}

	/** order/pay: opens (or reopens) the wallet payment of an unpaid order; the wallet page takes it on. */
	private synchronized Object payOrder(ShopServer.Req req) throws JSONException {
		JSONObject o = findOrder(req.param("orderId"));
		if (o == null || o.getInt("status") != STATUS_UNPAID || o.getInt("buyUserId") != req.intParam("userid")) {
			return fail("订单不能支付");
		}
		JSONObject payment = null;
		for (JSONObject p : mPayments.values()) {
			if (p.getString("orderId").equals(o.getString("orderId")) && !p.getBoolean("paid")) {
				payment = p;
			}
		}
		if (payment == null) {
			payment = new JSONObject();
			payment.put("guid", UUID.randomUUID().toString());
			payment.put("orderId", o.getString("orderId"));
			payment.put("useridBuy", o.getInt("buyUserId"));
			payment.put("money", o.getString("totalPrice"));
			payment.put("paid", false);
			mPayments.put(payment.getString("guid"), payment);
		}
		JSONObject data = new JSONObject();
		data.put("useridBuy", payment.getInt("useridBuy"));
		data.put("oidstr", payment.getString("orderId"));
		data.put("guid", payment.getString("guid"));
		return ShopServer.answer(0, "", data);
	}

	/** The wallet's page (record/receive_pay.htm): shows the payment and that it is not paid. */
	private synchronized Object walletPage(ShopServer.Req req) throws JSONException {
		JSONObject p = mPayments.get(req.param("guid"));
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>钱包支付</title></head><body>");
		if (p == null) {
			html.append("<p>支付单不存在</p>");
		} else {
			html.append("<h3>钱包支付</h3><p>订单号：").append(esc(p.getString("orderId")))
					.append("</p><p>应付金额：￥").append(esc(p.getString("money")))
					.append("</p><p>支付状态：").append(p.getBoolean("paid") ? "已支付" : "未支付")
					.append("</p>");
			if (!p.getBoolean("paid")) {
				html.append("<p>钱包暂不能付款，请稍后再试。</p>");
			}
		}
		return html.append("</body></html>").toString();
	}

	/** /test/order/paid?orderId= : the wallet reports the order paid. */
	private synchronized Object markPaid(ShopServer.Req req) throws JSONException {
		JSONObject o = findOrder(req.param("orderId"));
		if (o == null || o.getInt("status") != STATUS_UNPAID) {
			return fail("订单不是待付款");
		}
		for (JSONObject p : mPayments.values()) {
			if (p.getString("orderId").equals(o.getString("orderId"))) {
				p.put("paid", true);
			}
		}
		o.put("status", STATUS_PAID);
		orderMessage(o, "订单已付款，等待卖家发货");
		return ShopServer.answer(0, "已付款", null);
	}

	/** /test/order/ship?orderId=&kuaidiType=1|2|3&kuaidiCode= : the seller ships a paid order. */
	private synchronized Object ship(ShopServer.Req req) throws JSONException {
		JSONObject o = findOrder(req.param("orderId"));
		if (o == null || o.getInt("status") != STATUS_PAID) {
			return fail("订单不是待发货");
		}
		String time = now();
		o.put("status", STATUS_SHIPPED);
		o.put("timeFaHuo", time);
		o.put("fhkd", req.param("kuaidiType").isEmpty() ? "1" : req.param("kuaidiType"));
		o.put("fhkddh", req.param("kuaidiCode").isEmpty() ? "YT" + o.getString("orderId") : req.param("kuaidiCode"));
		o.put("fhsj", time);
		orderMessage(o, "卖家已发货");
		return ShopServer.answer(0, "已发货", null);
	}

	/** order/qianshou: the buyer confirms receipt of a shipped order. */
	private synchronized Object confirmReceipt(ShopServer.Req req) throws JSONException {
		JSONObject o = buyersOrder(req);
		if (o == null || o.getInt("status") != STATUS_SHIPPED) {
			return fail("订单不是待收货");
		}
		o.put("status", STATUS_DONE);
		o.put("timeQueRen", now());
		orderMessage(o, "已确认收货，交易成功");
		return ShopServer.answer(0, "已确认收货", null);
	}

	/** order/tuikuan: the buyer asks for money back on a paid or shipped order. */
	private synchronized Object applyRefund(ShopServer.Req req) throws JSONException {
		JSONObject o = buyersOrder(req);
		double money = toDouble(req.param("money"));
		if (o == null || (o.getInt("status") != STATUS_PAID && o.getInt("status") != STATUS_SHIPPED)) {
			return fail("订单不能退款");
		}
		if (money <= 0 || money > toDouble(o.getString("totalPrice")) + 0.005) {
			return fail("退款金额不对");
		}
		o.put("statusBeforeRefund", o.getInt("status"));
		o.put("status", STATUS_REFUNDING);
		o.put("statusTuiKuan", WAIT_SELLER_AGREE);
		o.put("refundMoney", money(money));
		o.put("refundReason", req.param("reason"));
		orderMessage(o, "已申请退款 ￥" + money(money) + "，等待卖家处理");
		return ShopServer.answer(0, "已申请退款", null);
	}

	/** order/tuikuan/cancel: the buyer withdraws a refund before sending goods back. */
	private synchronized Object cancelRefund(ShopServer.Req req) throws JSONException {
		JSONObject o = buyersOrder(req);
		if (o == null || o.getInt("status") != STATUS_REFUNDING
				|| WAIT_SELLER_CONFIRM_GOODS.equals(o.getString("statusTuiKuan"))) {
			return fail("退款不能取消");
		}
		o.put("status", o.getInt("statusBeforeRefund"));
		o.put("statusTuiKuan", "");
		o.remove("thdz");
		orderMessage(o, "已取消退款");
		return ShopServer.answer(0, "已取消退款", null);
	}

	/**
	 * /test/order/refund/accept?orderId=[&address=] : the seller agrees. Unshipped, the money goes
	 * back and the order closes; shipped, the buyer is to send the goods back to the address.
	 */
	private synchronized Object acceptRefund(ShopServer.Req req) throws JSONException {
		JSONObject o = findOrder(req.param("orderId"));
		if (o == null || o.getInt("status") != STATUS_REFUNDING || !WAIT_SELLER_AGREE.equals(o.getString("statusTuiKuan"))) {
			return fail("没有等待卖家处理的退款");
		}
		if (o.getInt("statusBeforeRefund") == STATUS_PAID) {
			o.put("status", STATUS_CLOSED);
			o.put("statusTuiKuan", REFUND_SUCCESS);
			orderMessage(o, "卖家已同意退款，￥" + o.getString("refundMoney") + " 已退回");
		} else {
			o.put("statusTuiKuan", WAIT_BUYER_RETURN_GOODS);
			o.put("thdz", req.param("address").isEmpty() ? mReturnAddress : req.param("address"));
			orderMessage(o, "卖家已同意退款，请退回商品");
		}
		return ShopServer.answer(0, "已同意退款", null);
	}

	/** order/tuihuo: the buyer sends the goods back (courier 1|2|3 and its number). */
	private synchronized Object returnGoods(ShopServer.Req req) throws JSONException {
		JSONObject o = buyersOrder(req);
		if (o == null || o.getInt("status") != STATUS_REFUNDING || !WAIT_BUYER_RETURN_GOODS.equals(o.getString("statusTuiKuan"))
				|| req.param("kuaidiCode").trim().isEmpty()) {
			return fail("不能退货");
		}
		o.put("statusTuiKuan", WAIT_SELLER_CONFIRM_GOODS);
		o.put("thkd", req.param("kuaidiType"));
		o.put("thkddh", req.param("kuaidiCode").trim());
		o.put("thsj", now());
		orderMessage(o, "退货已寄出，等待卖家收货");
		return ShopServer.answer(0, "退货已提交", null);
	}

	/** /test/order/return/accept?orderId= : the seller has the goods back; the money goes back. */
	private synchronized Object acceptReturn(ShopServer.Req req) throws JSONException {
		JSONObject o = findOrder(req.param("orderId"));
		if (o == null || o.getInt("status") != STATUS_REFUNDING || !WAIT_SELLER_CONFIRM_GOODS.equals(o.getString("statusTuiKuan"))) {
			return fail("没有等待卖家收货的退货");
		}
		o.put("status", STATUS_CLOSED);
		o.put("statusTuiKuan", REFUND_SUCCESS);
		orderMessage(o, "卖家已收到退货，￥" + o.getString("refundMoney") + " 已退回");
		return ShopServer.answer(0, "已确认退货", null);
	}

	/**
	 * user/comment/add: the buyer rates the goods of a received order; type 1 the first time, 2 a
	 * follow-up. Each comment on a catalogue goods goes to the catalogue.
	 */
	private synchronized Object addComments(ShopServer.Req req) throws Exception {
		JSONObject o = findOrder(req.param("orderId"));
		int userId = req.intParam("userId");
		int type = req.intParam("type");
		if (o == null || o.getInt("buyUserId") != userId || o.getInt("status") != STATUS_DONE
				|| (type != 1 && type != 2) || o.getInt("pingJiaBuyer") != type - 1) {
			return fail("订单不能评价");
		}
		JSONArray comments;
		try {
			comments = new JSONArray(req.param("comments"));
		} catch (JSONException e) {
			return fail("评价内容不对");
		}
		for (int i = 0; i < comments.length(); i++) {
			JSONObject c = comments.getJSONObject(i);
			if (c.optString("content").trim().isEmpty()) {
				return fail("请填写评价内容");
			}
		}
		for (int i = 0; i < comments.length(); i++) {
			JSONObject c = comments.getJSONObject(i);
			int goodsId = toInt(c.optString("goodsId"));
			int jibie = toInt(c.optString("jibie"));
			if (goodsId > 0) {
				mServer.catalog.addComment(goodsId, userId, jibie < 1 || jibie > 3 ? 1 : jibie, c.getString("content"), type == 2);
			}
		}
		o.put("pingJiaBuyer", type);
		return ShopServer.answer(0, "评价成功", null);
	}

	/** fee: express, surface mail and EMS freight for some goods to a province (areaid). */
	private synchronized Object fee(ShopServer.Req req) throws JSONException {
		int count = 0;
		for (String id : req.param("goodsIds").split(",")) {
			if (!id.trim().isEmpty()) {
				count++;
			}
		}
		JSONObject rates = mFees.getJSONObject("areas").optJSONObject(req.param("areaid"));
		if (rates == null) {
			rates = mFees.getJSONObject("default");
		}
		JSONObject data = new JSONObject();
		for (String type : new String[] {"kuaidi", "pingyou", "ems"}) {
			JSONArray rate = rates.getJSONArray(type);
			data.put(type, money(rate.getDouble(0) + rate.getDouble(1) * Math.max(0, count - 1)));
		}
		return ShopServer.answer(0, "", data);
	}

	// ---- addresses and regions

	/** user/address/list: the user's addresses; "selected" is "selected" on the default one, null on the others. */
	private synchronized Object addressList(ShopServer.Req req) throws JSONException {
		JSONArray data = new JSONArray();
		for (JSONObject a : mAddresses) {
			if (a.getInt("userId") == req.intParam("userId")) {
				JSONObject v = new JSONObject();
				for (String k : new String[] {"guid", "areaid", "areaclasspath", "areaclasspathtitle", "moreaddress",
						"youbian", "lianxiren", "shouji", "dianhua"}) {
					v.put(k, a.optString(k));
				}
				v.put("selected", "selected".equals(a.optString("selected")) ? "selected" : JSONObject.NULL);
				data.put(v);
			}
		}
		return ShopServer.answer(0, "", data);
	}

	/** user/address/add and update: addr is the address as JSON; a new default replaces the old one. */
	private synchronized Object saveAddress(ShopServer.Req req, boolean add) throws JSONException {
		int userId = req.intParam("userId");
		JSONObject addr;
		try {
			addr = new JSONObject(req.param("addr"));
		} catch (JSONException e) {
			return fail("地址不对");
		}
		String guid = addr.optString("guid");
		JSONObject old = address(userId, guid);
		if (mServer.accounts.byId(userId) == null || guid.isEmpty() || (add ? old != null : old == null)) {
			return fail(add ? "地址不能添加" : "地址不存在");
		}
		JSONObject a = new JSONObject();
		a.put("userId", userId);
		a.put("guid", guid);
		for (String k : new String[] {"areaid", "areaclasspath", "areaclasspathtitle", "moreaddress", "youbian",
				"lianxiren", "shouji", "dianhua"}) {
			a.put(k, addr.optString(k));
		}
		if ("selected".equals(addr.optString("selected"))) {
			for (JSONObject other : mAddresses) {
				if (other.getInt("userId") == userId) {
					other.remove("selected");
				}
			}
			a.put("selected", "selected");
		}
		if (add) {
			mAddresses.add(a);
		} else {
			mAddresses.set(mAddresses.indexOf(old), a);
		}
		return ShopServer.answer(0, add ? "地址已添加" : "地址已修改", null);
	}

	/** user/address/del */
	private synchronized Object deleteAddress(ShopServer.Req req) throws JSONException {
		JSONObject a = address(req.intParam("userId"), req.param("guid"));
		if (a == null) {
			return fail("地址不存在");
		}
		mAddresses.remove(a);
		return ShopServer.answer(0, "地址已删除", null);
	}

	/** province, city?upId=, county?upId= : one level of the region tree. */
	private Object areas(int level, String upId) throws JSONException {
		JSONArray data = new JSONArray();
		for (JSONObject a : mAreas) {
			if (a.getInt("level") == level && (upId == null || upId.equals(a.getString("upId")))) {
				data.put(a);
			}
		}
		return ShopServer.answer(0, "", data);
	}

	// ---- messages

	/** user/msg: what the user's orders and reservations told them, newest first. */
	private synchronized Object messageList(ShopServer.Req req) throws JSONException {
		JSONArray data = new JSONArray();
		for (int i = mMessages.size() - 1; i >= 0; i--) {
			if (mMessages.get(i).getInt("userId") == req.intParam("userId")) {
				data.put(mMessages.get(i));
			}
		}
		return ShopServer.answer(0, "", data);
	}

	private void orderMessage(JSONObject o, String title) throws JSONException {
		JSONObject first = o.getJSONArray("goodsList").getJSONObject(0);
		int more = o.getJSONArray("goodsList").length() - 1;
		addMessage(o.getInt("buyUserId"), title, now(),
				first.getString("title") + (more > 0 ? " 等" + (more + 1) + "件商品" : ""), first.getString("image"));
	}

	private void addMessage(int userId, String title, String time, String goodsName, String goodsImg) throws JSONException {
		JSONObject m = new JSONObject();
		m.put("id", mNextMessageId++);
		m.put("userId", userId);
		m.put("title", title);
		m.put("time", time);
		m.put("goodsName", goodsName);
		m.put("goodsImg", goodsImg);
		mMessages.add(m);
	}

	// ---- helpers

	/** A seeded order: its number, guids and sums made as for a new one. */
	private JSONObject seedOrder(JSONObject s) throws JSONException {
		JSONObject o = new JSONObject();
		for (Iterator<String> it = s.keys(); it.hasNext(); ) {
			String k = it.next();
			if (!k.equals("userId") && !k.equals("goods")) {
				o.put(k, s.get(k));
			}
		}
		int id = mNextOrderId++;
		String orderId = s.getString("time").substring(0, 10).replace("-", "") + String.format(Locale.US, "%04d", id);
		o.put("id", id);
		o.put("orderId", orderId);
		o.put("guid", UUID.nameUUIDFromBytes(orderId.getBytes(StandardCharsets.UTF_8)).toString());
		o.put("buyUserId", s.getInt("userId"));
		o.put("pingJiaBuyer", s.optInt("pingJiaBuyer"));
		o.put("statusTuiKuan", s.optString("statusTuiKuan"));
		JSONArray goodsList = new JSONArray();
		JSONArray goods = s.getJSONArray("goods");
		for (int i = 0; i < goods.length(); i++) {
			JSONObject g = goods.getJSONObject(i);
			JSONObject catalog = catalogGoods(g.optInt("id"));
			JSONObject line = new JSONObject();
			line.put("haveornot", g.optString("haveornot", "have"));
			line.put("guid", UUID.nameUUIDFromBytes((orderId + "/" + i).getBytes(StandardCharsets.UTF_8)).toString());
			line.put("id", String.valueOf(g.optInt("id")));
			line.put("num", g.getInt("num"));
			line.put("price", g.getString("price"));
			line.put("title", catalog != null ? catalog.optString("title") : g.getString("title"));
			line.put("image", catalog != null ? catalog.optString("image") : "");
			line.put("other", g.optString("other"));
			goodsList.put(line);
		}
		o.put("goodsList", goodsList);
		totals(o);
		return o;
	}

	/** goodsPrice = the sum of price x num; totalPrice = goodsPrice + expfee. */
	private static void totals(JSONObject o) throws JSONException {
		double sum = 0;
		JSONArray goods = o.getJSONArray("goodsList");
		for (int i = 0; i < goods.length(); i++) {
			sum += toDouble(goods.getJSONObject(i).getString("price")) * goods.getJSONObject(i).getInt("num");
		}
		o.put("goodsPrice", money(sum));
		o.put("totalPrice", money(sum + toDouble(o.getString("expfee"))));
	}

	private static JSONObject listView(JSONObject o) throws JSONException {
		JSONObject v = new JSONObject();
		for (String k : new String[] {"id", "orderId", "sellUserId", "sellerName", "status", "time", "pingJiaBuyer",
				"guid", "statusTuiKuan"}) {
			v.put(k, o.get(k));
		}
		v.put("orderPrice", o.getString("totalPrice"));
		v.put("goodsList", new JSONArray(o.getJSONArray("goodsList").toString()));
		return v;
	}

	private static JSONObject detailView(JSONObject o) throws JSONException {
		JSONObject v = new JSONObject();
		for (String k : new String[] {"id", "orderId", "buyUserId", "sellUserId", "status", "time", "lxr", "dizhi",
				"goodsPrice", "expfee", "totalPrice", "reamrk"}) {
			v.put(k, o.get(k));
		}
		v.put("timeFaHuo", o.optString("timeFaHuo"));
		v.put("timeQueRen", o.optString("timeQueRen"));
		for (String k : NULLABLE) {
			v.put(k, o.has(k) ? o.get(k) : JSONObject.NULL);
		}
		v.put("goodsList", new JSONArray(o.getJSONArray("goodsList").toString()));
		return v;
	}

	private JSONObject findOrder(String orderId) throws JSONException {
		for (JSONObject o : mOrders) {
			if (o.getString("orderId").equals(orderId)) {
				return o;
			}
		}
		return null;
	}

	/** The order named by orderId when userid is its buyer and guid its guid, as the order screens send them. */
	private JSONObject buyersOrder(ShopServer.Req req) throws JSONException {
		JSONObject o = findOrder(req.param("orderId"));
		if (o == null || o.getInt("buyUserId") != req.intParam("userid") || !o.getString("guid").equals(req.param("guid"))) {
			return null;
		}
		return o;
	}

	private JSONObject cartLine(int userId, String guid) throws JSONException {
		for (JSONObject line : mCart) {
			if (line.getInt("userId") == userId && line.getString("guid").equals(guid)) {
				return line;
			}
		}
		return null;
	}

	private JSONObject address(int userId, String guid) throws JSONException {
		for (JSONObject a : mAddresses) {
			if (a.getInt("userId") == userId && a.getString("guid").equals(guid)) {
				return a;
			}
		}
		return null;
	}

	private JSONObject catalogGoods(int goodsId) throws JSONException {
		return goodsId > 0 ? mServer.catalog.goods(goodsId) : null;
	}

	/** The goods' price: the colour's own when it has colours and no specs, as the spec screen shows it. */
	private static String goodsPrice(JSONObject goods, String ysId) throws JSONException {
		JSONArray colours = goods.optJSONArray("yanseList");
		JSONArray specs = goods.optJSONArray("guige");
		if (colours != null && (specs == null || specs.length() == 0)) {
			for (int i = 0; i < colours.length(); i++) {
				JSONObject c = colours.getJSONObject(i);
				if (c.optString("id").equals(ysId) && !c.optString("price").isEmpty()) {
					return c.getString("price");
				}
			}
		}
		return goods.optString("priceYuYue");
	}

	/** The name of the entry with this id in a colour or spec list, or "null" as the lists send a missing one. */
	private static String nameIn(JSONArray list, String id) throws JSONException {
		for (int i = 0; list != null && i < list.length(); i++) {
			if (list.getJSONObject(i).optString("id").equals(id)) {
				return list.getJSONObject(i).optString("name");
			}
		}
		return "null";
	}

	/** Colour and spec names of a line, as the order's goods show them ("other"). */
	private static String spec(JSONObject line) throws JSONException {
		String other = "";
		for (String k : new String[] {"ysName", "cmName"}) {
			String v = line.optString(k);
			if (!v.isEmpty() && !v.equalsIgnoreCase("null")) {
				other += (other.isEmpty() ? "" : " ") + v;
			}
		}
		return other;
	}

	/** The items of every sell element of the goods XML the app sends. */
	private static List<Element> sellItems(String xml) throws Exception {
		List<Element> items = new ArrayList<Element>();
		Element root = root("<root>" + xml + "</root>");
		if (root != null) {
			NodeList sells = root.getElementsByTagName("sell");
			for (int i = 0; i < sells.getLength(); i++) {
				NodeList list = ((Element) sells.item(i)).getElementsByTagName("item");
				for (int j = 0; j < list.getLength(); j++) {
					items.add((Element) list.item(j));
				}
			}
		}
		return items;
	}

	/** The root element of an XML text, or null when it is not XML. */
	private static Element root(String xml) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
			return doc.getDocumentElement();
		} catch (Exception e) {
			return null;
		}
	}

	private static Element first(Element parent, String tag) {
		NodeList list = parent.getElementsByTagName(tag);
		return list.getLength() == 0 ? null : (Element) list.item(0);
	}

	private static JSONObject copy(JSONObject o) throws JSONException {
		return new JSONObject(o.toString());
	}

	private static JSONObject fail(String message) throws JSONException {
		return ShopServer.answer(500, message, null);
	}

	private static String orNull(String id) {
		return id.trim().isEmpty() ? "null" : id;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double toDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
