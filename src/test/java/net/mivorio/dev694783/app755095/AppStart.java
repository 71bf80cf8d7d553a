/*
 * Gives the tests a shared way in. launch reads the launch intent from the package manager, loads
 * its class and drives it through create, start, resume and visible with Robolectric. idleUntil
 * polls a condition while draining the main looper, where the loaded images are posted.
 * imagesShown counts grid cells whose thumbnail already has a drawable. The start test combines
 * these and prints the title and the counts.
 */
package net.mivorio.dev694783.app755095;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The app's start: Android is not here, so Robolectric hosts the app. This resolves the launcher
 * activity from the manifest, starts it as a device would and prints what its screen shows.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppCompatActivity activity = (AppCompatActivity) launch();
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only attached children are counted, so this can equal the adapter's count only
                // when every item fits on screen; otherwise the wait runs to its cap.
                return imagesShown(grid) == grid.getAdapter().getItemCount();
            }
        });
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        System.out.println("Grid: " + grid.getAdapter().getItemCount() + " photos, "
                + imagesShown(grid) + " shown with an image");
    }

    /**
     * Starts the manifest's launcher activity as a device would.
     */
    static Activity launch() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /**
     * Images arrive from Glide's threads through the main looper: runs it until done, or 10 s.
     */
    static void idleUntil(Callable<Boolean> done) throws Exception {
        // 200 rounds of 50 ms make the cap; on timeout it simply returns, so callers must assert
        // afterwards.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static int imagesShown(RecyclerView grid) {
        int shown = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Every child must contain a thumbnail view, or findViewById returns null and the next
            // line throws.
            ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
            if (thumbnail.getDrawable() != null) {
                shown++;
            }
        }
        return shown;
    }
}
