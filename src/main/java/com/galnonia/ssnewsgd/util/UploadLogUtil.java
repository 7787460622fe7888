/*
 * Appends a log entry, stamped with the current time, to the list kept in the cache file named
 * log.
 */
package com.galnonia.ssnewsgd.util;

import android.content.Context;

import com.galnonia.ssnewsgd.bean.LogInfo;

import java.util.ArrayList;
import java.util.Date;

/**
 * 操作日志：每条记下时间后存入文件"log"，等待上传
 */
public class UploadLogUtil {

	/**
	 * The whole list is read, extended and rewritten. Holding this class's lock stops two
	 * concurrent calls from both reading the old list and losing an entry. The file must only ever
	 * hold an ArrayList of LogInfo for the cast to hold.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized void writeLog(Context context, LogInfo logInfo) {
		ArrayList<LogInfo> logs = (ArrayList<LogInfo>) CacheUtil.read(context, "log");
		if (logs == null) {
			logs = new ArrayList<LogInfo>();
		}
		logInfo.setOperateTime(Util.sdfL.format(new Date()));
		logs.add(logInfo);
		CacheUtil.write(context, "log", logs);
	}
}
