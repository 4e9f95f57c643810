/*
 * Builds the banner as a centred light-grey TextView, at least 50dp high and labelled with the
 * placement, and every interstitial hook answers false or does nothing.
 */
package com.ixbevia.wallpapers.dark.hdwallpaper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the ad network, which is not rebuilt here. Its interstitial never has an ad, so
 * the action waiting on it runs at once, and its banner is a plain placeholder view.
 */
public final class PlaceholderAds extends InterstitialHelperBase {

    static View createBanner(Context context, AdSettings.BannerPlacement placement) {
        TextView banner = new TextView(context);
        banner.setText("Ad placeholder (" + placement + ")");
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setTextColor(Color.BLACK);
        banner.setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
        return banner;
    }

    @Override
    protected boolean canShowAd() {
        return false;
    }

    @Override
    protected int getAdState() {
        return ActionTiming.AFTER_DISMISS;
    }

    @Override
    protected boolean isAdReady() {
        return false;
    }

    @Override
    protected boolean displayAd() {
        return false;
    }

    @Override
    protected void loadAd() {
    }

    @Override
    protected boolean tryShowAd(Activity activity) {
        return false;
    }
}
