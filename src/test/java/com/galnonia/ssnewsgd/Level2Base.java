/*
 * Shared setup for the second-level column and account tests. Before each test it starts the local
 * SsnServer and the app, then waits until CacheUtil.getCache(a, 2) is non-null. After each test it
 * stops the server. Views are found by the text they show: all walks the tree depth first, texts
 * joins the shown TextView texts, one takes the first match, and find keeps polling until one
 * succeeds.
 */
package com.galnonia.ssnewsgd;

import static com.galnonia.ssnewsgd.AppTestSupport.waitUntil;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnonia.ssnewsgd.util.CacheUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;

import ssnserver.SsnServer;

/** 二级栏目与账户测试共用：启动替身服务器和应用，按显示的文字找视图 */
public abstract class Level2Base {
	SsnServer server;
	MainActivity a;

	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
		a = AppTestSupport.startApp();
		// Every test starts only after this cache is filled, so none of them runs against an empty
		// column list.
		waitUntil(() -> CacheUtil.getCache(a, 2) != null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	View root() {
		return a.getWindow().getDecorView();
	}

	static <T extends View> List<T> all(View v, Class<T> c) {
		List<T> l = new ArrayList<T>();
		// Only views where isShown is true are collected, so hidden or collapsed rows drop out of
		// every match. The root itself counts when it matches.
		if (c.isInstance(v) && v.isShown())
			l.add(c.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				l.addAll(all(((ViewGroup) v).getChildAt(i), c));
		return l;
	}

	static String texts(View v) {
		StringBuilder b = new StringBuilder();
		for (TextView t : all(v, TextView.class))
			b.append(t.getText()).append('|');
		return b.toString();
	}

	/** 等到树中有显示着 text 的 c */
	static <T extends View> T find(View root, Class<T> c, String text) {
		waitUntil(() -> one(root, c, text) != null);
		return one(root, c, text);
	}

	static <T extends View> T one(View root, Class<T> c, String text) {
		// all lists parents before their children, so a matching container wins over its children.
		// An empty text therefore returns the first shown view of the class.
		for (T v : all(root, c))
			if (texts(v).contains(text))
				return v;
		return null;
	}

	static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns an empty string when no alert exists yet, so equality polls keep waiting instead
		// of throwing.
		return d == null ? "" : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}
}
