// Stand-in for the JieLi file-browse SDK (vendor AAR, not served by any registry): the outcome of deleting files, per
// file and at the end (the callers' one FileDeleteCallback).
package callback;

import com.jieli.filebrowse.bean.FileStruct;

public interface FileDeleteCallback {
    void onError(int code, FileStruct file);

    void onSuccess(FileStruct file);

    void onFinish();
}
