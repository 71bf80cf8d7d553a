/*
 * Tests parts on their own: ColumnGridLayoutManager's column count in a fixed-size RecyclerView on
 * a tablet and a phone configuration, AudioItem's parcel round trip, and that ThumbnailLoader's
 * Glide decoding yields ARGB_8888 bitmaps. Each test builds a bare activity with Robolectric and
 * drains the main looper where layout or loading happens later.
 */
package net.mivorio.dev694783.app755095;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    /**
     * Asks for 3 columns in a 1600 px wide RecyclerView; gives the count before and after layout,
     * and after the view is detached and attached again.
     */
    private static int[] columnsBeforeAndAfterLayout() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView recyclerView = new RecyclerView(activity);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(manager);
        // Fixed params make the view 1600 px wide whatever the configured screen, so the count
        // after layout follows this width.
        activity.setContentView(recyclerView, new ViewGroup.LayoutParams(1600, 800));
        int before = manager.getSpanCount();
        shadowOf(Looper.getMainLooper()).idle();
        int after = manager.getSpanCount();
        ViewGroup parent = (ViewGroup) recyclerView.getParent();
        // Removing and re-adding the view detaches and attaches it, checking that the count
        // survives a reattach instead of going back to 3.
        parent.removeView(recyclerView);
        parent.addView(recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        return new int[] {before, after, manager.getSpanCount()};
    }

    @Test
    @Config(qualifiers = "sw800dp-w1200dp-h800dp")
    public void columnGridOnATabletPicksTheCountNearestTheScreensCellWidthOnceLaidOut() {
        // 1200 px / 3 gives 400 px cells, and 1600 px / 4 is 400 px
        int[] columns = columnsBeforeAndAfterLayout();
        assertEquals(3, columns[0]);
        assertEquals(4, columns[1]);
        assertEquals(4, columns[2]);
    }

    @Test
    public void columnGridOnAPhoneKeepsTheRequestedCount() {
        // Robolectric's default configuration has a smallest width below 600 dp, so it isn't a
        // tablet and the count stays 3 after layout.
        assertEquals(3, columnsBeforeAndAfterLayout()[1]);
    }

    @Test
    public void audioItemRoundTripsThroughAParcel() {
        Parcel parcel = Parcel.obtain();
        // The item is created from an empty parcel, so the test checks that reading defaults and
        // writing them back gives a distinct, readable object.
        AudioItem item = AudioItem.CREATOR.createFromParcel(parcel);
        item.writeToParcel(parcel, 0);
        // Rewinds the parcel to read back what writeToParcel just wrote.
        parcel.setDataPosition(0);
        AudioItem read = AudioItem.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertNotNull(read);
        assertNotSame(item, read);
        assertEquals(2, AudioItem.CREATOR.newArray(2).length);
    }

    @Test
    public void glideConfigurationDecodesThumbnailsAsArgb8888() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        String path = "Gallery131188/gallery_755095_694783_131188/thumb_3.jpg";
        final ImageView view = new ImageView(activity);
        // The tag is set first, as PhotoViewerFragment does, so the callback's path check passes.
        view.setTag(path);
        BitmapDrawable cached = ThumbnailLoader.getInstance(activity).loadThumbnail(path, new ThumbnailCallback(view, path));
        // A cache hit returns at once and skips the callback, so the drawable is set here instead.
        if (cached != null) {
            view.setImageDrawable(cached);
        }
        AppStart.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getDrawable() != null;
            }
        });
        assertEquals(Bitmap.Config.ARGB_8888, ((BitmapDrawable) view.getDrawable()).getBitmap().getConfig());
    }
}
