/*
 * Reads the whole firmware file into memory and checks the device and the file up front, then runs
 * a chain of asynchronous RCSP commands in which each device response picks the offset of the next
 * block. There is no loop: sendBlock calls itself from the response callback until the device
 * reports it has taken every byte. Failures go through fail(), which posts onError to the main
 * looper, while start, progress and stop are called directly on the thread that delivers the RCSP
 * response.
 */
package com.pelvolin.bluetooth.manager;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.ota.FirmwareBlockCmd;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.jl_bt_ota.interfaces.BtEventCallback;
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.BluetoothOption;
import com.jieli.jl_bt_ota.model.base.BaseError;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Firmware upgrade of the earbuds: the file at bluetoothOption.firmwareFilePath goes in blocks to the
 * device in use, through RCSP. The stages reach the IUpgradeCallback on the main thread: onStartOTA
 * when the earbuds take the first block, onProgress(0, percent of the bytes they took) after each
 * block, onStopOTA when all are taken. No connected device, a missing or empty file, or a block the
 * earbuds refuse ends in onError.
 */
public class OTAManager {
    public static final int BLOCK_SIZE = 4096;
    public static final int ERROR_NO_DEVICE = 8198;
    public static final int ERROR_NO_FILE = 4097;
    public static final int ERROR_EMPTY_FILE = 24578;

    private final Context mContext;
    /**
     * Returned as-is by getBluetoothOption, so callers set the firmware path on this object before
     * startOTA, which reads it at call time.
     */
    private final BluetoothOption mOption = new BluetoothOption();
    private final CopyOnWriteArrayList<BtEventCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public OTAManager(Context context) {
        this.mContext = context;
    }

    public void registerBluetoothCallback(BtEventCallback callback) {
        if (callback != null) mCallbacks.addIfAbsent(callback);
    }

    public void unregisterBluetoothCallback(BtEventCallback callback) {
        mCallbacks.remove(callback);
    }

    public BluetoothOption getBluetoothOption() {
        return mOption;
    }

    private BluetoothDevice getConnectedDevice() {
        // Yields null when RCSPController is not initialised, which startOTA reports as
        // ERROR_NO_DEVICE.
        return RCSPController.isInit() ? RCSPController.getInstance().getUsingDevice() : null;
    }

    public boolean isConnectedDevice() {
        return getConnectedDevice() != null;
    }

    public void startOTA(IUpgradeCallback callback) {
        BluetoothDevice device = getConnectedDevice();
        String path = mOption.getFirmwareFilePath();
        if (device == null) {
            fail(callback, new BaseError(ERROR_NO_DEVICE, "no device connected for OTA"));
            return;
        }
        // A null path, a missing path or a directory all end here.
        if (path == null || !new File(path).isFile()) {
            fail(callback, new BaseError(ERROR_NO_FILE, "firmware file not found: " + path));
            return;
        }
        byte[] firmware;
        try {
            firmware = Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            // A read failure reuses ERROR_NO_FILE, with the exception message appended.
            fail(callback, new BaseError(ERROR_NO_FILE, "cannot read firmware file " + path + ": " + e.getMessage()));
            return;
        }
        if (firmware.length == 0) {
            fail(callback, new BaseError(ERROR_EMPTY_FILE, "firmware file is empty: " + path));
            return;
        }
        sendBlock(device, firmware, 0, callback);
    }

    private void fail(IUpgradeCallback callback, BaseError error) {
        mHandler.post(() -> callback.onError(error));
    }

    /** Sends the block at offset; the earbuds' answer (bytes taken) drives the next one. */
    private void sendBlock(BluetoothDevice device, byte[] firmware, int offset, IUpgradeCallback callback) {
        // The last block is cut at the file end: for a 10000-byte file the blocks cover 0–4096,
        // 4096–8192 and 8192–10000.
        byte[] block = Arrays.copyOfRange(firmware, offset, Math.min(firmware.length, offset + BLOCK_SIZE));
        RCSPController.getInstance().sendRcspCommand(device, new FirmwareBlockCmd(offset, block), new RcspCommandCallback() {
            @Override
            public void onCommandResponse(BluetoothDevice dev, CommandBase command) {
                // The response is the device's running count of bytes taken, not the block size.
                // It becomes the next offset, so a partly taken block is resent from where the
                // device stopped.
                Integer taken = (Integer) command.getResponse();
                if (command.getStatus() != 0 || taken == null) {
                    fail(callback, new BaseError(12291, "device refused firmware block at " + offset));
                    return;
                }
                // onStartOTA fires once, on the first accepted block, before that block's progress
                // is reported.
                if (offset == 0) callback.onStartOTA();
                // Float division gives a percentage, so 4096 bytes taken of 10000 reports 40.96.
                callback.onProgress(0, taken * 100f / firmware.length);
                if (taken < firmware.length) {
                    sendBlock(device, firmware, taken, callback);
                } else {
                    callback.onStopOTA();
                }
            }

            @Override
            public void onErrCode(BluetoothDevice dev, com.jieli.bluetooth.bean.base.BaseError error) {
                // The transport error's code and message are copied into the OTA library's own
                // BaseError type.
                fail(callback, new BaseError(error.getCode(), error.getMessage()));
            }
        });
    }
}
