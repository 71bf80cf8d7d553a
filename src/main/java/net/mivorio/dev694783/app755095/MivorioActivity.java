/*
 * Gives the app's screens one creation sequence. A detail style is layered on the theme before the
 * framework's onCreate. The subclass then sets its content, the action bar is shown or hidden with
 * Up, and a one-time callback is posted. Subclasses answer the abstract questions that drive these
 * steps, and Up walks their parent class names. onDestroy removes the pending callback so it
 * doesn't run after the screen is destroyed.
 */
package net.mivorio.dev694783.app755095;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: the detail style, the content view, the action bar with Up, and the
 * delayed ad load.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * How long after creation onDelayedAdLoad runs.
     */
    private static final long AD_LOAD_DELAY_MS = 1000;

    /**
     * A Handler built without a looper binds to the thread that creates the activity, normally the
     * main thread, so onDelayedAdLoad runs there.
     */
    private final Handler handler = new Handler();
    private final Runnable delayedAdLoad = new Runnable() {
        @Override
        public void run() {
            onDelayedAdLoad();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // It is applied before super.onCreate and setContentView so that the views inflated
            // later already see the overriding attributes.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        // This is null when the theme provides no action bar; then neither the visibility nor Up
        // is set.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (isToolbarEnabled()) {
                actionBar.show();
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                actionBar.hide();
            }
        }
        handler.postDelayed(delayedAdLoad, AD_LOAD_DELAY_MS);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(delayedAdLoad);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        // Up goes to the first parent screen that is not this one, else this screen just closes
        for (String className : getParentClassNamesArray()) {
            // getClass() gives the runtime subclass, so each screen compares against its own name;
            // an empty array goes straight to finish below.
            if (!className.equals(getClass().getName())) {
                Intent intent = new Intent();
                intent.setClassName(this, className);
                // If the parent is already in the task, CLEAR_TOP closes the screens above it
                // instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
            }
        }
        finish();
        return true;
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    /**
     * Called once, a short while after creation.
     */
    public void onDelayedAdLoad() {
    }

    /**
     * The style that detail screens apply over the theme.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    public static class ThemeHelper {

        /**
         * The "material" theme is available from API 21.
         */
        public boolean isAvailable(Context context, String themeName) {
            return "material".equals(themeName) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        }
    }
}
