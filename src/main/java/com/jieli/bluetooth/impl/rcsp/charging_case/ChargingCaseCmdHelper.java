/*
 * Turns charging-case flash requests into RCSP external-flash commands sent through rcspOp, and
 * turns the replies into results for the caller's callback. Dial replies carry only a file path.
 * That path is looked up among the children of the current folder that fileOp has cached for the
 * online flash storage, so a dial is found only if that folder was browsed earlier. The CRC comes
 * from the ChargingCaseInfo cached in caseInfoMap under the device address. The lookups run inside
 * the reply callbacks, so they read the caches as they are when the reply arrives.
 */
package com.jieli.bluetooth.impl.rcsp.charging_case;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.charging_case.ChargingCaseInfo;
import com.jieli.bluetooth.bean.command.external_flash.ExternalFlashIOCtrlCmd;
import com.jieli.bluetooth.bean.response.flash.ExternalFlashIOCtrlResponse;
import com.jieli.bluetooth.bean.response.flash.FlashFileResponse;
import com.jieli.bluetooth.bean.response.flash.GetFlashFileInfoResponse;
import com.jieli.bluetooth.bean.settings.v0.ResourceInfo;
import com.jieli.bluetooth.impl.rcsp.RcspOpImpl;
import com.jieli.bluetooth.impl.rcsp.file.FileOpImpl;
import com.jieli.bluetooth.interfaces.rcsp.callback.BooleanFlashOpCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.BooleanRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.CustomFlashOpCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.IResponseParser;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.utils.JL_Log;
import com.jieli.filebrowse.bean.File;
import com.jieli.filebrowse.bean.Folder;
import com.jieli.filebrowse.bean.SDCardBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 充电舱命令交互辅助类
 */
class ChargingCaseCmdHelper {
    /**
     * Runtime simple class name, passed to every callback and log call as the log prefix.
     */
    public final String logTag = getClass().getSimpleName();
    public final FileOpImpl fileOp;
    public final RcspOpImpl rcspOp;
    /**
     * Stored by reference, so entries the owner adds later are visible to getCaseInfo; keys are
     * Bluetooth addresses.
     */
    public final Map<String, ChargingCaseInfo> caseInfoMap;

    public ChargingCaseCmdHelper(RcspOpImpl rcspOp, FileOpImpl fileOp, Map<String, ChargingCaseInfo> caseInfoMap) {
        this.rcspOp = rcspOp;
        this.fileOp = fileOp;
        this.caseInfoMap = caseInfoMap;
    }

    /**
     * 通过文件路径查找资源
     *
     * @param device   目标设备
     * @param filePath 文件路径
     * @return 已查找到的资源信息，{@link ResourceInfo}
     */
    public ResourceInfo findResourceByPath(BluetoothDevice device, String filePath) {
        //查找目标存储设备
        SDCardBean targetInfo = getOnlineFlash(device);
        // Without an online flash storage there is nowhere to look, so the result is null.
        if (targetInfo == null) return null;
        //查找目标存储设备的当前目录
        Folder root = fileOp.getCurrentFolder(targetInfo);
        if (root == null) return null;
        File file = null;
        // Only direct children of the current folder are searched, comparing paths
        // case-insensitively; a null path or a file not yet loaded into the folder gives null.
        if (filePath != null) {
            for (Object item : root.childFiles) {
                // Assumes every cached child is a File; any other element type would throw
                // ClassCastException.
                File child = (File) item;
                if (filePath.equalsIgnoreCase(child.getPath())) {
                    file = child;
                    break;
                }
            }
        }
        if (file == null) return null;
        // The CRC is 0 when the file is not among the cached screen savers or wallpapers.
        return new ResourceInfo(targetInfo.devHandle, file.cluster, getResourceCrc(device, file), file.getPath());
    }

    /**
     * 获取表盘背景信息
     *
     * @param device      设备
     * @param dialBgInfo  表盘信息
     * @param rcspCommand RCSP命令回调
     */
    public void getDialBgInfo(BluetoothDevice device, ResourceInfo dialBgInfo, OnRcspActionCallback<ResourceInfo> rcspCommand) {
        // dialBgInfo must be non-null because its path is read to build the command. The reply's
        // path is resolved locally, and null is delivered when the response has another type or
        // the file is not cached.
        rcspOp.sendRcspCommand(device, ExternalFlashIOCtrlCmd.buildGetDialBgInfoCmd(dialBgInfo.getFilePath()), new CustomFlashOpCallback(logTag, "getDialBgInfo", rcspCommand, new IResponseParser<ResourceInfo>() {
            @Override
            public int hasResult(BluetoothDevice device, CommandBase cmd) {
                return 0;
            }

            @Override
            public ResourceInfo obtainResult(BluetoothDevice device, CommandBase cmdBase) {
                if (!(cmdBase instanceof ExternalFlashIOCtrlCmd)) return null;
                ExternalFlashIOCtrlCmd cmd = (ExternalFlashIOCtrlCmd) cmdBase;
                ExternalFlashIOCtrlResponse response = cmd.getResponse();
                if (!(response instanceof FlashFileResponse)) return null;
                FlashFileResponse fileResponse = (FlashFileResponse) response;
                JL_Log.d(logTag, "getDialBgInfo", "onSuccess --> " + fileResponse.getFilePath());
                // Resolution happens when the reply arrives, using the folder cache as it is at
                // that moment.
                return findResourceByPath(device, fileResponse.getFilePath());
            }
        }));
    }

    /**
     * 获取文件信息
     *
     * @param device      设备
     * @param path        文件路径
     * @param rcspCommand RCSP命令回调
     */
    public void getFileInfo(BluetoothDevice device, String path, OnRcspActionCallback<GetFlashFileInfoResponse> rcspCommand) {
        // Unlike the dial queries, the GetFlashFileInfoResponse is handed to the callback as is,
        // with no local lookup.
        rcspOp.sendRcspCommand(device, ExternalFlashIOCtrlCmd.buildGetFileInfoCmd(path), new CustomFlashOpCallback(logTag, "getFileInfo", rcspCommand, new IResponseParser<GetFlashFileInfoResponse>() {
            @Override
            public int hasResult(BluetoothDevice device, CommandBase cmd) {
                return 0;
            }

            @Override
            public GetFlashFileInfoResponse obtainResult(BluetoothDevice device, CommandBase cmdBase) {
                if (!(cmdBase instanceof ExternalFlashIOCtrlCmd)) return null;
                ExternalFlashIOCtrlCmd cmd = (ExternalFlashIOCtrlCmd) cmdBase;
                ExternalFlashIOCtrlResponse response = cmd.getResponse();
                if (!(response instanceof GetFlashFileInfoResponse)) return null;
                GetFlashFileInfoResponse fileInfo = (GetFlashFileInfoResponse) response;
                JL_Log.d(logTag, "getFileInfo", "onSuccess --> " + fileInfo);
                return fileInfo;
            }
        }));
    }

    /**
     * 获取当前设备在线的Flash存储设备
     *
     * @param device 目标设备
     * @return 已查找到的存储设备，{@link SDCardBean}
     */
    public SDCardBean getOnlineFlash(BluetoothDevice device) {
        // The device argument is only null-checked; the storage list comes from fileOp whatever
        // device is passed.
        if (device == null) return null;
        List<SDCardBean> list = fileOp.getOnlineStorage();
        if (list == null) return null;
        // Returns the first entry that is both the FLASH index and online, or null if none
        // matches.
        for (SDCardBean sb : list) {
            if (sb.index == SDCardBean.FLASH
                    && sb.online) {//Flash存储器并且在线
                return sb;
            }
        }
        return null;
    }

    /**
     * 获取当前使用的表盘
     *
     * @param device      设备
     * @param rcspCommand RCSP命令回调
     */
    public void getUsingDial(BluetoothDevice device, OnRcspActionCallback<ResourceInfo> rcspCommand) {
        // Same reply handling as getDialBgInfo, but the command takes no path.
        rcspOp.sendRcspCommand(device, ExternalFlashIOCtrlCmd.buildGetUsingDialInfoCmd(), new CustomFlashOpCallback(logTag, "getUsingDial", rcspCommand, new IResponseParser<ResourceInfo>() {
            @Override
            public int hasResult(BluetoothDevice device, CommandBase cmd) {
                return 0;
            }

            @Override
            public ResourceInfo obtainResult(BluetoothDevice device, CommandBase cmdBase) {
                if (!(cmdBase instanceof ExternalFlashIOCtrlCmd)) return null;
                ExternalFlashIOCtrlCmd cmd = (ExternalFlashIOCtrlCmd) cmdBase;
                ExternalFlashIOCtrlResponse response = cmd.getResponse();
                if (!(response instanceof FlashFileResponse)) return null;
                FlashFileResponse fileResponse = (FlashFileResponse) response;
                JL_Log.d(logTag, "getUsingDial", "onSuccess --> " + fileResponse.getFilePath());
                return findResourceByPath(device, fileResponse.getFilePath());
            }
        }));
    }

    /**
     * 开始删除文件
     *
     * @param device   设备
     * @param filePath 文件路径
     * @param callback 删除回调
     */
    public void startDeleteFile(BluetoothDevice device, String filePath, OnRcspActionCallback<Boolean> callback) {
        // Success is reported as a Boolean through BooleanFlashOpCallback; stopDeleteFile below
        // ends the operation.
        rcspOp.sendRcspCommand(device, ExternalFlashIOCtrlCmd.buildDeleteFileStartCmd(filePath), new BooleanFlashOpCallback(logTag, "startDeleteFile", callback));
    }

    /**
     * 停止删除文件
     *
     * @param device   设备
     * @param callback 删除回调
     */
    public void stopDeleteFile(BluetoothDevice device, OnRcspActionCallback<Boolean> callback) {
        rcspOp.sendRcspCommand(device, ExternalFlashIOCtrlCmd.buildDeleteFileStopCmd(), new BooleanRcspActionCallback(logTag, "stopDeleteFile", callback));
    }

    /**
     * 解析出文件路径中的文件名
     *
     * @param path 文件路径，格式"/ST0/CARD/A/B/C/test.ufw"
     * @return 文件名称，格式"test.ufw"
     */
    public final String getFileName(String path) {
        // Example: "/ST0/CARD/test.ufw" has its last '/' at index 9, so substring(10) gives
        // "test.ufw". A path with no '/' or ending in '/' comes back unchanged.
        if (path == null) return null;
        String fileName = path;
        int i = fileName.lastIndexOf("/");
        if (i != -1 && i + 1 != fileName.length()) {
            fileName = fileName.substring(i + 1);
        }
        return fileName;
    }

    /**
     * 根据设备查找已缓存的充电舱信息
     *
     * @param device 目标设备
     * @return 已缓存的充电舱中的设备信息，可能为null。
     */
    public final ChargingCaseInfo getCaseInfo(BluetoothDevice device) {
        // Looks up by device.getAddress(), matching the key used for caseInfoMap.
        if (device == null) return null;
        return caseInfoMap.get(device.getAddress());
    }

    /**
     * 在已缓存的充电舱资源中查找CRC校验码
     *
     * @param device 设备
     * @param file   文件
     * @return 结果
     */
    public final short getResourceCrc(BluetoothDevice device, File file) {
        ChargingCaseInfo info = getCaseInfo(device);
        // 0 means "no CRC known", both for a missing case info and for no matching resource.
        if (info == null || file == null) return 0;
        // Screen savers are copied first and wallpapers appended, so if both hold the same path
        // the screen saver's CRC wins. getScreenSavers() must not return null, or the ArrayList
        // constructor throws.
        List<ResourceInfo> resources = new ArrayList<>(info.getScreenSavers());
        resources.addAll(info.getWallpapers());
        for (ResourceInfo resource : resources) {
            if (file.getPath().equalsIgnoreCase(resource.getFilePath())) {
                return resource.getCrc();
            }
        }
        return 0;
    }

}
