/*
 * Shows the photos of one gallery as a grid of square thumbnails, opens a detail activity on tap,
 * and offers a long-press menu to set a photo as wallpaper or share it. PhotoAdapter draws
 * thumbnails from the photo_index_files array, while wallpaper and share look up the same position
 * in photo_files, so both arrays must line up by index. Setting a wallpaper first gets the storage
 * permission, copies the asset into a public Pictures folder, registers it with the media store
 * and offers it to a 'set as' chooser, with WallpaperManager as the fallback. The wallpaperPending
 * flag links that fallback to WallpaperChangeReceiver, which is registered in onCreate and
 * unregistered in onDestroy.
 */
package net.mivorio.dev694783.app755095;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.mivorio.dev694783.app755095.ads.AdPlacement;

public class Gallery131188 extends MivorioActivity implements OnPhotoClickListener {

    /**
     * Read by the nested PhotoViewHolder as well as the activity; when false, the share entry is
     * left out of the context menu and group 3 does nothing.
     */
    private static boolean shareEnabled = true;
    /**
     * Computed once when the class is loaded; it gates the wallpaper menu entry, the group 1
     * handler and setAsWallpaper.
     */
    private static boolean wallpaperEnabled = !WallpaperSupport.isUnsupported();
    private static MivorioActivity.ThemeHelper themeHelper = new MivorioActivity.ThemeHelper();
    /**
     * -1 means no theme has been read yet; onCreate then fills it from ThemeSettings.
     */
    int themeIndex = -1;
    /**
     * Both are derived in onCreate from the display size; itemSize ends up as the display width
     * divided by columnCount.
     */
    private int columnCount = 0;
    private int itemSize = 0;
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * Only 1 adds the grid spacing decoration in onCreate; any other value falls back to a linear
     * list.
     */
    private int layoutMode = 1; // 0 = linear, 1 = grid

    /**
     * Set just before WallpaperManager.setStream and cleared on IOException, so the receiver only
     * reports success for a change this activity started.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    private int selectedIndex = -1;
    /**
     * Adapter position saved before a permission request, because the result arrives later in
     * onRequestPermissionsResult and the menu item is gone by then.
     */
    private int selectedItemId;
    /**
     * Passed as the permission request code; its value 2 is the case that
     * onRequestPermissionsResult handles.
     */
    int pendingRequestCode;

    private Uri copyAssetToPictures(int itemId, boolean copyAsWallpaper) {
        String imagePath = getPhotoPath(itemId);
        String extension;
        String fileName;
        File newFile = null;

        if (imagePath != "") {
            Uri uri = Uri.parse(imagePath);
            if (uri != null) {
                // Get the name and extension of the asset
                String lastPathSegment = uri.getLastPathSegment();
                // The extension keeps its dot: for 'cat.png' the last '.' is at index 3, and
                // substring gives '.png'.
                int lastIndex = lastPathSegment.lastIndexOf(".");
                extension = lastPathSegment.substring(lastIndex);
                fileName = lastPathSegment;

                // For a wallpaper copy the base name becomes 'wallpaper', so 'cat.png' is saved as
                // wallpaper.png, or as wallpaper1.png and so on when that name is taken.
                if (copyAsWallpaper) {
                    if (lastPathSegment != null && !"".equals(lastPathSegment)) {
                        int extensionIndex = lastPathSegment.lastIndexOf(".");
                        extension = lastPathSegment.substring(extensionIndex);
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    fileName = "image";
                    extension = ".jpg";
                }
                File dir;
                // From API 8 the public Pictures directory is asked for; older versions build the
                // same Pictures/Kitty path under external storage by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    dir = new File(path, File.separator + "Kitty");
                } else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                            File.separator  + "Kitty");
                }
                // mkdirs also creates any missing parent folders.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String filePath = dir.getAbsolutePath();

                if (filePath != null) {
                    filePath = uniqueFileUri(filePath, fileName, extension);
                }
                Uri newUri;
                if (filePath != null) {
                    newUri = Uri.parse(filePath);
                    if (newUri != null) {
                        newFile = new File(newUri.getPath());
                    }
                } else {
                    newUri = null;
                }
                if (newFile != null) {
                    try {
                        AssetManager assetManager = getResources().getAssets();
                        // openFd takes a path relative to the assets root, which is the form
                        // getPhotoPath returns.
                        AssetFileDescriptor assetFd = assetManager.openFd(imagePath);
                        copyStream(assetFd, newFile);
                        // Mark the newly created file as available in the media store
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
                    } catch (IOException ie) {
                        ie.printStackTrace();
                    }
                }
                return newUri;
            }
        }
        return null;
    }

    /**
     * Returns a unique filename given a directory, base name, and extension,
     * while considering existing files.
     */
    private static String uniqueFileUri(String filePath, String noExtension, String extension) {
        int conflictingFiles = 0;
        File candidate = new File(filePath, noExtension + extension);
        while (candidate.exists()) {
            conflictingFiles++;
            candidate = new File(filePath, noExtension + conflictingFiles + extension);
        }
        return "file://" + filePath + File.separator + noExtension +
                ((conflictingFiles > 0) ? conflictingFiles : "") + extension;
    }

    /**
     * Copies the content of an asset out to a file.
     */
    private static void copyStream(final AssetFileDescriptor assetFd, File target) throws IOException {
        // The streams are declared outside the try so that both the failure path in finally and
        // the success path below can close them.
        InputStream source = null;
        OutputStream destination = null;
        byte[] buffer = new byte[8192];
        // Set only after the whole asset is written; finally closes the streams only while it is
        // still false, and the block after the try does the normal close.
        boolean copied = false;

        try {
            source = new BufferedInputStream(assetFd.createInputStream());
            destination = new BufferedOutputStream(new FileOutputStream(target));
            int readCount;
            // read returns -1 at the end of the stream; each pass writes exactly the bytes read,
            // which can be fewer than the 8192-byte buffer.
            while ((readCount = source.read(buffer)) != -1) {
                destination.write(buffer, 0, readCount);
            }
            copied = true;
        } catch(IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // On failure, close whatever was opened before passing the error on
            if (!copied) {
                try {
                    if (source != null) {
                        source.close();
                    }
                    if (destination != null) {
                        destination.close();
                    }
                } catch(IOException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
        // Closing the buffered output stream flushes its remaining bytes to the file, so the copy
        // is only complete after this close.
        try {
            source.close();
            destination.close();
        } catch(IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Returns the asset path for a position in photo_files, with the gallery's asset folder in
     * front, or the empty string when that entry is empty.
     */
    private String getPhotoPath(int itemId) {
        Resources res = getResources();
        String photoFiles[] = res.getStringArray(R.array.Gallery131188_photo_files);
        // itemId must be a valid index into the photo_files array. Callers treat an empty entry as
        // "no file" and stop. The entry is interned, so an empty one is the "" that the checks
        // here and in the callers compare against.
        String photoFile = photoFiles[itemId].intern();
        if (photoFile != "") {
            // The prefix matches the one PhotoAdapter puts in front of thumbnail names, so both
            // read from the same asset folder.
            photoFile = "Gallery131188/gallery_755095_694783_131188/" + photoFile;
        }
        return photoFile;
    }

    /**
     * Sets the photo at itemId as wallpaper. On API 9 or later, or when
     * IntentHelper.canSetWallpaperIntent() is true, the photo is copied out and offered through an
     * ACTION_ATTACH_DATA chooser; otherwise the asset stream goes straight to WallpaperManager.
     * Returns quietly when the photo_files entry is empty.
     */
    private void setAsWallpaper(final int itemId) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || IntentHelper.canSetWallpaperIntent()) {
                if (!wallpaperEnabled) {
                    return;
                }
                String filePath = getPhotoPath(itemId);
                if (filePath == "") {
                    return;
                }

                // Copy the asset's file about to be set as the wallpaper to a stable location
                Uri uri = copyAssetToPictures(itemId, wallpaperEnabled);
                // Know the URI and create a new file out of it
                File newFile = new File(uri.getPath());

                // Resolve a media store Uri for the copied file, inserting it when it is not known yet
                final String mediaPath = newFile.getAbsolutePath();

                // The media store is searched by absolute path in the _data column; a match gives
                // a content Uri built from its _ID, so an id of 42 gives .../images/media/42.
                ContentResolver contentResolver = getContentResolver();
                final Cursor c = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] {BaseColumns._ID}, "_data=? ",
                        new String[] {mediaPath}, null);
                final Uri attachUri;
                if (c != null && c.moveToFirst()) {
                    final int id = c.getInt(c.getColumnIndex(BaseColumns._ID));
                    attachUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else {
                    // No existing item was found, so insert it
                    if (newFile.exists()) {
                        // Only a file that was actually written is inserted; without one,
                        // attachUri stays null and no chooser is shown.
                        final ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, mediaPath);
                        attachUri = getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        attachUri = null;
                    }
                }
                // The cursor is closed on both branches before the intent is built.
                if (c != null) {
                    c.close();
                }
                if (attachUri != null) {
                    // ACTION_ATTACH_DATA with an image type lets the user pick any app that
                    // accepts 'set as'; the read and write grants let that app open the media
                    // store Uri.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(attachUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title));
                    //add flag to start new activity
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    // If no activity answers the chooser, IntentHelper's wallpaper chooser is
                    // tried first, and WallpaperManager is used only when that chooser is not
                    // available.
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        if (IntentHelper.isWallpaperChooserAvailable()) {
                            IntentHelper.showWallpaperChooser(this);
                            return;
                        }
                        // There is no 'set as' compatible activity available
                        // so fallback and use the WallpaperManager to set wallpaper instead
                        try {
                            if (filePath != "") {
                                try {
                                    // Set before setStream so the ACTION_WALLPAPER_CHANGED
                                    // broadcast that follows finds it true and shows the success
                                    // toast.
                                    wallpaperPending = true;
                                    AssetManager assetManager = getResources().getAssets();
                                    InputStream inputStream = assetManager.open(filePath);
                                    try {
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                        wallpaperManager.setStream(inputStream);
                                    } finally {
                                        // Closed in finally so the asset stream is released
                                        // whether setStream succeeds or throws.
                                        inputStream.close();
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException exception) {
                                    // Cleared on failure so that a later wallpaper change from
                                    // elsewhere does not show a success toast.
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException exception) {
                            // A NullPointerException anywhere in the fallback ends the call
                            // without a message.
                            return;
                        }
                    }
                }
            } else {
                // This branch skips the copy and the media store, so it needs no Uri and writes no
                // file.
                String filePath = getPhotoPath(itemId);
                if (filePath == "") {
                    return;
                }
                try {
                    // Same flag handling as the fallback above, so the receiver can confirm the
                    // change.
                    wallpaperPending = true;
                    AssetManager assetManager = getResources().getAssets();
                    InputStream inputStream = assetManager.open(filePath);
                    try {
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(inputStream);
                    } finally {
                        inputStream.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException exception) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Opens the detail activity, loaded by class name, with the tapped position in the
     * 'index_position' extra. CLEAR_TOP closes any activities above an existing instance of that
     * activity in the task. If the class cannot be found, nothing happens.
     */
    @Override
    public final void openPhoto(final int itemId) {
        try {
            String contentActivityName = "net.mivorio.dev694783.app755095.Gallery131188_Content";
            Class<?> contentClass = Class.forName(contentActivityName);
            final Intent intent = new Intent(this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", itemId);
            ActivityLauncher.start(this, intent);
        } catch(ClassNotFoundException exception) {
            // Without the content activity there is nothing to open
        }
    }

    /**
     * Returns the gallery title string, the same one onCreate sets on the toolbar.
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery131188_activity_title);
    }

    /**
     * A fixed label rather than a resource, so it is not translated.
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * The parent class names come from the activity_000_classes resource array.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Parent navigation depends on ThemeHelper reporting the 'material' theme as available for
     * this activity.
     */
    @Override
    protected boolean isParentReachable() {
        return themeHelper.isAvailable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles the long-press menu built by PhotoViewHolder: the item id carries the adapter
     * position, and the group id picks the action, 1 for wallpaper and 3 for share. Returns true
     * for every group this class handles, even when nothing was done.
     */
    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        // A holder no longer bound to a position reports NO_POSITION, which is -1 and not a valid
        // array index, so the item is passed on.
        if (itemId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // Saved before asking, because when the permission is granted later,
                    // onRequestPermissionsResult sets the wallpaper from these two fields.
                    pendingRequestCode = 2;
                    selectedItemId = itemId;
                    // The file is saved to the public 'Pictures' folder
                    // before it is set as wallpaper, which needs the storage permission
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Show an explanation to the user; the permission is requested
                            // once the user accepts it.
                            String request = getString(R.string.file_save_permission_request);
                            // Both buttons share this listener; only BUTTON_POSITIVE requests the
                            // permission, so Cancel just closes the dialog and nothing is set.
                            DialogInterface.OnClickListener preRequestListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Ask for permission and when the response comes back, set the wallpaper
                                            ActivityCompat.requestPermissions(Gallery131188.this,
                                                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    pendingRequestCode);
                                            break;
                                    }
                                }
                            };
                            new AlertDialog.Builder(this).setMessage(request)
                                    .setPositiveButton(android.R.string.ok, preRequestListener)
                                    .setNegativeButton(android.R.string.cancel, preRequestListener)
                                    .create().show();
                            // Returns at once; the wallpaper is set only if the user later grants
                            // the permission.
                            return true;
                        }
                        // No explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(this,
                                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                pendingRequestCode);
                        return true;
                    }
                    // Permission is already granted, so set the wallpaper right away
                    setAsWallpaper(selectedItemId);
                }
                return true;
            // PhotoViewHolder does not add group 2; it is consumed without any action.
            case 2:
                return true;
            case 3:
                if (shareEnabled) {
                    Intent shareIntent = null;
                    if (shareEnabled) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String photoFile = getPhotoPath(itemId);
                        // An empty entry leaves the switch through break and still returns true at
                        // the end.
                        if (photoFile == "") {
                            break;
                        }
                        // The stream is a content Uri for the app's FileAssetProvider with the
                        // asset path appended, so the receiving app reads the photo through that
                        // provider and no file copy is needed.
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://net.mivorio.dev694783.app755095.provider.FileAssetProvider/" + photoFile));
                        shareIntent = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                        return true;
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Registers the wallpaper receiver, reads the theme, then sizes and attaches the grid before
     * showing the content banner.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Register a receiver for wallpaper change
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        if (themeIndex == -1) {
            // Try and get a value for the initial theme
            themeIndex = ThemeSettings.getThemeIndex(this);
        }

        setToolbarTitle(R.string.Gallery131188_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Fit at least three thumbnails across the shorter side of the display
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int numItems = 3;
            // For example, a 1080 by 1920 display gives min(360, 640) = 360, exactly three
            // columns, and 360-pixel cells.
            itemSize = Math.min(display.getWidth() / numItems, display.getHeight() / numItems);
            columnCount = display.getWidth() / itemSize;
            double realColumnCount = (double) display.getWidth() / itemSize;
            // When the width does not divide evenly, a column is added and the cells shrink. A
            // width of 1000 gives itemSize 333 and 1000/333 = 3, against a real value of about
            // 3.003, so there are 4 columns and itemSize becomes 1000/4 = 250.
            if (columnCount < realColumnCount) {
                ++columnCount;
            }
            // Recomputed so that columnCount cells span the display width, up to integer rounding.
            itemSize = display.getWidth() / columnCount;
            // The item count comes from a string array that is not changed while the list is
            // shown.
            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            // The activity serves as both context and click listener, so taps reach openPhoto.
            adapter = new PhotoAdapter(this, itemSize, this);
            if (layoutMode == 1) {
                // Spacing is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        // The banner goes into the contentAdLayout view; onDelayedAdLoad repeats the same call.
        AdBanner.show(this, this.findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Repeats the banner call from onCreate after the superclass's delayed ad load.
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdBanner.show(this, this.findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    /**
     * Unregisters the receiver registered in onCreate, so it no longer holds on to this activity
     * after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Finishes a wallpaper request. Only code 2, taken from pendingRequestCode, is handled here,
     * using the selectedItemId saved before asking; any other code goes to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: { // REQUEST_WRITE_EXTERNAL_STORAGE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only the first result is read, since exactly one permission was requested.
                    setAsWallpaper(selectedItemId);
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Inflates photo_index_main, in which onCreate looks up the recycler and contentAdLayout
     * views.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Binds each entry of photo_index_files to a square thumbnail cell. The item count is that
     * array's length, and each position is also the index into photo_files when the user opens,
     * shares or sets a photo.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        int photoArrayId;
        String[] photoFiles;
        Resources resources;
        private int thumbSize;
        private ThumbnailLoader imageLoader = null;
        private OnPhotoClickListener clickListener;

        public PhotoAdapter(Context context, int thumbSizeArg, OnPhotoClickListener clickListenerArg) {
            super();
            photoArrayId = R.array.Gallery131188_photo_index_files;

            inflater = LayoutInflater.from(context);
            imageLoader = ThumbnailLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);

            thumbSize = thumbSizeArg;
            clickListener = clickListenerArg;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Builds the asset path from the gallery folder and the entry name, tags the view with
         * that path, and asks the loader for the thumbnail. A drawable returned at once is shown
         * and the tag cleared; otherwise the view keeps the tag, and the callback holds the view
         * and path.
         */
        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            // onCreateViewHolder only ever creates PhotoViewHolder, so every holder passed back
            // here is of that type.
            if (photoHolder != null && photoHolder.thumbnail != null) {
                final String thumbFile = "Gallery131188/gallery_755095_694783_131188/"
                        + photoFiles[position];
                final ThumbnailCallback callback = new ThumbnailCallback(photoHolder.thumbnail, thumbFile);
                photoHolder.thumbnail.setTag(thumbFile);
                final BitmapDrawable drawable = imageLoader.loadThumbnail(thumbFile, callback);
                if (drawable != null) {
                    photoHolder.thumbnail.setImageDrawable(drawable);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        /**
         * Inflates index_grid_entry without attaching it, because RecyclerView adds the view
         * itself.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
            final View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(view, thumbSize, clickListener);
        }

        // Holds the thumbnail view of one photo and offers its click and context menu
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private OnPhotoClickListener listener;

            /**
             * Makes the thumbnail a thumbSize square and hooks up clicks. The context menu
             * listener is set only when wallpaper or share is enabled, so with both off a long
             * press shows no menu.
             */
            public PhotoViewHolder(View view, int thumbSize, OnPhotoClickListener clickListenerArg) {
                super(view);
                listener = clickListenerArg;
                view.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // The current adapter position is sent, not the one at bind time, so the index
                    // follows inserts and moves.
                    int index = getAdapterPosition();
                    listener.openPhoto(index);
                }
            }

            @Override
            public final void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
                // The position is stored as the menu item id, and groups 1 and 3 are the ones
                // onContextItemSelected switches on.
                int itemId = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, itemId, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, itemId, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * An inner class rather than a static one, so it can read and clear the activity's
     * wallpaperPending flag.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(final Context context,
                                    final Intent intent) {
            // Only a change that follows a setStream call from this activity shows the toast;
            // clearing the flag means one change gives one toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

}
