/*
 * Stores itself in a static field during onCreate, so getInstance() returns null until then.
 * Activities stay in the list, duplicates included, until exit() finishes every one of them and
 * then empties the list.
 */
package com.zaldefen.jichu.szktv.util;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * The application. Activities register here so that exit() can close them all.
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
	public static MyApplication getInstance() {
		return instance;
	}
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
	public void exit() {
		for(Activity activity : activityList){
			activity.finish();
		}
		activityList.clear();
	}
}
