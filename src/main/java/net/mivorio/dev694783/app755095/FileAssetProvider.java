/*
 * A ContentProvider that serves files from the app's assets, naming each by its URI path and
 * reporting every one as JPEG. Both asset-open methods open the asset whose name is the path
 * without its leading slash. query returns a one-row cursor with name, MIME type, data and, when
 * the asset's length can be read, its size. insert, update and delete change nothing, and openFile
 * returns null. onCreate sets the AssetManager that the other methods depend on.
 */
package net.mivorio.dev694783.app755095;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    private static String buildErrorMessage(Uri uri) {
        // The error text comes from a string resource with the URI formatted into it.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file,uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // The same type is returned for every URI, whatever the asset.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assetManager = this.getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // The leading "/" is dropped, so a path "/img/a.jpg" opens the asset "img/a.jpg".
        String fileName = uri.getPath().substring(1);
        if (fileName != null) {
            try {
                // openFd works only for assets stored uncompressed in the package. For the others
                // it throws an IOException, which ends up as FileNotFoundException below.
                return assetManager.openFd(fileName);
            }
            catch (IOException e) {
                // Ignore, just convert exception
            }
        }
        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String fileName = uri.getPath().substring(1);
        if (fileName != null) {
            try {
                return assetManager.openFd(fileName);
            }
            catch (IOException e) {
                // Ignore, just convert exception
            }
        }
        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String fileName = uri.getPath().substring(1);
        // The size stays 0 when the asset can't be opened. That also drops the SIZE column from
        // the cursor.
        long fileSize = 0;
        if (fileName != null) {
            try {
                AssetFileDescriptor afd = assetManager.openFd(fileName);
                if (afd != null) {
                    fileSize = afd.getLength();
                    afd.close();
                }
            }
            catch (IOException e) {
                // Ignore, just not retrieving the size
            }
        }


        // The requested projection is ignored, and the columns are fixed. SIZE appears only when a
        // non-zero length was read.
        MatrixCursor cursor = new MatrixCursor(fileSize == 0 ? new String[] {
                OpenableColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA } : new String[] {
                OpenableColumns.DISPLAY_NAME,
                OpenableColumns.SIZE,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA
        });

        cursor.addRow(fileSize == 0 ? new Object[] {
                uri.getLastPathSegment(),
                "image/jpeg",
                uri.getLastPathSegment() } : new Object[] {
                uri.getLastPathSegment(),
                fileSize,
                "image/jpeg",
                uri.getLastPathSegment()
        } );
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
