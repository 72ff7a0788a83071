/*
 * Declares the file operations offered for a connected device: creating, reading and cancelling
 * large file transfers, deleting, playing, listing folder contents and formatting storage. Long
 * operations report through listener or callback parameters instead of return values. The two
 * boolean state checks and the storage and folder getters answer directly. getOnlineStorage yields
 * the SDCardBean type that getCurrentFolder and formatStorage take.
 */
package com.jieli.bluetooth.interfaces.rcsp;

import android.bluetooth.BluetoothDevice;

import androidx.annotation.IntRange;

import com.jieli.bluetooth.bean.file.BrowseResult;
import com.jieli.bluetooth.bean.file.op.CreateFileParam;
import com.jieli.bluetooth.bean.file.op.DeleteFileParam;
import com.jieli.bluetooth.bean.file.op.ReadFileParam;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnFlowStateCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnTaskStateListener;
import com.jieli.filebrowse.bean.Folder;
import com.jieli.filebrowse.bean.RegFile;
import com.jieli.filebrowse.bean.SDCardBean;

import callback.FileDeleteCallback;

import java.util.List;

public interface IFileOp {
    /**
     * Neither this method nor readBigFile takes a BluetoothDevice, so any target device has to
     * come from the param object or be chosen by the implementation.
     */
    void createBigFile(final CreateFileParam param, OnTaskStateListener taskStateListener);

    void deleteFile(DeleteFileParam param, FileDeleteCallback deleteCallback);

    void readBigFile(final ReadFileParam param, OnTaskStateListener taskStateListener);

    void playMusic(final BluetoothDevice device, RegFile file, OnRcspActionCallback<Boolean> actionCallback);

    boolean isFileTransferring(BluetoothDevice device);

    boolean isFileOperating(BluetoothDevice device);

    void cancelBigFileTransfer(final BluetoothDevice device, int opCode, OnRcspActionCallback<Boolean> actionCallback);

    /**
     * The annotation limits count to 1 through 30 for lint checks only. Nothing in this
     * signature rejects other values at runtime.
     */
    void listFiles(final BluetoothDevice device, Folder folder, int startIndex, @IntRange(from = 1, to = 30) int count, OnFlowStateCallback<BrowseResult> listener);

    List<SDCardBean> getOnlineStorage();

    Folder getCurrentFolder(SDCardBean sdCardBean);

    void formatStorage(SDCardBean sdCardBean, OnFlowStateCallback<Integer> listener);
}
