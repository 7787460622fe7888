/*
 * Starts the server and the app, waits until startup requests go quiet, then prints the title, tab
 * texts and content texts of the first screen. It asserts nothing, so it fails only on an
 * exception. The loading view's visibility is the only sign it uses to tell that startup requests
 * are done.
 */
package com.galnonia.ssnewsgd;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ssnserver.SsnServer;

/**
 * The README's start command: starts the stand-in server, starts MainActivity against it and prints what
 * the first screen shows (title, tabs, then every text shown in the content: the category menu, the list rows).
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

	@Test
	public void start() throws Exception {
		SsnServer server = AppTestSupport.startServer();
		final MainActivity activity = AppTestSupport.startApp();
		final View loading = activity.findViewById(R.id.loading);
		// the first requests chain one after another: wait until none has run for a while
		for (int quiet = 0; quiet < 25; quiet = loading.getVisibility() == View.GONE ? quiet + 1 : 0) {
			// A pass counts only when loading is GONE at the check, and any visible moment resets
			// quiet to 0. So the loop needs 25 such passes in a row, at least about 500 ms of 20
			// ms sleeps.
			AppTestSupport.idle();
			Thread.sleep(20);
		}
		StringBuilder out = new StringBuilder("\n==== first screen ====\n标题: ").append(activity.getTitleBar().getTitle());
		out.append("\n标签:");
		texts((ViewGroup) activity.findViewById(R.id.tab_host), out, " ");
		out.append("\n内容:");
		texts((ViewGroup) activity.findViewById(R.id.tab_content), out, "\n");
		System.out.println(out);
		server.stop();
	}

	/**
	 * Depth-first over the children: an invisible view hides its whole subtree, and a TextView
	 * with text adds sep plus its text.
	 */
	private static void texts(ViewGroup group, StringBuilder out, String sep) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v.getVisibility() != View.VISIBLE) {
				continue;
			}
			if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
				out.append(sep).append(((TextView) v).getText());
			} else if (v instanceof ViewGroup) {
				texts((ViewGroup) v, out, sep);
			}
		}
	}
}
