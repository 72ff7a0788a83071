/*
 * Routes the events of IBluetoothEventListener in the same way as the callback manager. Those
 * events cover adapter, discovery, connection profiles, bonding, device data, voice, commands and
 * errors. Each override wraps its arguments in the same notifier types, with its own integer tags,
 * and hands them to postCbEvent from CbBasicHelper, always in the one-argument form. The static
 * dispatch methods call the matching method directly and synchronously on the listener they are
 * given. An instance is itself an IBluetoothEventListener.
 */
package com.jieli.bluetooth.tool.callback;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.VoiceData;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.impl.callback.BooleanPairNotifier;
import com.jieli.bluetooth.impl.callback.DeviceCommandNotifier;
import com.jieli.bluetooth.impl.callback.DeviceIntEventCallback;
import com.jieli.bluetooth.impl.callback.DeviceListenerNotifier;
import com.jieli.bluetooth.impl.callback.DeviceScanNotifier;
import com.jieli.bluetooth.impl.callback.ErrorNotifier;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothEventListener;

/**
 * 蓝牙管理器回调帮助类
 */
public class BtManagerCallbackHelper extends CbBasicHelper<IBluetoothEventListener> implements IBluetoothEventListener {

    /**
     * As in the manager, the Handler is handed straight to CbBasicHelper and not stored here.
     */
    public BtManagerCallbackHelper(Handler handler) {
        super(handler);
    }

    /**
     * 适配器状态
     *
     * @param isOn      是否已打开
     * @param isAdapter 适配器状态标识
     */
    public static void dispatchAdapterStatus(boolean isOn, boolean isAdapter, IBluetoothEventListener callback) {
        // The static dispatch methods do no null check and add no thread switch. A null listener
        // throws NullPointerException, and exceptions from the listener reach the caller.
        callback.onAdapterStatus(isOn, isAdapter);
    }

    /**
     * 执行搜索状态方法
     *
     * @param isDiscovery   是否处于搜索状态
     * @param isBleDiscover 是否为低功耗设备
     */
    public static void dispatchDiscoveryStatus(boolean isDiscovery, boolean isBleDiscover, IBluetoothEventListener callback) {
        callback.onDiscoveryStatus(isDiscovery, isBleDiscover);
    }

    /**
     * 连接状态
     *
     * @param device 连接状态的设备
     * @param status 蓝牙连接状态
     */
    public static void dispatchConnection(BluetoothDevice device, int status, IBluetoothEventListener callback) {
        callback.onConnection(device, status);
    }

    /**
     * 免提连接状态
     *
     * @param device 免提连接状态的设备
     * @param status 免提连接状态
     */
    public static void dispatchHfpStatus(BluetoothDevice device, int status, IBluetoothEventListener callback) {
        callback.onHfpStatus(device, status);
    }

    /**
     * SPP连接状态
     *
     * @param device 连接状态的设备
     * @param status SPP连接状态
     */
    public static void dispatchSppStatus(BluetoothDevice device, int status, IBluetoothEventListener callback) {
        callback.onSppStatus(device, status);
    }

    /**
     * 执行发现新设备方法
     *
     * @param curDevice 发现的设备
     * @param message   附加信息
     */
    public static void dispatchDiscoveryWithMessage(BluetoothDevice curDevice, BleScanMessage message, IBluetoothEventListener callback) {
        callback.onDiscovery(curDevice, message);
    }

    /**
     * 执行发现新设备方法
     *
     * @param device 发现的设备
     */
    public static void dispatchDiscovery(BluetoothDevice device, IBluetoothEventListener callback) {
        callback.onDiscovery(device);
    }

    /**
     * 执行切换到已连接设备方法
     *
     * @param connectedDevice 已连接的设备
     */
    public static void dispatchSwitchConnectedDevice(BluetoothDevice connectedDevice, IBluetoothEventListener callback) {
        callback.onSwitchConnectedDevice(connectedDevice);
    }

    /**
     * 执行显示搜索信息方法
     *
     * @param curDevice 发现的设备
     * @param message   附加信息
     */
    public static void dispatchShowDialog(BluetoothDevice curDevice, BleScanMessage message, IBluetoothEventListener callback) {
        callback.onShowDialog(curDevice, message);
    }

    /**
     * 执行A2DP连接状态回调方法
     *
     * @param device 蓝牙设备
     * @param status 当前状态
     */
    public static void dispatchA2dpStatus(BluetoothDevice device, int status, IBluetoothEventListener callback) {
        callback.onA2dpStatus(device, status);
    }

    /**
     * 执行有命令通知方法
     *
     * @param curDevice 当前设备
     * @param command   命令内容
     */
    public static void dispatchDeviceCommand(BluetoothDevice curDevice, CommandBase command, IBluetoothEventListener callback) {
        callback.onDeviceCommand(curDevice, command);
    }

    /**
     * 执行绑定状态方法
     *
     * @param curDevice 当前设备
     * @param status    绑定状态
     */
    public static void dispatchBondStatus(BluetoothDevice curDevice, int status, IBluetoothEventListener callback) {
        callback.onBondStatus(curDevice, status);
    }

    /**
     * 执行有数据通知方法
     *
     * @param device 当前设备
     * @param data   数据内容
     */
    public static void dispatchDeviceData(BluetoothDevice device, byte[] data, IBluetoothEventListener callback) {
        callback.onDeviceData(device, data);
    }

    /**
     * 执行有语音通知方法
     *
     * @param curDevice 当前设备
     * @param data      语音内容
     */
    public static void dispatchDeviceVoiceData(BluetoothDevice curDevice, byte[] data, IBluetoothEventListener callback) {
        // Both voice dispatchers call onDeviceVoiceData; the argument type, byte[] or VoiceData,
        // picks the overload at compile time.
        callback.onDeviceVoiceData(curDevice, data);
    }

    /**
     * 执行有语音通知 - 新方法
     *
     * @param curDevice 当前设备
     * @param voiceData 语音数据
     */
    public static void dispatchVoiceData(BluetoothDevice curDevice, VoiceData voiceData, IBluetoothEventListener callback) {
        callback.onDeviceVoiceData(curDevice, voiceData);
    }

    /**
     * 执行设备应答方法
     *
     * @param device  当前设备
     * @param command 应答内容
     */
    public static void dispatchDeviceResponse(BluetoothDevice device, CommandBase command, IBluetoothEventListener callback) {
        callback.onDeviceResponse(device, command);
    }

    /**
     * 执行设备语音识别停止方法
     *
     * @param device 当前设备
     */
    public static void dispatchDeviceVadEnd(BluetoothDevice device, IBluetoothEventListener callback) {
        callback.onDeviceVadEnd(device);
    }

    /**
     * 执行错误回调方法
     *
     * @param error 错误信息
     */
    public static void dispatchError(BaseError error, IBluetoothEventListener callback) {
        callback.onError(error);
    }

    @Override
    public void onAdapterStatus(boolean isOn, boolean isConnected) {
        // The second flag is named isConnected here but is the same positional argument that
        // dispatchAdapterStatus calls isAdapter. It is stored after isOn with tag 5, while
        // discovery status takes tag 4, so neither clashes with the manager's 2 and 3.
        postCbEvent(new BooleanPairNotifier(5, isOn, isConnected));
    }

    @Override
    public void onDiscoveryStatus(boolean isDiscovery, boolean isBleDiscover) {
        postCbEvent(new BooleanPairNotifier(4, isDiscovery, isBleDiscover));
    }

    @Override
    public void onConnection(BluetoothDevice device, int status) {
        // Status events here use DeviceIntEventCallback tags HFP 17, SPP 18, connection 19, A2DP
        // 20 and bond 21. This block starts right after the manager's 9 to 16, so every tag for
        // this notifier type across both classes is distinct.
        postCbEvent(new DeviceIntEventCallback(device, status, 19));
    }

    @Override
    public void onHfpStatus(BluetoothDevice device, int status) {
        postCbEvent(new DeviceIntEventCallback(device, status, 17));
    }

    @Override
    public void onSppStatus(BluetoothDevice device, int status) {
        postCbEvent(new DeviceIntEventCallback(device, status, 18));
    }

    @Override
    public void onDiscovery(BluetoothDevice device) {
        // The DeviceListenerNotifier tags here are discovery 6, VAD end 7 and switch to connected
        // device 8.
        postCbEvent(new DeviceListenerNotifier(device, 6));
    }

    @Override
    public void onDiscovery(BluetoothDevice device, BleScanMessage obj) {
        // Discovery with a scan message takes tag 5 and show-dialog takes tag 4, the reverse order
        // of the manager's 2 and 3.
        postCbEvent(new DeviceScanNotifier(device, obj, 5));
    }

    @Override
    public void onShowDialog(BluetoothDevice device, BleScanMessage obj) {
        postCbEvent(new DeviceScanNotifier(device, obj, 4));
    }

    @Override
    public void onSwitchConnectedDevice(BluetoothDevice device) {
        postCbEvent(new DeviceListenerNotifier(device, 8));
    }

    @Override
    public void onA2dpStatus(BluetoothDevice device, int status) {
        postCbEvent(new DeviceIntEventCallback(device, status, 20));
    }

    @Override
    public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
        // Command (6) and response (5) share DeviceCommandNotifier and differ only in the tag.
        postCbEvent(new DeviceCommandNotifier(device, command, 6));
    }

    @Override
    public void onBondStatus(BluetoothDevice device, int status) {
        postCbEvent(new DeviceIntEventCallback(device, status, 21));
    }

    @Override
    public void onDeviceData(BluetoothDevice device, byte[] bytes) {
        // BluetoothCallbackEvent takes tag 4 for device data and tag 3 for raw voice data. Unlike
        // in the manager, the byte[] voice override here carries no @Deprecated.
        postCbEvent(new BluetoothCallbackEvent(device, 4, bytes));
    }

    @Override
    public void onDeviceVoiceData(BluetoothDevice device, byte[] bytes) {
        postCbEvent(new BluetoothCallbackEvent(device, 3, bytes));
    }

    @Override
    public void onDeviceVoiceData(BluetoothDevice device, VoiceData voiceData) {
        // The VoiceData form uses VoiceDataCallbackEvent tag 1, where the manager uses 0.
        postCbEvent(new VoiceDataCallbackEvent(device, voiceData, 1));
    }

    @Override
    public void onDeviceResponse(BluetoothDevice device, CommandBase command) {
        postCbEvent(new DeviceCommandNotifier(device, command, 5));
    }

    @Override
    public void onDeviceVadEnd(BluetoothDevice device) {
        postCbEvent(new DeviceListenerNotifier(device, 7));
    }

    @Override
    public void onError(BaseError error) {
        // ErrorNotifier tag 2 here pairs with tag 1 in the manager.
        postCbEvent(new ErrorNotifier(error, 2));
    }
}
