package com.ixbevia.wallpapers.dark.hdwallpaper;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public final void a(GlideBuilder builder) {
        // Prefer ARGB_8888 decoding: four bytes per pixel, full colour depth.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
