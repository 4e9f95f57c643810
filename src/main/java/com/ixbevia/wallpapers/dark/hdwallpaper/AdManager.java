/*
 * Keeps one interstitial helper for the whole app, created on the first showInterstitial call, and
 * routes every deferred action and every end-of-ad signal through it. Banners are placed
 * separately, straight into a screen's layout.
 */
package com.ixbevia.wallpapers.dark.hdwallpaper;

import android.app.Activity;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.LinearLayout;

/**
 * Joins the screens to the ad network: one interstitial helper for the app, and the banners of
 * the screens that show ads.
 */
public final class AdManager {
    /**
     * Static and shared by all screens. It is null until the first showInterstitial, so
     * onInterstitialFinished before then loads nothing.
     */
    private static InterstitialHelperBase interstitialHelper;

    private AdManager() {
    }

    /**
     * Runs the action at the timing the interstitial helper names, showing an interstitial first
     * when one is ready.
     */
    public static void showInterstitial(Activity activity, Runnable action) {
        if (interstitialHelper == null) {
            interstitialHelper = new PlaceholderAds();
            // The shared fields take the application context, not the activity, so they outlive
            // the first screen that shows an ad.
            InterstitialHelperBase.appContext = activity.getApplicationContext();
            InterstitialHelperBase.broadcastManager = LocalBroadcastManager.getInstance(InterstitialHelperBase.appContext);
            InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
            // The receiver's action is the same hidden name that it checks.
            InterstitialHelperBase.broadcastManager.registerReceiver(InterstitialHelperBase.audioReceiver, new IntentFilter(""));
        }
        // Every call, first or not, hands the action over; the helper alone decides when it runs.
        interstitialHelper.showAd(action);
    }

    /**
     * Told when an interstitial is over, or was not shown: the next one is loaded.
     */
    public static void onInterstitialFinished() {
        if (interstitialHelper != null) {
            interstitialHelper.loadAd();
        }
    }

    public static void loadBanner(AndromoActivity activity, LinearLayout layout, AdSettings.BannerPlacement placement) {
        // A null layout, or a screen whose shouldShowAds() is false, leaves the layout as it was.
        if (layout != null && activity.shouldShowAds()) {
            // Clearing first keeps a single banner in the layout when loadBanner runs again for
            // the same screen.
            layout.removeAllViews();
            layout.addView(PlaceholderAds.createBanner(activity, placement));
        }
    }
}
