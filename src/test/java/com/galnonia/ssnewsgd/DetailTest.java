/*
 * Opens news details from the news lists of a running MainActivity against an SsnServer and checks
 * what the detail page and the pages it leads to show. Each step waits until the shared loading
 * view is gone, which marks a finished load, before reading the current fragment's views. open
 * pages through the info pager until the title bar shows the wanted category, then clicks the
 * matching row, and the other helpers press header, quick-menu and share-dialog controls or send a
 * synthetic fling.
 */
package com.galnonia.ssnewsgd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnonia.ssnewsgd.bean.LogInfo;
import com.galnonia.ssnewsgd.bean.Note;
import com.galnonia.ssnewsgd.cache.CategoryCache;
import com.galnonia.ssnewsgd.cache.WeiBoCache;
import com.galnonia.ssnewsgd.db.NoteDAO;
import com.galnonia.ssnewsgd.fragment.F10Fragment;
import com.galnonia.ssnewsgd.fragment.InfoDetailFragment;
import com.galnonia.ssnewsgd.fragment.InfoShareFragment;
import com.galnonia.ssnewsgd.fragment.NoteAddFragment;
import com.galnonia.ssnewsgd.fragment.QuotationDetailFragment;
import com.galnonia.ssnewsgd.listbean.Info;
import com.galnonia.ssnewsgd.pageradapter.InfoPagerAdapter;
import com.galnonia.ssnewsgd.util.CacheUtil;
import com.galnonia.ssnewsgd.util.Util;
import com.galnonia.ssnewsgd.weibo.AuthorizationFragment;
import com.galnonia.ssnewsgd.weibo.WeiBoInfo;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import ssnserver.SsnServer;

/**
 * News detail from a news list: content, font and back-to-top, related stocks, sharing, fling to a stock, notes.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	private SsnServer server;
	private MainActivity activity;

	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
		activity = AppTestSupport.startApp();
		waitLoaded();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void waitLoaded() {
		// One loading view serves every page, so its being hidden marks the end of any load.
		AppTestSupport.waitUntil(() -> activity.findViewById(R.id.loading).getVisibility() == View.GONE);
	}

	private Fragment current() {
		return activity.getTabHost().getCurrentFragment();
	}

	private View find(int id) {
		return current().getView().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	/** 在资讯标签里切到该分类，点开标题为 title 的资讯 */
	private InfoDetailFragment open(String category, String title) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.info_pager);
		// The loop moves one page at a time and stops when the title bar text equals the category.
		for (int i = 0; !category.equals(activity.getTitleBar().getTitle()); i++) {
			pager.setCurrentItem(i);
			AppTestSupport.idle();
		}
		// One-element arrays let the lambda store results, since captured locals must be
		// effectively final.
		ListView[] list = new ListView[1];
		int[] row = { -1 };
		AppTestSupport.waitUntil(() -> {
			list[0] = (ListView) ((InfoPagerAdapter) pager.getAdapter()).getPrimaryItem();
			for (int p = 0; p < list[0].getCount(); p++) {
				// Rows that are not Info are skipped; for several matches the last one found is
				// kept.
				Object o = list[0].getItemAtPosition(p);
				if (o instanceof Info && ((Info) o).getTitle().equals(title)) {
					row[0] = p;
				}
			}
			return row[0] >= 0;
		});
		// The click uses a freshly built row at the found position as the clicked view.
		list[0].performItemClick(list[0].getAdapter().getView(row[0], null, list[0]), row[0], row[0]);
		waitLoaded();
		return (InfoDetailFragment) current();
	}

	private void back() {
		activity.onBackPressed();
		AppTestSupport.idle();
	}

	private void quickMenu(int position) {
		activity.findViewById(R.id.quick_button).performClick();
		((ViewGroup) activity.findViewById(R.id.quick_content)).getChildAt(position).performClick();
		AppTestSupport.idle();
	}

	private void rightTitle() {
		activity.getTitleBar().getRightTitle().getChildAt(0).performClick();
		waitLoaded();
	}

	private String lastMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private void share(int row) {
		activity.findViewById(R.id.share).performClick();
		// The share action opens a dialog, and the row id picks which target is used.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(row).performClick();
		AppTestSupport.idle();
	}

	private static Rect screenRect(View v) {
		int[] xy = new int[2];
		v.getLocationOnScreen(xy);
		return new Rect(xy[0], xy[1], xy[0] + v.getWidth(), xy[1] + v.getHeight());
	}

	private void fling(View v) {
		long t = SystemClock.uptimeMillis();
		// A 200-pixel move left in 20 ms, from x 300 through 200 to 100 at the same height, makes
		// a left fling.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 200, 0));
		waitLoaded();
	}

	@Test
	public void opensItemLogsItAndReadsCacheOffline() {
		open("公司", "贵州茅台召开股东大会");
		assertEquals("贵州茅台召开股东大会", text(R.id.title));
		assertEquals("公司公告    2024-05-15 16:20", text(R.id.source));
		assertTrue(text(R.id.content).contains("贵州茅台股东大会"));
		@SuppressWarnings("unchecked")
		List<LogInfo> logs = (List<LogInfo>) CacheUtil.read(activity, "log");
		assertEquals("1004", logs.get(logs.size() - 1).getOperateValue());
		back();
		// Offline, the news opened before is read from cache, while the one never opened shows an
		// empty title and the network error message.
		Util.networkAvailable = false;
		open("公司", "贵州茅台召开股东大会");
		assertEquals("贵州茅台召开股东大会", text(R.id.title));
		back();
		open("公司", "万科A公布4月销售数据");
		assertEquals("", text(R.id.title));
		assertEquals("网络连接错误，请稍候重试", lastMessage());
	}

	@Test
	public void fontTogglesFromStoredSettingAndTopButtonScrollsUp() {
		// The display setting is stored before opening, so the page starts with the large font.
		activity.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putString("display", "大字体").commit();
		open("公司", "贵州茅台召开股东大会");
		TextView content = (TextView) find(R.id.content);
		float big = activity.getResources().getDimensionPixelSize(R.dimen.f_content_big);
		float small = activity.getResources().getDimensionPixelSize(R.dimen.f_content_small);
		assertEquals(big, content.getTextSize(), 0.1);
		activity.findViewById(R.id.font).performClick();
		assertEquals(small, content.getTextSize(), 0.1);
		activity.findViewById(R.id.font).performClick();
		assertEquals(big, content.getTextSize(), 0.1);

		// 300 short lines make the content taller than the view, so scrolling to 400 is possible.
		content.setText(new String(new char[300]).replace("\0", "字\n"));
		// Letting 100 ms of looper time pass lets the new text lay out before scrolling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View detail = find(R.id.detail);
		detail.scrollTo(0, 400);
		assertEquals(View.VISIBLE, find(R.id.top).getVisibility());
		// 顶部和快捷两个按钮都露在外面
		AppTestSupport.idle();
		// The looper is idled first so the positions compared are those after layout.
		assertFalse(Rect.intersects(screenRect(find(R.id.top)), screenRect(activity.findViewById(R.id.quick_button))));
		find(R.id.top).performClick();
		assertEquals(0, detail.getScrollY());
		assertEquals(View.GONE, find(R.id.top).getVisibility());
	}

	@Test
	public void relatedStocksPanelShowsQuotesAndCloses() {
		open("公司", "中国平安一季度业绩稳健");
		rightTitle();
		assertEquals(View.VISIBLE, find(R.id.related_quotation).getVisibility());
		ListView quotes = (ListView) find(R.id.tab_quotation_view);
		AppTestSupport.waitUntil(() -> quotes.getCount() == 2
				&& !"--".equals(((TextView) quotes.getAdapter().getView(0, null, quotes).findViewById(R.id.price)).getText()));
		rightTitle();
		assertEquals(View.GONE, find(R.id.related_quotation).getVisibility());
		rightTitle();
		// Touching the area outside the panel also closes it.
		find(R.id.surplus_view).performClick();
		assertEquals(View.GONE, find(R.id.related_quotation).getVisibility());
	}

	@Test
	public void freeCategorySharesChargedColumnDoesNot() {
		assertTrue(open("公司", "贵州茅台召开股东大会").isShowShare());
		assertTrue(activity.findViewById(R.id.share).isEnabled());
		back();
		InfoDetailFragment f = push("1017", null);
		// Column 21 taken from the category cache marks the item as charged, so sharing is off and
		// the share button is disabled.
		f.setCategory(((CategoryCache) CacheUtil.getCache(activity, 2)).getById(21));
		activity.getTabHost().pushFragment(f, true);
		waitLoaded();
		assertFalse(f.isShowShare());
		assertFalse(activity.findViewById(R.id.share).isEnabled());
	}

	@Test
	public void sharesAfterBindingAnAccount() {
		InfoDetailFragment detail = open("公司", "贵州茅台召开股东大会");
		assertNull(WeiBoCache.getWeiBoByKey(activity, 1));
		// With no account stored under key 1, sharing first opens the authorization page.
		share(R.id.sina_linear);
		assertTrue(current() instanceof AuthorizationFragment);
		((EditText) find(R.id.username)).setText("weibo_user");
		((EditText) find(R.id.password)).setText("pw");
		find(R.id.submit).performClick();
		// Submitting the account returns to the same detail fragment and stores the account name.
		AppTestSupport.waitUntil(() -> current() == detail);
		assertEquals("weibo_user", WeiBoCache.getWeiBoByKey(activity, 1).getName());

		// With an account bound, sharing goes straight to the share page filled with the detail's
		// message.
		share(R.id.sina_linear);
		assertTrue(current() instanceof InfoShareFragment);
		assertEquals(detail.getMsg(), text(R.id.content));
		assertTrue(detail.getMsg().startsWith("贵州茅台召开股东大会:http://127.0.0.1:"));
		rightTitle();
		AppTestSupport.waitUntil(() -> current() == detail);
		// The server keeps posted texts, so the first post must equal the message shown.
		assertEquals(detail.getMsg(), server.weiboPosts().get(0));
	}

	@Test
	public void leftFlingOpensQuoteForIndexAndF10ForStock() {
		open("市场", "沪指收涨0.5%");
		// A fling on index news opens its quote, and on company news it opens the F10 page.
		fling(find(R.id.detail));
		assertTrue(current() instanceof QuotationDetailFragment);
		AppTestSupport.waitUntil(() -> text(R.id.price).equals("3154.03"));
		assertEquals("+0.50%", text(R.id.change));
		back();
		// Two backs leave the quote page and then the detail page, returning to the list.
		back();
		open("公司", "贵州茅台召开股东大会");
		fling(find(R.id.detail));
		assertTrue(current() instanceof F10Fragment);
		AppTestSupport.waitUntil(() -> text(R.id.content).contains("所属行业：白酒"));
		assertTrue(text(R.id.content).contains("股东户数：120000"));
		assertTrue(text(R.id.content).contains("近一月无大宗交易"));
	}

	@Test
	public void addNoteFromItemAndFromF10Page() {
		open("公司", "贵州茅台召开股东大会");
		quickMenu(1);
		assertTrue(current() instanceof NoteAddFragment);
		((EditText) find(R.id.title)).setText("分红");
		rightTitle();
		assertTrue(current() instanceof InfoDetailFragment);
		Note note = new NoteDAO(activity).getNoteList(0).get(0);
		assertEquals("分红", note.getTitle());
		// For a note made from news, getOldTitle holds the news id and title joined by a comma.
		assertEquals("1004,贵州茅台召开股东大会", note.getOldTitle());

		fling(find(R.id.detail));
		AppTestSupport.waitUntil(() -> text(R.id.content).contains("白酒"));
		quickMenu(1);
		// A note added from the F10 page carries an image.
		assertNotNull(((ImageView) find(R.id.image)).getDrawable());
		rightTitle();
		assertTrue(current() instanceof F10Fragment);
		// Type 1 notes come from F10, and getOldTitle holds id, name and code.
		assertEquals("600519.SH,贵州茅台,600519", new NoteDAO(activity).getNoteList(1).get(0).getOldTitle());
	}

	private InfoDetailFragment push(String newsId, String columns) {
		InfoDetailFragment f = new InfoDetailFragment();
		f.setInfoId(newsId);
		f.setAllColumn(columns);
		return f;
	}

	// 栏目列表：列表中的任一栏目即不可分享，与顺序无关；没有分类缓存时先问1629，三天前发布的可分享
	@Test
	public void columnListRule() {
		// Both the ASCII comma and the full-width comma separate column ids.
		for (String columns : new String[] { "21,99", "99，21" }) {
			InfoDetailFragment f = push("1017", columns);
			activity.getTabHost().pushFragment(f, true);
			waitLoaded();
			assertFalse(columns, f.isShowShare());
			back();
		}
		// Deleting the category cache file forces a new fetch of categories before the share rule
		// is applied.
		new File(activity.getFilesDir(), "cache_2").delete();
		InfoDetailFragment f = push("1017", "21");
		activity.getTabHost().pushFragment(f, true);
		waitLoaded();
		assertTrue(f.isShowShare());
		assertNotNull(CacheUtil.getCache(activity, 2));
	}

	// 令牌失效时显示服务器的话，不发出，留在分享页
	@Test
	public void expiredTokenIsRefused() {
		WeiBoInfo weibo = new WeiBoInfo();
		weibo.setName("old");
		weibo.setToken("expired");
		// An expired token is stored under key 2 on the application context before the page opens.
		WeiBoCache.addWeiBo(RuntimeEnvironment.getApplication(), 2, weibo);
		open("公司", "贵州茅台召开股东大会");
		share(R.id.tencent_linear);
		rightTitle();
		assertEquals("微博授权已失效，请重新授权", lastMessage());
		assertTrue(current() instanceof InfoShareFragment);
		// The refused share must not reach the server's list of posts.
		assertTrue(server.weiboPosts().isEmpty());
	}
}
