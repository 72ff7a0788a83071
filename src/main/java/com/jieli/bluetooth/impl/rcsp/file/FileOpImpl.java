/*
 * Handles storage browsing, formatting, music playback and big-file transfer for the connected
 * device as a single shared instance. Browsing and playback go through the shared
 * SDCardFileManager and its reading flag. listFiles stores one BrowseParam, and flowCallback
 * collects pages into it until a stop or failure event. That event builds the result and calls
 * resetBrowse, which lets a new listFiles start. playMusic keeps one pending callback that
 * flowCallback's OnFlayCallback completes and clears. Big-file read, create and delete run as one
 * TaskBase at a time in currentTask. destroy detaches the observer and clears the singleton.
 */
package com.jieli.bluetooth.impl.rcsp.file;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.file.BrowseResult;
import com.jieli.bluetooth.bean.file.op.CreateFileParam;
import com.jieli.bluetooth.bean.file.op.DeleteFileParam;
import com.jieli.bluetooth.bean.file.op.ReadFileParam;
import com.jieli.bluetooth.constant.ErrorCode;
import com.jieli.bluetooth.impl.rcsp.BaseFunction;
import com.jieli.bluetooth.impl.rcsp.RcspOpImpl;
import com.jieli.bluetooth.impl.rcsp.task.CreateFileTask;
import com.jieli.bluetooth.impl.rcsp.task.DeleteFileTask;
import com.jieli.bluetooth.impl.rcsp.task.ReadFileTask;
import com.jieli.bluetooth.impl.rcsp.task.TaskBase;
import com.jieli.bluetooth.interfaces.rcsp.IFileOp;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnFlowStateCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnTaskStateListener;
import com.jieli.bluetooth.utils.CommonUtil;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.filebrowse.bean.File;
import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.Folder;
import com.jieli.filebrowse.bean.PathData;
import com.jieli.filebrowse.bean.RegFile;
import com.jieli.filebrowse.bean.SDCardBean;

import filebrowser.SDCardFileManager;
import listener.CommandListener;
import callback.FileDeleteCallback;
import filecallback.FileBrowseObserver;
import filetask.BrowseRunnable;

import app.util.SharedBuilders;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件操作实现类
 */
public class FileOpImpl extends BaseFunction implements IFileOp {

    /**
     * volatile so that the double-checked locking in instance() publishes a fully built object.
     */
    public static volatile FileOpImpl sInstance;
    /**
     * Non-null exactly while a listFiles request is pending; a second request during that time is
     * rejected.
     */
    public BrowseParam browseParam;
    public final SDCardFileManager browseManager;
    /**
     * Holds the latest task, even after it has finished; a new task replaces it only if this one
     * is no longer running.
     */
    public TaskBase currentTask = null;
    /**
     * Pending playMusic callback; non-null blocks further playMusic calls.
     */
    public OnRcspActionCallback<Boolean> musicCallback;

    /**
     * rcspOp is used only when the instance is first created; later calls return the existing
     * instance and ignore the argument.
     */
    public static FileOpImpl instance(RcspOpImpl rcspOp) {
        if (sInstance == null) {
            synchronized (FileOpImpl.class) {
                if (sInstance == null)
                    sInstance = new FileOpImpl(rcspOp);
            }
        }
        return sInstance;
    }

    public final FileBrowseObserver flowCallback = new FileBrowseObserver() {

        @Override
        public void OnFlayCallback(boolean isSuccess) {
            // The callback is cleared after it fires so the next playMusic is accepted. The device
            // reported is the connected device, not the one given to playMusic.
            OnRcspActionCallback<Boolean> callback = musicCallback;
            if (callback == null) return;
            //目标设备
            callback.onSuccess(getCurrentDevice(), isSuccess);
            musicCallback = null;
        }


        @Override
        public void onSdCardStatusChange(List<SDCardBean> sdCardBeans) {

        }

        @Override
        public void onFileReceiver(List<FileStruct> files) {
            // Pages can arrive in several batches; each batch is appended to the pending request's
            // list until a stop or failure event.
            BrowseParam param = browseParam;
            if (param == null) return;
            param.getFiles().addAll(files);
        }

        @Override
        public void onFileReadStart() {

        }

        @Override
        public void onFileReadStop(boolean isEnd) {
            BrowseParam param = browseParam;
            if (param == null) return;
            OnFlowStateCallback<BrowseResult> callback = param.getCallback();
            // The files are copied into a new list before resetBrowse clears the original;
            // reversing these two steps would deliver an empty result.
            BrowseResult result = new BrowseResult(param.getFolder(), new ArrayList<>(param.getFiles()), isEnd);
            // Browse state is cleared before the callback runs, so the callback can call listFiles
            // again without getting the busy error.
            resetBrowse();
            if (callback != null) {
                callback.onStop(getCurrentDevice(), result);
            }
        }

        @Override
        public void onFileReadFailed(int errorCode) {
            BrowseParam param = browseParam;
            if (param == null) return;
            OnFlowStateCallback<BrowseResult> callback = param.getCallback();
            // The device is read from the param before resetBrowse drops it.
            BluetoothDevice device = param.getDevice();
            resetBrowse();
            notifyFlowError("onFileReadFailed", callback, device, errorCode);
        }

    };

    public FileOpImpl(RcspOpImpl rcspOp) {
        super(rcspOp);
        browseManager = SDCardFileManager.getInstance();
        // Registers with the shared manager; destroy removes the same observer.
        browseManager.callbackManager.addCallback(flowCallback);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (currentTask != null) {
            // Any task still held is cancelled with op code 0 before state is cleared.
            currentTask.cancel(0);
            currentTask = null;
        }
        resetBrowse();
        musicCallback = null;
        browseManager.callbackManager.removeCallback(flowCallback);
        // Clearing the singleton makes the next instance() call build a fresh object and register
        // again.
        sInstance = null;
    }

    @Override
    public void formatStorage(SDCardBean device, OnFlowStateCallback<Integer> callback) {
        BluetoothDevice bluetoothDevice = device.device;
        if (bluetoothDevice == null) {
            // Falls back to the connected device when the storage carries no device.
            bluetoothDevice = getCurrentDevice();
        }
        // onStart is sent before the checks, so a rejected call still sees onStart followed by
        // onError.
        if (callback != null) callback.onStart(bluetoothDevice);
        final BluetoothDevice targetDevice = bluetoothDevice;
        CommandListener listener = new CommandListener() {
            @Override
            public void onError(int error) {
                notifyFlowError("formatStorage", callback, targetDevice, error);
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onStop(targetDevice, device.devHandle);
                }
            }
        };
        int ret;
        // Per the inline comments, 12306 marks offline storage and 12305 a busy manager.
        if (browseManager.isOffline(device)) {
            //存储器已离线
            ret = 12306;
        } else if (browseManager.reading) {
            //正在操作中
            ret = 12305;
        } else {
            // The shared reading flag is set before the format command, so browse and play
            // requests report busy meanwhile.
            browseManager.reading = true;
            browseManager.commandOp.formatDevice(device.devHandle, new FormatCommandCallback(browseManager, device, listener, 16));
            ret = 0;
        }
        if (ret != 0) {
            notifyFlowError("formatStorage", callback, targetDevice, ret);
        }
    }

    @Override
    public List<SDCardBean> getOnlineStorage() {
        return browseManager.getOnlineStorage();
    }

    @Override
    public boolean isFileOperating(BluetoothDevice device) {
        // Busy if the browse manager is reading or the flow check on the device reports one
        // running.
        return browseManager.reading || isFlowRunning(device, 1);
    }

    @Override
    public boolean isFileTransferring(BluetoothDevice device) {
        // Only create and read tasks count as transfers, and only while running; delete tasks and
        // the device argument play no part.
        return (currentTask instanceof CreateFileTask
                || currentTask instanceof ReadFileTask) && currentTask.isRun();
    }

    @Override
    public void listFiles(BluetoothDevice device, Folder folder, int startIndex, int count, OnFlowStateCallback<BrowseResult> callback) {
        if (browseParam != null) {
            // Rejected with 12305 before browseParam is touched, so the pending request keeps its
            // state.
            notifyFlowError("listFiles", callback, device, 12305);
            return;
        }
        browseParam = new BrowseParam(device, folder, startIndex, count, callback);
        // The count becomes the manager's page size for later reads too, including playMusic.
        if (browseManager.pageSize != count) {
            browseManager.pageSize = count;
        }
        if (callback != null) callback.onStart(device);
        // Stays 12305 when the manager is already reading, so that case reports busy.
        int ret = 12305;
        if (folder == null) {
            ret = 4097;
        } else {
            SDCardBean storage = browseManager.getStorage(folder.devIndex);
            if (storage == null || browseManager.isOffline(storage)) {
                JL_Log.i("FileBrowseManager", "listFiles", CommonUtil.formatString("Storage[%s] is offline.", storage));
                ret = 12306;
            } else if (storage.device != null) {
                if (browseManager.reading) {
                    JL_Log.i("FileBrowseManager", "listFiles", "Reading file data.");
                } else {
                    //优先读取已缓存的文件列表
                    SDCardBean cacheStorage = browseManager.getStorage(folder.devIndex);
                    List cacheFiles;
                    if (cacheStorage == null) {
                        cacheFiles = new ArrayList<>();
                    } else {
                        Folder cacheFolder = browseManager.getCurrentFolder(cacheStorage);
                        if (cacheFolder == null) {
                            cacheFiles = new ArrayList<>();
                        } else {
                            int cacheSize = cacheFolder.childFiles.size();
                            boolean loadFinished = cacheFolder.loadFinished;
                            JL_Log.d("FileBrowseManager", "readCacheFiles",
                                    SharedBuilders.concat("cacheDataSize = ", cacheSize, ", offset = ", startIndex, ", isLoadFinished = ").append(loadFinished)
                                    .toString());
                            // startIndex is 1-based. With a fully loaded folder of 25 files,
                            // startIndex 21 and pageSize 10, the view is subList(20, min(25, 30)),
                            // so 5 files. With an unfinished load and the same values, 25 < 10 +
                            // 21 - 1, so the cache is skipped and the device is read instead.
                            if (loadFinished && cacheSize >= startIndex) {
                                ArrayList structs = cacheFolder.getFileStructs();
                                int fromIndex = startIndex - 1;
                                cacheFiles = structs.subList(fromIndex, Math.min(cacheSize, browseManager.pageSize + fromIndex));
                            } else if (cacheSize < browseManager.pageSize + startIndex - 1) {
                                cacheFiles = new ArrayList<>();
                            } else {
                                ArrayList structs = cacheFolder.getFileStructs();
                                int fromIndex = startIndex - 1;
                                // Reached only when the unfinished cache holds a full page past
                                // startIndex, for example 25 cached, startIndex 11 and page 10,
                                // giving subList(10, 20).
                                cacheFiles = structs.subList(fromIndex, browseManager.pageSize + fromIndex);
                            }
                        }
                    }
                    int size = cacheFiles.size();
                    JL_Log.d("FileBrowseManager", "listFiles",
                            folder + ", offset = " + startIndex + ", cacheFiles size = " + size);
                    ret = 0;
                    // A cache hit is delivered by a BrowseRunnable posted to the manager's UI
                    // handler after 300 ms; ret stays 0 and browseParam is kept.
                    if (size > 0) {
                        JL_Log.d("FileBrowseManager", "listFiles", "callback cache file list.");
                        FileStruct lastFile = (FileStruct) cacheFiles.get(size - 1);
                        //判断缓存的最后一个文件是否为目录的最后一个文件
                        boolean isLastPage;
                        SDCardBean lastStorage;
                        Folder lastFolder;
                        ArrayList childFiles;
                        // It is the last page only if the folder finished loading and its final
                        // child has the same cluster as the last cached file being returned.
                        if (lastFile != null && (lastStorage = browseManager.getStorage(folder.devIndex)) != null
                                && (lastFolder = browseManager.getCurrentFolder(lastStorage)) != null
                                && !(childFiles = lastFolder.childFiles).isEmpty() && lastFolder.loadFinished
                                && ((File) childFiles.get(childFiles.size() - 1)).cluster == lastFile.cluster) {
                            isLastPage = true;
                        } else {
                            isLastPage = false;
                        }
                        browseManager.uiHandler.postDelayed(new BrowseRunnable(browseManager, cacheFiles, isLastPage, 1), 300L);
                    } else {
                        // startIndex is narrowed to short, so values above 32767 wrap.
                        short offset = (short) startIndex;
                        int pageSize = browseManager.pageSize;
                        PathData data;
                        // The folder must belong to the storage found for its devIndex; otherwise
                        // 24579 is reported with the log "File is not in storage.".
                        if (storage.index != folder.devIndex) {
                            data = null;
                        } else {
                            data = new PathData(folder.isDir ? 1 : 0, offset, pageSize, storage.devHandle, folder.getPathList());
                        }
                        if (data == null) {
                            JL_Log.i("FileBrowseManager", "listFiles", "File is not in storage.");
                            ret = 24579;
                        } else {
                            // reading is set before the request; the pages and the end of the read
                            // come back through flowCallback.
                            browseManager.reading = true;
                            browseManager.readPath(data, storage);
                        }
                    }
                }
            } else {
                JL_Log.i("FileBrowseManager", "listFiles", "Wrong parameters.");
                ret = 4097;
            }
        }
        if (ret != 0) {
            // Any failure clears browseParam so the next listFiles is accepted.
            resetBrowse();
            notifyFlowError("listFiles", callback, device, ret);
        }
    }

    @Override
    public Folder getCurrentFolder(SDCardBean device) {
        return browseManager.getCurrentFolder(device);
    }

    @Override
    public void playMusic(BluetoothDevice device, RegFile regFile, OnRcspActionCallback<Boolean> callback) {
        int ret = 12305;
        // A busy rejection returns before assignment, leaving the pending callback untouched.
        if (musicCallback != null) {
            CommonUtil.callbackErrorEvent(tag, "playMusic", callback, device, new BaseError(12305));
            return;
        }
        this.musicCallback = callback;
        if (regFile == null) {
            ret = 4097;
        } else {
            SDCardBean storage = browseManager.getStorage(regFile.devIndex);
            if (storage != null && !browseManager.isOffline(storage)) {
                // If the manager is already reading, ret stays 12305 and the call fails as busy.
                if (!browseManager.reading) {
                    JL_Log.d("FileBrowseManager", "playFile", regFile.toString());
                    browseManager.reading = true;
                    int pageSize = browseManager.pageSize;
                    // Reads from offset 1 with the current page size; a null PathData is passed
                    // when the storage index differs from the file's devIndex.
                    browseManager.readPath(storage.index != regFile.devIndex ? null
                            : new PathData(regFile.isDir ? 1 : 0, (short) 1, pageSize, storage.devHandle, regFile.getFilePathList()), storage);
                    ret = 0;
                }
            } else {
                ret = 12306;
            }
        }
        if (ret != 0) {
            CommonUtil.callbackErrorEvent(tag, "playMusic", callback, device, new BaseError(ret));
            // Cleared on failure so later playMusic calls are not blocked.
            musicCallback = null;
        }
    }

    @Override
    public void readBigFile(ReadFileParam param, OnTaskStateListener callback) {
        // Only a running task blocks a new one; a finished task is simply replaced.
        if (currentTask != null && currentTask.isRun()) {
            notifyTaskError("readBigFile", callback, 12305);
            return;
        }
        currentTask = new ReadFileTask(rcspOp, param, callback);
        int ret = currentTask.start();
        // A non-zero start result is reported through the listener, but the failed task stays in
        // currentTask.
        if (ret != 0) {
            notifyTaskError("readBigFile", callback, ret);
        }
    }

    @Override
    public void cancelBigFileTransfer(BluetoothDevice device, int opCode, OnRcspActionCallback<Boolean> callback) {
        // The outcome goes through onSuccess: false when nothing is transferring or the cancel
        // returned non-zero.
        boolean result = false;
        if (isFileTransferring(device)) {
            int ret = currentTask.cancel(opCode);
            JL_Log.i(tag, "cancelBigFileTransfer", "ret = " + ret);
            result = ret == 0;
        }
        if (callback != null) {
            callback.onSuccess(device, result);
        }
    }

    @Override
    public void createBigFile(CreateFileParam param, OnTaskStateListener callback) {
        if (currentTask != null && currentTask.isRun()) {
            notifyTaskError("createBigFile", callback, 12305);
            return;
        }
        currentTask = new CreateFileTask(rcspOp, param, callback);
        int ret = currentTask.start();
        if (ret != 0) {
            notifyTaskError("createBigFile", callback, ret);
        }
    }

    @Override
    public void deleteFile(DeleteFileParam param, FileDeleteCallback callback) {
        // Busy and start errors reach FileDeleteCallback as onError with a null second argument,
        // always followed by onFinish.
        if (currentTask != null && currentTask.isRun()) {
            if (callback != null) {
                callback.onError(12305, null);
                callback.onFinish();
            }
            return;
        }
        currentTask = new DeleteFileTask(rcspOp, param, callback, null);
        int ret = currentTask.start();
        if (ret != 0) {
            if (callback != null) {
                callback.onError(ret, null);
                callback.onFinish();
            }
        }
    }

    /**
     * The list is cleared as well as the reference dropped; onFileReadStop copies the files before
     * calling this.
     */
    public final void resetBrowse() {
        if (browseParam != null)
            browseParam.getFiles().clear();
        browseParam = null;
    }

    public final BluetoothDevice getCurrentDevice() {
        // The device reported to browse and play callbacks that do not carry their own device.
        return rcspOp.getConnectedDevice();
    }

    public final <T> void notifyFlowError(String methodName, OnFlowStateCallback<T> callback, BluetoothDevice device, int code) {
        // The message text comes from ErrorCode.code2Msg for the given code.
        notifyFlowError(methodName, callback, device, code, ErrorCode.code2Msg(code));
    }

    public final <T> void notifyFlowError(String methodName, OnFlowStateCallback<T> callback, BluetoothDevice device, int code, String msg) {
        // The error is logged even when there is no callback to notify.
        JL_Log.e(tag, methodName, "(onFlowError) ---> device : " + device + ", code : " + code + ", " + msg);
        if (callback == null) return;
        callback.onError(device, code, msg);
    }

    public final void notifyTaskError(String methodName, OnTaskStateListener callback, int code) {
        // The same as the flow variant, but for task listeners, which receive no device.
        notifyTaskError(methodName, callback, code, ErrorCode.code2Msg(code));
    }

    public final void notifyTaskError(String methodName, OnTaskStateListener callback, int code, String msg) {
        JL_Log.e(tag, methodName, "(onTaskError) ---> code : " + code + ", " + msg);
        if (callback == null) return;
        callback.onError(code, msg);
    }
}
