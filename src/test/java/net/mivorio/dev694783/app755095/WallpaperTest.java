/*
 * Tests "Set as wallpaper" from the index's long-press menu under each storage-permission state.
 * With WRITE_EXTERNAL_STORAGE granted, the photo is copied into Pictures/Kitty and an
 * ACTION_ATTACH_DATA chooser is started. Without the permission, a request with code 2 is made and
 * the copy waits for the result. When a rationale is due, a dialog comes first, and its cancel and
 * OK buttons either end the action or make the request. When no activity can take the chooser, the
 * bitmap goes straight to WallpaperManager, and only the change the app made is toasted. The photo
 * helper reads the asset bytes and is also used by ShareTest.
 */
package net.mivorio.dev694783.app755095;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before every test, so each launch finds LegacyMediaStore registered.
        LegacyMediaStore.register();
    }

    /**
     * The index's long-press menu item "Set as wallpaper" for the photo at that position.
     */
    private static void setAsWallpaper(Activity activity, int position) {
        // Group 1 picks the wallpaper action and the item id is the position, so 0 means
        // photo_1.jpg.
        MenuItem item = new RoboMenu(activity).add(1, position, 0, R.string.photo_context_menu_wallpaper);
        activity.onContextItemSelected(item);
    }

    private static File kitty(String name) {
        // Copies land in the public Pictures directory under Kitty.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Kitty/" + name);
    }

    static byte[] photo(String name) throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getAssets()
                .open("Gallery131188/gallery_755095_694783_131188/" + name);
        // available() is taken as the whole length; asserting the count of the single read makes a
        // short read fail instead of returning padded bytes.
        byte[] bytes = new byte[in.available()];
        assertEquals(bytes.length, in.read(bytes));
        in.close();
        return bytes;
    }

    private void broadcastWallpaperChanged() {
        application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Idling the main looper lets registered receivers handle the broadcast before any toast
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantedCopiesThePhotoAndStartsTheSetAsChooser() throws Exception {
        shadowOf(application).grantPermissions(STORAGE);
        Activity activity = AppStart.launch();
        setAsWallpaper(activity, 0);
        assertArrayEquals(photo("photo_1.jpg"), Files.readAllBytes(kitty("wallpaper.jpg").toPath()));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // Only the presence of a data URI is checked, not its value.
        assertNotNull(attach.getData());

        // Setting the same photo again writes wallpaper1.jpg beside the existing wallpaper.jpg
        // instead of overwriting it.
        setAsWallpaper(activity, 0);
        assertArrayEquals(photo("photo_1.jpg"), Files.readAllBytes(kitty("wallpaper1.jpg").toPath()));
    }

    @Test
    public void notGrantedAsksWithCode2AndCarriesOnOnceGranted() throws Exception {
        Activity activity = AppStart.launch();
        setAsWallpaper(activity, 2);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertFalse(kitty("wallpaper.jpg").exists());

        // A denied result must not make the copy.
        activity.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(kitty("wallpaper.jpg").exists());

        // The shadow is granted too, so the permission state agrees with the granted result
        // delivered next.
        shadowOf(application).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The copy holds photo_3.jpg, which shows the position given before the request (2) was
        // kept until the grant arrived.
        assertArrayEquals(photo("photo_3.jpg"), Files.readAllBytes(kitty("wallpaper.jpg").toPath()));
    }

    @Test
    public void rationaleCancelEndsAndOkAsks() throws Exception {
        // With the rationale flag set, the app shows the explanation dialog instead of requesting
        // straight away.
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        Activity activity = AppStart.launch();
        setAsWallpaper(activity, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel ends the action without any permission request.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        setAsWallpaper(activity, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK leads to the same request with code 2.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoSetAsAppThePhotoIsSetDirectlyAndOnlyThatChangeIsToasted() throws Exception {
        shadowOf(application).grantPermissions(STORAGE);
        // Robolectric now refuses to start intents that no registered activity resolves, so the
        // set-as chooser has no taker.
        shadowOf(application).checkActivities(true);
        Activity activity = AppStart.launch();
        broadcastWallpaperChanged();
        // A wallpaper change the app did not cause shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());

        setAsWallpaper(activity, 1);
        // The shadow records the bitmap set for the system wallpaper, which shows the direct path
        // was taken.
        assertNotNull(shadowOf(WallpaperManager.getInstance(application)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        broadcastWallpaperChanged();
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        broadcastWallpaperChanged();
        // A further broadcast adds no toast, so only the one change the app made is reported.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
