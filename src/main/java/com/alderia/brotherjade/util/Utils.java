/*
 * Static helpers over Android system services and one notification config; none keeps state
 * between calls.
 */
package com.alderia.brotherjade.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;

import java.util.List;

import com.qiyukf.unicorn.api.StatusBarNotificationConfig;

public class Utils {

	/**
	 * 当前进程名，找不到时为null
	 */
	public static String getProcessName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// Matches entries on Process.myPid(); the loop also ends at once if the process list is
		// null, so the result is null, not an exception.
		for (int i = 0; processes != null && i < processes.size(); i++) {
			if (processes.get(i).pid == Process.myPid()) {
				return processes.get(i).processName;
			}
		}
		return null;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null info, counted as unavailable; an active network that is not
		// yet connected is also false.
		return info != null && info.isConnected();
	}

	/**
	 * 点击客服通知时打开的界面
	 */
	public static void setServiceEntranceActivity(StatusBarNotificationConfig config,
			Class<? extends Activity> clazz) {
		// Only changes the config object passed in; nothing else is updated.
		config.notificationEntrance = clazz;
	}
}
