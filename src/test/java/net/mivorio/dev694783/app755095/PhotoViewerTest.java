/*
 * Opens the photo viewer activity at a given position through its intent extra. It checks the page
 * contents, the captions menu item across live pages and recreation, the wallpaper item on a
 * device that can't set one, and Up. page reaches a page's view through the pager adapter's record
 * of its fragments.
 */
package net.mivorio.dev694783.app755095;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    private static ActivityController<Gallery131188_Content> open(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery131188_Content.class)
                .putExtra("index_position", position);
        return Robolectric.buildActivity(Gallery131188_Content.class, intent).setup();
    }

    private static View page(Gallery131188_Content activity, int position) {
        // A fragment must be recorded for the position, and its view exists only after its
        // onCreateView.
        return activity.pagerAdapter.pageFragments.get(position).get().getView();
    }

    @Test
    public void opensAtThePositionWithItsPhotoTitleAndCaption() throws Exception {
        Gallery131188_Content activity = open(1).get();
        assertEquals(1, activity.viewPager.getCurrentItem());
        View page = page(activity, 1);
        // Mint and A green square are the title and caption that the bundled data gives position
        // 1.
        assertEquals("Mint", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A green square", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        final ImageView photo = (ImageView) page.findViewById(R.id.photo);
        AppStart.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return photo.getDrawable() != null;
            }
        });
        assertNotNull(photo.getDrawable());
    }

    @Test
    public void captionsItemHidesThemOnLivePagesAndRecreationKeepsThemHidden() {
        ActivityController<Gallery131188_Content> controller = open(1);
        Gallery131188_Content activity = controller.get();
        shadowOf(activity).clickMenuItem(R.id.captions);
        // All three pages are checked, so the toggle must also reach pages other than the current
        // one.
        for (int position = 0; position < 3; position++) {
            assertEquals(View.GONE, page(activity, position).findViewById(R.id.title).getVisibility());
            assertEquals(View.GONE, page(activity, position).findViewById(R.id.caption).getVisibility());
        }

        // Recreation builds new fragments from their saved arguments, where setCaptions stored
        // false, so the captions stay hidden.
        activity = controller.recreate().get();
        assertEquals(View.GONE, page(activity, 1).findViewById(R.id.caption).getVisibility());
        // A second click shows the captions again, so the item toggles from the restored state.
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, page(activity, 1).findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void wallpaperItemIsAbsentWhereTheDeviceCantSetOne() {
        // The flag is set before open so it is already in place when the menu is first built.
        shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).setIsWallpaperSupported(false);
        Menu menu = shadowOf(open(0).get()).getOptionsMenu();
        assertNotNull(menu.findItem(R.id.captions));
        assertNull(menu.findItem(R.id.set_as_wallpaper));
    }

    @Test
    public void upReturnsToTheIndex() {
        Gallery131188_Content activity = open(0).get();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery131188.class.getName(), started.getComponent().getClassName());
        // The masked check still passes when other flags are set; only CLEAR_TOP has to be
        // present.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
