package app.files;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads content URIs for fromUri: their display names here, their copies on one background thread, so copies and
 * the cleanup of the copies run in the order they were asked for.
 */
public final class UriResolver {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public final Context context;

    public UriResolver(Context context) {
        this.context = context;
    }

    /** The folder in the app's cache that holds the copies. */
    static File copiesDir(Context context) {
        return new File(context.getCacheDir(), "uri_copies");
    }

    /** The content's display name, or the URI's last path segment when the provider gives none. */
    public String getFileName(Uri uri) {
        try (Cursor cursor = context.getContentResolver()
                .query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        }
        return uri.getLastPathSegment();
    }
}
