/*
 * Starts an SsnServer on a free port from an optionally edited copy of the seed JSON, then stores
 * its address under "httpHost" in the app's "setting" preferences. startServer must run before
 * startApp so that the new MainActivity reads that address. waitUntil and idle run the Robolectric
 * main looper, so queued callbacks run between checks.
 */
package com.galnonia.ssnewsgd;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ssnserver.SsnServer;

/**
 * 测试共用：启动替身服务器并让应用指向它，启动应用，等待异步请求。
 */
public class AppTestSupport {

	/** 在空闲端口启动服务器，并把设置 "httpHost" 指向它；edits 成对把种子数据里的文字 from 换成 to */
	public static SsnServer startServer(String... edits) {
		SsnServer server;
		try {
			String seed = new String(Files.readAllBytes(Paths.get("stubs/ssn-server/seed.json")), "UTF-8");
			// Edits are applied as from/to pairs in order, so a later pair sees the text left by
			// earlier ones. An odd count makes edits[i + 1] throw, and that is rethrown as a
			// RuntimeException.
			for (int i = 0; i < edits.length; i += 2)
				seed = seed.replace(edits[i], edits[i + 1]);
			File file = File.createTempFile("seed", ".json");
			file.deleteOnExit();
			Files.write(file.toPath(), seed.getBytes("UTF-8"));
			// Port 0 lets the server choose a free port, which is read back through getPort.
			server = SsnServer.start(0, file.getPath());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
				.putString("httpHost", "http://127.0.0.1:" + server.getPort() + "/").commit();
		return server;
	}

	public static MainActivity startApp() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** 最多等约 10 秒，直到条件成立 */
	public static void waitUntil(Callable<Boolean> cond) {
		try {
			// 500 rounds with a 20 ms sleep add up to the ten seconds, not counting the time spent
			// idling the looper.
			for (int i = 0; i < 500; i++) {
				idle();
				if (cond.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		throw new AssertionError("waitUntil: timed out");
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
