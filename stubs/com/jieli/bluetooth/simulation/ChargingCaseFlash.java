// Stand-in for a charging case's external flash (a device, not to be had here): the files of the earbud storage's
// flash folder. The dial in use is its first file (by name) not starting with "bg_"; the background of dial NAME is
// "bg_NAME" when that file is there. File info is a file's size and CRC-16. Deleting starts on a file and is
// stopped afterwards; a second start before the stop is refused.
package com.jieli.bluetooth.simulation;

import com.jieli.bluetooth.bean.command.external_flash.ExternalFlashIOCtrlCmd;
import com.jieli.bluetooth.bean.response.flash.FlashFileResponse;
import com.jieli.bluetooth.bean.response.flash.GetFlashFileInfoResponse;
import com.jieli.bluetooth.utils.CryptoUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

public final class ChargingCaseFlash {
    private final EarbudStorage storage;
    private String deleting;

    ChargingCaseFlash(EarbudStorage storage) {
        this.storage = storage;
    }

    private File file(String path) {
        File file = path == null ? null : storage.file(EarbudStorage.FLASH, path);
        return file != null && file.isFile() ? file : null;
    }

    public synchronized String usingDial() {
        File root = storage.root(EarbudStorage.FLASH);
        String[] names = root == null ? null : root.list();
        if (names == null) return null;
        Arrays.sort(names);
        for (String name : names) {
            if (!name.startsWith("bg_") && new File(root, name).isFile()) return "/" + name;
        }
        return null;
    }

    /** Sets the reply of an external-flash command; false when the flash cannot do it. */
    synchronized boolean answer(ExternalFlashIOCtrlCmd cmd) {
        int op = cmd.getParam().getOp();
        String path = cmd.getParam().getPath();
        switch (op) {
            case ExternalFlashIOCtrlCmd.OP_GET_USING_DIAL: {
                String dial = usingDial();
                if (dial != null) cmd.setResponse(new FlashFileResponse(op, dial));
                return dial != null;
            }
            case ExternalFlashIOCtrlCmd.OP_GET_DIAL_BG: {
                File dial = file(path);
                String bg = dial == null ? null : "/bg_" + dial.getName();
                if (file(bg) == null) return false;
                cmd.setResponse(new FlashFileResponse(op, bg));
                return true;
            }
            case ExternalFlashIOCtrlCmd.OP_GET_FILE_INFO: {
                File file = file(path);
                try {
                    byte[] data = file == null ? null : Files.readAllBytes(file.toPath());
                    if (data == null) return false;
                    cmd.setResponse(new GetFlashFileInfoResponse(op, path, data.length, CryptoUtil.CRC16(data, (short) 0)));
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }
            case ExternalFlashIOCtrlCmd.OP_DELETE_START: {
                File file = file(path);
                if (deleting != null || file == null || !file.delete()) return false;
                deleting = path;
                return true;
            }
            case ExternalFlashIOCtrlCmd.OP_DELETE_STOP:
                deleting = null;
                return true;
            default:
                return false;
        }
    }
}
