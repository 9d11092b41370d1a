/*
 * Keeps one process-wide Stack of open activities: addActivity pushes one, finishActivity removes
 * one and finishes it, and exitApp drains the stack from the top through finishActivity.
 */
package com.alderia.brotherjade;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开的Activity栈：BaseActivity在onCreate时加入，返回时移出，exitApp关闭全部。
 */
public class AppManager {

	/**
	 * Created lazily on the first getInstance call and shared from then on.
	 */
	private static AppManager instance;

	private Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * Removes the activity from the stack and finishes it if it is still running.
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			// The isFinishing check keeps finish from being called a second time on an activity
			// that is already closing.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 退出应用：关闭栈中所有Activity
	 */
	public void exitApp() {
		// Each pass gives the top activity to finishActivity, which removes it, so a stack of
		// three empties in three passes, top first.
		while (!activityStack.isEmpty()) {
			finishActivity(activityStack.peek());
		}
	}
}
