/*
 * Four int codes that an interstitial helper's getAdState() returns, placing its pending action
 * before display, after display, after dismissal or after the close.
 */
package com.ixbevia.wallpapers.dark.hdwallpaper;

/**
 * When InterstitialHelperBase.showAd runs the action that waits on an interstitial, as named by
 * getAdState().
 */
public final class ActionTiming {
    public static final int BEFORE_SHOW = 0;
    public static final int AFTER_SHOW = 1;
    public static final int AFTER_DISMISS = 2;
    public static final int AFTER_CLOSE = 3;

    private ActionTiming() {
    }
}
