/*
 * Pairs an ImageView with the file it asked for. The view's tag must hold photoFile when the
 * request is made, or the check below never passes.
 */
package com.ixbevia.wallpapers.dark.hdwallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a thumbnail that ThumbnailCache decoded later, but only while the view's tag still names
 * that file: a recycled view that now waits for another file keeps its own.
 */
public class ThumbnailCallback {
    private final ImageView view;
    private final String photoFile;

    public ThumbnailCallback(ImageView view, String photoFile) {
        this.view = view;
        this.photoFile = photoFile;
    }

    public void onThumbnailLoaded(BitmapDrawable thumbnail) {
        // equals on photoFile also fails for a null tag, so a view whose tag was cleared ignores
        // the reply.
        if (this.photoFile.equals(this.view.getTag())) {
            this.view.setImageDrawable(thumbnail);
            // Clearing the tag marks the view done, so a second reply for the same file is
            // ignored.
            this.view.setTag(null);
        }
    }
}
