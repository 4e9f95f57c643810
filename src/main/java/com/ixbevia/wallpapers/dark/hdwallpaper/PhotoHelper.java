/*
 * Turns an asset-relative path into an android_asset file URI and asks Glide, bound to the stored
 * activity, to load it into a view.
 */
package com.ixbevia.wallpapers.dark.hdwallpaper;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads the viewer's photos from the app's assets through Glide, tied to the activity's lifecycle.
 */
public final class PhotoHelper {
    private final Activity activity;

    private PhotoHelper(Activity activity) {
        this.activity = activity;
    }

    public static PhotoHelper from(Activity activity) {
        return new PhotoHelper(activity);
    }

    public void loadPhoto(String assetPath, ImageView view) {
        Glide.with(this.activity).load(Uri.parse("file:///android_asset/" + assetPath)).into(view);
    }
}
