/*
 * Runs the news tab of MainActivity end to end against the local SsnServer. start launches the app
 * and waits until the SlideMenu column bar has children and the pager's current page is a ListView
 * with rows. open taps a column by its label and waits for a given row count. drag, pullUp and
 * move synthesise touch gestures for list pulls and grid drags. offline clears the shadow
 * ConnectivityManager's active network. Each test starts its own server into the field so tearDown
 * can stop it; tests that stop it early set the field to null.
 */
package com.galnonia.ssnewsgd;

import static com.galnonia.ssnewsgd.AppTestSupport.startApp;
import static com.galnonia.ssnewsgd.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.galnonia.ssnewsgd.bean.Category;
import com.galnonia.ssnewsgd.bean.LogInfo;
import com.galnonia.ssnewsgd.bean.UserInfo;
import com.galnonia.ssnewsgd.cache.CategoryCache;
import com.galnonia.ssnewsgd.fragment.InfoL2ListFragment;
import com.galnonia.ssnewsgd.fragment.InfoListFragment;
import com.galnonia.ssnewsgd.listitem.HotInfoListItem;
import com.galnonia.ssnewsgd.tabview.InfoView;
import com.galnonia.ssnewsgd.util.CacheUtil;
import com.galnonia.ssnewsgd.view.SlideMenu;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.androidpn.client.NotificationService;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ssnserver.SsnServer;

/** 资讯标签页：每项功能从MainActivity经替身服务器走一遍 */
@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {
	SsnServer server;

	@After
	public void tearDown() {
		// The field is null when the test stopped the server itself or never started one, as in
		// the offline first start.
		if (server != null) server.stop();
	}

	static SlideMenu menu(MainActivity a) {
		return (SlideMenu) a.findViewById(R.id.info_menu);
	}

	static List<String> names(ViewGroup g) {
		List<String> l = new ArrayList<String>();
		// Every child is cast to TextView, so any other child type would throw ClassCastException.
		for (int i = 0; i < g.getChildCount(); i++) l.add(((TextView) g.getChildAt(i)).getText().toString());
		return l;
	}

	/** 启动并等到栏目栏和最热页建好 */
	static MainActivity start() {
		final MainActivity a = startApp();
		// Both checks are needed. page returns null until the pager adapter exists, and the first
		// page must have rows before tests read it.
		waitUntil(() -> menu(a).getChildCount() > 0 && page(a) instanceof ListView && ((ListView) page(a)).getChildCount() > 0);
		return a;
	}

	static View page(MainActivity a) {
		InfoView v = (InfoView) a.findViewById(R.id.info_view);
		// getPrimaryItem is the view the pager shows now; null means the adapter is not set yet.
		return v.getInfoPagerAdapter() == null ? null : v.getInfoPagerAdapter().getPrimaryItem();
	}

	/** 点栏目栏的某项，等到该页有count行资讯 */
	static ListView open(final MainActivity a, String name, final int count) {
		// For an unknown label indexOf gives -1 and getChildAt(-1) returns null, so the click
		// fails with NullPointerException.
		menu(a).getChildAt(names(menu(a)).indexOf(name)).performClick();
		waitUntil(() -> page(a) instanceof ListView && rows((ListView) page(a)) == count);
		return (ListView) page(a);
	}

	static int rows(ListView l) {
		// Returning -1 tells "no adapter yet" apart from an empty list. Footers such as the 没有更多了
		// row are subtracted.
		return l.getAdapter() == null ? -1 : l.getCount() - l.getFooterViewsCount();
	}

	static void drag(View v, float x, float y1, float y2) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y1, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y1 + (y2 - y1) * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y2, 0));
	}

	static void pullUp(final ListView l) {
		// The pull-up only acts at the bottom, so the test first selects the last row and waits
		// until it is visible. The drag then runs from near the bottom edge to near the top.
		l.setSelection(l.getCount() - 1);
		waitUntil(() -> l.getLastVisiblePosition() == l.getCount() - 1);
		drag(l, 10, l.getHeight() - 10, 10);
	}

	/** 订阅格子里从第from格拖到第to格(每行3格) */
	static void move(View grid, int from, int to) {
		android.util.DisplayMetrics dm = grid.getResources().getDisplayMetrics();
		// Each cell is a third of the screen width wide and 75dp tall. For from = 6 that is column
		// 0, row 2, so the touch lands at (w/2, 2.5h).
		int w = dm.widthPixels / 3, h = (int) (75 * dm.density);
		long t = SystemClock.uptimeMillis();
		// Only a down, a single move straight to the target centre, and an up are sent; there are
		// no intermediate moves.
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * (from % 3) + w / 2, h * (from / 3) + h / 2, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, w * (to % 3) + w / 2, h * (to / 3) + h / 2, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, w * (to % 3) + w / 2, h * (to / 3) + h / 2, 0));
	}

	static void offline(Context c) {
		// Later activities in the same test see the same missing network, which the offline tests
		// rely on.
		shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	static String title(MainActivity a) {
		return a.getTitleBar().getTitle();
	}

	@Test
	public void firstStartAsksForColumnsThenLaterStartUsesCaches() {
		server = AppTestSupport.startServer();
		MainActivity a = start();
		List<String> first = names(menu(a));
		// This order, with 最热 first, is what the second launch must rebuild from cache and what
		// later index-based clicks assume.
		assertEquals("[最热, 宏观, 公司, 市场, 最新, 研究报告, 独家内参, 公告速递]", first.toString());
		assertEquals("最热", title(a));
		open(a, "公告速递", 2);
		server.stop();
		server = null;
		// 服务器已停：栏目栏从缓存建起，5分钟内取过的栏目列表也用缓存
		MainActivity b = startApp();
		assertEquals(first, names(menu(b)));
		assertEquals("最热", title(b));
		open(b, "公告速递", 2);
	}

	@Test
	public void pagesLoadPageByPageAndRefresh() throws Exception {
		server = AppTestSupport.startServer();
		final MainActivity a = start();
		final ListView list = open(a, "公司", 5);
		assertEquals("公司", title(a));
		// 滑到底再上拉：第2页(同一baseId)追加
		pullUp(list);
		// The second page adds one row, taking the count from 5 to 6.
		waitUntil(() -> rows(list) == 6);
		pullUp(list);
		// After a further pull up, the footer at adapter position 6 sits right after the six rows
		// and reads 没有更多了.
		waitUntil(() -> "没有更多了".equals(((TextView) list.getAdapter().getView(6, null, list)).getText()));
		// 到顶下拉：从第1页重新加载
		list.setSelection(0);
		waitUntil(() -> list.getFirstVisiblePosition() == 0);
		// This drags from near the top edge to near the bottom, the reverse of pullUp.
		drag(list, 10, 10, list.getHeight() - 10);
		waitUntil(() -> rows(list) == 5);
		ViewGroup right = a.getTitleBar().getRightTitle();
		// The last child of the right title area is refresh. A column without sub-columns has only
		// this one button, which the next assertion checks.
		right.getChildAt(right.getChildCount() - 1).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("刷新成功 20"));
		assertEquals(1, right.getChildCount());
		// 栏目用1623
		open(a, "公告速递", 2);
		// 有二级栏目的显示时钟和刷新两个按钮
		menu(a).getChildAt(5).performClick();
		waitUntil(() -> "研究报告".equals(title(a)));
		assertEquals(2, right.getChildCount());
		List<String> viewed = new ArrayList<String>();
		// The stored log is a list of LogInfo. Their operate values must contain these four
		// values; order and extra entries do not matter.
		for (Object o : (List<?>) CacheUtil.read(a, "log")) viewed.add(((LogInfo) o).getOperateValue());
		assertTrue(viewed.toString(), viewed.containsAll(java.util.Arrays.asList("-100", "2", "22", "20")));
	}

	@Test
	public void offlineStartShowsCachedListsOrTheNetworkMessage() {
		server = AppTestSupport.startServer();
		MainActivity a = start();
		open(a, "公司", 5);
		server.stop();
		server = null;
		offline(a);
		final MainActivity b = start();
		// getCount includes any footers, unlike rows. Offline, the hot page must still show three
		// cached entries.
		assertEquals(3, ((ListView) page(b)).getCount());
		open(b, "公司", 5);
		// Child 3 is 市场, which was never opened online, so there is no cached list for it and the
		// network alert appears.
		menu(b).getChildAt(3).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("网络连接错误，请稍候重试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ViewGroup right = b.getTitleBar().getRightTitle();
		// Here the right area holds a single child, so index 0 is refresh.
		right.getChildAt(0).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("刷新失败 "));
	}

	@Test
	public void offlineReadColumnOnWifiLoadsWholeArticles() {
		server = AppTestSupport.startServer();
		MainActivity a = start();
		java.util.HashSet<String> ids = new java.util.HashSet<String>();
		ids.add("22_column");
		// The set is saved under cache key 16. With a Wi-Fi network marked as connected, opening
		// 公告速递 must then put article 1004 into cache 8.
		CacheUtil.saveMyCache(a, 16, ids);
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
		open(a, "公告速递", 2);
		assertTrue(((com.galnonia.ssnewsgd.cache.InfoCache) CacheUtil.getCache(a, 8)).getData().containsKey("1004"));
	}

	@Test
	public void openedItemTitleTurnsToTheReadColour() {
		// 只到小时的发布时间照原样显示
		server = AppTestSupport.startServer("2024-05-13 09:15:00", "2024-05-13 09");
		final MainActivity a = start();
		// 分类列表(1608)：详情页压栈时列表已离开屏幕，返回后仍要重画
		final ListView list = open(a, "宏观", 2);
		assertEquals("2024-05-13 09", ((TextView) list.getChildAt(1).findViewById(R.id.releaseTime)).getText().toString());
		list.performItemClick(list.getChildAt(1), 1, 1);
		waitUntil(() -> a.findViewById(R.id.source) != null
				&& ((TextView) a.findViewById(R.id.source)).getText().toString().equals("上海证券报    2024-05-13 09"));
		// popFragment(false) returns to the list, and idle lets the redraw run before the colours
		// are read.
		a.getTabHost().popFragment(false);
		AppTestSupport.idle();
		// The unopened row 0 is checked too, to prove that only the opened item changed colour.
		assertEquals(0xFF666666, ((TextView) list.getChildAt(1).findViewById(R.id.title)).getCurrentTextColor());
		assertEquals(0xFF222222, ((TextView) list.getChildAt(0).findViewById(R.id.title)).getCurrentTextColor());
	}

	@Test
	public void hotPageListsHotColumnsAndOpensOne() {
		server = AppTestSupport.startServer();
		MainActivity a = start();
		ListView hot = (ListView) page(a);
		List<String> titles = new ArrayList<String>();
		// Each hot row shows a column name in its title view.
		for (int i = 0; i < hot.getChildCount(); i++) titles.add(((TextView) hot.getChildAt(i).findViewById(R.id.title)).getText().toString());
		assertEquals("[研究报告, 独家内参, 公告速递]", titles.toString());
		assertTrue(hot.getChildAt(0) instanceof HotInfoListItem);
		hot.getChildAt(0).performClick();
		assertTrue(a.getTabHost().getCurrentFragment() instanceof InfoL2ListFragment);
		assertEquals("研究报告", title(a));
	}

	@Test
	public void subscriptionEditorCutsDragsAndSavesTheNewOrder() {
		server = AppTestSupport.startServer();
		final MainActivity a = start();
		CheckBox edit = (CheckBox) a.findViewById(R.id.menu_edit);
		edit.setChecked(true);
		assertEquals(View.VISIBLE, a.findViewById(R.id.info_drag).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.info_pager).getVisibility());
		ViewGroup subs = (ViewGroup) a.findViewById(R.id.relativeLayout_scenes);
		ViewGroup unsubs = (ViewGroup) a.findViewById(R.id.unsubscription_scenes);
		assertEquals(8, subs.getChildCount());
		a.findViewById(R.id.subscription_btn).performClick();
		// Cell 0 has no cut button and cannot be removed; the later cells can.
		assertEquals(View.GONE, subs.getChildAt(0).findViewById(R.id.button_cut).getVisibility());
		assertEquals(View.VISIBLE, subs.getChildAt(1).findViewById(R.id.button_cut).getVisibility());
		// 剪掉"宏观"
		subs.getChildAt(1).findViewById(R.id.button_cut).performClick();
		assertEquals(7, subs.getChildCount());
		// A cut column is appended to the end of the unsubscribed grid.
		assertEquals("宏观", ((TextView) unsubs.getChildAt(unsubs.getChildCount() - 1).findViewById(R.id.txtview_drag_text)).getText());
		// 未订阅的1格占1行，不按订阅的3行算高度
		AppTestSupport.idle();
		assertEquals((int) (75 * a.getResources().getDisplayMetrics().density), unsubs.getHeight());
		// 拖到固定的第1格无效；把第7格(公告速递)拖到第2格
		move(subs, 2, 0);
		// The first move does nothing. Cutting 宏观 shifted the others left, so cell 6 is now 公告速递,
		// and moving it to cell 1 places it right after 最热.
		move(subs, 6, 1);
		edit.setChecked(false);
		// Unchecking the editor saves the order and rebuilds the bar from it.
		waitUntil(() -> names(menu(a)).toString().equals("[最热, 公告速递, 公司, 市场, 最新, 研究报告, 独家内参]"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.info_pager).getVisibility());
		// 非编辑状态点格子：打开该栏目的列表
		edit.setChecked(true);
		// After the reorder, child 2 is 公司. A click while not in cut mode opens that column's
		// list.
		subs.getChildAt(2).performClick();
		assertTrue(a.getTabHost().getCurrentFragment() instanceof InfoListFragment);
		assertEquals("公司", title(a));
	}

	@Test
	public void editorStaysShutBeforeColumnsArrive() {
		// 首次启动就离线：还没有栏目数据
		offline(RuntimeEnvironment.getApplication());
		MainActivity a = startApp();
		CheckBox edit = (CheckBox) a.findViewById(R.id.menu_edit);
		edit.setChecked(true);
		// With no column data the checkbox unchecks itself and the drag editor stays hidden.
		assertFalse(edit.isChecked());
		assertEquals(View.GONE, a.findViewById(R.id.info_drag).getVisibility());
	}

	@Test
	public void refusedFollowShowsTheServerMessageAndKeepsTheMenu() {
		server = AppTestSupport.startServer();
		final MainActivity a = start();
		List<String> before = names(menu(a));
		// 本机缓存里还有服务器已删掉的分类
		CategoryCache all = (CategoryCache) CacheUtil.getCache(a, 2);
		Category gone = new Category();
		gone.setId(99);
		gone.setName("旧分类");
		gone.setType(1);
		all.getData().add(gone);
		// The stale category is added to the live list, and a new CategoryCache is built from that
		// list and the original check time before the editor opens.
		new CategoryCache(a, 2, all.getData(), all.getCheckTime());
		CheckBox edit = (CheckBox) a.findViewById(R.id.menu_edit);
		edit.setChecked(true);
		a.findViewById(R.id.subscription_btn).performClick();
		ViewGroup unsubs = (ViewGroup) a.findViewById(R.id.unsubscription_scenes);
		// Adding the first unsubscribed cell and closing the editor sends a follow request that
		// the server refuses.
		unsubs.getChildAt(0).findViewById(R.id.button_add).performClick();
		edit.setChecked(false);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("分类不存在", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// After the refusal the bar still shows its earlier columns.
		assertEquals(before, names(menu(a)));
	}

	@Test
	public void homeAdShowsAndHidesWhenClosed() {
		server = AppTestSupport.startServer();
		final MainActivity a = start();
		final ViewGroup ad = (ViewGroup) a.findViewById(R.id.ad_view);
		waitUntil(() -> ad.getVisibility() == View.VISIBLE);
		// Child 0 of ad_view is the WebView and child 1 is the close control.
		assertTrue(shadowOf((WebView) ad.getChildAt(0)).getLastLoadedUrl().contains("LoadAdvert?userId="));
		ad.getChildAt(1).performClick();
		assertEquals(View.GONE, ad.getVisibility());
	}

	@Test
	public void pushStopsForAGuestAndStartsForAReader() throws Exception {
		server = AppTestSupport.startServer();
		// Creating the push service first gives the guest launch something to stop.
		Robolectric.buildService(NotificationService.class).create();
		start();
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null);
		// tearDown is called by hand to stop the first server before a new one starts; the @After
		// run later stops the second server.
		tearDown();
		// 读者zhangsan(可读栏目21)重装后启动
		server = AppTestSupport.startServer();
		// Deleting the app's files clears saved state, so the next launch starts like a fresh
		// install.
		for (java.io.File f : RuntimeEnvironment.getApplication().getFilesDir().listFiles()) f.delete();
		// The login goes straight to the server over HTTP to get a valid token. The reply is a
		// JSON array whose first object holds userToken.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/SSN/webresources/login").openConnection();
		c.setDoOutput(true);
		OutputStream os = c.getOutputStream();
		os.write("userName=zhangsan&userPassword=123456".getBytes("UTF-8"));
		os.close();
		UserInfo u = new UserInfo();
		u.setUserId(1);
		u.setUserName("zhangsan");
		u.setUserType(1);
		// A Scanner with the \A delimiter reads the whole response as a single token.
		u.setUserToken(new JSONArray(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getJSONObject(0).getString("userToken"));
		UserInfo.setCurUserInfo(RuntimeEnvironment.getApplication(), u);
		start();
		waitUntil(() -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			// getNextStartedService removes each intent it returns, so the poll walks the started
			// services until one carries reStart set to true.
			return i != null && i.getBooleanExtra("reStart", false);
		});
	}
}
