package android.app.wallpaper;

/**
 * An SDK 36 class that Robolectric 4.18.1's wallpaper shadow names: without it, WallpaperManager
 * can't be used on SDK 35, the tests' SDK. Nothing here uses it.
 */
public final class WallpaperDescription {
}
