/*
 * Tests sharing a gallery photo from the index's long-press menu and from the viewer's share item.
 * Each test triggers the share, and then sharedStream unwraps the started chooser to its inner
 * ACTION_SEND intent and returns the EXTRA_STREAM URI. The read helper pulls the bytes through the
 * content resolver as a receiving app would, and they are compared with the asset bytes from
 * WallpaperTest.photo. The index path also checks the provider's type, its metadata row and its
 * error for an unknown path; the viewer path checks the copy and the case where the copy can't be
 * written.
 */
package net.mivorio.dev694783.app755095;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Used by both tests to open, type and query the shared URIs.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * The stream that the started share chooser offers, read as another app would.
     */
    private Uri sharedStream(Activity activity, String type) {
        // This pops the next started intent from the shadow's queue, so each call consumes one
        // start; if nothing was started, the null result fails at getAction.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    private byte[] read(Uri uri) throws Exception {
        InputStream in = resolver.openInputStream(uri);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Only the first n bytes of each pass are written, so a short final read adds no stale
        // bytes from the previous chunk; -1 ends the loop.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Test
    public void indexSharesTheAssetThroughFileAssetProvider() throws Exception {
        Activity activity = AppStart.launch();
        // Group 3 picks the share action and the item id is the photo position, so id 1 gives the
        // second photo, photo_2.jpg, as the URI and bytes below show.
        activity.onContextItemSelected(new RoboMenu(activity).add(3, 1, 0, R.string.photo_context_menu_share));
        Uri uri = sharedStream(activity, "image/jpeg");
        // The URI path is the asset path under the assets root, with the provider's class name as
        // its authority.
        assertEquals(Uri.parse("content://net.mivorio.dev694783.app755095.provider.FileAssetProvider/"
                + "Gallery131188/gallery_755095_694783_131188/photo_2.jpg"), uri);
        byte[] photo = WallpaperTest.photo("photo_2.jpg");
        assertArrayEquals(photo, read(uri));
        assertEquals("image/jpeg", resolver.getType(uri));

        // A null projection still yields one row carrying all four columns read below.
        Cursor cursor = resolver.query(uri, null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("photo_2.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        // _data holds the bare file name, not a full path.
        assertEquals("photo_2.jpg", cursor.getString(cursor.getColumnIndex("_data")));
        cursor.close();

        // No such asset exists at the root, so opening it must throw with the formatted message.
        Uri missing = Uri.parse("content://net.mivorio.dev694783.app755095.provider.FileAssetProvider/none.jpg");
        try {
            resolver.openInputStream(missing);
            // Reached only if opening the URI did not throw.
            fail();
        } catch (FileNotFoundException e) {
            assertEquals(activity.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }

    @Test
    public void viewerSharesACopyThroughFileProviderWrapper() throws Exception {
        // Position 2 is the third photo, photo_3.jpg.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery131188_Content.class)
                .putExtra("index_position", 2);
        Activity activity = Robolectric.buildActivity(Gallery131188_Content.class, intent).setup().get();
        shadowOf(activity).clickMenuItem(R.id.share);
        Uri uri = sharedStream(activity, "image/*");
        // The authority differs from FileAssetProvider's, and the matching bytes show a copy of
        // photo_3.jpg is served.
        assertEquals("net.mivorio.dev694783.app755095.provider", uri.getAuthority());
        assertArrayEquals(WallpaperTest.photo("photo_3.jpg"), read(uri));

        // Where the copy can't be written, the share item starts nothing
        File filesDir = activity.getFilesDir();
        // The copies are removed first because delete fails on a non-empty directory; a plain file
        // then takes the directory's path, so writing a new copy fails.
        for (File copy : filesDir.listFiles()) {
            copy.delete();
        }
        filesDir.delete();
        filesDir.createNewFile();
        shadowOf(activity).clickMenuItem(R.id.share);
        // sharedStream already consumed the first chooser, so null here refers only to the second
        // click.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
