/*
 * Tests the gallery index screen started as the launcher: its title, its cells and their images,
 * the intent a tap starts, and that a thumbnail arriving late for a recycled cell is ignored.
 * Launching and waiting go through AppStart's helpers.
 */
package net.mivorio.dev694783.app755095;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {

    @Test
    public void gridShowsOneCellPerPhotoWithItsImage() throws Exception {
        AppCompatActivity activity = (AppCompatActivity) AppStart.launch();
        final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        AppStart.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The first assert below ties the child count to the length of the photo index
                // array; the last checks that three images arrived within the wait.
                return AppStart.imagesShown(grid) == 3;
            }
        });
        assertEquals("Kitty Gallery", activity.getSupportActionBar().getTitle());
        assertEquals(activity.getResources().getStringArray(R.array.Gallery131188_photo_index_files).length,
                grid.getChildCount());
        assertEquals(3, AppStart.imagesShown(grid));
    }

    @Test
    public void tapStartsTheViewerAtThatPosition() throws Exception {
        AppCompatActivity activity = (AppCompatActivity) AppStart.launch();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        // Robolectric records the started intent instead of opening the viewer, so it is read back
        // from the activity's shadow.
        grid.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery131188_Content.class.getName(), started.getComponent().getClassName());
        // -1 as the default makes a missing index_position extra fail the check.
        assertEquals(1, started.getIntExtra("index_position", -1));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void lateThumbnailIsNotSetOnARecycledCell() throws Exception {
        AppCompatActivity activity = (AppCompatActivity) AppStart.launch();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        Gallery131188.PhotoAdapter adapter = (Gallery131188.PhotoAdapter) grid.getAdapter();
        Gallery131188.PhotoAdapter.PhotoViewHolder holder =
                (Gallery131188.PhotoAdapter.PhotoViewHolder) adapter.onCreateViewHolder(grid, 0);
        adapter.onBindViewHolder(holder, 0);
        // The cell is recycled for the second photo before the first one's thumbnail arrives
        adapter.onBindViewHolder(holder, 1);
        Drawable shown = holder.thumbnail.getDrawable();
        BitmapDrawable late = new BitmapDrawable(activity.getResources(),
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        new ThumbnailCallback(holder.thumbnail, "Gallery131188/gallery_755095_694783_131188/thumb_1.jpg")
                .onThumbnailLoaded(late);
        // assertSame checks identity, so the late bitmap must not have replaced whatever the
        // second bind left, even when that was null.
        assertSame(shown, holder.thumbnail.getDrawable());
    }
}
