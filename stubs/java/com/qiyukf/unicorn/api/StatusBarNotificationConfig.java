// Stand-in for the Qiyu customer-service SDK's notification settings.
package com.qiyukf.unicorn.api;

import android.app.Activity;

public class StatusBarNotificationConfig {
	public int notificationSmallIconId;
	public Class<? extends Activity> notificationEntrance;// 点击通知打开的界面
}
