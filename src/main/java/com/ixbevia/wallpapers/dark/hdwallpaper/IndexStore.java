/*
 * Reads a saved viewer position from the default shared preferences, under the same key name the
 * viewer's intent extra uses.
 */
package com.ixbevia.wallpapers.dark.hdwallpaper;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The photo index position kept in the app's shared preferences.
 */
public final class IndexStore {
    private static final String INDEX_KEY = "index_position";

    private IndexStore() {
    }

    /**
     * Returns the saved position, or -1 when none is saved.
     */
    public static int getIndex(Context context) {
        // -1 keeps "never saved" apart from position 0, the first photo.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(INDEX_KEY, -1);
    }
}
