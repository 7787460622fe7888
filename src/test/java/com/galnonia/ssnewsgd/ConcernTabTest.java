/*
 * Drives the concern tab and the search tab of a real MainActivity against an SsnServer. Each test
 * follows stocks through the search list, then reads rows built fresh from the adapters and waits
 * on polled conditions, because replies arrive asynchronously. setUp and tearDown share the static
 * flags SecuCache.check and Util.networkAvailable with the app, so both are reset on every run.
 * Dialogs are read through ShadowAlertDialog: waitMessage closes a dialog once matched, and
 * confirm presses its positive button.
 */
package com.galnonia.ssnewsgd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galnonia.ssnewsgd.bean.Note;
import com.galnonia.ssnewsgd.bean.Secu;
import com.galnonia.ssnewsgd.bean.UserInfo;
import com.galnonia.ssnewsgd.cache.MyCategoryCache;
import com.galnonia.ssnewsgd.cache.MySecuCache;
import com.galnonia.ssnewsgd.cache.SecuCache;
import com.galnonia.ssnewsgd.db.NoteDAO;
import com.galnonia.ssnewsgd.fragment.NoteAddFragment;
import com.galnonia.ssnewsgd.fragment.NoteDetailFragment;
import com.galnonia.ssnewsgd.pageradapter.ConcernPagerAdapter;
import com.galnonia.ssnewsgd.tabview.MyNoteView;
import com.galnonia.ssnewsgd.tabview.QuotationView;
import com.galnonia.ssnewsgd.tabview.TabPager;
import com.galnonia.ssnewsgd.util.CacheUtil;
import com.galnonia.ssnewsgd.util.Util;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import ssnserver.SsnServer;

/**
 * The concern tab (quotes, edit, notes) and the search tab, through the app against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ConcernTabTest {
	private SsnServer server;
	private MainActivity activity;

	@Before
	public void setUp() {
		SecuCache.check = false;
		server = AppTestSupport.startServer();
		activity = AppTestSupport.startApp();
		// Waits until the cache that later casts to MySecuCache exists, so no test starts before
		// the first load of follows has finished.
		AppTestSupport.waitUntil(() -> CacheUtil.getMyCache(activity, 2) != null);
	}

	@After
	public void tearDown() {
		// networkAvailable is static and would leak into later tests, since
		// offlineShowsCachedStocksWithoutQuotes turns it off.
		Util.networkAvailable = true;
		server.stop();
	}

	private Fragment current() {
		return activity.getTabHost().getCurrentFragment();
	}

	private void tab(int id) {
		activity.getTabHost().findViewById(id).performClick();
		AppTestSupport.idle();
	}

	private String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private void waitMessage(String msg) {
		// 只认正在显示的对话框：上一次已关闭的同文对话框不算
		AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing() && msg.equals(message()));
		// Closing the matched dialog means the next waitMessage with the same text needs a newly
		// shown dialog.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
	}

	private void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
	}

	private TextView titleButton() {
		return (TextView) activity.getTitleBar().getRightTitle().getChildAt(0);
	}

	private View page() {
		TabPager pager = (TabPager) current().getView().findViewById(R.id.concern_pager);
		// The adapter is set asynchronously, so the page cannot be read until it appears.
		AppTestSupport.waitUntil(() -> pager.getAdapter() != null);
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		// The pager is measured at a fixed size before its adapter's primary page is taken as the
		// visible page.
		return ((ConcernPagerAdapter) pager.getAdapter()).getPrimaryItem();
	}

	private View row(ListView list, int position) {
		// A null convertView makes the adapter build a new row, so the text reflects the data
		// bound now, not a row that may be recycled.
		return list.getAdapter().getView(position, null, list);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private ListView search(String key) {
		tab(R.id.search);
		((EditText) current().getView().findViewById(R.id.keyword)).setText(key);
		// Setting the keyword starts the search; callers wait on the adapter count, except where
		// the answer is checked at once.
		return (ListView) current().getView().findViewById(R.id.search_list);
	}

	/** 在搜索页关注一只股票 */
	private void follow(String code) {
		ListView list = search(code);
		// A full six-digit code is expected to match exactly one row before its edit button is
		// pressed.
		AppTestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
		row(list, 0).findViewById(R.id.edit).performClick();
		waitMessage("成功添加自选股！");
	}

	private QuotationView quotes(int rows) {
		tab(R.id.concern);
		QuotationView view = (QuotationView) page();
		// A price of "--" in the first row means quotes have not arrived yet, so the wait also
		// needs a real price.
		AppTestSupport.waitUntil(() -> view.getAdapter().getCount() == rows && !"--".equals(text(row(view, 0), R.id.price)));
		return view;
	}

	private static boolean polling(QuotationView view) throws Exception {
		// mRunning is private, so reflection reads it; true while the view keeps polling quotes.
		Field f = QuotationView.class.getDeclaredField("mRunning");
		f.setAccessible(true);
		return f.getBoolean(view);
	}

	@Test
	public void quotesOfFollowedStocksAskFollowsFirstAndStopOnLeaving() throws Exception {
		follow("600000");
		// 本地没有自选股缓存：先问服务器(1628)关注了什么
		new File(activity.getFilesDir(), "cache_u" + UserInfo.getCurUserInfo(activity).getUserId() + "_2").delete();
		QuotationView view = quotes(1);
		View row = row(view, 0);
		assertEquals("浦发银行", text(row, R.id.secu_name));
		assertEquals("7.12", text(row, R.id.price));
		assertEquals("+0.99%", text(row, R.id.change));
		assertTrue(polling(view));
		tab(R.id.info);
		// Switching to the info tab must stop polling, and coming back must start it again.
		assertFalse(polling(view));
		tab(R.id.concern);
		assertTrue(polling(view));
	}

	@Test
	public void offlineShowsCachedStocksWithoutQuotes() {
		follow("600000");
		QuotationView view = quotes(1);
		// Going offline and then leaving and re-entering the tab makes the view reload without a
		// network.
		Util.networkAvailable = false;
		tab(R.id.info);
		tab(R.id.concern);
		// 刚才显示行情的那一行：价格换成 "--"，颜色回到平盘色
		TextView price = (TextView) view.getChildAt(0).findViewById(R.id.price);
		assertEquals("浦发银行", text(view.getChildAt(0), R.id.secu_name));
		assertEquals("--", price.getText().toString());
		assertEquals(activity.getResources().getColor(R.color.quotation_flat), price.getCurrentTextColor());
	}

	@Test
	public void editDeletesStockAndFinishLeavesEditMode() {
		follow("600000");
		follow("600519");
		QuotationView view = quotes(2);
		assertEquals("贵州茅台", text(row(view, 0), R.id.secu_name)); // 按涨跌幅排序
		assertEquals(View.GONE, row(view, 0).findViewById(R.id.edit).getVisibility());
		// The right title button toggles edit mode; its label switches between 完成 and 編辑 as
		// asserted below.
		titleButton().performClick();
		assertEquals("完成", titleButton().getText().toString());
		View row = row(view, 1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.edit).getVisibility());
		// Row 1 is the stock sorted second, so after deletion the stock in row 0 remains.
		row.findViewById(R.id.edit).performClick();
		waitMessage("取消关注成功！");
		AppTestSupport.waitUntil(() -> view.getAdapter().getCount() == 1);
		assertEquals("贵州茅台", text(row(view, 0), R.id.secu_name));
		// The cached follow list must also shrink, not just the adapter.
		assertEquals(1, ((MySecuCache) CacheUtil.getMyCache(activity, 2)).getList().size());
		titleButton().performClick();
		assertEquals("编辑", titleButton().getText().toString());
		assertEquals(0, view.getEditState());
	}

	@Test
	public void deleteRefusedByServerShowsItsMessageAndKeepsStock() {
		follow("600000");
		// This stock is added only to the local cache, so the server refuses to remove it and its
		// message is shown as it stands.
		Secu gone = new Secu();
		gone.setId("999999.SH");
		gone.setSecuCode("999999");
		gone.setSecuAbbr("已退市");
		MySecuCache.addScue(activity, gone);
		QuotationView view = quotes(1);
		titleButton().performClick();
		row(view, 0).findViewById(R.id.edit).performClick();
		waitMessage("股票不存在：999999");
		// Both follows stay in the cache after the refusal.
		assertEquals(2, ((MySecuCache) CacheUtil.getMyCache(activity, 2)).getList().size());
	}

	/**
	 * Notes are written straight to the database, with no UI, and the type decides the label
	 * shown.
	 */
	private Note note(NoteDAO dao, int type, String title, String content, long time) {
		Note note = new Note();
		note.setType(type);
		note.setTitle(title);
		note.setContent(content);
		note.setDate(new Date(time));
		dao.addNote(note);
		return note;
	}

	@Test
	public void notesGroupedByDayOpenAddAndDelete() {
		NoteDAO dao = new NoteDAO(activity);
		long now = System.currentTimeMillis();
		// The content is 33 characters inside HTML tags; the list shows the tags stripped and the
		// first 30 characters followed by "...", and the empty title shows as 未命名笔记.
		note(dao, 0, "", "<p>一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三</p>", now);
		note(dao, 1, "看好银行", "低估值", now - 60000);
		// Exactly one day earlier falls on another calendar day, so that note gets its own day
		// header.
		note(dao, 2, "昨天", "旧笔记", now - 86400000L);
		tab(R.id.concern);
		page();
		// The right header control switches the concern pager to the notes page.
		activity.findViewById(R.id.right).performClick();
		AppTestSupport.idle();
		MyNoteView notes = (MyNoteView) page();
		ListView list = (ListView) notes.findViewById(R.id.note_list);
		// Four rows: the add-note row at position 0 plus the three notes.
		assertEquals(4, list.getAdapter().getCount());
		View first = row(list, 1);
		assertEquals("未命名笔记", text(first, R.id.title));
		assertEquals("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十...", text(first, R.id.content));
		assertEquals("资讯", text(first, R.id.type));
		assertEquals(View.VISIBLE, first.findViewById(R.id.day).getVisibility());
		// Positions 1 and 2 are on the same day, so only the first shows the day header, and
		// position 3 starts a new day.
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.day).getVisibility());
		assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.day).getVisibility());
		// 顶部一行添加笔记，其他行打开笔记
		list.performItemClick(row(list, 0), 0, 0);
		assertTrue(current() instanceof NoteAddFragment);
		activity.onBackPressed();
		// Position 2 is the second note by time, the one titled 看好银行.
		list.performItemClick(row(list, 2), 2, 2);
		assertTrue(current() instanceof NoteDetailFragment);
		assertEquals("看好银行", text(current().getView(), R.id.title));
		activity.onBackPressed();
		// 编辑：删除先询问，确定后从数据库删除
		titleButton().performClick();
		// In edit mode the row's arrow becomes a delete control that asks for confirmation first.
		row(list, 2).findViewById(R.id.arrow).performClick();
		assertEquals("确定删除笔记？", message());
		confirm();
		// Three rows remain, the add row plus two notes, and the header counts 2.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("共2条笔记", text(notes, R.id.note_title));
		// Type -1 returns notes of all types, here the two left after the delete.
		List<Note> left = dao.getNoteList(-1);
		assertEquals(2, left.size());
		assertFalse("看好银行".equals(left.get(0).getTitle()) || "看好银行".equals(left.get(1).getTitle()));
	}

	@Test
	public void searchFollowsStocksAndSubscribesColumns() {
		ListView list = search("600");
		// The prefix "600" matches three rows in the seed data.
		AppTestSupport.waitUntil(() -> list.getAdapter().getCount() == 3);
		ListAdapter adapter = list.getAdapter();
		View pufa = row(list, 0);
		assertEquals("浦发银行", text(pufa, R.id.secu_name));
		pufa.findViewById(R.id.edit).performClick();
		// 回复到达前这一行被复用给另一只股票
		adapter.getView(1, pufa, list);
		waitMessage("成功添加自选股！");
		Secu secu = (Secu) adapter.getItem(0);
		assertTrue(MySecuCache.isMySecu(activity, secu));
		assertFalse(MySecuCache.isMySecu(activity, (Secu) adapter.getItem(1)));
		// The row is bound back to position 0 so that its edit button now acts on the followed
		// stock.
		adapter.getView(0, pufa, list);
		// 再点：询问后取消关注
		pufa.findViewById(R.id.edit).performClick();
		assertEquals("确定删除自选股票？", message());
		confirm();
		AppTestSupport.waitUntil(() -> !MySecuCache.isMySecu(activity, secu));
		// 名称找股票，大小写不分
		search("万科a");
		assertEquals(1, list.getAdapter().getCount());
		// 栏目：点一行去掉订阅(1619)，再点加入
		search("公告");
		assertEquals(1, list.getAdapter().getCount());
		// The column is already subscribed, so its row shows 已添加.
		assertEquals("已添加", text(row(list, 0), R.id.concern_text));
		list.performItemClick(row(list, 0), 0, 0);
		// Keys in the subscription map have the form id_type, so "22_2" is id 22 of type 2.
		AppTestSupport.waitUntil(() -> !subscribed("22_2"));
		assertEquals("未添加", text(row(list, 0), R.id.concern_text));
		// 回到资讯页：栏目栏按新订阅重建
		tab(R.id.info);
		// On return the info tab rebuilds its column bar from the new subscriptions, so the
		// removed column is gone and the others remain.
		assertFalse(NewsTabTest.names(NewsTabTest.menu(activity)).contains("公告速递"));
		assertTrue(NewsTabTest.names(NewsTabTest.menu(activity)).contains("宏观"));
		search("公告");
		list.performItemClick(row(list, 0), 0, 0);
		AppTestSupport.waitUntil(() -> subscribed("22_2"));
		// Re-adding one column leaves the other subscriptions untouched.
		assertTrue(subscribed("1_1"));
		search("");
		// An empty keyword clears the list at once, with no wait.
		assertEquals(0, list.getAdapter().getCount());
	}

	private boolean subscribed(String key) {
		// Reads the per-user subscription map; its keys follow the id_type form.
		return ((MyCategoryCache) CacheUtil.getMyCache(activity, 3)).getData().containsKey(key);
	}
}
