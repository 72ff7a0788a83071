// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): a listing under way: where, from which
// 1-based index, how many, for whom, and the entries received so far.
package com.jieli.bluetooth.impl.rcsp.file;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.file.BrowseResult;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnFlowStateCallback;
import com.jieli.filebrowse.bean.FileStruct;
import com.jieli.filebrowse.bean.Folder;

import java.util.ArrayList;
import java.util.List;

public class BrowseParam {
    private final BluetoothDevice device;
    private final Folder folder;
    private final int startIndex;
    private final int count;
    private final OnFlowStateCallback<BrowseResult> callback;
    private final List<FileStruct> files = new ArrayList<>();

    public BrowseParam(BluetoothDevice device, Folder folder, int startIndex, int count, OnFlowStateCallback<BrowseResult> callback) {
        this.device = device;
        this.folder = folder;
        this.startIndex = startIndex;
        this.count = count;
        this.callback = callback;
    }

    public BluetoothDevice getDevice() { return device; }
    public Folder getFolder() { return folder; }
    public List<FileStruct> getFiles() { return files; }
    public OnFlowStateCallback<BrowseResult> getCallback() { return callback; }
}
