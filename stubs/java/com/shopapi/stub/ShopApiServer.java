/*
 * Replacement for the shop API server (www.shop-api.example) that the app's FavshoplistHetHelp
 * talks to. Plain JDK HttpServer on 127.0.0.1, answering the absolute-URI requests a proxy gets
 * ("GET http://www.shop-api.example/new/<api>?tn=json&..."; POST bodies are k=v& forms): point
 * the app at it with the system properties http.proxyHost / http.proxyPort. Every /new/<api>
 * reply is the JSON text in standard Base64 of its UTF-8 bytes (the app's CyptoUtils scheme).
 * Also served: PNGs /img/<name>[_<size>].png (the file of that name in img/ beside this file, else
 * one solid colour), goods pages /goods/<id>.html, /new/showgoodsdescimage?id=, the HTML pages of
 * the data file's "pages" (/new/placard, /new/searchhelp), and /login.html, a marketplace sign-in
 * stand-in that sets the cookie mk_nick (importshopinfo reads it back from field co).
 * Data: shop-data.json beside this file, read relative to the project root. Accounts live in
 * memory, keyed by the uniqid header (by the imei header while logged out).
 * Run alone: main(port). In-process: int port = new ShopApiServer().start(0); stop();
 * `requests` lists what was received.
 */
package com.shopapi.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ShopApiServer {
	public static final String SITE = "http://www.shop-api.example";
	public static final String DATA = "stubs/java/com/shopapi/stub/shop-data.json", IMG = "stubs/java/com/shopapi/stub/img";
	static final int PAGE = 10;

	/** A request as received: api is the path after /new/ (else the whole path), params hold
	 * query and form fields, header names are lower case. */
	public static class Request {
		public final String method, api;
		public final Map<String, String> params, headers;

		Request(String method, String api, Map<String, String> params, Map<String, String> headers) {
			this.method = method;
			this.api = api;
			this.params = params;
			this.headers = headers;
		}

		public String toString() {
			return method + " " + api + " " + params;
		}
	}

	static class Account {
		final Set<String> shops = new LinkedHashSet<String>(), goods = new LinkedHashSet<String>();
		final List<String> visits = new ArrayList<String>();
		int pushSound = 1, guess = -1;
		String token;
	}

	public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
	private final JSONObject data;
	private final Map<String, JSONObject> shops = new LinkedHashMap<String, JSONObject>(), goods = new LinkedHashMap<String, JSONObject>();
	private final Map<String, String[]> users = new HashMap<String, String[]>(); // name -> passwd, mobile, uniqid
	/**
	 * Follows, favourites and settings live only in this map, and registered users only in the
	 * users map, so every new ShopApiServer starts with no accounts, unlike the real service,
	 * which keeps its accounts.
	 */
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private int devices;
	private HttpServer server;

	public ShopApiServer() throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), UTF_8));
		for (JSONObject s : list(data.getJSONArray("shops")))
			shops.put(s.getString("shop_id"), s);
		for (JSONObject g : list(data.getJSONArray("goods")))
			goods.put(g.getString("goods_id"), g);
	}

	/** Binds 127.0.0.1:port (0 picks a free one) and returns the bound port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	public static void main(String[] args) throws Exception {
		int port = new ShopApiServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("shop API server: proxy 127.0.0.1:" + port + " for " + SITE);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = new LinkedHashMap<String, String>(), h = new LinkedHashMap<String, String>();
			form(ex.getRequestURI().getRawQuery(), p);
			form(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
			for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet())
				h.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().get(0));
			String api = path.startsWith("/new/") ? path.substring(5) : path;
			requests.add(new Request(ex.getRequestMethod(), api, p, h));
			byte[] body = null;
			String type = "text/html; charset=utf-8";
			Matcher m = Pattern.compile("/goods/(\\w+)\\.html").matcher(path);
			if (path.startsWith("/img/") && path.endsWith(".png")) {
				File art = new File(IMG, path.substring(5));
				// When img/ has no file of that name, a generated square of one colour is sent
				// instead of the product picture the real site serves; the size comes from the
				// trailing _<n> of the name.
				body = art.isFile() ? Files.readAllBytes(art.toPath()) : png(path.substring(5, path.length() - 4));
				type = "image/png";
			} else if (path.equals("/login.html")) {
				body = login(ex, p.getOrDefault("nick", "").trim());
			} else if (m.matches() || api.equals("showgoodsdescimage")) {
				JSONObject g = goods.get(m.matches() ? m.group(1) : p.get("id"));
				if (g != null)
					body = html(g.getString("goods_title"), "<h3>" + esc(g.getString("goods_title")) + "</h3><img src=\"" + img("g" + g.getString("goods_id"), 400)
						+ "\"><p>¥" + g.getString("goods_sale_price") + " · " + esc(shops.get(g.getString("shop_id")).getString("shop_title")) + "</p>");
			} else if (data.getJSONObject("pages").has(api)) {
				JSONObject page = data.getJSONObject("pages").getJSONObject(api);
				body = html(page.getString("title"), page.getString("html"));
			} else if (path.startsWith("/new/")) {
				body = Base64.getEncoder().encode(reply(api, p, h).toString().getBytes(UTF_8));
				type = "text/plain; charset=utf-8";
			}
			int code = body == null ? 404 : 200;
			if (body == null)
				body = "not found".getBytes(UTF_8);
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(code, body.length);
			ex.getResponseBody().write(body);
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private JSONObject reply(String api, Map<String, String> p, Map<String, String> h) throws JSONException {
		try {
			JSONObject r = answer(api, p, h);
			return r.has("error") ? r : r.put("error", "");
		} catch (IllegalArgumentException e) {
			return obj("error", e.getMessage());
		}
	}

	private JSONObject answer(String api, Map<String, String> p, Map<String, String> h) throws JSONException {
		String uniqid = h.getOrDefault("uniqid", ""), key = p.getOrDefault("key", "").trim();
		final Account a = accounts.computeIfAbsent(uniqid.isEmpty() ? "imei:" + h.getOrDefault("imei", "") : uniqid, k -> new Account());
		switch (api) {
		case "versionen": {
			String nick = null;
			for (Map.Entry<String, String[]> u : users.entrySet())
				if (u.getValue()[2].equals(uniqid))
					nick = u.getKey();
			return obj("push_sound", a.pushSound, "uniqid", nick == null ? "" : uniqid, "user_nick", nick == null ? "" : nick, "imei", imei(h),
				"count", new JSONArray().put(obj("mark", "start", "umeng", "APP_START")));
		}
		case "favshopcate": {
			JSONArray info = new JSONArray();
			for (JSONObject t : list(data.getJSONArray("tags")))
				if (!filter(g -> a.shops.contains(g.optString("shop_id")) && g.optString("tag_id").equals(t.optString("tag_id"))).isEmpty())
					info.put(t);
			return obj("info", info);
		}
		case "favshoplist":
			return goodsList(filter(g -> a.shops.contains(g.optString("shop_id")) && tag(p, g)), p, a, true).put("shop_num", a.shops.size());
		case "specialitem":
			return obj("info", data.getJSONArray("themes"));
		case "specialgoods": {
			String type = p.getOrDefault("type", "");
			if (!data.getJSONArray("themes").toString().contains("\"param\":\"" + type + "\""))
				throw new IllegalArgumentException("主题不存在: " + type);
			return goodsList(sortGoods(filter(g -> g.optString("theme").equals(type)), "time"), p, a, false);
		}
		case "catelist":
			return obj("info", data.getJSONArray("catelist"));
		case "mygoodslist": {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (String id : a.goods)
				l.add(0, goods.get(id));
			return goodsList(l, p, a, false);
		}
		case "searchgoods": {
			String type = p.getOrDefault("type", "0");
			if (!type.equals("0") && !type.equals("1"))
				throw new IllegalArgumentException("参数错误: type");
			return goodsList(filter(g -> (type.equals("0") || a.shops.contains(g.optString("shop_id")))
				&& (has(g.optString("goods_title"), key) || has(shops.get(g.optString("shop_id")).optString("shop_title"), key))), p, a, true);
		}
		case "shopgoods": {
			JSONObject s = need(shops.get(p.get("shop_id")), "店铺不存在");
			JSONObject r = goodsList(filter(g -> g.optString("shop_id").equals(s.optString("shop_id")) && tag(p, g) && has(g.optString("goods_title"), key)), p, a, true);
			return r.put("info", obj("shop_info", shopJson(s, a), "goods_info", r.get("info")));
		}
		case "goodsinfo": {
			JSONObject g = need(goods.get(p.get("goods_id")), "商品不存在"), s = shops.get(g.getString("shop_id"));
			JSONArray more = new JSONArray();
			for (JSONObject o : sortGoods(filter(o -> o.optString("shop_id").equals(s.optString("shop_id")) && o != g), "time"))
				if (more.length() < 4)
					more.put(goodsJson(o, a));
			return obj("shop_info", shopJson(s, a), "info", obj("goods_info", goodsJson(g, a), "collocation_info", more));
		}
		case "searchshop": {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject s : shops.values())
				if ((has(s.optString("shop_title"), key) || has(s.optString("seller_nick"), key))
						&& !filter(g -> g.optString("shop_id").equals(s.optString("shop_id")) && tag(p, g)).isEmpty())
					l.add(s);
			String sort = p.getOrDefault("sort", "");
			if (sort.equals("like"))
				l.sort(Comparator.comparingLong(s -> -likes(s)));
			else if (sort.equals("grade"))
				l.sort(Comparator.comparingLong(s -> -s.optLong("shop_grade")));
			else if (sort.equals("sale"))
				l.sort(Comparator.comparingLong(s -> -sales(s)));
			else if (sort.equals(""))
				l.sort(Comparator.comparingInt(s -> has(s.optString("shop_title"), key) ? 0 : 1));
			else
				throw new IllegalArgumentException("参数错误: sort");
			return shopList(l, page(p), a, "找到" + l.size() + "家店铺");
		}
		case "myshoplist": {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (String id : a.shops)
				l.add(shops.get(id));
			return shopList(l, 0, a, "已关注" + l.size() + "家店铺");
		}
		case "importshopinfo": {
			String co = new String(Base64.getDecoder().decode(p.getOrDefault("co", "")), UTF_8);
			Matcher m = Pattern.compile("(?:^|;)\\s*mk_nick=([^;]+)").matcher(co);
			if (!m.find())
				throw new IllegalArgumentException("请先登录商城账号");
			String nick = URLDecoder.decode(m.group(1).trim(), UTF_8);
			List<JSONObject> l = new ArrayList<JSONObject>(shops.values());
			Collections.shuffle(l, new Random(nick.hashCode()));
			l = l.subList(0, 3);
			for (JSONObject s : l)
				a.shops.add(s.optString("shop_id"));
			return shopList(l, 0, a, "已导入" + l.size() + "家店铺");
		}
		case "guesslikeshop": {
			List<String> ids = new ArrayList<String>(shops.keySet());
			for (int i = 1; i <= ids.size(); i++) {
				int at = (a.guess + i) % ids.size();
				if (!a.shops.contains(ids.get(at))) {
					a.guess = at;
					return obj("info", shopJson(shops.get(ids.get(at)), a));
				}
			}
			throw new IllegalArgumentException("已关注全部店铺");
		}
		case "setfavshop":
			return toggle(a.shops, need(shops.get(p.get("shop_id")), "店铺不存在").getString("shop_id"), p);
		case "setfavgoods":
			return toggle(a.goods, need(goods.get(p.get("goods_id")), "商品不存在").getString("goods_id"), p);
		case "coundorder":
			a.visits.add(new String(Base64.getDecoder().decode(need(p.get("url"), "参数错误: url")), UTF_8));
			return new JSONObject();
		case "setpushsound":
			if (p.get("action") != null && p.get("action").matches("[01]"))
				a.pushSound = Integer.parseInt(p.get("action"));
			else
				throw new IllegalArgumentException("参数错误: action");
			return new JSONObject();
		case "androidtoken":
			a.token = need(p.get("token"), "参数错误: token");
			return new JSONObject();
		case "newreg": {
			String name = p.getOrDefault("name", ""), passwd = p.getOrDefault("passwd", "");
			if (name.isEmpty() || passwd.isEmpty())
				throw new IllegalArgumentException("用户名和密码不能为空");
			if (users.containsKey(name))
				throw new IllegalArgumentException("用户名已被注册");
			users.put(name, new String[] { passwd, p.getOrDefault("mobile", ""), "u" + (1001 + users.size()) });
		}
			// falls through: a new account is signed in at once
		case "newlogin": {
			String[] u = users.get(p.getOrDefault("name", ""));
			if (u == null || !u[0].equals(p.get("passwd")))
				throw new IllegalArgumentException("用户名或密码错误");
			return obj("uniqid", u[2], "imei", imei(h));
		}
		default:
			throw new IllegalArgumentException("未知接口: " + api);
		}
	}

	private String imei(Map<String, String> h) {
		String imei = h.getOrDefault("imei", "");
		return imei.isEmpty() ? "dev" + (++devices) : imei;
	}

	private JSONObject toggle(Set<String> set, String id, Map<String, String> p) {
		if ("on".equals(p.get("action")))
			set.add(id);
		else if ("off".equals(p.get("action")))
			set.remove(id);
		else
			throw new IllegalArgumentException("参数错误: action");
		return new JSONObject();
	}

	private JSONObject goodsList(List<JSONObject> l, Map<String, String> p, Account a, boolean sorted) throws JSONException {
		if (sorted)
			l = sortGoods(l, p.getOrDefault("sort", ""));
		int page = page(p);
		JSONArray info = new JSONArray();
		for (JSONObject g : l.subList(Math.min(l.size(), (page - 1) * PAGE), Math.min(l.size(), page * PAGE)))
			info.put(goodsJson(g, a));
		return obj("next_page", page * PAGE < l.size() ? 1 : 0, "goods_num", l.size(), "info", info);
	}

	private static List<JSONObject> sortGoods(List<JSONObject> l, String sort) {
		if (sort.equals("time"))
			l.sort(Comparator.comparing((JSONObject g) -> g.optString("goods_create_time")).reversed());
		else if (sort.equals("sale"))
			l.sort(Comparator.comparingLong(g -> -g.optLong("goods_sale_num")));
		else if (sort.equals("off_time"))
			l.sort(Comparator.comparingDouble(g -> g.optDouble("goods_sale_price") / g.optDouble("goods_marked_price")));
		else
			throw new IllegalArgumentException("参数错误: sort");
		return l;
	}

	private JSONObject shopList(List<JSONObject> l, int page, Account a, String message) throws JSONException {
		JSONArray info = new JSONArray();
		for (JSONObject s : page == 0 ? l : l.subList(Math.min(l.size(), (page - 1) * PAGE), Math.min(l.size(), page * PAGE)))
			info.put(shopJson(s, a));
		return obj("next_page", page * PAGE < l.size() && page > 0 ? 1 : 0, "info_num", l.size(), "info_message", message, "show_txt_status", 1, "info", info);
	}

	private JSONObject goodsJson(JSONObject g, Account a) throws JSONException {
		String id = g.getString("goods_id");
		JSONObject s = shops.get(g.getString("shop_id"));
		double off = g.getDouble("goods_marked_price") - g.getDouble("goods_sale_price");
		return new JSONObject(g.toString()).put("goods_sale_num", g.getString("goods_sale_num"))
			.put("image_url", img("g" + id, 400)).put("micro_image_url", img("g" + id, 80))
			.put("small_image_url", img("g" + id, 160)).put("middle_image_url", img("g" + id, 310))
			.put("price_history_intro", off > 0 ? String.format(Locale.ROOT, "比原价省¥%.2f", off) : "近期价格平稳")
			.put("goods_sales_intro", "近30天")
			.put("shop_title", s.getString("shop_title")).put("shop_grade", s.getString("shop_grade"))
			.put("like_goods", a.goods.contains(id) ? 1 : 0).put("goods_url", SITE + "/goods/" + id + ".html");
	}

	private JSONObject shopJson(JSONObject s, Account a) throws JSONException {
		String id = s.getString("shop_id");
		int n = filter(g -> g.optString("shop_id").equals(id)).size(), follow = a.shops.contains(id) ? 1 : 0;
		return new JSONObject(s.toString()).put("shop_logo", img("shop" + id, 100)).put("shop_like_num", likes(s))
			.put("shop_goods_num", n).put("shop_goods_num_string", n + "件在售").put("key_follow", follow).put("user_like", follow);
	}

	private long likes(JSONObject s) {
		return s.optLong("shop_like_num") + accounts.values().stream().filter(x -> x.shops.contains(s.optString("shop_id"))).count();
	}

	private long sales(JSONObject s) {
		return filter(g -> g.optString("shop_id").equals(s.optString("shop_id"))).stream().mapToLong(g -> g.optLong("goods_sale_num")).sum();
	}

	private List<JSONObject> filter(Predicate<JSONObject> test) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject g : goods.values())
			if (test.test(g))
				l.add(g);
		return l;
	}

	private static boolean tag(Map<String, String> p, JSONObject g) {
		String t = p.getOrDefault("tag_id", "");
		return t.isEmpty() || t.equals("0") || t.equals(g.optString("tag_id"));
	}

	private static boolean has(String text, String key) {
		return text.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT));
	}

	private static int page(Map<String, String> p) {
		String page = p.getOrDefault("page", "1");
		if (!page.matches("[1-9]\\d{0,5}"))
			throw new IllegalArgumentException("参数错误: page");
		return Integer.parseInt(page);
	}

	private static <T> T need(T value, String error) {
		if (value == null || value.equals(""))
			throw new IllegalArgumentException(error);
		return value;
	}

	private static List<JSONObject> list(JSONArray a) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++)
			l.add(a.optJSONObject(i));
		return l;
	}

	private static JSONObject obj(Object... kv) throws JSONException {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	private static void form(String s, Map<String, String> p) {
		if (s != null)
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
			}
	}

	static String img(String name, int size) {
		return SITE + "/img/" + name + "_" + size + ".png";
	}

	/** The sign-in stand-in: a form; a non-empty nick sets the cookie mk_nick and shows the signed-in page. */
	private static byte[] login(HttpExchange ex, String nick) {
		if (nick.isEmpty())
			return html("登录", "<form method=\"post\" action=\"/login.html\">账号 <input name=\"nick\"> 密码 <input name=\"password\" type=\"password\">"
				+ " <input type=\"submit\" value=\"登录\"></form>");
		// Any non-empty nick signs in: the form's password field is never read, unlike a real
		// marketplace sign-in, which checks the password before it sets its cookie.
		ex.getResponseHeaders().add("Set-Cookie", "mk_nick=" + URLEncoder.encode(nick, UTF_8) + "; Path=/");
		return html("已登录", "<p id=\"signed-in\">已登录: " + esc(nick) + "</p>");
	}

	private static byte[] html(String title, String body) {
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>" + body + "</body></html>").getBytes(UTF_8);
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A square PNG of one colour picked from the name's mixed hash; a trailing _<n> gives the size (default 100). */
	static byte[] png(String name) throws IOException {
		Matcher m = Pattern.compile("(.*)_(\\d{1,3})").matcher(name);
		int size = m.matches() ? Math.max(1, Integer.parseInt(m.group(2))) : 100, hash = (m.matches() ? m.group(1) : name).hashCode();
		hash = (hash ^ hash >>> 16) * 0x85ebca6b;
		hash = (hash ^ hash >>> 13) * 0xc2b2ae35;
		hash ^= hash >>> 16;
		byte[] row = new byte[1 + size * 3];
		for (int i = 0; i < size; i++) {
			row[1 + i * 3] = (byte) (96 + (hash & 127));
			row[2 + i * 3] = (byte) (96 + (hash >> 8 & 127));
			row[3 + i * 3] = (byte) (96 + (hash >> 16 & 127));
		}
		ByteArrayOutputStream pixels = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
			for (int y = 0; y < size; y++)
				z.write(row);
		}
		DataOutputStream d = new DataOutputStream(out);
		d.write(new byte[] { (byte) 137, 'P', 'N', 'G', 13, 10, 26, 10 });
		chunk(d, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(d, "IDAT", pixels.toByteArray());
		chunk(d, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream d, String type, byte[] body) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(UTF_8));
		crc.update(body);
		d.writeInt(body.length);
		d.writeBytes(type);
		d.write(body);
		d.writeInt((int) crc.getValue());
	}
}
