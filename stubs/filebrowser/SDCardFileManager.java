// Stand-in for the JieLi file-browse SDK's manager (vendor AAR, not served by any registry; the one manager behind
// SDCardFileManager and FileBrowseManager): the storages of the connected (simulated) earbud, a cache of the folders
// read, and reads, plays, deletes and formats on the earbud's storage. Results reach the registered observers on the
// main thread after the radio delay.
package filebrowser;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import callback.FileDeleteCallback;
import filecallback.FileBrowseObserver;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.file_op.FormatCmd;
import com.jieli.bluetooth.impl.BluetoothOperationImpl;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.simulation.EarbudStorage;
import com.jieli.filebrowse.bean.File;
import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.Folder;
import com.jieli.filebrowse.bean.PathData;
import com.jieli.filebrowse.bean.RegFile;
import com.jieli.filebrowse.bean.SDCardBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SDCardFileManager {
    private static final SDCardFileManager INSTANCE = new SDCardFileManager();

    public final CallbackManager callbackManager = new CallbackManager();
    public final CommandOp commandOp = new CommandOp();
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    /** A read, play, delete or format is under way. */
    public volatile boolean reading;
    public volatile int pageSize = 10;
    private final Map<String, SDCardBean> storages = new TreeMap<>();
    private final Map<SDCardBean, java.io.File> folders = new HashMap<>();
    private final Map<SDCardBean, Folder> roots = new HashMap<>();
    private final Map<SDCardBean, Folder> currentFolders = new HashMap<>();

    public static SDCardFileManager getInstance() {
        return INSTANCE;
    }

    private static BluetoothDevice usingDevice() {
        RCSPController controller = RCSPController.getInstance();
        return controller == null ? null : controller.getUsingDevice();
    }

    /** Marks the connected earbud's storages online or offline; a storage on another folder is a new one. */
    private synchronized void refresh() {
        for (SDCardBean bean : storages.values()) bean.online = false;
        BluetoothDevice device = usingDevice();
        if (device == null) return;
        EarbudStorage storage = EarbudStorage.of(device.getAddress());
        for (int index : storage.online()) {
            String key = device.getAddress() + "#" + index;
            SDCardBean bean = storages.get(key);
            java.io.File folder = storage.root(index);
            if (bean == null || !folder.equals(folders.get(bean))) {
                bean = new SDCardBean(device, index, EarbudStorage.handle(index), index == EarbudStorage.FLASH ? "FLASH" : "SD");
                storages.put(key, bean);
                folders.put(bean, folder);
            }
            bean.online = true;
        }
    }

    /** The storages of the connected earbud that are there. */
    public synchronized List<SDCardBean> getOnlineStorage() {
        refresh();
        List<SDCardBean> list = new ArrayList<>();
        BluetoothDevice device = usingDevice();
        for (SDCardBean bean : storages.values()) {
            if (bean.online && bean.device.equals(device)) list.add(bean);
        }
        return list;
    }

    /** The connected earbud's storage with that index, online or not. */
    public synchronized SDCardBean getStorage(int devIndex) {
        refresh();
        BluetoothDevice device = usingDevice();
        return device == null ? null : storages.get(device.getAddress() + "#" + devIndex);
    }

    public synchronized boolean isOffline(SDCardBean storage) {
        refresh();
        return storage == null || !storage.online;
    }

    /** The folder read last on the storage; at first its root. */
    public synchronized Folder getCurrentFolder(SDCardBean storage) {
        if (storage == null) return null;
        return currentFolders.computeIfAbsent(storage, this::root);
    }

    private synchronized Folder root(SDCardBean storage) {
        return roots.computeIfAbsent(storage, s -> new Folder(s.index, 0, s.name, null));
    }

    /** Lists a page of a folder (type 1) or plays a file (type 0) on the storage. */
    public void readPath(PathData data, SDCardBean storage) {
        uiHandler.postDelayed(() -> {
            if (data == null || isOffline(storage)) {
                reading = false;
                callbackManager.onFileReadFailed(data == null ? 4097 : 12306);
                return;
            }
            EarbudStorage device = EarbudStorage.of(storage.device.getAddress());
            if (data.type == 0) {
                boolean played = device.play(storage.index, data.path);
                reading = false;
                callbackManager.OnFlayCallback(played);
                return;
            }
            EarbudStorage.Page page = device.list(storage.index, data.path, data.offset, data.pageSize);
            if (page == null) {
                reading = false;
                callbackManager.onFileReadFailed(24579);
                return;
            }
            cache(storage, data, page);
            reading = false;
            callbackManager.onFileReadStart();
            callbackManager.onFileReceiver(page.files);
            callbackManager.onFileReadStop(page.end);
        }, BluetoothOperationImpl.LINK_DELAY_MS);
    }

    /** The page read becomes part of its folder, which becomes the current folder. */
    private synchronized void cache(SDCardBean storage, PathData data, EarbudStorage.Page page) {
        Folder folder = root(storage);
        EarbudStorage device = EarbudStorage.of(storage.device.getAddress());
        for (int cluster : data.path) {
            Folder next = null;
            for (File child : folder.childFiles) {
                if (child.cluster == cluster && child instanceof Folder) next = (Folder) child;
            }
            folder = next != null ? next : new Folder(storage.index, cluster, device.name(cluster), folder);
        }
        currentFolders.put(storage, folder);
        int from = Math.max(data.offset, 1) - 1;
        if (from > folder.childFiles.size()) return;
        while (folder.childFiles.size() > from) folder.childFiles.remove(folder.childFiles.size() - 1);
        for (FileStruct s : page.files) {
            folder.childFiles.add(s.file ? new RegFile(s.devIndex, s.cluster, s.name, folder) : new Folder(s.devIndex, s.cluster, s.name, folder));
        }
        folder.loadFinished = page.end;
    }

    private synchronized void forget(SDCardBean storage, int cluster) {
        Folder folder = currentFolders.get(storage);
        if (folder != null) folder.childFiles.removeIf(f -> f.cluster == cluster);
    }

    private synchronized void forgetAll(SDCardBean storage) {
        roots.remove(storage);
        currentFolders.remove(storage);
    }

    /** Deletes the files one by one; 0 when started, else the refusal (12306 offline, 12305 busy). */
    public int deleteFiles(SDCardBean storage, ArrayList<FileStruct> files, FileDeleteCallback callback) {
        if (isOffline(storage)) return 12306;
        if (reading) return 12305;
        reading = true;
        uiHandler.postDelayed(() -> {
            EarbudStorage device = EarbudStorage.of(storage.device.getAddress());
            for (FileStruct file : files) {
                if (isOffline(storage)) {
                    callback.onError(12306, file);
                } else if (device.delete(storage.index, file.cluster)) {
                    forget(storage, file.cluster);
                    callback.onSuccess(file);
                } else {
                    callback.onError(24579, file);
                }
            }
            reading = false;
            callback.onFinish();
        }, BluetoothOperationImpl.LINK_DELAY_MS);
        return 0;
    }

    /** Storage commands to the earbud. */
    public class CommandOp {
        public void formatDevice(int devHandle, RcspCommandCallback callback) {
            SDCardBean storage = null;
            for (SDCardBean bean : getOnlineStorage()) {
                if (bean.devHandle == devHandle) storage = bean;
            }
            RCSPController controller = RCSPController.getInstance();
            if (storage == null || controller == null) {
                uiHandler.post(() -> callback.onErrCode(usingDevice(), new BaseError(12306)));
                return;
            }
            SDCardBean target = storage;
            controller.getRcspOp().sendRcspCommand(storage.device, new FormatCmd(devHandle), new RcspCommandCallback() {
                @Override
                public void onCommandResponse(BluetoothDevice device, CommandBase command) {
                    if (command != null && command.getStatus() == 0) forgetAll(target);
                    callback.onCommandResponse(device, command);
                }

                @Override
                public void onErrCode(BluetoothDevice device, BaseError error) {
                    callback.onErrCode(device, error);
                }
            });
        }
    }

    /** The registered observers, each told of every event. */
    public static class CallbackManager implements FileBrowseObserver {
        private final List<FileBrowseObserver> callbacks = new CopyOnWriteArrayList<>();

        public void addCallback(FileBrowseObserver callback) {
            if (callback != null && !callbacks.contains(callback)) callbacks.add(callback);
        }

        public void removeCallback(FileBrowseObserver callback) {
            callbacks.remove(callback);
        }

        @Override
        public void OnFlayCallback(boolean isSuccess) {
            for (FileBrowseObserver c : callbacks) c.OnFlayCallback(isSuccess);
        }

        @Override
        public void onSdCardStatusChange(List<SDCardBean> sdCardBeans) {
            for (FileBrowseObserver c : callbacks) c.onSdCardStatusChange(sdCardBeans);
        }

        @Override
        public void onFileReceiver(List<FileStruct> files) {
            for (FileBrowseObserver c : callbacks) c.onFileReceiver(files);
        }

        @Override
        public void onFileReadStart() {
            for (FileBrowseObserver c : callbacks) c.onFileReadStart();
        }

        @Override
        public void onFileReadStop(boolean isEnd) {
            for (FileBrowseObserver c : callbacks) c.onFileReadStop(isEnd);
        }

        @Override
        public void onFileReadFailed(int errorCode) {
            for (FileBrowseObserver c : callbacks) c.onFileReadFailed(errorCode);
        }
    }
}
