package android.app.wallpaper;

/** Empty stand-in for the class that Robolectric's WallpaperManager shadow names and SDK 35 lacks. */
public final class WallpaperDescription {
}
