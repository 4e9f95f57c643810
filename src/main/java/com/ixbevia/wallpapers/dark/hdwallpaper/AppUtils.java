/*
 * Holds a compile-time feature switch, answered by a constant rather than by any setting.
 */
package com.ixbevia.wallpapers.dark.hdwallpaper;

/**
 * Build flags that the screens read.
 */
public final class AppUtils {
    private AppUtils() {
    }

    /**
     * Whether this build leaves out set-as-wallpaper. It does not.
     */
    public static boolean disableWallpaper() {
        return false;
    }
}
