package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this class of Android 16 in its methods; on
 * the Android 15 the tests run, WallpaperManager cannot load without it. An empty class is enough.
 */
public final class WallpaperDescription {
}
