package com.fentenix.fastpay.ui;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Tracks every BaseActivity created, so that finishAllActivity can close the whole flow at once.
 */
public class ActivityManager {
	
	/**
	 * Finished entries are dropped when a new activity is added, and all entries when finishAllActivity runs.
	 */
	private ArrayList activities;
	
	private static ActivityManager instance;
	
	public ActivityManager(){
		activities = new ArrayList();		
	}
	
	/**
	 * Lazy init with no synchronization; it assumes calls come from the main thread only.
	 */
	public static ActivityManager getInstance(){
		if(instance == null){
			instance = new ActivityManager();
		}
		return instance;
	}
	
	public void addActivity(Activity activity){
		com.fentenix.interfaces.activity.ActivityManager.removeFinishing(activities);
		activities.add(activity);
	}
	
	public void finishAllActivity(){
		// Calls finish on each entry, including any that have already finished.
		for(Activity a:(ArrayList<Activity>) activities){
			if(a != null)
				a.finish();
		}
		activities.clear();
	}
}
