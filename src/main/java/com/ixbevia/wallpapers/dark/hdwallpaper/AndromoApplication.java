/*
 * Stores the running Application in a static field that getInstance() hands to callers once the
 * platform has created it.
 */
package com.ixbevia.wallpapers.dark.hdwallpaper;

import android.app.Application;

/**
 * The application, kept so that code without a context of its own, such as FileAssetProvider's
 * error messages, can reach the app's resources.
 */
public class AndromoApplication extends Application {
    private static AndromoApplication instance;

    public static AndromoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set in onCreate, so getInstance() answers null for code that runs before the application
        // is created.
        instance = this;
    }
}
