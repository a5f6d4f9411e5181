package com.tool.batterydoctors.ultils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The time of the last fix and whether a fix was made, kept in SharedPreferences.
 */
public class SaveShare {

	private static final String NAME = "saveshare";
	private static final String TIME_CHECK = "time_check";
	private static final String FIX = "fix";

	private static SharedPreferences getShare(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The stored fix time in milliseconds, or 0 when none is stored.
	 */
	public static long getTimeCheck(Context context) {
		return getShare(context).getLong(TIME_CHECK, 0);
	}

	public static void addTimeCheck(Context context, long time) {
		getShare(context).edit().putLong(TIME_CHECK, time).apply();
	}

	public static void addFix(Context context, boolean fix) {
		getShare(context).edit().putBoolean(FIX, fix).apply();
	}
}
