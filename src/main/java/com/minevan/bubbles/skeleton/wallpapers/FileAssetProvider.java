/*
 * A content provider that serves files from the app's assets, taking the asset path from the URI
 * path without its leading slash. onCreate stores the AssetManager that every lookup uses. query
 * returns one row with the name, the length when it is known, and a fixed JPEG type. The open
 * methods hand back asset descriptors, and insert, update and delete change nothing.
 */
package com.minevan.bubbles.skeleton.wallpapers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate and read by query and both open methods.
     */
    private AssetManager assetManager;

    private static String createOpenErrorMessage(Uri uri) {
        // The URI is formatted into the string resource through the application instance.
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Search for the path specified within uri and return the result in MatrixCursor
        long length = 0;
        // For example, the path "/img/a.jpg" becomes the asset path "img/a.jpg".
        final String assetPath = uri.getPath().substring(1);
        if (assetPath != null) {
            try {
                // Any IOException here, including a missing asset, leaves length at 0.
                AssetFileDescriptor afd = assetManager.openFd(assetPath);
                if (afd != null) {
                    length = afd.getLength();
                    try {
                        // The descriptor is opened only to read its length, so it is closed at
                        // once.
                        afd.close();
                    } catch (IOException e) { /* Ignore */ }
                }
            } catch (IOException e) { /* Ignore */ }
        }
        final String[] columns;
        // A length of 0 drops the _size column instead of reporting a size of zero.
        if (length == 0) {
            columns = new String[]{"_display_name", "mime_type", "_data"};
        } else {
            columns = new String[]{"_display_name", "_size", "mime_type", "_data"};
        }
        final MatrixCursor cursor = new MatrixCursor(columns);
        if (length == 0) {
            // Values follow the column order above; _data holds only the last path segment, such
            // as "a.jpg".
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            cursor.addRow(new Object[]{uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI is reported as JPEG, whatever the asset contains.
        return "image/jpeg";
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Asset reads go through the openAssetFile overrides below, which do not call this method.
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        final String assetPath = uri.getPath().substring(1);
        if (assetPath == null) {
            throw new FileNotFoundException(createOpenErrorMessage(uri));
        }
        try {
            // The caller owns the returned descriptor and must close it.
            return assetManager.openFd(assetPath);
        } catch (IOException e) {
            // Failures are rethrown as FileNotFoundException, the only checked exception the
            // signature allows.
            throw new FileNotFoundException(createOpenErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
            throws FileNotFoundException {
        // mimeTypeFilter and opts are ignored; this does the same lookup as openAssetFile.
        final String assetPath = uri.getPath().substring(1);
        if (assetPath == null) {
            throw new FileNotFoundException(createOpenErrorMessage(uri));
        }
        try {
            return assetManager.openFd(assetPath);
        } catch (IOException e) {
            throw new FileNotFoundException(createOpenErrorMessage(uri));
        }
    }
}
