/*
 * Replacement for the mall's HTTP server, which can't be had: a small server on loopback that
 * answers every request the app's PublicRequest sends, in the reply shapes the app reads, from the
 * data file mall-data.json, and does the real work (filters, search, SMS codes, password change,
 * coupons received, return requests, orders paid). It also serves the pictures the data names
 * (/img/NAME.png, a plain colour each) and hosts the card service stand-in (CardService) at
 * /nlservice. Not part of the app: it runs beside it.
 */
package com.raldeno.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class MallServer {

	private final HttpServer http;
	private final JsonObject data;
	private final SecureRandom random = new SecureRandom();
	/** mobile -> {code sent, send id} of the last SMS code sent to that number */
	private final Map<String, String[]> smsCodes = new HashMap<>();
	/** user_id -> ids of the coupons received */
	private final Map<String, Set<String>> received = new HashMap<>();
	private final List<Map<String, String>> orderBacks = new ArrayList<>();
	private final Set<String> paidOrders = new HashSet<>();
	public final CardService cards;

	/** Starts on 127.0.0.1 at port (0: a free one) with a fresh copy of the data file. */
	public MallServer(int port) throws Exception {
		data = JsonParser.parseReader(new InputStreamReader(
				MallServer.class.getResourceAsStream("/mall-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		// The data file gives each promotion's end in seconds after the start; replies carry the end
		// in seconds since 1970, 0 for none.
		long start = System.currentTimeMillis() / 1000;
		for (JsonElement g : data.getAsJsonArray("goods")) {
			long end = g.getAsJsonObject().get("promote_end_date").getAsLong();
			g.getAsJsonObject().addProperty("promote_end_date", end > 0 ? start + end : 0);
		}
		cards = new CardService(this);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static void main(String[] args) throws Exception {
		MallServer server = new MallServer(Integer.getInteger("mall.port", 8090));
		System.out.println("mall server and card service on http://127.0.0.1:" + server.port() + "/");
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The code last texted to that number, as the phone would show it; null if none. */
	public synchronized String smsCode(String mobile) {
		String[] sent = smsCodes.get(mobile);
		return sent == null ? null : sent[0];
	}

	public synchronized JsonObject userByName(String name) {
		return find("users", "user_name", name);
	}

	/** Sets when that goods' promotion ends, in seconds since 1970, for the replies from now on. */
	public synchronized void setPromoteEnd(String goods_id, long end) {
		find("goods", "goods_id", goods_id).addProperty("promote_end_date", end);
	}

	public synchronized JsonObject firstOrderOf(String user_id) {
		return find("orders", "user_id", user_id);
	}

	/** Ids of the coupons that user has received. */
	public synchronized Set<String> received(String user_id) {
		return new HashSet<>(received.getOrDefault(user_id, new HashSet<>()));
	}

	public synchronized List<Map<String, String>> orderBacks() {
		return new ArrayList<>(orderBacks);
	}

	public synchronized boolean isPaid(String order_sn) {
		return paidOrders.contains(order_sn);
	}

	private void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			String base = "http://" + ex.getRequestHeaders().getFirst("Host");
			String type = "application/json; charset=utf-8";
			byte[] reply;
			if (path.startsWith("/img/")) {
				type = "image/png";
				reply = picture(path);
			} else if (path.startsWith("/page/")) {
				type = "text/html; charset=utf-8";
				reply = "<html><body><h1>米淘促销</h1></body></html>".getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/nlservice")) {
				type = "text/xml; charset=utf-8";
				reply = cards.soap(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			} else {
				JsonElement json;
				synchronized (this) {
					json = mall(path.substring(1), form(new String(body, StandardCharsets.UTF_8)));
				}
				if (json == null) {
					ex.sendResponseHeaders(404, -1);
					return;
				}
				reply = absolute(json.deepCopy(), base).toString().getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private JsonElement mall(String path, Map<String, String> p) {
		JsonObject user = find("users", "user_id", p.get("user_id"));
		switch (path) {
		case "home/banner":
			JsonObject banners = new JsonObject();
			JsonObject status = new JsonObject();
			status.addProperty("succeed", "1");
			banners.add("status", status);
			banners.add("data", data.get("banners"));
			return banners;
		case "home/category":
			return ok(data.get("categories"));
		case "home/promote":
		case "goods/promote_more":
			JsonArray promoted = new JsonArray();
			for (JsonElement g : data.getAsJsonArray("goods")) {
				if (!g.getAsJsonObject().get("promote_price").isJsonNull()
						&& (path.equals("goods/promote_more") || promoted.size() < 3))
					promoted.add(g);
			}
			return ok(promoted);
		case "home/best":
			return ok(goods(g -> g.get("is_best").getAsBoolean()));
		case "goods/list":
			String cat = p.getOrDefault("cat_id", "");
			return ok(goods(g -> cat.isEmpty() || g.get("cat_id").getAsString().equals(cat)));
		case "goods/search":
			String keyword = p.getOrDefault("keyword", "");
			return ok(goods(g -> !keyword.isEmpty() && g.get("goods_name").getAsString().contains(keyword)));
		case "goods/detail":
			JsonObject goods = find("goods", "goods_id", p.get("goods_id"));
			return goods == null ? fail("商品不存在") : ok(goods);
		case "user/forget_send":
			return forgetSend(p.get("mobile"));
		case "user/forget_check":
			return forgetCheck(p);
		case "coupon/list":
		case "coupon/mine":
			if (user == null)
				return fail("请先登录");
			Set<String> mine = received.computeIfAbsent(p.get("user_id"), k -> new HashSet<>());
			JsonArray coupons = new JsonArray();
			for (JsonElement c : data.getAsJsonArray("coupons")) {
				JsonObject coupon = c.getAsJsonObject().deepCopy();
				boolean held = mine.contains(coupon.get("id").getAsString());
				if (path.equals("coupon/mine") ? held : coupon.get("type_id").getAsString().equals(p.get("type"))) {
					coupon.addProperty("coupons_status", path.equals("coupon/mine") ? "未使用" : held ? "已领取" : "领取");
					coupons.add(coupon);
				}
			}
			return ok(coupons);
		case "coupon/receive":
			if (user == null)
				return fail("请先登录");
			if (find("coupons", "id", p.get("coupon_id")) == null)
				return fail("优惠券不存在");
			if (!received.computeIfAbsent(p.get("user_id"), k -> new HashSet<>()).add(p.get("coupon_id")))
				return fail("您已领取过该优惠券");
			return message("1", "领取成功");
		case "order/back":
			return orderBack(p);
		case "nlpay/notify":
			JsonObject reply = new JsonObject();
			JsonObject order = find("orders", "order_sn", p.get("order_sn"));
			if (order == null) {
				JsonObject error = new JsonObject();
				error.addProperty("succeed", "0");
				error.addProperty("error_desc", "订单不存在");
				reply.add("status", error);
			} else {
				paidOrders.add(p.get("order_sn"));
				JsonObject paid = new JsonObject();
				paid.addProperty("succeed", "1");
				reply.add("status", paid);
			}
			return reply;
		default:
			return null;
		}
	}

	private JsonObject forgetSend(String mobile) {
		if (userByName(mobile) == null)
			return fail("该手机号未注册");
		String code = String.format("%06d", random.nextInt(1000000));
		String sendId = Long.toHexString(random.nextLong());
		smsCodes.put(mobile, new String[] { code, sendId });
		// the SMS gateway stand-in: the text goes to the console
		System.out.println("[SMS to " + mobile + "] 您的验证码是 " + code + "，请勿告诉他人。");
		JsonObject sent = new JsonObject();
		sent.addProperty("mobile", mobile);
		sent.addProperty("mobile_code", sendId);
		return ok(sent);
	}

	private JsonObject forgetCheck(Map<String, String> p) {
		String[] sent = smsCodes.get(p.get("mobile"));
		if (sent == null || !p.get("mobile").equals(p.get("mobilec")) || !sent[1].equals(p.get("mobile_code"))
				|| !sent[0].equals(p.get("code")))
			return fail("验证码错误");
		smsCodes.remove(p.get("mobile"));
		userByName(p.get("mobile")).addProperty("password", p.get("password"));
		return message("1", "密码修改成功");
	}

	private JsonObject orderBack(Map<String, String> p) {
		JsonObject order = find("orders", "order_id", p.get("order_id"));
		if (order == null || !order.get("user_id").getAsString().equals(p.get("user_id")))
			return fail("订单不存在");
		Set<String> inOrder = new HashSet<>();
		for (JsonElement g : order.getAsJsonArray("goods"))
			inOrder.add(g.getAsJsonObject().get("goods_id").getAsString());
		if (!inOrder.containsAll(Arrays.asList(p.getOrDefault("goods_id", "").split(","))))
			return fail("商品不在该订单中");
		orderBacks.add(p);
		return message("1", "申请已提交，请等待审核");
	}

	JsonObject find(String table, String field, String value) {
		for (JsonElement e : data.getAsJsonArray(table)) {
			JsonElement v = e.getAsJsonObject().get(field);
			if (value != null && v != null && !v.isJsonNull() && v.getAsString().equals(value))
				return e.getAsJsonObject();
		}
		return null;
	}

	private JsonArray goods(java.util.function.Predicate<JsonObject> filter) {
		JsonArray list = new JsonArray();
		for (JsonElement g : data.getAsJsonArray("goods"))
			if (filter.test(g.getAsJsonObject()))
				list.add(g);
		return list;
	}

	private static JsonObject ok(JsonElement payload) {
		JsonObject reply = message("1", "成功");
		reply.add("data", payload);
		return reply;
	}

	private static JsonObject fail(String text) {
		return message("0", text);
	}

	private static JsonObject message(String code, String text) {
		JsonObject reply = new JsonObject();
		reply.addProperty("code", code);
		reply.addProperty("message", text);
		return reply;
	}

	/** Paths in the data ("/img/..") become addresses on this server as the client reached it. */
	private static JsonElement absolute(JsonElement e, String base) {
		if (e.isJsonArray()) {
			JsonArray out = new JsonArray();
			for (JsonElement item : e.getAsJsonArray())
				out.add(absolute(item, base));
			return out;
		}
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet())
				field.setValue(absolute(field.getValue(), base));
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/")) {
			return new com.google.gson.JsonPrimitive(base + e.getAsString());
		}
		return e;
	}

	private static Map<String, String> form(String body) throws Exception {
		Map<String, String> fields = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return fields;
	}

	/** A plain picture of one colour, chosen by the name. */
	private static byte[] picture(String path) throws Exception {
		BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
		g.fillRect(0, 0, 120, 120);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
