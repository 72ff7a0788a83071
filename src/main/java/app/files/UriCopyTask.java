/*
 * Streams the bytes behind a content URI into a file in the copies folder. It answers with that
 * file's absolute path, or with an IO_EXCEPTION error after removing a partly written file. Every
 * failure, from the directory step through reading and writing, ends in the single catch below, so
 * the call is answered exactly once.
 */
package app.files;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies a content URI into the app's cache under its file name and answers with the copy's path. */
public final class UriCopyTask implements Runnable {
    private final Context context;
    private final ResultWrapper result;
    private final Uri uri;
    private final String fileName;

    public UriCopyTask(Context context, ResultWrapper result, Uri uri, String fileName) {
        this.context = context;
        this.result = result;
        this.uri = uri;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        File copy = null;
        try {
            File dir = UriResolver.copiesDir(context);
            dir.mkdirs();
            // getName keeps only the last segment of fileName, so a name such as "a/b.pdf" lands
            // as "b.pdf" directly in the copies folder. An existing copy with that name is
            // overwritten, since FileOutputStream truncates.
            copy = new File(dir, new File(fileName).getName());
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(copy)) {
                // openInputStream may return null. Throwing here reuses the catch path, which
                // deletes the empty file FileOutputStream has already created.
                if (in == null) {
                    throw new FileNotFoundException("No content at " + uri);
                }
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (Exception e) {
            if (copy != null) {
                copy.delete();
            }
            result.error("IO_EXCEPTION", e.getMessage(), null);
            return;
        }
        result.success(copy.getAbsolutePath());
    }
}
