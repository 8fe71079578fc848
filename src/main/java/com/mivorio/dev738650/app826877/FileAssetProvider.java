/*
 * A ContentProvider that serves files from the app's assets for reading. The URI path without its
 * leading slash names the asset. openAssetFile and openTypedAssetFile return AssetManager.openFd
 * descriptors, and query gives a single row with name, optional size, MIME type and _data. Each
 * URI is typed image/jpeg, delete, insert and update change nothing, and openFile returns null.
 * assetManager is set in onCreate, which the system calls before the other methods.
 */
package com.mivorio.dev738650.app826877;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.mano.screen.wallpaper.R;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    private static String getOpenErrorMessage(Uri uri) {
        // Uses the application instance to format the message resource with the URI as its
        // argument.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI is reported as JPEG, whatever the asset holds.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public boolean onCreate() {
        this.assetManager = this.getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Drops the leading slash, so a path "/images/a.jpg" becomes the asset name
        // "images/a.jpg".
        String assetPath = uri.getPath().substring(1);
        if (assetPath != null) {
            try {
                return this.assetManager.openFd(assetPath);
            }
            catch (IOException iOException) {
                // openFd also fails for assets stored compressed; every open failure is reported
                // as FileNotFoundException, as the method signature requires.
                throw new FileNotFoundException(FileAssetProvider.getOpenErrorMessage(uri));
            }
        }
        throw new FileNotFoundException(FileAssetProvider.getOpenErrorMessage(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Same lookup as openAssetFile; the MIME filter and options are not checked.
        String assetPath = uri.getPath().substring(1);
        if (assetPath != null) {
            try {
                return this.assetManager.openFd(assetPath);
            }
            catch (IOException iOException) {
                throw new FileNotFoundException(FileAssetProvider.getOpenErrorMessage(uri));
            }
        }
        throw new FileNotFoundException(FileAssetProvider.getOpenErrorMessage(uri));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String assetPath = uri.getPath().substring(1);
        // Stays 0 if the asset can't be opened; the failure is swallowed so query still returns a
        // row.
        long length = 0;
        if (assetPath != null) {
            AssetFileDescriptor assetFileDescriptor;
            try {
                assetFileDescriptor = this.assetManager.openFd(assetPath);
                if (assetFileDescriptor != null) {
                    length = assetFileDescriptor.getLength();
                    // The descriptor is only needed for its length, so it is closed here.
                    assetFileDescriptor.close();
                }
            }
            catch (IOException iOException) {}
        }
        // The size column is only reported when the asset length is known
        String[] columns = length == 0 ? new String[]{"_display_name", "mime_type", "_data"} : new String[]{"_display_name", "_size", "mime_type", "_data"};
        MatrixCursor cursor = new MatrixCursor(columns);
        // Values follow the column order chosen above; for "/images/a.jpg" both the display name
        // and _data are "a.jpg".
        cursor.addRow(length == 0 ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} : new Object[]{uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
