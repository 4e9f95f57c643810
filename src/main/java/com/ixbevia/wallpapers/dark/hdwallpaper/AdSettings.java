/*
 * Holds the one banner placement, CONTENT, that screens pass to AdManager.loadBanner.
 */
package com.ixbevia.wallpapers.dark.hdwallpaper;

/**
 * Where a banner is placed.
 */
public final class AdSettings {
    public enum BannerPlacement {
        CONTENT
    }

    private AdSettings() {
    }
}
