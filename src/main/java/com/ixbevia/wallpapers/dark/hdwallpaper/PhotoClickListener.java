/*
 * A one-method callback that carries only the tapped position.
 */
package com.ixbevia.wallpapers.dark.hdwallpaper;

/**
 * Told of a tap on the thumbnail at a position of the photo index.
 */
public interface PhotoClickListener {
    void onPhotoClick(int position);
}
