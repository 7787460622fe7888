/*
 * Drives the second-level column screen through MainActivity and the local server. openHot taps a
 * hot-page row and returns the first shown InfoL2NewListView. open expands a sub-column row and
 * returns its joined texts. pick opens the clock dialog and sets a day, and drag feeds a synthetic
 * pull gesture. The tests cover grouping by day, the new marker, paging by date, adapter row
 * reuse, and the detail list's paging and offline reading, all after Level2Base has filled the
 * category cache.
 */
package com.galnonia.ssnewsgd;

import static com.galnonia.ssnewsgd.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;

import com.galnonia.ssnewsgd.dray.SubscriptionUnitView;
import com.galnonia.ssnewsgd.dray.UnsubscriptionUnitView;
import com.galnonia.ssnewsgd.fragment.InfoDetailFragment;
import com.galnonia.ssnewsgd.fragment.InfoL2DetaiListlFragment;
import com.galnonia.ssnewsgd.fragment.InfoListFragment;
import com.galnonia.ssnewsgd.listitem.HotInfoListItem;
import com.galnonia.ssnewsgd.listitem.InfoL2DetailListItem;
import com.galnonia.ssnewsgd.listitem.InfoL2NewListItem;
import com.galnonia.ssnewsgd.listview.InfoL2DetailListView;
import com.galnonia.ssnewsgd.listview.InfoL2NewListView;
import com.galnonia.ssnewsgd.util.Util;
import com.su.wheelview.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 二级栏目：按日期、最新、新标记、日期选择、上下拉、详情列表 */
@RunWith(RobolectricTestRunner.class)
public class Level2ColumnTest extends Level2Base {
	InfoL2NewListView openHot(String name) {
		find(root(), HotInfoListItem.class, name).performClick();
		// The empty text matches any shown list, so this waits for the first InfoL2NewListView the
		// screen builds.
		return find(root(), InfoL2NewListView.class, "");
	}

	/** 在栏目编辑里点 最新 */
	void openLatest() {
		((CheckBox) a.findViewById(R.id.menu_edit)).setChecked(true);
		// The 最新 cell can sit in either grid, depending on the saved order. one checks the
		// subscribed grid without waiting, and only then does find wait on the unsubscribed one.
		View unit = one(root(), SubscriptionUnitView.class, "最新");
		(unit != null ? unit : find(root(), UnsubscriptionUnitView.class, "最新")).performClick();
	}

	/** 展开子栏目，返回该行的文字 */
	String open(InfoL2NewListView l, String name) {
		InfoL2NewListItem r = find(l, InfoL2NewListItem.class, name);
		// title_linear toggles the row, so it is clicked only when the row is collapsed. Without
		// this, each retry inside waitUntil would fold the row shut again.
		if (r.findViewById(R.id.info_list_view).getVisibility() != View.VISIBLE)
			r.findViewById(R.id.title_linear).performClick();
		return texts(r);
	}

	static int vis(View v, int id) {
		return v.findViewById(id).getVisibility();
	}

	/** 点时钟，在日期选择里选 2024-05-day */
	DatePickerDialog pick(int day) {
		// Child 0 of the right title area is the clock button; the refresh button used later is
		// child 1.
		a.getTitleBar().getRightTitle().getChildAt(0).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month index 4 is the fifth month named in the
		// Javadoc.
		all(d.getWindow().getDecorView(), DatePicker.class).get(0).updateDate(2024, 4, day);
		return d;
	}

	static void drag(ListView l, int dy) {
		long t = SystemClock.uptimeMillis();
		// With dy = 200 the points are 300, 400, 500, 500: a down, two moves and an up at the
		// final point. A positive dy pulls down and a negative one pulls up.
		int[] ys = { 300, 300 + dy / 2, 300 + dy, 300 + dy };
		for (int i = 0; i < 4; i++)
			l.onTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 10, ys[i], 0));
	}

	@Test
	public void opensOnLatestDayGroupedAndLatestColumn() {
		InfoL2NewListView l = openHot("研究报告");
		// Matching the joined text checks that the time and sub-column header come directly before
		// the first ○ item, not just that the item exists somewhere.
		waitUntil(() -> open(l, "行业研究").contains("08:10 行业研究|○ 行业研究：白酒行业"));
		assertTrue(open(l, "晨会纪要").contains("晨会纪要：消费复苏"));
		// Back returns to the hot page, where the column editor can be opened.
		a.onBackPressed();
		openLatest();
		InfoL2NewListView latest = find(root(), InfoL2NewListView.class, "");
		waitUntil(() -> open(latest, "早盘快讯").contains("早盘：北向资金净流入"));
		assertTrue(open(latest, "收盘点评").contains("收盘点评：蓝筹股企稳"));
	}

	@Test
	public void newMarkTitleToggleAndMore() {
		InfoL2NewListView l = openHot("研究报告");
		InfoL2NewListItem r = find(l, InfoL2NewListItem.class, "行业研究");
		// The marker appears only once the list data arrives, hence the wait before comparing it
		// with the unmarked 晨会纪要 row.
		waitUntil(() -> vis(r, R.id.info_l2_new) == View.VISIBLE);
		assertEquals(View.GONE, vis(find(l, InfoL2NewListItem.class, "晨会纪要"), R.id.info_l2_new));
		// Expanding clears the marker for good; the second click on the same title collapses the
		// item list.
		r.findViewById(R.id.title_linear).performClick();
		assertEquals(View.GONE, vis(r, R.id.info_l2_new));
		assertEquals(View.VISIBLE, vis(r, R.id.info_list_view));
		r.findViewById(R.id.title_linear).performClick();
		assertEquals(View.GONE, vis(r, R.id.info_list_view));
		r.findViewById(R.id.info_l2_more).performClick();
		assertTrue(a.getTabHost().getCurrentFragment() instanceof InfoL2DetaiListlFragment);
		a.onBackPressed();
		// One back leaves the detail list and the second leaves the second-level screen. Reopening
		// from the hot page then checks that the cleared marker stays cleared.
		a.onBackPressed();
		InfoL2NewListView again = openHot("研究报告");
		waitUntil(() -> open(again, "行业研究").contains("白酒"));
		assertEquals(View.GONE, vis(find(again, InfoL2NewListItem.class, "行业研究"), R.id.info_l2_new));
		// 最新 的子栏目 ifLatest 1：更多 打开普通资讯列表
		a.onBackPressed();
		openLatest();
		find(find(root(), InfoL2NewListView.class, ""), InfoL2NewListItem.class, "早盘快讯").findViewById(R.id.info_l2_more).performClick();
		assertTrue(a.getTabHost().getCurrentFragment() instanceof InfoListFragment);
	}

	@Test
	public void datePickerPullsRefreshAndEmptyDate() {
		InfoL2NewListView l = openHot("研究报告");
		waitUntil(() -> open(l, "行业研究").contains("白酒"));
		// pick only moves the picker; the dialog's 确定 button must be clicked before that day
		// loads.
		DatePickerDialog d = pick(17);
		find(d.getWindow().getDecorView(), Button.class, "确定").performClick();
		waitUntil(() -> open(l, "晨会纪要").contains("晨会纪要：关注高股息"));
		drag(l, 200); // 下拉：后一天
		waitUntil(() -> open(l, "晨会纪要").contains("消费复苏"));
		drag(l, -200); // 上拉：前一天，重新加载的资讯仍带子栏目名
		waitUntil(() -> open(l, "晨会纪要").contains("08:00 晨会纪要|○ 晨会纪要：关注高股息"));
		View refresh = a.getTitleBar().getRightTitle().getChildAt(1);
		refresh.performClick();
		// String.valueOf turns a missing toast into the text "null", so the poll keeps going
		// instead of throwing.
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("刷新成功"));
		// Dismissing the dialog without pressing 确定 still loads the picked day, and here that day
		// has no items, so an alert appears.
		pick(18).dismiss();
		waitUntil(() -> alert().equals("2024-05-18没有资讯"));
		// Util.networkAvailable is a static flag. With it false, refresh fails at once, which is
		// why the toast is asserted without a wait.
		Util.networkAvailable = false;
		refresh.performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("刷新失败"));
	}

	@Test
	public void rowsBoundAgainShowOnlyTheirOwnState() {
		InfoL2NewListView l = openHot("研究报告");
		waitUntil(() -> open(l, "行业研究").contains("白酒"));
		drag(l, -200); // 前一天：行业研究没有资讯
		waitUntil(() -> open(l, "晨会纪要").contains("关注高股息"));
		drag(l, -200);
		// Pulling up past the earliest day gives this alert instead of more data.
		waitUntil(() -> alert().equals("没有更早的资讯了"));
		// Every collapsed row must show the info_l2_befor_img drawable, so no row keeps the arrow
		// of an expanded state.
		for (InfoL2NewListItem r : all(l, InfoL2NewListItem.class))
			if (vis(r, R.id.info_list_view) != View.VISIBLE)
				assertEquals(R.drawable.info_l2_befor_img, shadowOf(((ImageView) r.findViewById(R.id.info_l2_befor_img)).getDrawable()).getCreatedFromResId());
		InfoL2NewListItem empty = find(l, InfoL2NewListItem.class, "行业研究");
		empty.findViewById(R.id.title_linear).performClick();
		// Expanding a sub-column that has no items shows only its name and one separator.
		assertEquals("行业研究|", texts(empty));
		// 有资讯的行复用给没有资讯的子栏目：点标题不再展开
		InfoL2NewListItem full = find(l, InfoL2NewListItem.class, "晨会纪要");
		// Binding 行业研究's position into 晨会纪要's row view imitates ListView recycling. The reused row
		// must then take on the empty state and refuse to expand.
		l.getAdapter().getView(l.getPositionForView(empty), full, l);
		full.findViewById(R.id.title_linear).performClick();
		assertEquals(View.GONE, vis(full, R.id.info_list_view));
	}

	@Test
	public void shortTimesAndEmptyContentFromTheServer() {
		// 最热页到齐后换服务器：行业研究的发布时间只到分钟，晨会纪要一条没有正文
		find(root(), HotInfoListItem.class, "研究报告");
		// The earlier find makes sure the hot page came from the first server before a second
		// server with different data replaces it.
		server.stop();
		server = AppTestSupport.startServer("2024-05-20 08:10:00", "2024-05-20 08:10", "<p>高股息板块具备配置价值。</p>", "");
		InfoL2NewListView l = openHot("研究报告");
		InfoL2NewListItem r = find(l, InfoL2NewListItem.class, "晨会纪要");
		waitUntil(() -> vis(r, R.id.info_l2_new) == View.VISIBLE);
		assertEquals(View.GONE, vis(find(l, InfoL2NewListItem.class, "行业研究"), R.id.info_l2_new));
		assertTrue(open(l, "行业研究").contains("白酒"));
		r.findViewById(R.id.info_l2_more).performClick();
		InfoL2DetailListView dl = find(root(), InfoL2DetailListView.class, "");
		waitUntil(() -> texts(dl).contains("晨会纪要：消费复苏|") && texts(dl).contains("晨会纪要：关注高股息|"));
		InfoL2DetailListItem empty = one(dl, InfoL2DetailListItem.class, "关注高股息");
		// An item with an empty body hides its content view.
		assertEquals(View.GONE, vis(empty, R.id.content));
		// 这一行复用给有正文的资讯：正文重新显示
		dl.getAdapter().getView(dl.getPositionForView(one(dl, InfoL2DetailListItem.class, "消费复苏")), empty, dl);
		assertEquals(View.VISIBLE, vis(empty, R.id.content));
	}

	@Test
	public void detailListPagesRestartsOfflineAndOpens() {
		InfoL2NewListView l = openHot("研究报告");
		find(l, InfoL2NewListItem.class, "晨会纪要").findViewById(R.id.info_l2_more).performClick();
		InfoL2DetailListView dl = find(root(), InfoL2DetailListView.class, "");
		waitUntil(() -> texts(dl).contains("晨会纪要：消费复苏|") && texts(dl).contains("晨会纪要：关注高股息|"));
		drag(dl, -200); // 上拉：下一页
		// Only one further page exists, so the next request ends in the 没有更多了 footer.
		waitUntil(() -> texts(dl).contains("没有更多了"));
		drag(dl, 200); // 下拉：重新从第一页
		// Pulling down reloads from the first page and removes the footer text.
		waitUntil(() -> !texts(dl).contains("没有更多了"));
		a.onBackPressed();
		// Offline, the detail list has to come from what the online pass left behind, and a row
		// must still open its detail.
		Util.networkAvailable = false;
		find(l, InfoL2NewListItem.class, "晨会纪要").findViewById(R.id.info_l2_more).performClick();
		InfoL2DetailListView off = find(root(), InfoL2DetailListView.class, "");
		waitUntil(() -> texts(off).contains("晨会纪要：消费复苏"));
		// The first child view is clicked at position 0 with id 0.
		off.performItemClick(off.getChildAt(0), 0, 0);
		assertTrue(a.getTabHost().getCurrentFragment() instanceof InfoDetailFragment);
	}
}
