/*
 * Writes Serializable objects to one file each under the app's private files directory and reads
 * them back. Any missing or unreadable file comes back as null instead of an exception. Shared
 * caches are named by slot number alone. Per-user caches also carry the current user's id, so
 * switching users switches to a different set of files. read and write are static synchronized, so
 * they share one class-wide lock and never run at the same time.
 */
package com.galnonia.ssnewsgd.util;

import android.content.Context;

import com.galnonia.ssnewsgd.bean.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 缓存存取：每个缓存按编号序列化成应用私有目录下的一个文件，"我的"缓存按当前用户分开存放
 */
public class CacheUtil {

	/** 公共缓存，没有时返回null */
	public static Object getCache(Context context, int slot) {
		return read(context, "cache_" + slot);
	}

	/** 当前用户的缓存，没有时返回null */
	public static Object getMyCache(Context context, int slot) {
		return read(context, myName(context, slot));
	}

	public static void saveCache(Context context, int slot, Serializable cache) {
		write(context, "cache_" + slot, cache);
	}

	public static void saveMyCache(Context context, int slot, Serializable cache) {
		write(context, myName(context, slot), cache);
	}

	/**
	 * For user id 15 and slot 2 the file name is cache_u15_2. getUserId is called on whatever
	 * getCurUserInfo returns, so a current user must be available.
	 */
	private static String myName(Context context, int slot) {
		return "cache_u" + UserInfo.getCurUserInfo(context).getUserId() + "_" + slot;
	}

	/**
	 * Returns null both when no file exists and when opening or deserializing fails, so callers
	 * cannot tell a missing cache from a broken one.
	 */
	public static synchronized Object read(Context context, String name) {
		File file = new File(context.getFilesDir(), name);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			Util.debug("读缓存失败 " + name + " " + e);
			return null;
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Each call replaces the whole file. A failure is only logged, and the caller is not told that
	 * nothing was stored.
	 */
	public static synchronized void write(Context context, String name, Serializable obj) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), name)));
			out.writeObject(obj);
		} catch (Exception e) {
			Util.debug("写缓存失败 " + name + " " + e);
		} finally {
			try {
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
	}
}
