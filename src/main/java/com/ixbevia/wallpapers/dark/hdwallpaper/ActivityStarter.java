/*
 * Puts startActivity inside the Runnable handed to AdManager.showInterstitial, so the screen opens
 * whenever the interstitial helper runs that action: before, after or without an ad.
 */
package com.ixbevia.wallpapers.dark.hdwallpaper;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts a screen once the interstitial that may come first lets it.
 */
public final class ActivityStarter {
    private ActivityStarter() {
    }

    public static void start(final Activity activity, final Intent intent) {
        AdManager.showInterstitial(activity, new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
