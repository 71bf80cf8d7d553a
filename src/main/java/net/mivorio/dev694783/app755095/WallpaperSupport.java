/*
 * Decides from WallpaperManager, gated by API level, whether a wallpaper can't be set. Below M
 * both checks are skipped and the answer is false.
 */
package net.mivorio.dev694783.app755095;

import android.app.WallpaperManager;
import android.os.Build;

public final class WallpaperSupport {

    private WallpaperSupport() {
    }

    /**
     * True when this device, or its user, can't set a wallpaper.
     */
    public static boolean isUnsupported() {
        // Uses the application instance, so MivorioApplication must already be created.
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !wallpaperManager.isWallpaperSupported())
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !wallpaperManager.isSetWallpaperAllowed());
    }
}
