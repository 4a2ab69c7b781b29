/*
 * Each setter opens the named file through getPreferences, changes one key and commits
 * synchronously. It therefore blocks on disk, and the value is stored before the setter returns.
 * Reads go through getPreferences and the platform getters.
 */
package com.zennevia.palmhi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in a named preferences file; writes are committed at once.
 */
public class SharePreferenceUtil {

	private Context mContext;

	public SharePreferenceUtil(Context context) {
		this.mContext = context;
	}

	public SharedPreferences getPreferences(String fileName) {
		// MODE_PRIVATE limits the file to this app. The same file name always yields the same
		// shared instance.
		return mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public void setPreferences(String fileName, String key, int value) {
		getPreferences(fileName).edit().putInt(key, value).commit();
	}

	public void setPreferences(String fileName, String key, boolean value) {
		getPreferences(fileName).edit().putBoolean(key, value).commit();
	}

	public void setPreferences(String fileName, String key, String value) {
		getPreferences(fileName).edit().putString(key, value).commit();
	}
}
