/*
 * Checks that what the app stores while online is what its pages show after a restart offline, and
 * that the per-user "mine" caches stay apart when the current user changes. texts walks the whole
 * decor view and gathers every TextView's text, so the restart test compares visible text with the
 * titles and category names taken from the caches. The user test switches the current user through
 * a login dialog and through UserInfo.setCurUserInfo, then compares follows, the subscription
 * cache and readable columns.
 */
package com.galnonia.ssnewsgd;

import static com.galnonia.ssnewsgd.AppTestSupport.idle;
import static com.galnonia.ssnewsgd.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galnonia.ssnewsgd.bean.Category;
import com.galnonia.ssnewsgd.bean.Secu;
import com.galnonia.ssnewsgd.bean.UserInfo;
import com.galnonia.ssnewsgd.cache.HotInfoListCache;
import com.galnonia.ssnewsgd.cache.MyCategoryCache;
import com.galnonia.ssnewsgd.cache.MySecuCache;
import com.galnonia.ssnewsgd.cache.ReadableColumn;
import com.galnonia.ssnewsgd.dialog.LoginDialog;
import com.galnonia.ssnewsgd.listbean.Info;
import com.galnonia.ssnewsgd.util.CacheUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ssnserver.SsnServer;

/** 解析存下的数据重启后被页面读到；各用户的"我的"缓存互不相干 */
@RunWith(RobolectricTestRunner.class)
public class DataAppTest {
	private SsnServer server;

	@After
	public void tearDown() {
		// The restart test stops the server itself and sets the field to null, so it is stopped
		// here only if still running.
		if (server != null) server.stop();
	}

	private static void texts(View v, List<String> out) {
		// Depth-first: a view adds its own text before its children's, and views that are neither
		// TextView nor ViewGroup add nothing.
		if (v instanceof TextView) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
	}

	private static List<String> texts(MainActivity a) {
		List<String> out = new ArrayList<String>();
		texts(a.getWindow().getDecorView(), out);
		return out;
	}

	@Test
	public void storedDataIsWhatTheNewsTabShowsAfterRestartOffline() {
		server = AppTestSupport.startServer();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity a = c.get();
		// Both the subscription cache and the hot news list must be stored before the expected
		// text can be collected.
		waitUntil(() -> CacheUtil.getMyCache(a, 3) != null && HotInfoListCache.getInfos(a) != null);
		final List<String> want = new ArrayList<String>();
		// The expected text is every hot news title plus every subscribed category name, which
		// includes 最热.
		for (Info info : HotInfoListCache.getInfos(a)) want.add(info.getTitle());
		for (Category cat : ((MyCategoryCache) CacheUtil.getMyCache(a, 3)).getList(a)) want.add(cat.getName());
		assertTrue(want.contains("最热"));
		// The first activity is destroyed and the server stopped, so the second launch can rely
		// only on what was stored.
		c.pause().stop().destroy();
		server.stop();
		server = null;
		// With no active network info the device looks offline to the app.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		final MainActivity b = AppTestSupport.startApp();
		// Passes only once every stored title and category name appears somewhere on screen.
		waitUntil(() -> texts(b).containsAll(want));
	}

	@Test
	public void eachUserKeepsOwnFollowsAndReadableColumns() {
		server = AppTestSupport.startServer();
		final MainActivity a = AppTestSupport.startApp();
		// Waits for subscriptions, follows and readable columns, so the guest's data is complete
		// before the user changes.
		waitUntil(() -> CacheUtil.getMyCache(a, 3) != null && CacheUtil.getMyCache(a, 2) != null && ReadableColumn.hasReadable(a));
		UserInfo guest = UserInfo.getCurUserInfo(a);
		// Before login the current user is a guest of type 0 with no password.
		assertEquals(0, guest.getUserType());
		assertNull(guest.getPassword());
		Secu secu = new Secu();
		secu.setId("600036.SH");
		// This follow belongs only to the guest's cache.
		MySecuCache.addScue(a, secu);

		final LoginDialog dialog = new LoginDialog();
		dialog.setmActivity(a);
		dialog.show(a.getSupportFragmentManager(), "login");
		idle();
		View v = dialog.getView();
		((EditText) v.findViewById(R.id.name)).setText("zhangsan");
		((EditText) v.findViewById(R.id.password)).setText("123456");
		v.findViewById(R.id.submit).performClick();
		// A successful login removes the dialog, so its removal marks the end of the exchange.
		waitUntil(() -> !dialog.isAdded());
		assertEquals("zhangsan", UserInfo.getCurUserInfo(a).getUserName());

		MySecuCache mine = (MySecuCache) CacheUtil.getMyCache(a, 2);
		// After login the follows cache belongs to the new user: it holds that user's stock from
		// the server and not the guest's.
		assertTrue(mine.getData().containsKey("600519.SH"));
		assertFalse(MySecuCache.isMySecu(a, secu));
		assertTrue(ReadableColumn.ifPush(a));
		// The user map keeps both the guest and the logged-in user.
		assertEquals(2, UserInfo.getUserMap(a).size());

		final MainActivity b = AppTestSupport.startApp();
		// A new activity reads the logged-in user back from storage.
		assertEquals("zhangsan", UserInfo.getCurUserInfo(b).getUserName());
		UserInfo.setCurUserInfo(b, guest);
		// Going back to the guest restores the guest's single follow, and column 21, readable
		// after login, is not readable for the guest.
		assertTrue(MySecuCache.isMySecu(b, secu));
		assertEquals(1, ((MySecuCache) CacheUtil.getMyCache(b, 2)).getList().size());
		assertFalse(ReadableColumn.isReadable(b, 21));
	}
}
