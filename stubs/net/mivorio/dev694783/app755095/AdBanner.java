package net.mivorio.dev694783.app755095;

import android.app.Activity;
import android.widget.LinearLayout;

import net.mivorio.dev694783.app755095.ads.AdPlacement;

/**
 * Stand-in for the ad service, which is not rebuilt here: it shows no ad, and the banner layout
 * stays empty.
 */
public final class AdBanner {

    private AdBanner() {
    }

    public static void show(Activity activity, LinearLayout layout, AdPlacement placement) {
    }
}
