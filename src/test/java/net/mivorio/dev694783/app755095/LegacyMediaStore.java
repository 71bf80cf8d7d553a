/*
 * Registered in Robolectric's content resolver under the media store authority, this provider
 * keeps inserted _data paths in a list whose position plus one serves as the row id. query looks
 * up only the first selection argument and returns a cursor with just _ID, holding one row or
 * none. delete and update change nothing.
 */
package net.mivorio.dev694783.app755095;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store as an app without scoped storage sees it: rows found and inserted by
 * their _data path. Robolectric's own one refuses _data, as Android 10's does for newer apps.
 */
public class LegacyMediaStore extends ContentProvider {

    private final List<String> paths = new ArrayList<String>();

    static void register() {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new LegacyMediaStore());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {BaseColumns._ID});
        // The uri, projection and selection are ignored; selectionArgs must hold at least one
        // value or this throws.
        int index = paths.indexOf(selectionArgs[0]);
        if (index >= 0) {
            cursor.addRow(new Object[] {index + 1});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
        // A path inserted twice gets a second id, but query keeps returning the first, because
        // indexOf finds the earliest.
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
