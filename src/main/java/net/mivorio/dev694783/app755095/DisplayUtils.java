/*
 * Reads a context's current configuration and display metrics: one gives a tablet test on the
 * smallest width in dp, the other gives the screen width in raw pixels.
 */
package net.mivorio.dev694783.app755095;

import android.content.Context;

public final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * A tablet's smaller side is at least 600 dp.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * The screen's width in pixels.
     */
    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
