package android.app.wallpaper;

/**
 * Empty stand-in for an SDK 36 class that android-all 15 lacks: Robolectric 4.18.1's
 * WallpaperManager shadow names it, and WallpaperManager does not load without it.
 */
public class WallpaperDescription {
}
