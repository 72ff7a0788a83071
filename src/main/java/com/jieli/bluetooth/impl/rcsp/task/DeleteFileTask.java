/*
 * Runs one file-deletion task for a device and picks the route from the parameter's way: way 0
 * deletes file-browser entries through the SDCardFileManager singleton, and way 1 sends a
 * delete-by-name RCSP command. start checks readiness, marks the device's file work as active,
 * reports start, and then dispatches. Success paths end in stopFileWork, which clears the
 * file-work flag and reports stop. Failures go through onFailed, which clears the flag and reports
 * an error instead. Per-file results and progress are passed on to the optional
 * FileDeleteCallback.
 */
package com.jieli.bluetooth.impl.rcsp.task;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.command.file_op.DeleteFileByNameCmd;
import com.jieli.bluetooth.bean.file.op.DeleteFileByClusterParam;
import com.jieli.bluetooth.bean.file.op.DeleteFileByNameParam;
import com.jieli.bluetooth.bean.file.op.DeleteFileParam;
import com.jieli.bluetooth.constant.ErrorCode;
import com.jieli.bluetooth.impl.rcsp.RcspOpImpl;
import com.jieli.bluetooth.interfaces.rcsp.callback.BooleanRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnTaskStateListener;
import com.jieli.bluetooth.utils.CommonUtil;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.SDCardBean;

import callback.FileDeleteCallback;
import filebrowser.SDCardFileManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeleteFileTask extends TaskBase {
    public final DeleteFileParam param;
    public final FileDeleteCallback callback;
    /**
     * Counts the files confirmed deleted in the current cluster run, and serves as the numerator
     * for progress.
     */
    public int successCount = 0;

    public DeleteFileTask(RcspOpImpl rcspOp, DeleteFileParam param, FileDeleteCallback callback, OnTaskStateListener listener) {
        super(rcspOp, listener);
        this.param = param;
        this.callback = callback;
    }

    @Override
    public int cancel(int reason) {
        JL_Log.i(tag, "cancel", "Not support. reason = " + reason);
        // Deletion can't be interrupted, so this returns 4118, the same code deleteFiles reports
        // for an unsupported way.
        return 4118;
    }

    @Override
    public BluetoothDevice getDevice() {
        return param.getDevice();
    }

    @Override
    public int start() {
        // A non-zero readiness code is returned as is, before any file-work state is set or start
        // is reported.
        int code = checkDeviceIsReady();
        if (code != 0) return code;
        startFileWork();
        // Runs after start is reported, so any failure raised during dispatch reaches the listener
        // after the start callback.
        deleteFiles();
        return 0;
    }

    private void startFileWork() {
        setFileWorkState(getDevice(), true);
        callbackStart();
    }

    public final void stopFileWork() {
        setFileWorkState(getDevice(), false);
        callbackStop();
    }


    public final void deleteFiles() {
        switch (param.getWay()) {
            case 0:
                DeleteFileByClusterParam clusterParam = (DeleteFileByClusterParam) param;
                // Arrays.asList gives a fixed-size view over the array, and the manager gets its
                // own ArrayList copy further down.
                List<FileStruct> files = Arrays.asList(clusterParam.getFileStructs());
                if (files.isEmpty()) {
                    onFailed("deleteFileByCluster", 4097, "File is empty.");
                    return;
                }
                // Reset before the manager is handed the callback, so progress counts only this
                // run's successes.
                successCount = 0;
                SDCardFileManager manager = SDCardFileManager.getInstance();
                FileDeleteCallback deleteCallback = new FileDeleteCallback() {
                    @Override
                    public void onError(int code, FileStruct file) {
                        if (null != callback) {
                            callback.onError(code, file);
                        }
                    }

                    @Override
                    public void onSuccess(FileStruct file) {
                        successCount++;
                        // Integer division: with 3 files, the second success gives 2*100/3 = 66,
                        // and the third gives 100.
                        int progress = successCount * 100 / files.size();
                        callbackProgress(progress);
                        if (null != callback) {
                            callback.onSuccess(file);
                        }
                    }

                    @Override
                    public void onFinish() {
                        JL_Log.i(tag, "deleteFileByCluster", CommonUtil.formatString("onFinish : success = %d, failed = %d", successCount, files.size() - successCount));
                        if (null != callback) {
                            callback.onFinish();
                        }
                        // The task ends on the manager's finish signal rather than when
                        // deleteFiles returns, because deletion continues asynchronously.
                        stopFileWork();
                    }
                };
                // Starts at 4097, so a null first file or a devIndex with no storage is reported
                // as a failure.
                int result = 4097;
                if (!files.isEmpty()) {
                    // The storage of the first file decides where the files are deleted
                    FileStruct first = files.get(0);
                    SDCardBean bean;
                    if (first == null) {
                        bean = null;
                    } else {
                        bean = manager.getStorage(first.devIndex);
                    }
                    List<FileStruct> targets = new ArrayList<>(files);
                    if (bean != null && !targets.isEmpty()) {
                        // An offline storage gives 12306 and a busy manager gives 12305; both are
                        // checked before deleting.
                        if (manager.isOffline(bean)) {
                            result = 12306;
                        } else if (manager.reading) {
                            result = 12305;
                        } else {
                            // A return of 0 means the deletion was accepted, and the outcome then
                            // arrives through deleteCallback.
                            result = manager.deleteFiles(bean, new ArrayList<>(targets), deleteCallback);
                        }
                    }
                }
                // Only a non-zero setup result fails the task here. With 0, onFinish ends it
                // through stopFileWork.
                if (result != 0) {
                    onFailed("deleteFileByCluster", result);
                }
                break;
            case 1:
                DeleteFileByNameParam nameParam = (DeleteFileByNameParam) param;
                DeleteFileByNameCmd cmd = new DeleteFileByNameCmd(new DeleteFileByNameCmd.Param(nameParam.getFilename()));
                rcspOp.sendRcspCommand(getDevice(), cmd, new BooleanRcspActionCallback("deleteFileByName", new OnRcspActionCallback<Boolean>() {
                    @Override
                    public void onSuccess(BluetoothDevice device, Boolean aBoolean) {
                        // Deletion by name has no per-file callback or progress, so success only
                        // clears the state and reports stop.
                        stopFileWork();
                    }

                    @Override
                    public void onError(BluetoothDevice device, BaseError error) {
                        // The error's sub-code, not its main code, becomes the task's error code.
                        onFailed("deleteFileByName", error.getSubCode(), error.getMessage());
                    }
                }));
                break;
            default:
                // Only ways 0 and 1 are handled, and any other value fails the task with 4118.
                onFailed("startDeleteFile", 4118, "Unsupported Feature. way = " + param.getWay());
                break;
        }
    }

    public void onFailed(String info, int code) {
        // The message comes from ErrorCode.code2Msg, so codes such as 12305 and 12306 get their
        // standard text.
        onFailed(info, code, ErrorCode.code2Msg(code));
    }

    public void onFailed(String info, int code, String message) {
        JL_Log.w(tag, "onFailed", CommonUtil.formatString("%s : code = %d, %s.", info, code, message));
        // Clears the flag directly instead of calling stopFileWork, so the listener gets an error
        // callback and not a stop.
        setFileWorkState(getDevice(), false);
        callbackError(code, message);
    }
}
