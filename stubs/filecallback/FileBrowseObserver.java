// Stand-in for the JieLi file-browse SDK (vendor AAR, not served by any registry): the observer of the file-browse
// manager's reads.
package filecallback;

import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.SDCardBean;

import java.util.List;

public interface FileBrowseObserver {
    /** The device answered a play request. */
    void OnFlayCallback(boolean isSuccess);

    void onSdCardStatusChange(List<SDCardBean> sdCardBeans);

    /** One page of a folder. */
    void onFileReceiver(List<FileStruct> files);

    void onFileReadStart();

    /** The page is delivered; true when it was the folder's last page. */
    void onFileReadStop(boolean isEnd);

    void onFileReadFailed(int errorCode);
}
