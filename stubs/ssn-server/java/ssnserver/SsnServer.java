// Stands in for the SSN server (SSN/webresources: news, columns, follows, stocks and quotes, accounts, shop, ads),
// and for the Sina/Tencent weibo services and the SMS delivery of binding codes. Answers from seed.json and the state
// left by earlier requests. Tests start it in-process; main(port [seed]) runs it alone.
package ssnserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SsnServer implements HttpHandler {

	private static final int PAGE = 5;
	private static final String WS = "SSN/webresources/";
	private static final List<String> ARRAYS = Arrays.asList("register", "account/getInfo", "columnOverdue", "allOrders",
			"cancelOrder", "packageList", "packageDetail", "f10");
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private HttpServer http;
	private JSONObject seed;
	private String checkTime;
	private long lastTime;
	private final Map<String, JSONObject> logins = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> guests = new HashMap<String, JSONObject>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, String> weiboTokens = new HashMap<String, String>();
	private final List<String> posts = new ArrayList<String>();
	private final Random random = new Random();

	public static SsnServer start(int port) throws IOException, JSONException {
		return start(port, "stubs/ssn-server/seed.json");
	}

	public static SsnServer start(int port, String seedPath) throws IOException, JSONException {
		SsnServer s = new SsnServer();
		s.seed = new JSONObject(new String(read(new FileInputStream(new File(seedPath))), "UTF-8"));
		s.checkTime = s.seed.getString("checkTime");
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", s);
		s.http.start();
		return s;
	}

	public static void main(String[] args) throws Exception {
		SsnServer s = args.length > 1 ? start(Integer.parseInt(args[0]), args[1]) : start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("SSN server stand-in on http://127.0.0.1:" + s.getPort() + "/");
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** 最近一次发到该手机的绑定验证码 */
	public synchronized String codeFor(String phone) {
		return codes.get(phone);
	}

	public synchronized List<String> weiboPosts() {
		return new ArrayList<String>(posts);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		form(ex.getRequestURI().getRawQuery(), p);
		form(new String(read(ex.getRequestBody()), "UTF-8"), p);
		String path = ex.getRequestURI().getPath().substring(1), body;
		synchronized (this) {
			try {
				body = answer(path, p);
			} catch (Exception e) {
				body = err(path.replace(WS, ""), 5999, "服务器错误：" + e);
			}
		}
		int status = body == null ? 404 : 200;
		if (body == null)
			body = "{\"result\":false,\"resultId\":5404,\"resultMSG\":\"没有这个请求\"}";
		byte[] b = body.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", (body.startsWith("<") ? "text/html" : "application/json") + ";charset=UTF-8");
		ex.sendResponseHeaders(status, b.length);
		OutputStream os = ex.getResponseBody();
		os.write(b);
		os.close();
	}

	private String answer(String path, Map<String, String> p) throws Exception {
		if (path.startsWith("weibo/"))
			return weibo(path.substring(6), p);
		if (path.startsWith("SSN/news/")) {
			JSONObject n = news(path.substring(9));
			return n == null ? null : "<html><body><h3>" + n.getString("title") + "</h3>" + n.getString("content") + "</body></html>";
		}
		if (!path.startsWith(WS))
			return null;
		String op = path.substring(WS.length());
		if (op.equals("login"))
			return login(p);
		if (op.equals("register"))
			return register(p);
		if (op.startsWith("LoadAdvert"))
			return advert(op, p);
		JSONObject u = user(p);
		if (u == null)
			return err(op, 5100, "登录已失效，请重新登录");
		boolean guest = !u.has("password");
		if (guest && Arrays.asList("account/getInfo", "binding/code", "binding/phone", "allOrders", "cancelOrder").contains(op))
			return err(op, 5100, "请先登录");
		if (op.equals("checkAllCategoryColumn"))
			return categories(p.get("lastCheckTime")).toString();
		if (op.equals("checkNewFollowed"))
			return ok(1000, "请求成功").put("categoryColumn", followed(u, p.get("categoryColumnLastCheckTime")))
					.put("stockList", myStocks(u, p.get("stockLastCheckTime"))).toString();
		if (op.equals("readableColumnList"))
			return readable(u).toString();
		if (op.equals("followCategoryColumn"))
			return followColumns(u, p);
		if (op.equals("followStock"))
			return followStocks(u, p);
		if (op.equals("checkStockList"))
			return checkTime.equals(p.get("lastCheckTime")) ? ok(2000, "股票列表没有更新").put("checkTime", checkTime).toString()
					: ok(1000, "请求成功").put("checkTime", checkTime).put("stock", secus(list(seed.getJSONArray("stocks")), false)).toString();
		if (op.equals("quotation")) {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (String id : str(p, "ids").split(","))
				if (stock(id) != null)
					l.add(stock(id));
			return ok(1000, "请求成功").put("stock", secus(l, true)).toString();
		}
		if (op.equals("f10"))
			return f10(stock(p.get("secuId")));
		if (op.equals("newsListByCategory") || op.equals("newsListByColumnV2") || op.equals("newsListByColumnOffline"))
			return newsList(op, u, p);
		if (op.equals("latestNews"))
			return latest();
		if (op.equals("newsListL2ByDateV3"))
			return byDate(u, p);
		if (op.equals("newsListL2")) {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject n : newest())
				if (n.optInt("col") == num(p, "columnIdL1") && n.optInt("l2") == num(p, "columnIdL2"))
					l.add(n);
			return page(l, p, "newsId", "title", "content", "newsDate").toString();
		}
		if (op.equals("newsContent") || op.equals("relatedStockList")) {
			JSONObject n = news(p.get("newsId"));
			if (n == null)
				return err(op, 5002, "该新闻不存在");
			if (op.equals("newsContent"))
				return detail(n).toString();
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (Object id : list(n.optJSONArray("stocks")))
				l.add(stock((String) id));
			return ok(1000, "请求成功").put("stock", secus(l, false)).toString();
		}
		if (op.equals("hotColumnList"))
			return hot();
		if (op.equals("account/getInfo")) {
			if (!u.getString("password").equals(p.get("userPassword")))
				return err(op, 5001, "密码错误");
			return arr(ok(1144, "请求成功").put("emailStatus", u.getString("email").length() > 0 ? 1 : 0).put("email", u.getString("email"))
					.put("phoneStatus", u.getString("phone").length() > 0 ? 1 : 0).put("phone", u.getString("phone"))
					.put("point", u.getInt("point")).put("vmoney", u.getDouble("vmoney")));
		}
		if (op.equals("binding/code") || op.equals("binding/phone")) {
			String phone = str(p, "phone");
			if (phone.length() == 0)
				return err(op, 5008, "请输入手机号码");
			if (!u.getString("password").equals(p.get("userPassword")))
				return err(op, 5001, "密码错误");
			if (op.equals("binding/code")) {
				// The code is six digits, 100000 plus 0 to 899999, kept only in codes for codeFor.
				// No SMS is sent, unlike real delivery, and a new request for the same phone
				// replaces the old code.
				codes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
				return ok(1111, "验证码已发送到" + phone).toString();
			}
			if (codes.get(phone) == null || !codes.get(phone).equals(p.get("randomCode")))
				return err(op, 5003, "验证码错误");
			codes.remove(phone);
			u.put("phone", phone);
			return ok(1112, "手机绑定成功").toString();
		}
		if (op.equals("columnOverdue"))
			return arr(ok(1108, "请求成功").put("userCategoryInfo", guest ? new JSONArray() : u.getJSONArray("overdue")));
		if (op.equals("packageList")) {
			JSONArray a = new JSONArray();
			for (Object o : list(seed.getJSONArray("packages")))
				a.put(packet((JSONObject) o));
			return new JSONArray().put(ok(1130, "请求成功")).put(new JSONObject().put("lastUpdateTime", checkTime).put("packetList", a)).toString();
		}
		if (op.equals("packageDetail")) {
			JSONObject k = byId(seed.getJSONArray("packages"), num(p, "packageId"));
			return k == null ? err(op, 5009, "产品包不存在") : new JSONArray().put(ok(1133, "请求成功")).put(packet(k)).toString();
		}
		if (op.equals("allOrders")) {
			JSONArray a = new JSONArray();
			List<Object> l = list(seed.getJSONArray("orders"));
			Collections.reverse(l);
			for (Object o : l)
				if (((JSONObject) o).getInt("userId") == u.getInt("id"))
					a.put(order((JSONObject) o));
			return new JSONArray().put(ok(1137, "请求成功")).put(new JSONObject().put("allOrderCount", a.length()).put("orderItems", a)).toString();
		}
		if (op.equals("cancelOrder")) {
			for (Object o : list(seed.getJSONArray("orders"))) {
				JSONObject d = (JSONObject) o;
				if (d.getString("orderId").equals(p.get("orderid")) && d.getInt("userId") == u.getInt("id")) {
					if (d.getInt("status") != 1)
						return err(op, 5005, "该订单不能取消");
					d.put("status", 3).put("cancelTime", now());
					return new JSONArray().put(ok(1142, "订单已取消")).put(order(d)).toString();
				}
			}
			return err(op, 5005, "订单不存在");
		}
		return null;
	}

	// ---------- 用户 ----------

	private JSONObject user(Map<String, String> p) throws JSONException {
		String t = str(p, "userToken");
		if (t.length() > 0 && !t.equals("null"))
			return logins.get(t);
		String id = str(p, "userId").length() > 0 ? p.get("userId") : "0";
		if (!guests.containsKey(id))
			guests.put(id, new JSONObject().put("id", num(p, "userId")).put("readable", new JSONArray()).put("stocks", new JSONArray()));
		return guests.get(id);
	}

	private JSONObject byName(String name) throws JSONException {
		for (Object o : list(seed.getJSONArray("users")))
			if (((JSONObject) o).getString("name").equals(name))
				return (JSONObject) o;
		return null;
	}

	private String token(JSONObject u) {
		String t = UUID.randomUUID().toString().replace("-", "");
		logins.put(t, u);
		return t;
	}

	private String login(Map<String, String> p) throws JSONException {
		JSONObject u = byName(p.get("userName"));
		if (u == null || !u.getString("password").equals(p.get("userPassword")))
			return err("login", 5001, "用户名或密码错误");
		JSONObject data = new JSONObject().put("checkVersion", new JSONArray().put(ok(1115, "已是最新版本")))
				.put("checkAllCategoryColumn", categories(""))
				.put("checkNewFollowed", new JSONObject().put("categoryColumn", followed(u, "")).put("stockList", myStocks(u, "")))
				.put("readableColumnList", readable(u));
		return new JSONArray().put(ok(1105, "登录成功").put("userId", u.getInt("id")).put("userToken", token(u))).put(data).toString();
	}

	private String register(Map<String, String> p) throws JSONException {
		String name = str(p, "userName"), pw = str(p, "userPassword");
		if (name.length() == 0 || pw.length() == 0)
			return err("register", 5008, "用户名和密码不能为空");
		if (byName(name) != null)
			return err("register", 5004, "用户名已存在");
		JSONArray users = seed.getJSONArray("users");
		JSONObject u = new JSONObject().put("id", users.getJSONObject(users.length() - 1).getInt("id") + 1).put("name", name)
				.put("password", pw).put("phone", "").put("email", "").put("point", 0).put("vmoney", 0)
				.put("readable", new JSONArray()).put("overdue", new JSONArray()).put("stocks", new JSONArray());
		users.put(u);
		return arr(ok(1106, "注册成功").put("userId", u.getInt("id")).put("userToken", token(u)));
	}

	// ---------- 分类栏目与关注 ----------

	private JSONObject categories(String last) throws JSONException {
		if (checkTime.equals(last))
			return ok(2000, "分类栏目没有更新").put("checkTime", checkTime);
		JSONArray col = new JSONArray(), l2 = new JSONArray();
		for (Object o : list(seed.getJSONArray("columns"))) {
			JSONObject c = (JSONObject) o;
			col.put(new JSONObject(c, new String[] { "id", "columnName", "packageId", "ifDevice", "remark", "columnType", "ifcharge", "ifLatest" }));
			for (Object s : list(c.optJSONArray("l2")))
				l2.put(new JSONObject((JSONObject) s, new String[] { "id", "columnName" }).put("columnL1Id", c.getInt("id")));
		}
		return ok(1000, "请求成功").put("checkTime", checkTime).put("category", seed.getJSONArray("categories")).put("column", col).put("columnL2", l2);
	}

	/** 用户关注的分类栏目；没有关注过的用户默认关注全部分类和一级栏目 */
	private JSONObject followed(JSONObject u, String last) throws JSONException {
		if (!u.has("follow")) {
			JSONArray cat = new JSONArray(), col = new JSONArray();
			for (Object o : list(seed.getJSONArray("categories")))
				cat.put(new JSONObject().put("categoryId", ((JSONObject) o).getInt("id")).put("categoryName", ((JSONObject) o).getString("category")).put("sortId", cat.length()));
			for (Object o : list(seed.getJSONArray("columns")))
				if (((JSONObject) o).optInt("ifLatest") == 0)
					col.put(new JSONObject().put("columnId", ((JSONObject) o).getInt("id")).put("columnName", ((JSONObject) o).getString("columnName")).put("sortId", cat.length() + col.length()));
			u.put("follow", new JSONObject().put("category", cat).put("column", col).put("checkTime", checkTime));
		}
		JSONObject f = u.getJSONObject("follow");
		String t = f.getString("checkTime");
		if (t.equals(last))
			return ok(2003, "关注没有更新").put("checkTime", t);
		if (f.getJSONArray("category").length() + f.getJSONArray("column").length() == 0)
			return ok(2000, "没有关注的分类栏目").put("checkTime", t);
		return ok(1000, "请求成功").put("checkTime", t).put("category", f.getJSONArray("category")).put("column", f.getJSONArray("column"));
	}

	private JSONObject myStocks(JSONObject u, String last) throws JSONException {
		String t = u.optString("stockTime", checkTime);
		if (t.equals(last))
			return ok(2003, "自选股没有更新").put("checkTime", t);
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (Object id : list(u.getJSONArray("stocks")))
			l.add(stock((String) id));
		return ok(1000, "请求成功").put("checkTime", t).put("stock", secus(l, false));
	}

	private JSONObject readable(JSONObject u) throws JSONException {
		JSONArray a = new JSONArray();
		for (Object id : list(u.getJSONArray("readable")))
			a.put(new JSONObject().put("columnId", id).put("columnName", column((Integer) id).getString("columnName")));
		return ok(1000, "请求成功").put("column", a);
	}

	private String followColumns(JSONObject u, Map<String, String> p) throws JSONException {
		JSONArray cat = new JSONArray(str(p, "category").length() > 0 ? p.get("category") : "[]");
		JSONArray col = new JSONArray(str(p, "column").length() > 0 ? p.get("column") : "[]");
		for (Object o : list(cat))
			if (byId(seed.getJSONArray("categories"), ((JSONObject) o).getInt("categoryId")) == null)
				return err("", 5006, "分类不存在");
		for (Object o : list(col))
			if (column(((JSONObject) o).getInt("columnId")) == null)
				return err("", 5006, "栏目不存在");
		String t = now();
		u.put("follow", new JSONObject().put("category", cat).put("column", col).put("checkTime", t));
		return ok(1007, "订阅成功").put("checkTime", t).toString();
	}

	private String followStocks(JSONObject u, Map<String, String> p) throws JSONException {
		JSONArray ids = new JSONArray();
		for (Object o : list(new JSONArray(str(p, "stock").length() > 0 ? p.get("stock") : "[]"))) {
			JSONObject s = (JSONObject) o, hit = null;
			for (Object k : list(seed.getJSONArray("stocks")))
				if (((JSONObject) k).getString("secuCode").equals(s.optString("secuCode")) && ((JSONObject) k).getInt("secuCategory") == s.optInt("secuCategory"))
					hit = (JSONObject) k;
			if (hit == null)
				return err("", 5006, "股票不存在：" + s.optString("secuCode"));
			ids.put(hit.getString("hengshengCode"));
		}
		String t = now();
		u.put("stocks", ids).put("stockTime", t);
		return ok(1007, "关注成功").put("checkTime", t).toString();
	}

	// ---------- 资讯 ----------

	/** 收费栏目只有买过的用户可读 */
	private boolean denied(JSONObject u, JSONObject column) throws JSONException {
		return column != null && column.optInt("ifcharge") == 1 && !list(u.getJSONArray("readable")).contains(column.getInt("id"));
	}

	private String newsList(String op, JSONObject u, Map<String, String> p) throws JSONException {
		boolean byCat = op.equals("newsListByCategory");
		int id = num(p, byCat ? "categoryId" : "columnId");
		JSONObject c = byCat ? byId(seed.getJSONArray("categories"), id) : column(id);
		if (c == null)
			return err(op, 5009, "栏目不存在");
		if (!byCat && denied(u, c))
			return ok(5501, "该栏目为收费栏目，购买后可阅读").toString();
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject n : newest())
			if (n.optInt(byCat ? "cat" : "col") == id)
				l.add(n);
		JSONObject r = page(l, p, "newsId", "title", "docAbstract", "releaseTime");
		if (op.equals("newsListByColumnOffline") && r.has("news")) {
			JSONArray a = new JSONArray();
			for (Object o : list(r.getJSONArray("news")))
				a.put(detail(news(((JSONObject) o).getString("newsId"))));
			r.put("contents", a);
		}
		return r.toString();
	}

	/** 按baseId和pageNo分页，baseId为-1时取当前最新的id */
	private JSONObject page(List<JSONObject> l, Map<String, String> p, String... keys) throws JSONException {
		long base = str(p, "baseId").matches("\\d+") ? Long.parseLong(p.get("baseId")) : l.isEmpty() ? 0 : Long.parseLong(l.get(0).getString("newsId"));
		int skip = (Math.max(num(p, "pageNo"), 1) - 1) * PAGE;
		JSONArray a = new JSONArray();
		for (JSONObject n : l)
			if (Long.parseLong(n.getString("newsId")) <= base && skip-- <= 0 && a.length() < PAGE)
				a.put(pick(n, keys));
		if (a.length() == 0)
			return ok(2000, "没有更多新闻了");
		return ok(1000, "请求成功").put("baseId", String.valueOf(base)).put("news", a);
	}

	/** 最新栏目：每个ifLatest子栏目最新的三条 */
	private String latest() throws JSONException {
		JSONArray a = new JSONArray();
		for (Object o : list(seed.getJSONArray("columns"))) {
			JSONObject c = (JSONObject) o;
			if (c.optInt("ifLatest") != 1)
				continue;
			JSONArray l = new JSONArray();
			for (JSONObject n : newest())
				if (n.optInt("col") == c.getInt("id") && l.length() < 3)
					l.put(pick(n, "newsId", "title", "columnId", "docAbstract", "releaseTime"));
			if (l.length() > 0)
				a.put(new JSONObject().put("columnId", c.getInt("id")).put("columnName", c.getString("columnName")).put("newsList", l));
		}
		return (a.length() > 0 ? ok(1000, "请求成功") : ok(2000, "暂无最新资讯")).put("latestList", a).toString();
	}

	/** 二级栏目按日期：backOrForword -1 取selDate当天或之前最近的一天，1 取当天或之后最近的一天，0 只取当天 */
	private String byDate(JSONObject u, Map<String, String> p) throws JSONException {
		JSONObject c = column(num(p, "columnIdL1"));
		if (c == null)
			return err("", 5009, "栏目不存在");
		if (denied(u, c))
			return ok(5501, "该栏目为收费栏目，购买后可阅读").toString();
		TreeSet<String> days = new TreeSet<String>();
		for (JSONObject n : newest())
			if (n.optInt("col") == c.getInt("id") && n.optInt("l2") != 0)
				days.add(n.getString("releaseTime").substring(0, 10));
		String sel = str(p, "selDate"), day;
		int bf = num(p, "backOrForword");
		if (sel.length() == 0)
			day = days.isEmpty() ? null : days.last();
		else
			day = bf < 0 ? days.floor(sel) : bf > 0 ? days.ceiling(sel) : days.contains(sel) ? sel : null;
		if (day == null)
			return (bf == 0 && sel.length() > 0 ? ok(2010, sel + "没有资讯") : ok(2014, bf > 0 ? "已经是最新的资讯了" : "没有更早的资讯了")).toString();
		JSONArray a = new JSONArray();
		for (JSONObject n : newest())
			if (n.optInt("col") == c.getInt("id") && n.optInt("l2") != 0 && n.getString("releaseTime").startsWith(day))
				a.put(pick(n, "newsId", "title", "content", "newsDate", "columnL2Id"));
		return ok(1000, "请求成功").put("news", a).toString();
	}

	private JSONObject detail(JSONObject n) throws JSONException {
		JSONObject r = ok(1000, "请求成功").put("id", n.getString("newsId")).put("title", n.getString("title")).put("source", n.getString("source"))
				.put("releaseTime", n.getString("releaseTime")).put("content", n.getString("content"))
				.put("webAccessUrl", "http://127.0.0.1:" + getPort() + "/SSN/news/" + n.getString("newsId"));
		JSONArray s = n.optJSONArray("stocks");
		if (s != null) {
			JSONObject k = stock(s.getString(0));
			r.put("secuCode", k.getString("secuCode")).put("hengshengCode", k.getString("hengshengCode"))
					.put("secuAbbr", k.getString("secuAbbr")).put("secuCategory", k.getInt("secuCategory"));
		}
		return r;
	}

	private String hot() throws JSONException {
		JSONArray a = new JSONArray();
		for (Object o : list(seed.getJSONArray("columns"))) {
			JSONObject c = (JSONObject) o;
			if (!c.optBoolean("hot"))
				continue;
			JSONArray l = new JSONArray();
			for (JSONObject n : newest())
				if (n.optInt("col") == c.getInt("id") && l.length() < 3)
					l.put(pick(n, "newsId", "title", "content", "newsDate"));
			a.put(new JSONObject().put("id", String.valueOf(c.getInt("id"))).put("columnName", c.getString("columnName")).put("logoUrl", "")
					.put("freeHours", c.getString("freeHours")).put("hasReview", c.getBoolean("hasReview")).put("newsList", l));
		}
		return ok(1000, "请求成功").put("hotList", a).toString();
	}

	private String advert(String op, Map<String, String> p) throws JSONException {
		JSONObject ad = null;
		for (Object o : list(seed.getJSONArray("ads")))
			if (String.valueOf(((JSONObject) o).getInt("position")).equals(p.get("adPosition")))
				ad = (JSONObject) o;
		if (op.equals("LoadAdvert"))
			return ad == null ? "<html><body></body></html>" : "<html><body><h3>" + ad.getString("title") + "</h3><p>" + ad.getString("text") + "</p></body></html>";
		return (ad == null ? ok(2000, "没有广告") : ok(1000, "有广告")).toString();
	}

	// ---------- 股票 ----------

	private JSONArray secus(List<?> l, boolean price) throws JSONException {
		JSONArray a = new JSONArray();
		for (Object k : l) {
			JSONObject s = (JSONObject) k;
			JSONObject o = new JSONObject(s, new String[] { "hengshengCode", "secuCode", "secuAbbr", "secuCategory" });
			if (price)
				o.put("price", s.getDouble("price")).put("change",
						Math.round((s.getDouble("price") - s.getDouble("prevClose")) * 10000 / s.getDouble("prevClose")) / 100.0);
			a.put(o);
		}
		return a;
	}

	private String f10(JSONObject s) throws JSONException {
		if (s == null)
			return err("f10", 5009, "股票不存在");
		String n = s.getString("secuAbbr");
		return new JSONArray().put(ok(1000, "请求成功"))
				.put(new JSONObject().put("BasicInfo", "证券代码：" + s.getString("secuCode") + "，证券简称：" + n + "，所属行业：" + s.getString("industry")))
				.put(new JSONObject().put("FinancialIndex", n + "最新收盘价" + s.getDouble("price") + "元").put("NetProfitGR5Y", "8.5%")
						.put("OperatingRevenueGR5Y", "6.2%"))
				.put(new JSONObject().put("Shanalysis", new JSONObject().put("SHNum", 120000).put("AverageHoldSum", 15000.5)
						.put("Enddate", "2024-03-31 00:00:00").put("TenBigSH", "前十大股东合计持股62.3%").put("EnddateShanalysis", "股东户数较上期减少3%")))
				.put(new JSONObject().put("Trade", new JSONObject().put("Release", n + "近期无限售股解禁").put("LeaderStockAlter", "高管近期无增减持")
						.put("BLockTrade", "近一月无大宗交易")))
				.toString();
	}

	// ---------- 商城 ----------

	private JSONObject packet(JSONObject k) throws JSONException {
		return new JSONObject(k, new String[] { "id", "packetName", "isComb", "combPacketId", "purchaseTimes", "remark", "beginTime", "endTime", "priceInfo" })
				.put("imgUrl", JSONObject.NULL);
	}

	/** 订单明细由产品包和购买数量算出：[产品包id, 数量, 价格类型(天数)] */
	private JSONObject order(JSONObject d) throws Exception {
		JSONArray items = new JSONArray();
		double sum = 0;
		for (Object o : list(d.getJSONArray("items"))) {
			JSONArray it = (JSONArray) o;
			JSONObject k = byId(seed.getJSONArray("packages"), it.getInt(0)), price = null;
			for (Object q : list(k.getJSONArray("priceInfo")))
				if (((JSONObject) q).getInt("priceType") == it.getInt(2))
					price = (JSONObject) q;
			Calendar end = Calendar.getInstance();
			end.setTime(sdf.parse(d.getString("SubmitTime")));
			end.add(Calendar.DATE, it.getInt(1) * it.getInt(2));
			sum += price.getDouble("price") * it.getInt(1);
			JSONObject s = new JSONObject().put("productId", k.getInt("id")).put("productName", k.getString("packetName")).put("productPhotoUrl", "")
					.put("productPrice", price.getDouble("price")).put("buyCount", it.getInt(1)).put("priceType", it.getInt(2))
					.put("priceTypeName", price.getString("remark")).put("beginTime", d.getString("SubmitTime")).put("endTime", sdf.format(end.getTime()))
					.put("isComb", k.getInt("isComb"));
			if (k.getInt("isComb") == 1) {
				JSONArray comb = new JSONArray();
				for (Object id : list(k.getJSONArray("combPacketId")))
					comb.put(new JSONObject().put("combProductId", id).put("combProductName", byId(seed.getJSONArray("packages"), (Integer) id).getString("packetName")));
				s.put("combItems", comb);
			}
			items.put(s);
		}
		int st = d.getInt("status");
		return new JSONObject(d, new String[] { "id", "orderId", "status", "payMode", "SubmitTime", "payTime", "orderType" })
				.put("statusDescription", st == 1 ? "未支付" : st == 2 ? "已支付" : "已取消").put("orderRealPrice", sum).put("orderOriginalPrice", sum)
				.put("cancelTime", d.optString("cancelTime")).put("remark", JSONObject.NULL).put("subItems", items);
	}

	// ---------- 微博 ----------

	private String weibo(String op, Map<String, String> p) throws JSONException {
		if (op.equals("authorize")) {
			// Any non-empty account and password get a token here; nothing is checked against a
			// weibo account, unlike the real services, which refuse wrong credentials.
			if (str(p, "account").length() == 0 || str(p, "password").length() == 0)
				return ok(5008, "请输入微博账号和密码").toString();
			String t = "wb" + UUID.randomUUID().toString().replace("-", "");
			weiboTokens.put(t, str(p, "channel") + ":" + p.get("account"));
			return ok(1000, "授权成功").put("token", t).toString();
		}
		if (op.equals("post")) {
			if (!weiboTokens.containsKey(str(p, "token")))
				return ok(5007, "微博授权已失效，请重新授权").toString();
			// The text is only appended to posts for weiboPosts; nothing is published anywhere,
			// unlike a real weibo post.
			posts.add(str(p, "text"));
			return ok(1000, "分享成功").toString();
		}
		return null;
	}

	// ---------- 工具 ----------

	private JSONObject ok(int id, String msg) throws JSONException {
		return new JSONObject().put("result", id < 5000 || id == 5501).put("resultId", id).put("resultMSG", msg);
	}

	/** 拒绝的回复，按该请求解析器要的形状：登录是两个元素的数组，其他数组型回复是一个元素的数组 */
	private String err(String op, int id, String msg) {
		try {
			if (op.equals("login"))
				return new JSONArray().put(ok(id, msg)).put(new JSONObject().put("checkVersion", new JSONArray())
						.put("checkAllCategoryColumn", ok(id, msg)).put("checkNewFollowed", new JSONObject())).toString();
			return ARRAYS.contains(op) ? arr(ok(id, msg)) : ok(id, msg).toString();
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	private static String arr(JSONObject o) {
		return new JSONArray().put(o).toString();
	}

	/** 检查时间，每次都比上一次晚 */
	private String now() {
		lastTime = Math.max(System.currentTimeMillis(), lastTime + 1000);
		return sdf.format(new Date(lastTime));
	}

	private JSONObject pick(JSONObject n, String... keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : keys)
			o.put(k, k.equals("newsDate") ? n.get("releaseTime") : k.equals("columnL2Id") ? n.get("l2") : k.equals("columnId") ? n.get("col") : n.get(k));
		return o;
	}

	/** 全部新闻，最新的在前 */
	private List<JSONObject> newest() throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (Object o : list(seed.getJSONArray("news")))
			l.add(0, (JSONObject) o);
		return l;
	}

	private JSONObject news(String id) throws JSONException {
		for (JSONObject n : newest())
			if (n.getString("newsId").equals(id))
				return n;
		return null;
	}

	private JSONObject column(int id) throws JSONException {
		return byId(seed.getJSONArray("columns"), id);
	}

	private JSONObject stock(String id) throws JSONException {
		for (Object o : list(seed.getJSONArray("stocks")))
			if (((JSONObject) o).getString("hengshengCode").equals(id))
				return (JSONObject) o;
		return null;
	}

	private static JSONObject byId(JSONArray a, int id) throws JSONException {
		for (Object o : list(a))
			if (((JSONObject) o).getInt("id") == id)
				return (JSONObject) o;
		return null;
	}

	private static List<Object> list(JSONArray a) throws JSONException {
		List<Object> l = new ArrayList<Object>();
		for (int i = 0; a != null && i < a.length(); i++)
			l.add(a.get(i));
		return l;
	}

	private static String str(Map<String, String> p, String k) {
		return p.get(k) == null ? "" : p.get(k).trim();
	}

	private static int num(Map<String, String> p, String k) {
		return str(p, k).matches("-?\\d+") ? Integer.parseInt(str(p, k)) : 0;
	}

	private static void form(String s, Map<String, String> p) throws IOException {
		if (s == null || s.length() == 0)
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;)
			out.write(b, 0, n);
		in.close();
		return out.toByteArray();
	}
}
