/*
 * Each call opens the private "user" preferences from the given context, and commit() writes at
 * once, so a save is on disk when it returns. getUserId gives -1 when no id is stored, and nothing
 * here reads the name back.
 */
package com.zaldefen.jichu.szktv.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user, kept in shared preferences. A user id of -1 means nobody is logged in.
 */
public class sharedPreferenceData {
	private static final String NAME = "user";
	private SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}
	public void saveUserId(Context context, Long userId) {
		preferences(context).edit().putLong("userId", userId).commit();
	}
	public void saveUserName(Context context, String userName) {
		preferences(context).edit().putString("userName", userName).commit();
	}
	public Long getUserId(Context context) {
		return preferences(context).getLong("userId", -1L);
	}
}
