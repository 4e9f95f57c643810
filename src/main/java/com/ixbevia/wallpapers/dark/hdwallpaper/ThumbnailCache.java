/*
 * Keeps one instance per process, made from the application's resources. Lookups and cache writes
 * both happen on the main thread, while a single background thread decodes asset files one at a
 * time and posts each result back through a main-looper Handler, so the HashMap needs no lock.
 * Callers treat a null answer as pending and show the thumbnail when their callback fires.
 */
package com.ixbevia.wallpapers.dark.hdwallpaper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes asset thumbnails on a background thread and keeps them in memory. A cached thumbnail is
 * answered at once; otherwise null is answered and the callback gets the thumbnail on the main
 * thread when it is decoded.
 */
public final class ThumbnailCache {
    /**
     * Created by the first getInstance call and kept for the process.
     */
    private static ThumbnailCache instance;

    private final Resources resources;
    private final Map<String, BitmapDrawable> cache = new HashMap<>();
    /**
     * One thread, so decodes run in the order requested and never in parallel.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThumbnailCache(Context context) {
        // Uses the application context's resources, so the singleton keeps no activity alive; the
        // first caller's context is the only one ever used.
        this.resources = context.getApplicationContext().getResources();
    }

    public static synchronized ThumbnailCache getInstance(Context context) {
        if (instance == null) {
            instance = new ThumbnailCache(context);
        }
        return instance;
    }

    /**
     * Called on the main thread, which alone reads and fills the cache.
     */
    public BitmapDrawable getThumbnail(final String assetPath, final ThumbnailCallback callback) {
        // A hit is returned at once, and no callback is ever made for it.
        BitmapDrawable cached = this.cache.get(assetPath);

        if (cached != null) {
            return cached;
        }

        // Each miss queues its own decode. Two calls for the same path before the first finishes
        // decode it twice, and the later put replaces the earlier drawable.
        this.decoder.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable thumbnail = decode(assetPath);

                // A failed open gives null: nothing is cached and the callback never fires, so the
                // next request for that path tries again.
                if (thumbnail != null) {
                    ThumbnailCache.this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The cache is written on the main thread before the callback, so a
                            // view that asks again from inside the callback finds a hit.
                            ThumbnailCache.this.cache.put(assetPath, thumbnail);
                            callback.onThumbnailLoaded(thumbnail);
                        }
                    });
                }
            }
        });

        // Null means pending, not missing.
        return null;
    }

    private BitmapDrawable decode(String assetPath) {
        // try-with-resources closes the asset stream whether decoding succeeds or not.
        try (InputStream stream = this.resources.getAssets().open(assetPath)) {
            return new BitmapDrawable(this.resources, BitmapFactory.decodeStream(stream));
        } catch (IOException ex) {
            return null;
        }
    }
}
