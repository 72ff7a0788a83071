/*
 * Fans Bluetooth events out in two ways. Each IBluetoothCallback override packs its arguments into
 * a fresh notifier object with an integer tag and hands it to postCbEvent, inherited from
 * CbBasicHelper. The Handler given at construction is passed up to that base class. The public
 * static dispatch methods work the other way: each takes one IBluetoothCallback and calls the
 * matching interface method on it at once, on the caller's thread, with the arguments unchanged.
 * Because the class is itself an IBluetoothCallback, an instance can be passed anywhere such a
 * callback is expected.
 */
package com.jieli.bluetooth.tool.callback;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.ParcelUuid;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.VoiceData;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.impl.callback.BleNotificationStatusNotifier;
import com.jieli.bluetooth.impl.callback.BooleanPairNotifier;
import com.jieli.bluetooth.impl.callback.DeviceCommandNotifier;
import com.jieli.bluetooth.impl.callback.DeviceIntEventCallback;
import com.jieli.bluetooth.impl.callback.DeviceIntNotifier;
import com.jieli.bluetooth.impl.callback.DeviceListenerNotifier;
import com.jieli.bluetooth.impl.callback.DeviceScanNotifier;
import com.jieli.bluetooth.impl.callback.DeviceUuidsEventCallback;
import com.jieli.bluetooth.impl.callback.ErrorNotifier;
import com.jieli.bluetooth.impl.callback.GattIntNotifier;
import com.jieli.bluetooth.impl.callback.GattUuidNotifier;
import com.jieli.bluetooth.impl.callback.UuidDataNotifier;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;

import java.util.List;
import java.util.UUID;

import dispatch.BleServiceDiscoveryNotifier;

/**
 * 蓝牙回调管理器
 */
public class BluetoothCallbackManager extends CbBasicHelper<IBluetoothCallback> implements IBluetoothCallback {

    /**
     * The Handler is not kept in a field here; it is only passed to the CbBasicHelper constructor,
     * and none of this class's own code touches it again.
     */
    public BluetoothCallbackManager(Handler handler) {
        super(handler);
    }

    /**
     * 执行适配器状态方法
     *
     * @param isOn      是否已打开
     * @param isAdapter 是否是系统蓝牙
     */
    public static void dispatchAdapterStatus(boolean isOn, boolean isAdapter, IBluetoothCallback callback) {
        // None of the static dispatch methods check for null, so a null callback makes the call
        // throw NullPointerException. Any exception the callback throws also propagates straight
        // to whoever called dispatch.
        callback.onAdapterStatus(isOn, isAdapter);
    }

    /**
     * 执行发现新设备方法
     *
     * @param device 发现的设备
     */
    public static void dispatchDiscovery(BluetoothDevice device, IBluetoothCallback callback) {
        // This pairs with dispatchDiscoveryWithMessage: the two reach different onDiscovery
        // overloads, chosen at compile time by whether a BleScanMessage argument is present.
        callback.onDiscovery(device);
    }

    /**
     * 执行绑定状态方法
     *
     * @param curDevice 当前设备
     * @param status    绑定状态
     */
    public static void dispatchBondStatus(BluetoothDevice curDevice, int status, IBluetoothCallback callback) {
        callback.onBondStatus(curDevice, status);
    }

    /**
     * 执行经典蓝牙连接状态方法
     *
     * @param curDevice 当前设备
     * @param status    连接状态
     */
    public static void dispatchBrEdrConnection(BluetoothDevice curDevice, int status, IBluetoothCallback callback) {
        callback.onBrEdrConnection(curDevice, status);
    }

    /**
     * 执行蓝牙设备连接状态方法
     *
     * @param curDevice 当前设备
     * @param status    连接状态
     */
    public static void dispatchBtDeviceConnectStatus(BluetoothDevice curDevice, int status, IBluetoothCallback callback) {
        callback.onBtDeviceConnectStatus(curDevice, status);
    }

    /**
     * 执行连接状态方法
     *
     * @param curDevice 当前设备
     * @param status    连接状态
     */
    public static void dispatchConnection(BluetoothDevice curDevice, int status, IBluetoothCallback callback) {
        callback.onConnection(curDevice, status);
    }

    /**
     * 执行免提状态方法
     *
     * @param curDevice 当前设备
     * @param status    连接状态
     */
    public static void dispatchHfpStatus(BluetoothDevice curDevice, int status, IBluetoothCallback callback) {
        callback.onHfpStatus(curDevice, status);
    }

    /**
     * 执行SPP状态方法
     *
     * @param curDevice 当前设备
     * @param status    连接状态
     */
    public static void dispatchSppStatus(BluetoothDevice curDevice, int status, IBluetoothCallback callback) {
        callback.onSppStatus(curDevice, status);
    }

    /**
     * 执行发现新设备方法
     *
     * @param curDevice 发现的设备
     * @param message   附加信息
     */
    public static void dispatchDiscoveryWithMessage(BluetoothDevice curDevice, BleScanMessage message, IBluetoothCallback callback) {
        callback.onDiscovery(curDevice, message);
    }

    /**
     * 执行显示搜索信息方法
     *
     * @param curDevice 发现的设备
     * @param message   附加信息
     */
    public static void dispatchShowDialog(BluetoothDevice curDevice, BleScanMessage message, IBluetoothCallback callback) {
        callback.onShowDialog(curDevice, message);
    }

    /**
     * 执行SPP通道有数据通知方法
     *
     * @param curDevice 当前设备
     * @param params    数据内容
     */
    public static void dispatchSppDataNotification(BluetoothDevice curDevice, byte[] params, IBluetoothCallback callback) {
        callback.onSppDataNotification(curDevice, params);
    }

    /**
     * 执行A2DP连接状态回调方法
     *
     * @param device 蓝牙设备
     * @param status 当前状态
     */
    public static void dispatchA2dpStatus(BluetoothDevice device, int status, IBluetoothCallback callback) {
        callback.onA2dpStatus(device, status);
    }

    /**
     * 执行搜索状态方法
     *
     * @param isDiscovery   是否处于搜索状态
     * @param isBleDiscover 是否为低功耗设备
     */
    public static void dispatchDiscoveryStatus(boolean isDiscovery, boolean isBleDiscover, IBluetoothCallback callback) {
        callback.onDiscoveryStatus(isDiscovery, isBleDiscover);
    }

    /**
     * 执行切换到已连接设备方法
     *
     * @param connectedDevice 已连接的设备
     */
    public static void dispatchSwitchConnectedDevice(BluetoothDevice connectedDevice, IBluetoothCallback callback) {
        callback.onSwitchConnectedDevice(connectedDevice);
    }

    /**
     * 执行有命令通知方法
     *
     * @param curDevice 当前设备
     * @param command   命令内容
     */
    public static void dispatchDeviceCommand(BluetoothDevice curDevice, CommandBase command, IBluetoothCallback callback) {
        callback.onDeviceCommand(curDevice, command);
    }

    /**
     * 执行有语音通知 - 新方法
     *
     * @param curDevice 当前设备
     * @param voiceData 语音数据
     */
    public static void dispatchVoiceData(BluetoothDevice curDevice, VoiceData voiceData, IBluetoothCallback callback) {
        // Both dispatchVoiceData and dispatchDeviceVoiceData call onDeviceVoiceData. The argument
        // type, VoiceData or byte[], picks the overload, and the byte[] one is the @Deprecated
        // override further down.
        callback.onDeviceVoiceData(curDevice, voiceData);
    }

    /**
     * 执行有语音通知方法
     *
     * @param curDevice 当前设备
     * @param data      语音内容
     */
    public static void dispatchDeviceVoiceData(BluetoothDevice curDevice, byte[] data, IBluetoothCallback callback) {
        callback.onDeviceVoiceData(curDevice, data);
    }

    /**
     * 执行设备应答方法
     *
     * @param device  当前设备
     * @param command 应答内容
     */
    public static void dispatchDeviceResponse(BluetoothDevice device, CommandBase command, IBluetoothCallback callback) {
        callback.onDeviceResponse(device, command);
    }

    /**
     * 执行设备语音识别停止方法
     *
     * @param device 当前设备
     */
    public static void dispatchDeviceVadEnd(BluetoothDevice device, IBluetoothCallback callback) {
        callback.onDeviceVadEnd(device);
    }

    /**
     * 执行有数据通知方法
     *
     * @param device 当前设备
     * @param data   数据内容
     */
    public static void dispatchDeviceData(BluetoothDevice device, byte[] data, IBluetoothCallback callback) {
        callback.onDeviceData(device, data);
    }

    /**
     * 执行错误回调方法
     *
     * @param error 错误信息
     */
    public static void dispatchError(BaseError error, IBluetoothCallback callback) {
        callback.onError(error);
    }

    /**
     * 执行发现设备UUID回调方法
     *
     * @param device 当前设备
     * @param uuids  UUID列表
     */
    public static void dispatchDeviceUuidsDiscovery(BluetoothDevice device, ParcelUuid[] uuids, IBluetoothCallback callback) {
        callback.onDeviceUuidsDiscovery(device, uuids);
    }

    /**
     * 执行BLE连接状态回调
     *
     * @param curDevice 当前设备
     * @param status    连接状态
     */
    public static void dispatchBleConnection(BluetoothDevice curDevice, int status, IBluetoothCallback callback) {
        callback.onBleConnection(curDevice, status);
    }

    /**
     * 发现设备服务回调
     *
     * @param bluetoothDevice 当前设备
     * @param status          当前状态
     * @param serviceList     服务列表
     */
    public static void dispatchBleServiceDiscovery(BluetoothDevice bluetoothDevice, int status, List<BluetoothGattService> serviceList, IBluetoothCallback callback) {
        callback.onBleServiceDiscovery(bluetoothDevice, status, serviceList);
    }

    /**
     * 执行设备数据通知
     *
     * @param bluetoothDevice 当前设备
     * @param serviceUuid     指定设备服务的UUID
     * @param characteristic  指定服务的特征的UUID
     * @param value           回调的数据
     */
    public static void dispatchBleDataNotification(BluetoothDevice bluetoothDevice,
                                                   UUID serviceUuid,
                                                   UUID characteristic, byte[] value,
                                                   IBluetoothCallback callback) {
        callback.onBleDataNotification(bluetoothDevice, serviceUuid, characteristic, value);
    }

    /**
     * 执行设备写数据回调
     *
     * @param bluetoothDevice 当前设备
     * @param serviceUuid     指定设备服务的UUID
     * @param characteristic  指定服务的特征的UUID
     * @param data            回调的数据
     * @param status          回调的状态
     */
    public static void dispatchBleWriteStatus(BluetoothDevice bluetoothDevice,
                                              UUID serviceUuid, UUID characteristic,
                                              byte[] data, int status, IBluetoothCallback callback) {
        callback.onBleWriteStatus(bluetoothDevice, serviceUuid, characteristic, data, status);
    }

    /**
     * 执行接收通知设置回调
     *
     * @param bluetoothDevice   当前设备
     * @param serviceUuid       指定设备服务的UUID
     * @param characteristic    指定服务的特征的UUID
     * @param isEnableNotify    是否允许通知
     */
    public static void dispatchBleNotificationStatus(BluetoothDevice bluetoothDevice,
                                                     UUID serviceUuid, UUID characteristic,
                                                     boolean isEnableNotify, IBluetoothCallback callback) {
        callback.onBleNotificationStatus(bluetoothDevice, serviceUuid, characteristic, isEnableNotify);
    }

    /**
     * 执行BLE数据块大小变化的回调方法
     *
     * @param bluetoothDevice 当前设备
     * @param block           数据块大小
     * @param status          当前状态
     */
    public static void dispatchBleDataBlockChanged(BluetoothDevice bluetoothDevice, int block, int status, IBluetoothCallback callback) {
        callback.onBleDataBlockChanged(bluetoothDevice, block, status);
    }

    /**
     * 执行配置参数更新后设置通道相关参数回调方法
     *
     * @param gatt      BluetoothGatt
     * @param interval  Connection interval used on this connection, 1.25ms unit. Valid range is from 6 (7.5ms) to 3200 (4000ms)
     * @param latency   Slave latency for the connection in number of connection events. Valid range is from 0 to 499
     * @param timeout   Supervision timeout for this connection, in 10ms unit. Valid range is from 10 (0.1s) to 3200 (32s)
     * @param status    当前状态
     */
    public static void dispatchConnectionUpdated(BluetoothGatt gatt, int interval, int latency, int timeout, int status, IBluetoothCallback callback) {
        // The three connection values are forwarded unchecked; nothing here holds them to the
        // ranges above. For example, interval 24 means 24 × 1.25 = 30 ms, and timeout 500 means
        // 500 × 10 ms = 5 s.
        callback.onConnectionUpdated(gatt, interval, latency, timeout, status);
    }

    @Override
    public void onAdapterStatus(boolean isOn, boolean isAdapter) {
        // Each override builds a new notifier per event, so no event state is shared inside this
        // class. BooleanPairNotifier keeps the two flags in the order received. Adapter status
        // uses tag 2 and discovery status uses tag 3, while the sibling helper uses 5 and 4, so no
        // tag repeats for this notifier type across the two classes.
        postCbEvent(new BooleanPairNotifier(2, isOn, isAdapter));
    }

    @Override
    public void onDiscoveryStatus(boolean isDiscovery, boolean isBleDiscover) {
        postCbEvent(new BooleanPairNotifier(3, isDiscovery, isBleDiscover));
    }

    @Override
    public void onDiscovery(BluetoothDevice device) {
        // DeviceListenerNotifier carries only the device, so the tag alone separates discovery
        // (5), switch to connected device (3) and VAD end (4). These differ from the sibling
        // helper's 6, 8 and 7.
        postCbEvent(new DeviceListenerNotifier(device, 5));
    }

    @Override
    public void onDiscovery(BluetoothDevice device, BleScanMessage obj) {
        // onDiscovery with a scan message and onShowDialog build DeviceScanNotifier objects that
        // are identical apart from the tag, 2 versus 3. Once posted, the tag is the only thing
        // telling the two events apart.
        postCbEvent(new DeviceScanNotifier(device, obj, 2));
    }

    @Override
    public void onShowDialog(BluetoothDevice device, BleScanMessage obj) {
        postCbEvent(new DeviceScanNotifier(device, obj, 3));
    }

    @Override
    public void onConnection(BluetoothDevice device, int status) {
        // Eight status events share DeviceIntEventCallback with the same device-and-int shape: HFP
        // 9, BR/EDR 10, bond 11, device connect 12, connection 13, A2DP 14, BLE 15 and SPP 16.
        // These tags run 9 to 16 without repeats, and the sibling helper uses 17 to 21, so a new
        // status event needs a value outside 9 to 21 to stay distinct.
        postCbEvent(new DeviceIntEventCallback(device, status, 13));
    }

    @Override
    public void onSwitchConnectedDevice(BluetoothDevice device) {
        postCbEvent(new DeviceListenerNotifier(device, 3));
    }

    @Override
    public void onA2dpStatus(BluetoothDevice device, int status) {
        postCbEvent(new DeviceIntEventCallback(device, status, 14));
    }

    @Override
    public void onHfpStatus(BluetoothDevice device, int status) {
        postCbEvent(new DeviceIntEventCallback(device, status, 9));
    }

    @Override
    public void onSppStatus(BluetoothDevice device, int status) {
        postCbEvent(new DeviceIntEventCallback(device, status, 16));
    }

    @Override
    public void onBrEdrConnection(BluetoothDevice device, int status) {
        postCbEvent(new DeviceIntEventCallback(device, status, 10));
    }

    @Override
    public void onBondStatus(BluetoothDevice device, int status) {
        postCbEvent(new DeviceIntEventCallback(device, status, 11));
    }

    @Override
    public void onBtDeviceConnectStatus(BluetoothDevice device, int status) {
        postCbEvent(new DeviceIntEventCallback(device, status, 12));
    }

    @Override
    public void onSppDataNotification(BluetoothDevice device, byte[] bytes) {
        // SPP data and BLE characteristic notifications are the only two events in this class
        // posted through the two-argument postCbEvent with false. Every other override uses the
        // one-argument form.
        postCbEvent(new BluetoothCallbackEvent(device, 2, bytes), false);
    }

    @Deprecated
    @Override
    public void onDeviceVoiceData(BluetoothDevice device, byte[] bytes) {
        // The byte[] voice path is @Deprecated but still posts an event, using
        // BluetoothCallbackEvent tag 1. It shares that class with device data (0) and SPP data
        // (2), while the VoiceData overload below uses VoiceDataCallbackEvent tag 0.
        postCbEvent(new BluetoothCallbackEvent(device, 1, bytes));
    }

    @Override
    public void onDeviceVoiceData(BluetoothDevice device, VoiceData voiceData) {
        postCbEvent(new VoiceDataCallbackEvent(device, voiceData, 0));
    }

    @Override
    public void onDeviceVadEnd(BluetoothDevice device) {
        postCbEvent(new DeviceListenerNotifier(device, 4));
    }

    @Override
    public void onDeviceResponse(BluetoothDevice device, CommandBase command) {
        // Responses and commands share DeviceCommandNotifier and differ only by tag: 4 for a
        // response and 3 for a command.
        postCbEvent(new DeviceCommandNotifier(device, command, 4));
    }

    @Override
    public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
        postCbEvent(new DeviceCommandNotifier(device, command, 3));
    }

    @Override
    public void onDeviceData(BluetoothDevice device, byte[] bytes) {
        postCbEvent(new BluetoothCallbackEvent(device, 0, bytes));
    }

    @Override
    public void onBleConnection(BluetoothDevice device, int status) {
        postCbEvent(new DeviceIntEventCallback(device, status, 15));
    }

    @Override
    public void onConnectionUpdated(BluetoothGatt bluetoothGatt, int interval, int latency, int timeout, int status) {
        // This is the one event here keyed by a BluetoothGatt rather than a BluetoothDevice. The
        // four ints keep the order interval, latency, timeout, status.
        postCbEvent(new GattIntNotifier(bluetoothGatt, interval, latency, timeout, status, 1));
    }

    @Override
    public void onBleDataBlockChanged(BluetoothDevice device, int block, int status) {
        // block and status go into DeviceIntNotifier unchanged and in that order.
        postCbEvent(new DeviceIntNotifier(device, block, status, 1));
    }

    @Override
    public void onBleDataNotification(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        // The data array reference is handed on as received; this method makes no copy of it.
        postCbEvent(new GattUuidNotifier(device, serviceUuid, characteristicUuid, data, 1), false);
    }

    @Override
    public void onBleServiceDiscovery(BluetoothDevice device, int status, List<BluetoothGattService> gattServices) {
        // BleServiceDiscoveryNotifier comes from the dispatch package rather than impl.callback
        // like the other notifiers. The service list is passed through exactly as given, whether
        // it is empty or null.
        postCbEvent(new BleServiceDiscoveryNotifier(device, status, gattServices, 3));
    }

    @Override
    public void onBleWriteStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data, int processBytes) {
        // The int named processBytes here is the fifth argument, which dispatchBleWriteStatus
        // calls status. It goes to UuidDataNotifier unchanged.
        postCbEvent(new UuidDataNotifier(device, serviceUuid, characteristicUuid, data, processBytes, 1));
    }

    @Override
    public void onBleNotificationStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, boolean isEnableNotification) {
        postCbEvent(new BleNotificationStatusNotifier(device, serviceUuid, characteristicUuid, isEnableNotification, 1));
    }

    @Override
    public void onError(BaseError error) {
        // Errors use ErrorNotifier tag 1 here and tag 2 in the sibling helper.
        postCbEvent(new ErrorNotifier(error, 1));
    }

    @Override
    public void onDeviceUuidsDiscovery(BluetoothDevice device, ParcelUuid[] gattServices) {
        // The ParcelUuid array, named gattServices here, is passed on as given with tag 2.
        postCbEvent(new DeviceUuidsEventCallback(device, gattServices, 2));
    }
}
