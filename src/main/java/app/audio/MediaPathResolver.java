package app.audio;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/** Turns a picked audio Uri into a file path. */
public class MediaPathResolver {

    /** A file Uri gives its path; a content Uri gives its _data column, or null when it has none. */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("_data")) : null;
        } finally {
            cursor.close();
        }
    }
}
