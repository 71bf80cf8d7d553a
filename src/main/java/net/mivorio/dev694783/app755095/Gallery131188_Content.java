/*
 * Shows a swipeable, full-screen pager of photos bundled as app assets, where each page is a
 * PhotoViewerFragment built from three parallel string arrays (files, titles, captions) indexed by
 * page position. One caption flag, captionState, is shared by all pages: it is saved and restored
 * across recreation, toggled from the options menu, and pushed to visible pages on scroll and
 * selection through updateFragment. Sharing copies the current asset into internal storage and
 * offers a FileProvider URI through an ACTION_SEND chooser. Setting a wallpaper first checks
 * WRITE_EXTERNAL_STORAGE, then either streams the asset straight to WallpaperManager or saves a
 * copy under public Pictures and offers it through an ACTION_ATTACH_DATA chooser. A receiver
 * registered in onCreate and unregistered in onDestroy shows a toast after a direct wallpaper set.
 */
package net.mivorio.dev694783.app755095;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import net.mivorio.dev694783.app755095.ads.AdPlacement;

public class Gallery131188_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so one helper instance is shared by every instance of this activity; its only use
     * here is in isParentReachable.
     */
    private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int pendingIndex = -1;
    /**
     * Set to 2 in setWallpaperWithPermission and passed to the dialog's permission request, so the
     * result reaches the case 2 branch of onRequestPermissionsResult.
     */
    private int permissionRequestCode;
    /**
     * Always true in the code here; it gates reading the "index_position" extra in onCreate.
     */
    private boolean useIntentIndex = true;

    /**
     * Receives ACTION_WALLPAPER_CHANGED. It shows a toast only while waitingForWallpaper is set,
     * which happens only around a direct WallpaperManager.setStream call. Wallpaper changes from
     * other apps or from the chooser path therefore show no toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
            super();
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The flag is reset after the toast, so one direct set gives at most one toast.
            if (waitingForWallpaper) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                waitingForWallpaper = false;
            }
        }
    }

    /**
     * FragmentStatePagerAdapter builds pages on demand through getItem. The pageFragments map lets
     * the activity reach pages that are still alive, so a caption toggle can update them in place.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by page position. The references are weak, so the map does not keep fragments
         * alive after the pager drops them. An entry may be missing, or it may hold a cleared
         * reference, and readers must handle both cases.
         */
        Map<Integer, WeakReference<Fragment>> pageFragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // Clearing the reference on destroy makes the caption loop in onOptionsItemSelected
            // skip this page. The map entry itself stays until instantiateItem replaces it.
            WeakReference<Fragment> fragmentWeakReference = pageFragments.get(position);
            if (fragmentWeakReference != null)
                fragmentWeakReference.clear();
        }

        @Override
        public final int getCount() {
            // The page count comes from the photo files array alone. getItem indexes the titles
            // and captions arrays by the same position, so each of them needs at least as many
            // entries.
            return getResources().getStringArray(R.array.Gallery131188_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Fragment result = null;
            Resources res = getResources();

            if (res != null) {
                String[] photoFiles = res.getStringArray(R.array.Gallery131188_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery131188_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery131188_photo_captions);

                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // The asset folder prefix here must match the one in getPhotoPath, or sharing
                    // and wallpaper would read a different asset from the one shown. The fragment
                    // takes the caption flag as it is at creation time. thumbnailLoader is
                    // assigned in onCreate before the adapter is attached.
                    result = PhotoViewerFragment.newInstance("Gallery131188/gallery_755095_694783_131188/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionState, thumbnailLoader);
                }
            }

            return result;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // super returns the page's fragment if it already exists, and otherwise creates it
            // through getItem. The cast relies on getItem only ever producing PhotoViewerFragment.
            // updateFragment also calls this method, which refreshes the map entry.
            Object result = super.instantiateItem(container, position);

            if (result != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) result;
                WeakReference<Fragment> fragmentWeakReference = pageFragments.get(position);
                if (fragmentWeakReference != null)
                    fragmentWeakReference.clear();
                // Any older reference for this position was cleared just above, so the map always
                // points at the newest fragment.
                pageFragments.put(position, new WeakReference<Fragment>(fragment));
            }

            return result;
        }
    }

    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery131188_activity_title);
    }

    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps the two unpinned detail styles for their pinned versions, so the toolbar stays pinned
     * on this screen. Any other style id from the parent passes through unchanged.
     */
    protected int getDetailOverridesResId() {
        int styleId = super.getDetailOverridesResId();
        if (styleId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (styleId == R.style.DetailOverrides_UnpinnedNoImage)
            return R.style.DetailOverrides_PinnedNoImage;
        return styleId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Upward navigation to the parent is offered only when the shared theme helper reports
        // "material" as available.
        return themeHelper.isAvailable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    // Page change callback: refreshes the captions of the page that became current.
    @Override
    public final void onPageSelected(int position) {
        viewPager.pageChangeListener = null;

        updateFragment(position, captionState, false);
    }

    /**
     * Copies the asset to outFile in 8 KB chunks. A read or write error is printed and then
     * rethrown to the caller. Both streams are closed in the finally block, and an error while
     * closing is also printed and rethrown. saveImageToPictures is the only caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File outFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];

            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));
            int read;

            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (in != null)
                    in.close();

                if (out != null)
                    out.close();
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Returns null when sharing is off, when the position has no photo, or when copying fails.
     * Otherwise it copies the asset into getFilesDir() under a millisecond-timestamp name that
     * keeps the original extension. For example, ".../cat.jpg" becomes "12345.jpg", and the intent
     * streams that copy.
     */
    private Intent createShareIntent(int position) {
        if (!shareEnabled) return null;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");

        String imageFile = getPhotoPath(position);
        if (imageFile != "") {
            // The extension includes the dot, so "cat.jpg" yields ".jpg".
            int index = imageFile.lastIndexOf(".");
            String extension = imageFile.substring(index);
            String localFileName = Long.toString(System.currentTimeMillis()) + extension;
            File localFile = new File(getFilesDir(), localFileName);
            try {
                InputStream inStream = getAssets().open(imageFile);
                try {
                    int length = 0;
                    byte[] buffer = new byte[1024];
                    FileOutputStream outStream = new FileOutputStream(localFile);
                    try {
                        while ((length = inStream.read(buffer, 0, 1024)) > 0) {
                            outStream.write(buffer, 0, length);
                        }
                    } finally {
                        outStream.close();
                    }
                } finally {
                    inStream.close();
                }

                // The authority is the package name plus ".provider", and it must match the
                // FileProvider authority the app declares. Otherwise the URI cannot be built and
                // the catch below returns null.
                Uri localUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", localFile);

                // Set flag to give temporary permission to external app to use your FileProvider
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                shareIntent.putExtra(Intent.EXTRA_STREAM, localUri);
                return shareIntent;
            } catch (Exception e) {
                return null;
            }

        }

        return null;
    }

    /**
     * Wraps the share intent in a chooser titled with share_using. It returns null whenever
     * createShareIntent does, and both callers check for null before calling startActivity.
     */
    private Intent createShareChooser(int position) {
        if (shareEnabled) {
            Intent shareIntent = createShareIntent(position);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        return null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item ids are not used here. Dispatch goes only by group id, which must match the
        // groups used in onCreateContextMenu.
        int pos = viewPager.getCurrentItem();
        if (pos == -1) {
            return super.onContextItemSelected(item);
        }

        // Group 1 is wallpaper and group 3 is share, as added in onCreateContextMenu. Group 2 is
        // consumed with no action. Any other group goes to the parent class.
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled)
                    setWallpaperWithPermission();
                break;

            case 2:
                break;

            case 3:
                if (shareEnabled) {
                    Intent shareIntent = createShareChooser(pos);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;

            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery131188_activity_title);

        // A saved state wins, and its value defaults to true when the key is missing. A fresh
        // start uses captionsEnabled.
        captionState = savedInstanceState != null ? savedInstanceState.getBoolean(CAPTION_STATE, true) : captionsEnabled;

        // This must come before the adapter is attached, because getItem passes thumbnailLoader to
        // every new page.
        thumbnailLoader = ThumbnailLoader.getInstance(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // This registration is paired with unregisterReceiver in onDestroy, and both use the same
        // field instance.
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        // Converts a 16 dp gap between pages into pixels. For example, at density 2.0 the gap is
        // 32 px.
        viewPager.setPageMargin(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        viewPager.setAdapter(pagerAdapter);
        // Routes onPageScrolled, onPageSelected and onPageScrollStateChanged to this activity.
        viewPager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            // The launcher can open a specific photo by passing "index_position". When the extra
            // is missing, it reads as -1 and the pager stays on page 0. setCurrentItem(idx, false)
            // jumps there without animation.
            int idx = extras != null ? extras.getInt("index_position", -1) : -1;
            if (idx != -1)
                viewPager.setCurrentItem(idx, false);
        }

        // Puts the content banner into contentAdLayout. onDelayedAdLoad repeats this call.
        AdBanner.show(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // Group ids 1 and 3 are the values onContextItemSelected switches on, so both places must
        // change together.
        if (wallpaperEnabled)
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        if (shareEnabled)
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu is pruned to match the feature flags: the captions and wallpaper items
        // are removed when disabled. Share is added in code as an always-visible icon, with the
        // R.id.share id that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsEnabled)
                menu.removeItem(R.id.captions);
            if (!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }

        if (shareEnabled) {
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBanner.show(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate. A receiver left registered after destroy
        // would leak the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // Page scroll callback: keeps the captions of the visible pages in sync.
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag, both the page at position and the page sliding in are visible, so both
        // get the current caption flag without animation.
        updateFragment(position, captionState, false);
        // position + 1 is the page sliding in during a scroll. Past the last page, updateFragment
        // ignores it.
        updateFragment(position + 1, captionState, false);
    }

    @Override
    public final void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2, the wallpaper storage permission, is handled here. On grant, the
        // wallpaper is taken from whatever page is current when the result arrives. A denial or an
        // empty result array does nothing.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(viewPager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the same key and default as onCreate, so both restore paths agree.
            captionState = savedInstanceState.getBoolean(CAPTION_STATE, true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Saved under CAPTION_STATE, which onCreate and onRestoreInstanceState read back.
            outState.putBoolean(CAPTION_STATE, captionState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share: {
                Intent shareIntent = createShareChooser(this.viewPager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
            }
            case R.id.captions: {
                // Flips the shared flag. The current page animates its change, and every other
                // live page updates without animation. Pages that are not alive pick up the new
                // flag when getItem builds them.
                captionState = !captionState;

                int currentFragment = this.viewPager.getCurrentItem();
                updateFragment(currentFragment, captionState, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    Fragment pageFragment = null;
                    // A missing entry or a cleared weak reference leaves pageFragment null, and
                    // that page is skipped.
                    WeakReference<Fragment> fragmentReference = this.pagerAdapter.pageFragments.get(i);
                    if (fragmentReference != null) {
                        pageFragment = fragmentReference.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) pageFragment;
                    if (i != currentFragment && fragment != null) {
                        fragment.setCaptions(captionState, false);
                    }
                }

                return true;
            }
            case R.id.set_as_wallpaper: {
                setWallpaperWithPermission();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * There are two paths. Before Gingerbread, when the set-wallpaper intent cannot be used, the
     * asset is streamed straight into WallpaperManager. Otherwise a copy is saved to public
     * Pictures, a MediaStore content URI is found or created for it, and an ACTION_ATTACH_DATA
     * chooser is started. If no app handles that chooser, the code falls back to the system
     * wallpaper chooser or to the direct stream.
     */
    private void setAsWallpaper(final int position) {
        if (!wallpaperEnabled)
            return;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !IntentHelper.canSetWallpaperIntent()) {
            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                try {
                    // The flag is set before setStream so the resulting ACTION_WALLPAPER_CHANGED
                    // broadcast finds it true. On failure it is reset, so a later unrelated change
                    // shows no toast.
                    waitingForWallpaper = true;
                    InputStream inputStream = getResources().getAssets().open(photoPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(inputStream);
                    } finally {
                        inputStream.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    waitingForWallpaper = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            if (wallpaperEnabled) {
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    // The true argument makes the saved copy use the base name "wallpaper" rather
                    // than the asset's own file name.
                    Uri wallpaperUri = saveImageToPictures(position, wallpaperEnabled);
                    File currentWallpaper = new File(wallpaperUri.getPath());
                    Uri currentWallpaperUri = null;

                    String imagePath = currentWallpaper.getAbsolutePath();
                    // Looks up an existing MediaStore row by absolute file path in the DATA
                    // column, so its content id can be reused instead of inserting a duplicate
                    // row.
                    Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{imagePath}, null);

                    if (imageCursor != null && imageCursor.moveToFirst()) {
                        int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        // Builds the content URI from the row id. For example, id 42 gives
                        // .../images/media/42 under EXTERNAL_CONTENT_URI.
                        currentWallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else {
                        // A new row is inserted only when the copy really exists on disk, because
                        // saveImageToPictures returns a Uri even when copying failed.
                        if (currentWallpaper.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, imagePath);

                            currentWallpaperUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    if (imageCursor != null) {
                        imageCursor.close();
                    }

                    if (currentWallpaperUri != null) {
                        Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        wallpaperIntent.setDataAndType(currentWallpaperUri, "image/*");
                        wallpaperIntent.putExtra("mimeType", "image/*");
                        // Grants read and write on the content URI, so the receiving app can open
                        // it.
                        wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException activityException) {
                            if (IntentHelper.isWallpaperChooserAvailable()) {
                                IntentHelper.showWallpaperChooser(this);
                            } else {
                                try {
                                    if (photoPath != "") {
                                        try {
                                            waitingForWallpaper = true;
                                            InputStream inputStream = getResources().getAssets().open(photoPath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(inputStream);
                                            } finally {
                                                inputStream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e) {
                                            waitingForWallpaper = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException nullPointerEx) { /* no handling required */ }
                            }
                        }
                    }
                }
            }
        }
    }

    private Uri saveImageToPictures(final int position, final boolean setAsWallpaper) {
        String photoPath = getPhotoPath(position);
        if (photoPath != "") {
            // Parsing the asset path as a Uri is only used to take its last segment. For example,
            // ".../gallery_755095_694783_131188/cat.jpg" gives "cat.jpg".
            Uri photoUri = Uri.parse(photoPath);
            if (photoUri != null) {
                String photoFilename = photoUri.getLastPathSegment();
                int suffixPos = photoFilename.lastIndexOf(".");
                String name = "image";
                String extension = photoFilename.substring(suffixPos);
                if (setAsWallpaper) {
                    name = "wallpaper";
                    if (photoFilename != null && !"".equals(photoFilename)) {
                        suffixPos = photoFilename.lastIndexOf(".");
                        extension = photoFilename.substring(suffixPos);
                    } else {
                        extension = ".jpg";
                    }
                } else {
                    if (photoFilename != null && !"".equals(photoFilename)) {
                        name = photoFilename;
                        suffixPos = photoFilename.lastIndexOf(".");
                        extension = photoFilename.substring(suffixPos);
                    } else {
                        extension = ".jpg";
                    }
                }

                File publicPicturesFile = null;
                // From Froyo on, the public Pictures directory API is used. Older builds put
                // together the same "Pictures/Kitty" path under external storage by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    publicPicturesFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Kitty");
                else
                    publicPicturesFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Kitty");

                if (!publicPicturesFile.exists()) {
                    // mkdirs creates the folder and any missing parents.
                    publicPicturesFile.mkdirs();
                }

                String outputFile = publicPicturesFile.getAbsolutePath();
                if (outputFile != null) {
                    // Keeps existing files: if "wallpaper.jpg" is taken, the name becomes
                    // "wallpaper1.jpg".
                    outputFile = uniqueFileUri(outputFile, name, extension);
                }

                Uri latest = null;
                File f = null;

                if (outputFile != null) {
                    latest = Uri.parse(outputFile);
                    if (latest != null) {
                        f = new File(latest.getPath());
                    }
                }

                if (f != null) {
                    try {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // APK; otherwise it throws. That error is caught below, and the method
                        // still returns the Uri of a file that may not have been written.
                        copyAssetToFile(getResources().getAssets().openFd(photoPath), f);

                        // Asks the media scanner to index the new file, so it shows up in gallery
                        // apps.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, latest));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

                return latest;
            }
        }

        return null;
    }

    /**
     * Returns the full asset path for a valid position with a non-empty entry, and "" otherwise.
     * For example, position -1 or position == length gives "". Every caller checks for "" before
     * using the path.
     */
    private String getPhotoPath(int position) {
        String[] images = getResources().getStringArray(R.array.Gallery131188_photo_files);
        return position >= 0 && position < images.length && !images[position].isEmpty()
                ? ("Gallery131188/gallery_755095_694783_131188/" + images[position])
                : "";
    }

    private static String uniqueFileUri(String basePath, String name, String extension) {
        String uriString = name + extension;
        File outputFile = new File(basePath, uriString);
        int n = 0;
        while (outputFile.exists()) {
            uriString = name + ++n + extension;
            outputFile = new File(basePath, uriString);
        }

        return "file://" + basePath + File.separator + uriString;
    }

    /**
     * The entry point for wallpaper from both menus. If the permission is already granted, the
     * wallpaper is set at once. If a rationale is due, a dialog explains first and requests the
     * permission on OK. Otherwise the permission is requested directly. Each request uses code 2,
     * which onRequestPermissionsResult handles.
     */
    private void setWallpaperWithPermission() {
        permissionRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                DialogInterface.OnClickListener okClickListener =
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // OK and Cancel share this listener. Only the positive button
                                // requests the permission, so Cancel simply closes the dialog.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    //Prompt the user once explanation has been shown
                                    ActivityCompat.requestPermissions(Gallery131188_Content.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            permissionRequestCode);
                                }
                            }
                        };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(message)
                        .setPositiveButton(android.R.string.ok, okClickListener)
                        .setNegativeButton(android.R.string.cancel, okClickListener);

                builder.create().show();

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            // Permission has already been granted
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    /**
     * Feature flags fixed at construction. Wallpaper is offered only when WallpaperSupport does
     * not report it as unsupported. The menus and the share and wallpaper actions all check these
     * flags.
     */
    private boolean wallpaperEnabled = !WallpaperSupport.isUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;

    /**
     * One instance is kept, so that unregisterReceiver in onDestroy matches the registered
     * receiver.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private boolean waitingForWallpaper = false;
    /**
     * Field initializers run in declaration order, so this reads captionsEnabled only because
     * captionsEnabled is declared above it.
     */
    private boolean captionState = captionsEnabled;

    /**
     * Bundle key used to save and restore captionState.
     */
    private final static String CAPTION_STATE = "CaptionState";
    private ThumbnailLoader thumbnailLoader = null;

    @Override
    protected void setContentView() {
        // The layout must provide R.id.pager and R.id.contentAdLayout, because onCreate looks both
        // up.
        setContentView(R.layout.photo_main);

    }

    /**
     * Out-of-range positions return early, which makes the position + 1 call from onPageScrolled
     * harmless on the last page. instantiateItem returns the existing fragment, or builds it
     * through getItem if it is not alive yet.
     */
    private void updateFragment(int position, boolean captionState, boolean animate) {
        if (position < 0 || position >= pagerAdapter.getCount())
            return;

        PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(this.viewPager, position);

        if (fragment != null) {
            fragment.setCaptions(captionState, animate);
        }

    }
}
