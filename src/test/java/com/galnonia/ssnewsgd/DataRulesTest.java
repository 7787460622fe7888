/*
 * Checks local data rules directly on the caches and response parsers, with no server and no
 * activity. Each test works on the application context and switches users through
 * UserInfo.setCurUserInfo to show which caches are per user and which belong to the device. The
 * parser tests feed fixed JSON replies to CategoryResponse and InfoResponse with hand-made
 * RequestData, then read the caches those calls fill.
 */
package com.galnonia.ssnewsgd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galnonia.ssnewsgd.bean.Category;
import com.galnonia.ssnewsgd.bean.UserInfo;
import com.galnonia.ssnewsgd.cache.ColumnOverdueCache;
import com.galnonia.ssnewsgd.cache.InfoListCache;
import com.galnonia.ssnewsgd.cache.MyCategoryCache;
import com.galnonia.ssnewsgd.cache.MyInfoListCache;
import com.galnonia.ssnewsgd.cache.ReadableColumn;
import com.galnonia.ssnewsgd.cache.WatchedInfoCache;
import com.galnonia.ssnewsgd.net.RequestData;
import com.galnonia.ssnewsgd.response.CategoryResponse;
import com.galnonia.ssnewsgd.response.InfoResponse;
import com.galnonia.ssnewsgd.util.CacheUtil;
import com.galnonia.ssnewsgd.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 本地数据的规则：可读栏目与推送、到期检查、已读、关注列表顺序、列表缓存的键 */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {
	private Context ctx;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		// Util.appContext is static, so it is set before any cache code runs.
		Util.appContext = ctx;
	}

	/**
	 * A logged-in user of type 1 with its own id, so its per-user caches are separate from the
	 * guest's.
	 */
	private static UserInfo user(int id, String name) {
		UserInfo u = new UserInfo();
		u.setUserId(id);
		u.setUserName(name);
		u.setPassword("pw");
		u.setUserType(1);
		return u;
	}

	@Test
	public void readableColumnPushRuleIsPerUser() {
		// Before any data is set, nothing counts as fetched and push is off.
		assertFalse(ReadableColumn.hasReadable(ctx));
		assertFalse(ReadableColumn.ifPush(ctx));
		ReadableColumn.setData(ctx, new HashSet<Integer>());
		assertTrue("an empty reply still counts as fetched", ReadableColumn.hasReadable(ctx));
		assertFalse("nothing readable: no push", ReadableColumn.ifPush(ctx));
		// One readable column, 21, is enough to turn push on, and the check goes by column id.
		ReadableColumn.setData(ctx, new HashSet<Integer>(Arrays.asList(21)));
		assertTrue(ReadableColumn.ifPush(ctx));
		assertTrue(ReadableColumn.isReadable(ctx, 21));
		assertFalse(ReadableColumn.isReadable(ctx, 22));
		UserInfo guest = UserInfo.getCurUserInfo(ctx);
		UserInfo.setCurUserInfo(ctx, user(7, "u7"));
		// The new user has nothing stored yet, so the readable set is per user.
		assertFalse(ReadableColumn.hasReadable(ctx));
		assertFalse(ReadableColumn.isReadable(ctx, 21));
		UserInfo.setCurUserInfo(ctx, guest);
		// Back on the guest, the guest's stored set and push rule return.
		assertTrue(ReadableColumn.ifPush(ctx));
	}

	@Test
	public void columnOverdueIsCheckedOncePerUserPerDay() {
		// The overdue-check cache does not exist until the first user is added.
		assertNull(CacheUtil.getCache(ctx, 15));
		ColumnOverdueCache.addCheckUser(ctx, 1);
		ColumnOverdueCache cache = (ColumnOverdueCache) CacheUtil.getCache(ctx, 15);
		Date now = new Date();
		// Same user and same day gives false, 24 hours later gives true, and user 2, never
		// recorded, gives true.
		assertFalse(cache.checkTime(now, 1));
		assertTrue(cache.checkTime(new Date(now.getTime() + 24L * 3600 * 1000), 1));
		assertTrue(cache.checkTime(now, 2));
	}

	@Test
	public void watchedNewsStayWatched() {
		assertFalse(WatchedInfoCache.isReadable(ctx, "1001"));
		WatchedInfoCache.setInfoId(ctx, "1001");
		// Marking the same id twice is harmless; it stays marked.
		WatchedInfoCache.setInfoId(ctx, "1001");
		assertTrue(WatchedInfoCache.isReadable(ctx, "1001"));
		assertFalse(WatchedInfoCache.isReadable(ctx, "1002"));
		UserInfo.setCurUserInfo(ctx, user(7, "u7"));
		assertTrue("read marks belong to the device", WatchedInfoCache.isReadable(ctx, "1001"));
	}

	/** 关注列表取全部分类缓存里的完整数据，最热在前，其余按sortId，已下线的略去 */
	@Test
	public void subscribedListIsOrderedAndFilledFromCategoryCache() throws Exception {
		// The 1629 reply fills the all-category cache with category 5, column 5 with ifcharge 1,
		// and L2 column 51 under L1 id 5, with check time t1.
		CategoryResponse.getResponse(new RequestData(1629, "", null), "{\"result\":true,\"resultId\":1000,\"resultMSG\":\"\","
				+ "\"checkTime\":\"t1\",\"category\":[{\"id\":5,\"category\":\"宏观\"}],"
				+ "\"column\":[{\"id\":5,\"columnName\":\"内参\",\"packageId\":2,\"ifDevice\":0,\"remark\":\"\",\"ifcharge\":1}],"
				+ "\"columnL2\":[{\"id\":51,\"columnName\":\"子\",\"columnL1Id\":5}]}");
		HashMap<String, Category> map = new HashMap<String, Category>();
		// Keys are id_type; sortIds are 9 for 最热, 1 for 内参, 2 for 宏观 and 0 for 已下线.
		map.put("5_2", cat(5, 2, "内参", 1));
		map.put("5_1", cat(5, 1, "宏观", 2));
		map.put("9_2", cat(9, 2, "已下线", 0));
		map.put("-100_2", cat(-100, 2, "最热", 9));
		// The new cache is not kept by the test; the constructor stores it so that getMyCache
		// returns it.
		new MyCategoryCache(ctx, 3, map, "t2");
		ArrayList<Category> list = ((MyCategoryCache) CacheUtil.getMyCache(ctx, 3)).getList(ctx);
		// Id 9 is not in the category cache, so it is dropped; 最热 leads despite sortId 9, then 内参
		// (1) and 宏观 (2).
		assertEquals(3, list.size());
		assertEquals("最热", list.get(0).getName());
		assertEquals("内参", list.get(1).getName());
		// ifcharge comes from the cached column, since the map's Category never set it.
		assertEquals(1, list.get(1).getIfcharge());
		assertEquals("宏观", list.get(2).getName());
		assertEquals("the L2 columns went to the category that shares the id", 1, list.get(2).getL2List().size());
		// The check date is t2 given to the constructor, not t1 from the reply.
		assertEquals("t2", ((MyCategoryCache) CacheUtil.getMyCache(ctx, 3)).getCheckDate());
	}

	/** 分类5和栏目5的列表分开缓存；收费的进当前用户的缓存 */
	@Test
	public void listCacheKeysKeepCategoryAndColumnApart() throws Exception {
		// Id 5 is requested once as a category (1608) and once as a column (1623), and a third
		// time as a charged column.
		InfoResponse.getResponse(list(1608, "categoryId", 0), news("c"));
		InfoResponse.getResponse(list(1623, "columnId", 0), news("k"));
		InfoResponse.getResponse(list(1623, "columnId", 1), news("paid"));
		InfoListCache cache = (InfoListCache) CacheUtil.getCache(ctx, 7);
		// getSId of category 5 and of column 5 differ, so the two lists do not overwrite each
		// other.
		assertEquals("c", cache.getData().get(cat(5, 1, "", 0).getSId()).getInfoList().get(0).getTitle());
		assertEquals("k", cache.getData().get(cat(5, 2, "", 0).getSId()).getInfoList().get(0).getTitle());
		MyInfoListCache my = (MyInfoListCache) CacheUtil.getMyCache(ctx, 17);
		// The charged reply goes to the current user's cache, not the shared one.
		assertEquals("paid", my.getData().get(cat(5, 2, "", 0).getSId()).getInfoList().get(0).getTitle());
		assertNotNull(my.getData().get("5_column").getChekDate());
		UserInfo.setCurUserInfo(ctx, user(7, "u7"));
		// Another user has no charged list cache.
		assertNull(CacheUtil.getMyCache(ctx, 17));
	}

	private static Category cat(int id, int type, String name, int sortId) {
		Category c = new Category();
		c.setId(id);
		c.setType(type);
		c.setName(name);
		c.setSortId(sortId);
		return c;
	}

	private static RequestData list(int type, String idKey, int ifcharge) {
		// Every list request carries the id under the given key, page 1 and the ifcharge flag.
		RequestData rd = new RequestData(type, "", null);
		rd.addNVP(idKey, 5);
		rd.addNVP("pageNo", 1);
		rd.addNVP("ifcharge", ifcharge);
		return rd;
	}

	private static String news(String title) {
		// A minimal successful reply with one news item whose title is the given text.
		return "{\"result\":true,\"resultId\":1000,\"resultMSG\":\"\",\"baseId\":\"1\",\"news\":[{\"newsId\":\"1\",\"title\":\""
				+ title + "\",\"docAbstract\":\"\",\"releaseTime\":\"2024-05-20 08:00:00\"}]}";
	}
}
