/*
 * Stores integers in a private preferences file named after the package. Each getInstance opens
 * that file anew. Writes through apply update memory at once and reach disk later.
 */
package com.zaldanix.arsenal.wallpaper.offline.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in the app's own SharedPreferences file.
 */
public class SharedPreferenceUtil {
    private SharedPreferences mPrefs;

    private SharedPreferenceUtil(Context context) {
        mPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static SharedPreferenceUtil getInstance(Context context) {
        return new SharedPreferenceUtil(context);
    }

    /**
     * A key that was never stored reads 0.
     */
    public int getInt(String key) {
        return mPrefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }
}
