// Stand-in for the host: the device's media provider as an app with legacy storage (target SDK 28)
// sees it, which records a file by its _data path. Robolectric's own fake refuses _data.
// Tests register it under MediaStore.AUTHORITY. It answers the two queries the app makes: a row
// by its id (the URI's last segment) and rows by _data (the one selection argument).
package media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class LegacyMediaProvider extends ContentProvider {
    private final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < paths.size(); i++) {
            String id = String.valueOf(i + 1);
            if (id.equals(uri.getLastPathSegment()) || (selectionArgs != null && paths.get(i).equals(selectionArgs[0]))) {
                MatrixCursor.RowBuilder row = cursor.newRow();
                for (String column : projection) {
                    // Any column other than _id gets the stored path, unlike the real media
                    // provider, which returns each column's own value.
                    row.add("_id".equals(column) ? id : paths.get(i));
                }
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString("_data"));
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Removes nothing and reports no rows, whereas the real provider deletes matching rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
