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

/**
 * Read-only provider serving app assets named by the URI path. Writes are no-ops, and every file
 * is reported as image/jpeg.
 */
public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    private static String getOpenErrorMessage(Uri uri) {
        MivorioApplication mivorioApplication = MivorioApplication.getInstance();
        int n = R.string.unable_to_open_file;
        Object[] objectArray = new Object[]{uri};
        return mivorioApplication.getString(n, objectArray);
    }

    @Override
    public int delete(Uri uri, String string, String[] stringArray) {
        // Read-only: delete and update report 0 rows, and insert returns null.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // The type is fixed, whatever the asset's actual content.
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
    public AssetFileDescriptor openAssetFile(Uri uri, String string) throws FileNotFoundException {
        // Drops the leading "/" to get the asset name. A path of /images/a.jpg opens images/a.jpg.
        String string2 = uri.getPath().substring(1);
        if (string2 != null) {
            try {
                // openFd only works for assets stored uncompressed. Compressed ones throw
                // IOException here.
                AssetFileDescriptor assetFileDescriptor = this.assetManager.openFd(string2);
                return assetFileDescriptor;
            }
            catch (IOException iOException) {
                // The failure becomes FileNotFoundException, the only checked exception allowed,
                // with a localized message naming the URI.
                throw new FileNotFoundException(FileAssetProvider.getOpenErrorMessage(uri));
            }
        }
        throw new FileNotFoundException(FileAssetProvider.getOpenErrorMessage(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String string) {
        // Files are served through openAssetFile; this returns null.
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String string, Bundle bundle) throws FileNotFoundException {
        String string2 = uri.getPath().substring(1);
        if (string2 != null) {
            try {
                AssetFileDescriptor assetFileDescriptor = this.assetManager.openFd(string2);
                return assetFileDescriptor;
            }
            catch (IOException iOException) {
                throw new FileNotFoundException(FileAssetProvider.getOpenErrorMessage(uri));
            }
        }
        throw new FileNotFoundException(FileAssetProvider.getOpenErrorMessage(uri));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String string, String[] stringArray, String string2) {
        String string3 = uri.getPath().substring(1);
        // 0 stands for unknown length, which includes assets that fail to open.
        long l = 0;
        if (string3 != null) {
            AssetFileDescriptor assetFileDescriptor;
            try {
                assetFileDescriptor = this.assetManager.openFd(string3);
                if (assetFileDescriptor != null) {
                    l = assetFileDescriptor.getLength();
                    // The descriptor is only needed for its length, so it is closed at once.
                    assetFileDescriptor.close();
                }
            }
            catch (IOException iOException) {}
        }
        // The size column is only reported when the asset length is known
        String[] columns = l == 0 ? new String[]{"_display_name", "mime_type", "_data"} : new String[]{"_display_name", "_size", "mime_type", "_data"};
        MatrixCursor cursor = new MatrixCursor(columns);
        // The projection and selection are ignored, and one row is always returned. The display
        // name and _data both hold the last path segment.
        cursor.addRow(l == 0 ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} : new Object[]{uri.getLastPathSegment(), l, "image/jpeg", uri.getLastPathSegment()});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String string, String[] stringArray) {
        return 0;
    }
}
