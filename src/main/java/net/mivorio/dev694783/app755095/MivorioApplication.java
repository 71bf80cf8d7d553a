/*
 * Keeps the running Application in a static field set in onCreate, so code without a context can
 * still reach it; getInstance is null until then.
 */
package net.mivorio.dev694783.app755095;

import android.app.Application;

/**
 * The manifest's application. Gives static helpers such as FileAssetProvider a context.
 */
public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
