/*
 * A content provider that tests register under the media authority, so the app's MediaStore
 * inserts and path lookups land here. It stores only the _data strings.
 */
package com.ixbevia.wallpapers.dark.hdwallpaper;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Test stand-in for MediaStore as it was up to SDK 28, which the app targets: it keeps the _data
 * path of each inserted row and finds rows by it ("_data=? ").
 */
public class MediaStoreStandIn extends ContentProvider {
    /**
     * List index plus one is a row's _id, so the first insert is row 1.
     */
    final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
        // Only the first selection argument is used. The projection, selection text and URI are
        // ignored, and a repeated path matches its first row.
        int id = paths.indexOf(selectionArgs[0]);
        if (id >= 0) {
            // One row with _id = index + 1 when found; otherwise an empty cursor, never null.
            cursor.addRow(new Object[]{id + 1});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString("_data"));
        // The id is the list size after the add: the first insert gives .../1 and the second
        // .../2, as the wallpaper test expects.
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is removed or changed, and 0 rows are reported.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
