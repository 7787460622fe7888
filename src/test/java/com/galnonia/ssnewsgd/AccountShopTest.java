/*
 * Robolectric tests that drive the app through its screens and wait with waitUntil wherever a
 * server reply is involved. Helpers open a More row by its text, fill and submit a login or
 * register dialog fragment found by its tag, and confirm the latest alert dialog. Assertions check
 * screen texts, icons, text colors, widths and on-screen positions.
 */
package com.galnonia.ssnewsgd;

import static com.galnonia.ssnewsgd.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galnonia.ssnewsgd.bean.UserInfo;
import com.galnonia.ssnewsgd.fragment.MoreAccountInfoFragment;
import com.galnonia.ssnewsgd.fragment.MoreBindingMobileSecondFragment;
import com.galnonia.ssnewsgd.fragment.ShoppingOrderFragment;
import com.galnonia.ssnewsgd.listbean.MoreChangeUser;
import com.galnonia.ssnewsgd.listitem.ShoppingListItem;
import com.galnonia.ssnewsgd.listitem.ShoppingOrderItem;
import com.galnonia.ssnewsgd.listitem.ShoppingValidItem;
import com.galnonia.ssnewsgd.listitem.SubShoppingListItem;
import com.galnonia.ssnewsgd.listview.MoreChangeUserListView;
import com.galnonia.ssnewsgd.listview.MoreListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** 更多：关于、账户信息、绑定手机、切换用户；商城与订单 */
@RunWith(RobolectricTestRunner.class)
public class AccountShopTest extends Level2Base {
	void more(String row) {
		a.findViewById(R.id.more).performClick();
		// Only children currently laid out are searched, and every child whose text contains row
		// is clicked, so row must be visible and match a single entry.
		ListView l = find(root(), MoreListView.class, row);
		for (int i = 0; i < l.getChildCount(); i++)
			if (texts(l.getChildAt(i)).contains(row))
				l.performItemClick(l.getChildAt(i), i, 0);
	}

	/** 填写登录/注册对话框并提交 */
	void fill(String tag, String name, String pw) {
		// Idles first so the dialog fragment is added before it is looked up by tag; the method
		// returns only after the dialog has gone.
		AppTestSupport.idle();
		DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
		View v = f.getView();
		((EditText) v.findViewById(R.id.name)).setText(name);
		((EditText) v.findViewById(R.id.password)).setText(pw);
		v.findViewById(R.id.submit).performClick();
		waitUntil(() -> !f.isAdded());
	}

	void login(String name, String pw) {
		more("切换用户");
		find(root(), Button.class, "添加用户").performClick();
		fill("login", name, pw);
		// Back leaves the user list once the login dialog has closed.
		a.onBackPressed();
	}

	void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets whatever the button's listener started finish before the next step.
		AppTestSupport.idle();
	}

	@Test
	public void aboutShowsText() {
		more("关于");
		waitUntil(() -> texts(root()).contains("伴随着新中国证券市场的建立而创刊"));
	}

	@Test
	public void accountInfoLevelRefusalAndOrdersRow() {
		login("zhangsan", "123456");
		more("账户信息");
		waitUntil(() -> texts(root()).contains("13800000001"));
		// Expects the user name, then the email, then the high security level in that order on the
		// account page.
		assertTrue(texts(root()).matches("(?s).*\\|zhangsan\\|.*zhangsan@example.com\\|.*\\|高\\|.*"));
		// 白底上的字是深色的
		assertTrue(Color.red(find(root(), TextView.class, "zhangsan@example.com").getCurrentTextColor()) < 0x80);
		root().findViewById(R.id.order_linear).performClick();
		assertTrue(a.getTabHost().getCurrentFragment() instanceof ShoppingOrderFragment);
		// The stored password is spoiled, so reopening account info must end in the wrong-password
		// alert. The two back presses first leave the order page and then the account page.
		UserInfo u = UserInfo.getCurUserInfo(a);
		u.setPassword("bad");
		UserInfo.setCurUserInfo(a, u);
		a.onBackPressed();
		a.onBackPressed();
		more("账户信息");
		waitUntil(() -> alert().equals("密码错误"));
	}

	@Test
	public void phoneBindingWithCodeFromServer() {
		login("lisi", "654321");
		more("账户信息");
		waitUntil(() -> texts(root()).contains("|低|"));
		View mobile = root().findViewById(R.id.mobile);
		// Clicks again and again until the account page is no longer on top.
		waitUntil(() -> {
			mobile.performClick();
			return !(a.getTabHost().getCurrentFragment() instanceof MoreAccountInfoFragment);
		});
		((EditText) root().findViewById(R.id.mobile)).setText("13900000002");
		find(root(), Button.class, "获取验证码").performClick();
		waitUntil(() -> a.getTabHost().getCurrentFragment() instanceof MoreBindingMobileSecondFragment);
		assertTrue(texts(root()).contains("13900000002"));
		Button submit = find(root(), Button.class, "提交");
		submit.performClick();
		// An empty code is rejected at once, without a reply from the server, so no wait is needed
		// here.
		assertEquals("请输入验证码！", alert());
		EditText code = (EditText) root().findViewById(R.id.content);
		code.setText("000000");
		submit.performClick();
		waitUntil(() -> alert().equals("验证码错误"));
		// Only the server's code for this number is accepted. After success, the level shown rises
		// from low to medium.
		code.setText(server.codeFor("13900000002"));
		submit.performClick();
		waitUntil(() -> alert().equals("手机绑定成功"));
		ok();
		waitUntil(() -> texts(root()).contains("13900000002|") && texts(root()).contains("|中|"));
	}

	/**
	 * Returns the icon id of the user row with that title, or 0 when no such row exists; the
	 * deletion check relies on that 0.
	 */
	int icon(ListView l, String name) {
		for (int i = 0; i < l.getCount(); i++) {
			MoreChangeUser u = (MoreChangeUser) l.getItemAtPosition(i);
			if (u.getTitle().equals(name))
				return u.getIconId();
		}
		return 0;
	}

	@Test
	public void changeUserLoginRegisterDelete() {
		more("切换用户");
		ListView l = find(root(), MoreChangeUserListView.class, "游客");
		assertEquals(R.drawable.more_account_current, icon(l, "游客"));
		find(root(), Button.class, "添加用户").performClick();
		fill("login", "zhangsan", "123456");
		// Logging in marks the new user as current and turns the guest back to the plain guest
		// icon.
		assertEquals(R.drawable.more_account_current, icon(l, "zhangsan"));
		assertEquals(R.drawable.more_guest, icon(l, "游客"));
		waitUntil(() -> alert().equals("您订阅的栏目:研究报告,即将到期。"));
		find(root(), Button.class, "注册").performClick();
		fill("register", "wangwu", "888888");
		assertEquals(R.drawable.more_account_current, icon(l, "wangwu"));
		// 存着的用户：对话框带着他的名字和密码，够宽，直接登录
		find(l, LinearLayout.class, "zhangsan").performClick();
		AppTestSupport.idle();
		DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("login");
		assertEquals("123456", ((EditText) f.getView().findViewById(R.id.password)).getText().toString());
		// The width is checked in dp, so at density 2.0 the dialog must be at least 560 px wide.
		assertTrue(f.getView().getWidth() >= 280 * a.getResources().getDisplayMetrics().density);
		f.getView().findViewById(R.id.submit).performClick();
		waitUntil(() -> !f.isAdded());
		assertEquals(R.drawable.more_account, icon(l, "wangwu"));
		// The first child of the right title area switches the list into edit mode, where exactly
		// one row shows a delete button.
		a.getTitleBar().getRightTitle().getChildAt(0).performClick();
		waitUntil(() -> one(l, Button.class, "删除") != null);
		assertEquals(1, all(l, Button.class).size());
		find(l, LinearLayout.class, "wangwu").findViewById(R.id.delete).performClick();
		assertEquals(0, icon(l, "wangwu"));
		assertEquals(2, UserInfo.getUserMap(a).size());
	}

	/**
	 * Returns the screen x of a row's icon, used to show that member rows are indented.
	 */
	static int x(View row) {
		int[] xy = new int[2];
		row.findViewById(R.id.shoping_ico).getLocationOnScreen(xy);
		return xy[0];
	}

	@Test
	public void shopListsPackagesAndExpandsPrices() {
		a.findViewById(R.id.shop_city).performClick();
		ShoppingListItem r = find(root(), ShoppingListItem.class, "全能组合包");
		assertTrue(texts(r).contains("￥70.00"));
		// Expects three package rows and two member rows.
		assertEquals(3, all(root(), ShoppingListItem.class).size());
		assertEquals(2, all(root(), SubShoppingListItem.class).size());
		// 组合包的成员行缩进
		assertTrue(x(all(root(), SubShoppingListItem.class).get(0)) > x(r) + 20);
		// The first click expands the price list, monthly price then yearly; the second click
		// collapses it.
		r.findViewById(R.id.shopping_item).performClick();
		assertTrue(texts(r.findViewById(R.id.price_list)).matches("￥70.00.*包月\\|￥700.00.*包年\\|"));
		r.findViewById(R.id.shopping_item).performClick();
		assertFalse(r.findViewById(R.id.price_list).isShown());
	}

	@Test
	public void ordersValidPackagesAndCancel() {
		login("zhangsan", "123456");
		more("账户信息");
		root().findViewById(R.id.order_linear).performClick();
		ShoppingOrderItem unpaid = find(root(), ShoppingOrderItem.class, "O202405180002");
		// Expects the unpaid order before the paid one, each row showing its status, time and
		// package name.
		assertTrue(texts(root()).matches("(?s).*未支付\\|2024-05-18 11:00:00\\|全能组合包.*已支付\\|2024-05-01 10:00:00\\|独家内参包.*"));
		// A valid package row ends with a date written as four digits, a dot, two digits, a dot
		// and two digits.
		assertTrue(texts(find(root(), ShoppingValidItem.class, "独家内参包")).matches(".*\\|\\d{4}\\.\\d\\d\\.\\d\\d\\|"));
		// Clicking the unpaid order asks for confirmation. The first ok confirms, the second
		// closes the success alert, and the row then shows as cancelled.
		unpaid.performClick();
		ok();
		waitUntil(() -> alert().equals("已成功取消订单！"));
		ok();
		waitUntil(() -> texts(root()).contains("O202405180002|已取消"));
	}
}
