package com.garrarix.unitestep.Utils;

import android.content.Context;

/**
 * String values live in the "unitesteps_sh" store, which some screens also read directly. The
 * Boolean pair takes the name of its store.
 */
public class Preferences {

    private static final String PREF_NAME = "unitesteps_sh";

    /**
     * Returns "" when the key was never set.
     */
    public static String getValue(Context context, String key) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setValue(Context context, String key, String value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static boolean getValueBoolean(Context context, String key, boolean defaultValue, String prefName) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void setValueBoolean(Context context, String key, boolean value, String prefName) {
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
