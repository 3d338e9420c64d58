/*
 * Process-wide registry, created on the first getInstance call, that collects weak references to
 * screens and finishes them all at once in exit.
 */
package com.wellebex.stockwinner.widget;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * 交易登录期间打开的界面列表, 用于计时退出
 * 
 * AbstractActivity adds every screen created while a trade account is logged in; MyCount calls
 * exit() when the idle timer runs out. Screens are held weakly, so ones closed in the meantime
 * are not kept alive by this list.
 */
public class MyApplication {

	private static MyApplication instance;

	private List<WeakReference<Activity>> activityList = new LinkedList<WeakReference<Activity>>();

	private MyApplication() {
	}

	public static MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(new WeakReference<Activity>(activity));
	}

	/**
	 * Finishes every registered screen that is still open and empties the list. The process keeps
	 * running, because the caller opens LoginActivity right after.
	 */
	public void exit() {
		// References whose screen was already collected return null and are skipped, as are
		// screens already finishing. Clearing the list afterwards makes the next login start with
		// an empty list.
		for (WeakReference<Activity> ref : activityList) {
			Activity activity = ref.get();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
