/*
 * Tracks open activities so a whole flow can be closed at once, in two lists: the instance list
 * filled by addActivity and the static listActivity that callers append to. addActivity prunes
 * finishing entries from both before appending. The finish methods never remove entries, so closed
 * screens leave the lists only on a later addActivity.
 */
package com.fentenix.interfaces.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Activity管理者，需要activity生命周期管理或者一气呵成退出整条支付流程的时候使用此方法.
 */
public class ActivityManager {
	public static List listActivity = new ArrayList();
	private static ActivityManager instance;
	private ArrayList activities = new ArrayList();

	/**
	 * Single ton getInstance method, provide the public access point to obtain
	 * the instance
	 * 
	 * @return the instance of ActivityManager
	 */
	public static ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		removeFinishing(activities);
		removeFinishing(listActivity);
		activities.add(activity);
	}

	// Finished screens are dropped as new ones come, so neither list keeps them alive.
	public static void removeFinishing(List list) {
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Activity activity = (Activity) iterator.next();
			// Null entries are kept, and removal goes through the iterator so the loop can
			// continue.
			if (activity != null && activity.isFinishing()) {
				iterator.remove();
			}
		}
	}

	public void finishAllActivity() {
		for (Iterator iterator = activities.iterator(); iterator.hasNext();) {
			Activity activity = (Activity) iterator.next();
			if (activity == null) {
				continue;
			}
			activity.finish();
		}
	}

	public void finishToPayHub() {
		if (listActivity != null) {
			Iterator iterator = listActivity.iterator();
			while (iterator.hasNext()) {
				Activity activity = (Activity) iterator.next();
				if (activity != null && !activity.isFinishing()) {
					// 如果是支付大厅,不关闭
					String name = activity.getClass().getName();
					// Matched by exact class name, so any other class, including a subclass, is
					// finished.
					if (!name
							.equals("com.fentenix.ui.activity.normalpay.PayHubActivity")) {
						activity.finish();
					}
				}
			}
		}
	}

	public void finishActivityUtil(Activity activity) {
		// Walks back from the newest entry and finishes each one until it reaches the given
		// activity, which stays open; for [A, B, C] and A, C then B are finished, and if the
		// activity is absent all are.
		for (int size = activities.size(); size-- > 0
				&& activities.get(size) != activity;) {
			if (activities.get(size) == null) {
				continue;
			}
			((Activity) activities.get(size)).finish();
		}
	}
}
