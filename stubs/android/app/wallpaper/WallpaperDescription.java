package android.app.wallpaper;

/**
 * Stand-in for the Android 16 class that Robolectric 4.18.1's wallpaper shadow names in one of its
 * methods: without it, WallpaperManager can't load on SDK 35. Nothing here calls it.
 */
public final class WallpaperDescription {
}
