/*
 * Empties the copies folder and answers the call with null. When no copy was ever made, the folder
 * is missing, there is nothing to delete and the answer is the same.
 */
package app.files;

import android.content.Context;

import java.io.File;

/** Deletes the copies UriCopyTask made and answers null. */
public final class TemporaryFilesTask implements Runnable {
    private final Context context;
    private final ResultWrapper result;

    public TemporaryFilesTask(Context context, ResultWrapper result) {
        this.context = context;
        this.result = result;
    }

    @Override
    public void run() {
        File[] copies = UriResolver.copiesDir(context).listFiles();
        if (copies != null) {
            for (File copy : copies) {
                // A failed delete is not reported, and the call still succeeds.
                copy.delete();
            }
        }
        result.success(null);
    }
}
