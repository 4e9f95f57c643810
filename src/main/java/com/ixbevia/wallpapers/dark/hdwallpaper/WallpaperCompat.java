/*
 * Holds constant switches that steer how the wallpaper action is carried out, plus a helper that
 * opens the system's wallpaper picker.
 */
package com.ixbevia.wallpapers.dark.hdwallpaper;

import android.app.Activity;
import android.content.Intent;

/**
 * Build flags for how a wallpaper is set. This build takes the platform's ATTACH_DATA route, with
 * no alternative setter, so a direct set through WallpaperManager is the fallback.
 */
public final class WallpaperCompat {
    private WallpaperCompat() {
    }

    /**
     * Whether the ATTACH_DATA route is forced even where a direct set would be used.
     */
    public static boolean supportsAttachIntent() {
        // false, so this build does not force ATTACH_DATA where a direct set would be used.
        return false;
    }

    /**
     * false, so callers do not take the launchAlternativeSetter route.
     */
    public static boolean hasAlternativeSetter() {
        return false;
    }

    /**
     * Opens the system's wallpaper picker.
     */
    public static void launchAlternativeSetter(Activity activity) {
        // Wraps ACTION_SET_WALLPAPER in a chooser titled from set_as_chooser_title, so the user
        // picks the app that handles it.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), activity.getString(R.string.set_as_chooser_title)));
    }
}
