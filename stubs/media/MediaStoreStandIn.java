/*
 * Stand-in for Android's media provider (authority "media"), which Robolectric lacks; for tests
 * and runs only. Inserted images are filed under external storage at RELATIVE_PATH/DISPLAY_NAME
 * (as "name (n).ext" when that file exists), with their rows kept in memory.
 */
package media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreStandIn extends ContentProvider {
    private final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File dir = new File(Environment.getExternalStorageDirectory(),
                values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        File file = new File(dir, name);
        int dot = name.contains(".") ? name.lastIndexOf('.') : name.length();
        for (int n = 1; file.exists(); n++) {
            // An existing file is kept; the new entry gets a new, empty file beside it.
            file = new File(dir, name.substring(0, dot) + " (" + n + ")" + name.substring(dot));
        }
        try {
            dir.mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        long id = rows.size() + 1;
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns._ID, id);
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        row.put(MediaStore.MediaColumns.RELATIVE_PATH,
                values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        row.put(MediaStore.MediaColumns.MIME_TYPE,
                values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        rows.add(row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ContentValues row = row(uri);
        if (row == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(row.getAsString(MediaStore.MediaColumns.DATA)),
                ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * An item's Uri answers its DATA; the collection answers the _ID of rows whose DATA equals
     * the one selection argument ("_data=? ").
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        ContentValues item = row(uri);
        if (item != null) {
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
            cursor.addRow(new Object[] { item.getAsString(MediaStore.MediaColumns.DATA) });
            return cursor;
        }
        // Projection, selection text and sort order are ignored here, unlike Android's media
        // provider, which returns the requested columns and applies the selection.
        MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns._ID });
        for (ContentValues row : rows) {
            if (selectionArgs != null
                    && selectionArgs[0].equals(row.getAsString(MediaStore.MediaColumns.DATA))) {
                cursor.addRow(new Object[] { row.getAsLong(MediaStore.MediaColumns._ID) });
            }
        }
        return cursor;
    }

    /** Pending flags are not kept; the count of rows is returned. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return rows.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deleting always throws here, unlike Android's media provider, which removes the matching
        // rows and returns their count.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        ContentValues row = row(uri);
        return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }

    /** The row named by an item Uri (.../media/<id>), else null. */
    private ContentValues row(Uri uri) {
        String last = uri.getLastPathSegment();
        if (last == null || !last.matches("\\d+")) {
            return null;
        }
        int index = Integer.parseInt(last) - 1;
        return index >= 0 && index < rows.size() ? rows.get(index) : null;
    }
}
