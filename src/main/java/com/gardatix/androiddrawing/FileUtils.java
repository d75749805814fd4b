package com.gardatix.androiddrawing;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class FileUtils {

    /**
     * The File behind a file Uri, or behind a MediaStore content Uri through its DATA column.
     * Returns null for any other Uri or when no path is found.
     */
    public static File getFile(Context context, Uri uri) {
        // A file Uri already carries the path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        // Only the MediaStore authority is queried. Other content Uris give null even if their
        // provider has a DATA column.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                && MediaStore.AUTHORITY.equals(uri.getAuthority())) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
            if (cursor != null) {
                try {
                    // An empty cursor or a null DATA value falls through to null. The finally
                    // block closes the cursor on every path, the early return included.
                    if (cursor.moveToFirst()) {
                        String path = cursor.getString(0);
                        if (path != null) {
                            return new File(path);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
