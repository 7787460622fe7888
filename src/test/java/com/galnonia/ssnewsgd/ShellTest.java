/*
 * Checks the MainActivity shell against the local SsnServer. setUp resets Util.LOGIN_DIALOG,
 * starts the server and the app, and waits for the news tab's first load so later title checks are
 * not overwritten. The helpers act as a user would: quick taps a quick-menu item, tab taps a
 * bottom tab, moreRow clicks a row of the more list, and submit fills and sends a login dialog.
 * The clicking helpers call idle so posted work runs before assertions. loginDialog looks the
 * dialog up by fragment tag, so null means it is closed.
 */
package com.galnonia.ssnewsgd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnonia.ssnewsgd.bean.Secu;
import com.galnonia.ssnewsgd.bean.UserInfo;
import com.galnonia.ssnewsgd.cache.MySecuCache;
import com.galnonia.ssnewsgd.dialog.LoginDialog;
import com.galnonia.ssnewsgd.fragment.InfoFragment;
import com.galnonia.ssnewsgd.fragment.MoreAboutFragment;
import com.galnonia.ssnewsgd.fragment.MoreAccountInfoFragment;
import com.galnonia.ssnewsgd.fragment.MoreChangeUserFragment;
import com.galnonia.ssnewsgd.fragment.MoreFragment;
import com.galnonia.ssnewsgd.fragment.SearchFragment;
import com.galnonia.ssnewsgd.fragment.ShoppingFragment;
import com.galnonia.ssnewsgd.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import ssnserver.SsnServer;

/**
 * The app shell: tabs and their stacks, the quick menu, the login dialog, the more tab, the quote line.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
	private SsnServer server;
	private MainActivity activity;

	@Before
	public void setUp() {
		// The single-login-dialog test needs this static to start at 0.
		Util.LOGIN_DIALOG = 0;
		server = AppTestSupport.startServer();
		activity = AppTestSupport.startApp();
		// the news tab's first requests set the shared title when they finish
		AppTestSupport.waitUntil(() -> "最热".equals(title()) && activity.findViewById(R.id.loading).getVisibility() == View.GONE);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private Fragment current() {
		return activity.getTabHost().getCurrentFragment();
	}

	private String title() {
		return activity.getTitleBar().getTitle();
	}

	private void quick(int position) {
		activity.findViewById(R.id.quick_button).performClick();
		((ViewGroup) activity.findViewById(R.id.quick_content)).getChildAt(position).performClick();
		AppTestSupport.idle();
	}

	private void tab(int id) {
		activity.findViewById(id).performClick();
		AppTestSupport.idle();
	}

	private void moreRow(int position) {
		ListView list = (ListView) current().getView().findViewById(R.id.more_list_view);
		// The row view is built from the adapter rather than taken from the list, so the click
		// works even before the list has laid out its children.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppTestSupport.idle();
	}

	private void waitLoaded() {
		AppTestSupport.waitUntil(() -> activity.findViewById(R.id.loading).getVisibility() == View.GONE);
	}

	private LoginDialog loginDialog() {
		return (LoginDialog) activity.getSupportFragmentManager().findFragmentByTag("login");
	}

	private void submit(LoginDialog dialog, String name, String password) {
		((EditText) dialog.getDialog().findViewById(R.id.name)).setText(name);
		((EditText) dialog.getDialog().findViewById(R.id.password)).setText(password);
		dialog.getDialog().findViewById(R.id.submit).performClick();
	}

	private String lastMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void startsOnNewsAndQuickMenuSwitchesTabs() {
		assertTrue(current() instanceof InfoFragment);
		assertEquals(R.id.info, activity.getTabHost().getCheckedRadioButtonId());
		quick(3);
		assertTrue(current() instanceof SearchFragment);
		assertEquals(R.id.search, activity.getTabHost().getCheckedRadioButtonId());
		quick(4);
		assertTrue(current() instanceof ShoppingFragment);
		quick(0);
		assertTrue(current() instanceof InfoFragment);
		assertEquals(R.id.info, activity.getTabHost().getCheckedRadioButtonId());
		// a screen pushed on the news tab: home goes back to its root
		activity.getTabHost().pushFragment(new MoreAboutFragment(), true);
		quick(0);
		assertTrue(current() instanceof InfoFragment);
		assertEquals(View.GONE, activity.findViewById(R.id.quick_content).getVisibility());
	}

	@Test
	public void moreOpensItsThreeScreens() {
		tab(R.id.more);
		assertTrue(current() instanceof MoreFragment);
		assertEquals("更多", title());
		Class<?>[] screens = { MoreAccountInfoFragment.class, MoreChangeUserFragment.class, MoreAboutFragment.class };
		for (int i = 0; i < 3; i++) {
			moreRow(i);
			assertEquals(screens[i], current().getClass());
			activity.getTabHost().popFragment(true);
			// Loading must clear before the next row opens; the first row's screen sends a
			// request.
			waitLoaded();
		}
		assertTrue(current() instanceof MoreFragment);
	}

	@Test
	public void pushedScreenPopsWithBackButtonAndBackKey() {
		tab(R.id.more);
		moreRow(2);
		assertEquals("关于", title());
		// each tab keeps its own stack
		tab(R.id.concern);
		tab(R.id.more);
		assertTrue(current() instanceof MoreAboutFragment);
		// While a screen is pushed, child 0 of the left title area is the back control; on the tab
		// root the login test finds the user name there.
		activity.getTitleBar().getLeftTitle().getChildAt(0).performClick();
		assertTrue(current() instanceof MoreFragment);
		assertEquals("更多", title());
		moreRow(2);
		activity.onBackPressed();
		assertTrue(current() instanceof MoreFragment);
		// The first back only pops the pushed screen. Only a back on the tab root finishes the
		// activity.
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loginReplyOpensOneLoginDialog() {
		tab(R.id.more);
		// The guest's request is sent twice and gets the login reply both times, yet only one
		// dialog may be shown.
		for (int i = 0; i < 2; i++) {
			moreRow(0); // a guest's account info: the server answers 5100
			waitLoaded();
			activity.getTabHost().popFragment(true);
		}
		assertTrue(loginDialog() != null);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		loginDialog().dismiss();
		AppTestSupport.idle();
		assertEquals(0, Util.LOGIN_DIALOG);
	}

	@Test
	public void loginMakesUserCurrentAndTitleShowsName() {
		TextView user = (TextView) activity.getTitleBar().getLeftTitle().getChildAt(0);
		assertEquals("游客", user.getText().toString());
		user.performClick();
		// Tapping the guest name first shows a confirming alert; its positive button opens the
		// login dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		submit(loginDialog(), "zhangsan", "123456");
		// The dialog leaving the fragment manager marks a successful login.
		AppTestSupport.waitUntil(() -> loginDialog() == null);
		assertEquals("zhangsan", UserInfo.getCurUserInfo(activity).getUserName());
		assertEquals(1, UserInfo.getCurUserInfo(activity).getUserId());
		assertEquals("zhangsan", user.getText().toString());
		// a user's name opens the account screen
		user.performClick();
		// Once the user has logged in, the same label opens the account screen instead of the
		// login prompt.
		assertTrue(current() instanceof MoreAccountInfoFragment);
	}

	@Test
	public void loginRefusesEmptyFieldsAndShowsServersRefusal() {
		tab(R.id.more);
		moreRow(1);
		activity.findViewById(R.id.add_user_btn).performClick();
		AppTestSupport.idle();
		// An empty password is refused on the device, so the alert is read without a wait. Its
		// reference is kept so the server's reply can be told apart from it.
		submit(loginDialog(), "zhangsan", "");
		assertEquals("用户名和密码不能为空", lastMessage());
		AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
		submit(loginDialog(), "zhangsan", "wrong");
		// The old alert stays the latest until the server answers, so the test waits for a
		// different object.
		AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != empty);
		assertEquals("用户名或密码错误", lastMessage());
		assertTrue(loginDialog() != null);
		assertEquals(0, UserInfo.getCurUserInfo(activity).getUserType());
		assertEquals("游客", UserInfo.getCurUserInfo(activity).getUserName());
	}

	@Test
	public void registerThenLogsInAsTheNewUser() {
		tab(R.id.more);
		moreRow(1);
		activity.findViewById(R.id.register_btn).performClick();
		AppTestSupport.idle();
		LoginDialog register = (LoginDialog) activity.getSupportFragmentManager().findFragmentByTag("register");
		// A taken name brings a server alert, and the register dialog stays open for the next try.
		submit(register, "zhangsan", "x");
		AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("用户名已存在", lastMessage());
		submit(register, "wangwu", "abc");
		AppTestSupport.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("register") == null);
		assertEquals("wangwu", UserInfo.getCurUserInfo(activity).getUserName());
		assertEquals(1, UserInfo.getCurUserInfo(activity).getUserType());
		// The current screen is still the one opened by moreRow(1), and its list now holds both
		// users.
		ListView users = (ListView) current().getView().findViewById(R.id.more_list_view);
		assertEquals(2, users.getAdapter().getCount());
	}

	@Test
	public void quotationLineShowsQuoteAndQuickMenuFollowsIt() {
		Secu secu = new Secu();
		secu.setId("600000.SH");
		secu.setSecuCode("600000");
		secu.setSecuAbbr("浦发银行");
		secu.setSecuCategory(1);
		// The line shows at once but the price arrives later, hence the wait for 7.12.
		activity.startQuotation(secu);
		TextView line = (TextView) activity.findViewById(R.id.quotation_line);
		assertEquals(View.VISIBLE, line.getVisibility());
		AppTestSupport.waitUntil(() -> line.getText().toString().contains("7.12"));
		assertEquals("浦发银行 600000  7.12  +0.99%", line.getText().toString());
		// the quick menu's add-concern item follows that stock
		View add = ((ViewGroup) activity.findViewById(R.id.quick_content)).getChildAt(2);
		assertTrue(add.isEnabled());
		quick(2);
		// Quick item 2 adds the stock to MySecuCache; once it is stored, the item becomes
		// disabled.
		AppTestSupport.waitUntil(() -> MySecuCache.isMySecu(activity, secu));
		assertFalse(add.isEnabled());
		// Passing null hides the line, and the add item stays disabled because there is no stock
		// to add.
		activity.startQuotation(null);
		assertEquals(View.GONE, line.getVisibility());
		assertFalse(add.isEnabled());
	}
}
