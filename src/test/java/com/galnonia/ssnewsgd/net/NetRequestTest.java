/*
 * Each test starts a fresh server and MainActivity, then sends requests one at a time through
 * send. send wraps a RequestData in a Request with a one-off RequestInterface and waits until
 * requestFinished hands back the Response. The assertions check result ids and parsed fields, and
 * also the caches the parsers fill: MySecuCache, SecuCache, ReadableColumn and UserInfo. The
 * server keeps per-user state between requests, so order within a test matters: follows come
 * before checkNewFollowed, login before the account and order calls, and authorize before post.
 */
package com.galnonia.ssnewsgd.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galnonia.ssnewsgd.AppTestSupport;
import com.galnonia.ssnewsgd.MainActivity;
import com.galnonia.ssnewsgd.fragment.BaseFragment;
import com.galnonia.ssnewsgd.bean.UserInfo;
import com.galnonia.ssnewsgd.cache.MySecuCache;
import com.galnonia.ssnewsgd.cache.ReadableColumn;
import com.galnonia.ssnewsgd.cache.SecuCache;
import com.galnonia.ssnewsgd.response.AllOrdersResponse;
import com.galnonia.ssnewsgd.response.AllProductListResponse;
import com.galnonia.ssnewsgd.response.CategoryResponse;
import com.galnonia.ssnewsgd.response.CombineResponse;
import com.galnonia.ssnewsgd.response.F10Response;
import com.galnonia.ssnewsgd.response.FollowCategoryColumnResponse;
import com.galnonia.ssnewsgd.response.HotInfoResponse;
import com.galnonia.ssnewsgd.response.InfoDetailResponse;
import com.galnonia.ssnewsgd.response.InfoL2Response;
import com.galnonia.ssnewsgd.response.InfoResponse;
import com.galnonia.ssnewsgd.response.LoginResponse;
import com.galnonia.ssnewsgd.response.MoreAccountInfoResponse;
import com.galnonia.ssnewsgd.response.SecuListResponse;
import com.galnonia.ssnewsgd.tabview.OnNetRequest;
import com.galnonia.ssnewsgd.tabview.OnRequestSuccess;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ssnserver.SsnServer;

/**
 * 每种请求经 Request/DataRequest 发到替身服务器，由对应的解析类读出结果
 */
@RunWith(RobolectricTestRunner.class)
public class NetRequestTest {
	private SsnServer server;
	private MainActivity activity;

	/**
	 * A new server per test reloads the seed, so users, follows, codes and order changes made by
	 * one test do not reach the next.
	 */
	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
		activity = AppTestSupport.startApp();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** 发一个请求（GET 时 path 是完整地址），返回 requestFinished 得到的 Response；kv 为参数名、值交替 */
	private Response send(final int type, final String path, Object... kv) {
		// Every call gets its own RequestData; the same object goes to execute and, through the
		// closure, to doRequest.
		final RequestData data = new RequestData(type, path, null);
		// kv must hold name/value pairs; an odd length throws ArrayIndexOutOfBoundsException on
		// kv[i + 1]. Values stay Objects: ints, strings, JSONArrays and even the activity are
		// passed as given.
		for (int i = 0; i < kv.length; i += 2) {
			data.addNVP((String) kv[i], kv[i + 1]);
		}
		// A one-element array lets the anonymous callback hand the Response out; the waitUntil
		// below polls it.
		final Response[] out = new Response[1];
		new Request(new RequestInterface() {
			public void request(Object... params) {
			}

			public Response doRequest(Request request, Object... params) {
				DataRequest dr = new DataRequest(activity);
				// A path starting with http is sent as a GET to exactly that address, query
				// included. Any other path goes through request with data alone, which carries the
				// path.
				return path.startsWith("http") ? dr.requestGet(data, path) : dr.request(data);
			}

			public void requestStart(Request request) {
			}

			public void requestFinished(Request request, Response response) {
				out[0] = response;
			}

			public void requestCancel(Request request) {
			}
		}, type).execute(data);
		// Blocks until requestFinished has run. Checking getRequestType then shows that the
		// Response was built for this request and not some other one.
		AppTestSupport.waitUntil(() -> out[0] != null);
		assertEquals(type, out[0].getRequestType());
		return out[0];
	}

	private static final String WS = "SSN/webresources/";

	@Test
	public void guestReadsNewsColumnsStocksAndShop() throws Exception {
		CategoryResponse cat = (CategoryResponse) send(1629, WS + "checkAllCategoryColumn", "lastCheckTime", "");
		// 最热 + 3 个分类 + 4 个非“最新”子栏目；“最新”下挂两个 ifLatest 栏目
		assertEquals(8, cat.getCategoryList().size());
		assertEquals("最热", cat.getCategoryList().get(0).getName());

		JSONArray stock = new JSONArray().put(new JSONObject().put("secuCode", "600036").put("secuAbbr", "招商银行").put("secuCategory", 1).put("sortId", 0));
		// The server matches the stock on secuCode plus secuCategory and replaces the guest's
		// whole followed-stock list; an unknown code would give 5006 instead of 1007.
		FollowCategoryColumnResponse follow = (FollowCategoryColumnResponse) send(1702, WS + "followStock", "stock", stock);
		assertEquals(1007, follow.getResultId());
		assertNotNull(follow.getCheckTime());
		JSONArray column = new JSONArray().put(new JSONObject().put("columnId", 22).put("columnName", "公告速递").put("sortId", 0));
		// The follow set is replaced outright: after this the guest follows no category and only
		// column 22.
		assertEquals(1007, send(1619, WS + "followCategoryColumn", "category", new JSONArray(), "column", column).getResultId());
		// 1628 与登录回复的 checkNewFollowed 同样读入 MySecuCache
		assertEquals(1000, send(1628, WS + "checkNewFollowed", "categoryColumnLastCheckTime", "", "stockLastCheckTime", "").getResultId());
		// This relies on the 1628 call just above having loaded the followed stock into
		// MySecuCache; relatedStockList keeps the news item's stock order, so index 1 is fixed.
		assertTrue(MySecuCache.isMySecu(activity, ((SecuListResponse) send(1612, WS + "relatedStockList", "newsId", "1005")).getSecuList().get(1)));

		// An empty lastCheckTime never matches the server's checkTime, so the full stock list
		// comes back with 1000.
		assertEquals(1000, send(1710, WS + "checkStockList", "lastCheckTime", "").getResultId());
		assertTrue(SecuCache.check);
		assertTrue(SecuCache.getList(activity).size() >= 5);
		// Sending back the checkTime that SecuCache stored gets 2000 (no update), which proves the
		// cache kept the server's value.
		assertEquals(2000, send(1710, WS + "checkStockList", "lastCheckTime", SecuCache.getLastCheckTime(activity)).getResultId());
		// The server answers ids in the order given, so index 1 is 600519.SH.
		SecuListResponse quote = (SecuListResponse) send(20003, WS + "quotation", "ids", "600000.SH,600519.SH");
		assertEquals(1700.0, quote.getSecuList().get(1).getPrice(), 0.001);
		// change is round((price - prevClose) * 10000 / prevClose) / 100. For example, a prevClose
		// of 1680 gives round(20 * 10000 / 1680) = 119, so 1.19.
		assertEquals(1.19, quote.getSecuList().get(1).getChange(), 0.001);
		assertTrue(((F10Response) send(1801, WS + "f10", "secuId", "600519.SH")).getBasicInfo().contains("贵州茅台"));

		// baseId -1 is not digits, so the server takes the newest id in the category as the base.
		// With pageNo 1 it returns at most 5 rows.
		InfoResponse list = (InfoResponse) send(1608, WS + "newsListByCategory", "categoryId", 2, "baseId", "-1", "pageNo", 1, "ifcharge", 0);
		assertEquals(1, list.getPageIndex());
		assertTrue(list.getInfoList().size() >= 4);
		assertEquals(1000, send(1623, WS + "newsListByColumnV2", "columnId", 22, "baseId", "-1", "pageNo", 1, "ifcharge", 0).getResultId());
		assertEquals(1000, send(1632, WS + "newsListByColumnOffline", "columnId", 22, "baseId", "-1", "pageNo", 1, "ifcharge", 0).getResultId());
		// Column 21 charges and a guest's readable list is empty, so the list is refused with
		// 5501. The server's ok still marks that id as result true.
		assertEquals(5501, send(1623, WS + "newsListByColumnV2", "columnId", 21, "baseId", "-1", "pageNo", 1, "ifcharge", 1).getResultId());
		InfoDetailResponse detail = (InfoDetailResponse) send(1610, WS + "newsContent", "newsId", "1003");
		assertEquals("浦发银行发布分红公告", detail.getInfo().getTitle());
		assertEquals("600000.SH", detail.getInfo().getSecuList().get(0).getId());
		// The server's latestNews reads none of these parameters.
		assertTrue(((InfoL2Response) send(1627, WS + "latestNews", "useId", 0, "agentId", 2014)).getInfoList() != null);
		// An empty selDate makes the server pick the latest day that has level-2 news, whatever
		// backOrForword is.
		InfoL2Response byDate = (InfoL2Response) send(1631, WS + "newsListL2ByDateV3", "columnIdL1", 20, "ifcharge", 0, "backOrForword", 0, "selDate", "");
		assertTrue(byDate.getInfoList().size() > 0);
		assertEquals(1000, send(1625, WS + "newsListL2", "columnIdL1", 20, "columnIdL2", 201, "baseId", "-1", "pageNo", 1).getResultId());
		assertEquals(3, ((HotInfoResponse) send(1605, WS + "hotColumnList")).getInfos().size());
		// The advert check carries its parameters in the query string, which the server parses
		// like a form body; 1000 means the seed has an ad at position 0.
		assertEquals(1000, send(1230, RequestData.getHttpHostUrl() + WS + "LoadAdvert/check?userId=0&terminalType=1&adPosition=0").getResultId());
		// A guest gets 1108 with an empty userCategoryInfo list.
		assertEquals(1108, send(1208, WS + "columnOverdue").getResultId());

		AllProductListResponse shop = (AllProductListResponse) send(1505, WS + "packageList");
		assertEquals(2, shop.getProductList().get(2).getSubProduct().size());
		assertEquals("全能组合包", ((AllProductListResponse) send(1504, WS + "packageDetail", "packageId", 3)).getProductList().get(0).getPacketName());
	}

	@Test
	public void userLogsInBindsPhoneOrdersAndSharesToWeibo() {
		// Registering appends a user whose id is one above the last seed user and returns a token
		// at once.
		assertEquals(1106, ((LoginResponse) send(1202, WS + "register", "userName", "wangwu", "userPassword", "abc")).getResultId());
		// 1105 marks a successful login; the second array element carries the category, follow and
		// readable-column data parsed alongside it.
		CombineResponse login = (CombineResponse) send(1201, WS + "login", "userName", "zhangsan", "userPassword", "123456", "context", activity);
		assertEquals(1105, login.getLoginResponse().getResultId());
		UserInfo user = UserInfo.getCurUserInfo(activity);
		assertEquals("zhangsan", user.getUserName());
		assertEquals(login.getLoginResponse().getUserToken(), user.getUserToken());
		// 登录回复里的可读栏目，1601 单独取时一样
		assertTrue(ReadableColumn.isReadable(activity, 21));
		// Emptying the set first means the next assertion can only pass if 1601 refilled it.
		ReadableColumn.setData(activity, new java.util.HashSet<Integer>());
		send(1601, WS + "readableColumnList");
		assertTrue(ReadableColumn.isReadable(activity, 21));
		// 带上 userToken 后，收费栏目可读
		assertEquals(1000, send(1623, WS + "newsListByColumnV2", "columnId", 21, "baseId", "-1", "pageNo", 1, "ifcharge", 1).getResultId());

		// account/getInfo checks the password again, even with a valid token.
		MoreAccountInfoResponse account = (MoreAccountInfoResponse) send(1308, WS + "account/getInfo", "userPassword", "123456");
		assertEquals("13800000001", account.getAccountInfo().getMobile());
		// binding/code stores a fresh code for the phone; binding/phone then needs that exact
		// code.
		assertEquals(1111, send(1211, WS + "binding/code", "phone", "13900000009", "userPassword", "123456").getResultId());
		// A wrong code gives 5003 and leaves the stored code in place, so the next call can still
		// succeed.
		assertEquals(5003, send(1212, WS + "binding/phone", "phone", "13900000009", "userPassword", "123456", "randomCode", "x").getResultId());
		// codeFor reads the last code stored for that phone. The code is removed on success, so
		// reusing it would get 5003.
		assertEquals(1112, send(1212, WS + "binding/phone", "phone", "13900000009", "userPassword", "123456", "randomCode", server.codeFor("13900000009")).getResultId());

		// Only orders whose userId matches the logged-in user are listed, newest first.
		assertEquals(2, ((AllOrdersResponse) send(1407, WS + "allOrders")).getOrders().size());
		// Only an order with status 1 can be cancelled; it becomes status 3 with a cancelTime, and
		// a second cancel gets 5005.
		assertEquals(1142, send(1410, WS + "cancelOrder", "orderid", "O202405180002").getResultId());

		// weibo paths lie outside WS and need no SSN login. The token is read straight from the
		// Response.
		String token = send(1901, "weibo/authorize", "channel", 1, "account", "me", "password", "pw").getToken();
		assertNotNull(token);
		assertEquals(1000, send(1902, "weibo/post", "channel", 1, "token", token, "text", "好文分享").getResultId());
		assertTrue(server.weiboPosts().contains("好文分享"));
	}

	@Test
	public void refusalAndUnreachableServer() {
		// Taken before the failed login, to show afterwards that the current user did not change.
		UserInfo guest = UserInfo.getCurUserInfo(activity);
		// 密码错误：显示服务器的消息，当前用户不变
		CombineResponse login = (CombineResponse) send(1201, WS + "login", "userName", "zhangsan", "userPassword", "bad", "context", activity);
		assertEquals(5001, login.getLoginResponse().getResultId());
		assertEquals("用户名或密码错误", login.getLoginResponse().getResultMsg());
		assertEquals(guest.getUserName(), UserInfo.getCurUserInfo(activity).getUserName());
		// An unknown newsId gets 5002 from newsContent.
		assertEquals(5002, send(1610, WS + "newsContent", "newsId", "9999").getResultId());

		// 服务器不可达：页面的 request 得到带消息的失败 Response，显示出来并交给 OnFailed
		server.stop();
		final Response[] failed = new Response[1];
		// A page request, unlike send, shows failures in an alert dialog before calling OnFailed.
		BaseFragment page = (BaseFragment) activity.getTabHost().getCurrentFragment();
		page.request(new RequestData(1629, WS + "checkAllCategoryColumn", null), new OnRequestSuccess() {
			public void setOnNetRequest(OnNetRequest onNetRequest) {
			}

			public void OnSuccess(Request request, Response response) {
			}

			public void OnFailed(Request request, Response response) {
				failed[0] = response;
			}
		});
		AppTestSupport.waitUntil(() -> failed[0] != null);
		// With no server listening, the Response carries DataRequest.FAILED rather than any server
		// result id.
		assertEquals(DataRequest.FAILED, failed[0].getResultId());
		// The dialog text must be exactly the Response's message.
		assertEquals(failed[0].getResultMsg(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
