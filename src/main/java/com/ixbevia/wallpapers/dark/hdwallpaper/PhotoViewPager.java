/*
 * A ViewPager subclass that adds nothing; the AttributeSet constructor is the one XML inflation
 * calls.
 */
package com.ixbevia.wallpapers.dark.hdwallpaper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager, laid out from photo_main.
 */
public class PhotoViewPager extends ViewPager {
    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
