/*
 * Asks the package manager, reached through the application instance, whether any activity answers
 * the wallpaper intents, and opens the system chooser for setting one. Each check builds a fresh
 * intent and keeps no state.
 */
package net.mivorio.dev694783.app755095;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Which wallpaper intents this device can handle.
 */
public final class IntentHelper {

    private IntentHelper() {
    }

    private static boolean canHandle(Intent intent) {
        // MivorioApplication.onCreate must already have run, because getInstance returns null
        // before that.
        PackageManager packageManager = MivorioApplication.getInstance().getPackageManager();
        return !packageManager.queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * True when an app takes an image through "Set as" (ACTION_ATTACH_DATA).
     */
    public static boolean canSetWallpaperIntent() {
        return canHandle(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * True when some app answers ACTION_SET_WALLPAPER, the same intent that showWallpaperChooser
     * wraps in a chooser.
     */
    public static boolean isWallpaperChooserAvailable() {
        return canHandle(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /**
     * The system's chooser of the apps that set the wallpaper.
     */
    public static void showWallpaperChooser(Activity activity) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }
}
