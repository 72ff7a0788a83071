/*
 * Fans RCSP connection, init, command, data, error and device-switch events out to registered
 * OnRcspCallback objects. Unlike the other helpers, it takes its handler from the caller, so
 * posted deliveries run on that handler's thread rather than always on the main thread. Each onX
 * method wraps its arguments in an event object for callbackEvent, and the event calls the static
 * notify methods here once per listener.
 */
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspCallback;

public class OnRcspCallbackManager extends BaseCbManager<OnRcspCallback> {

    public OnRcspCallbackManager(Handler handler) {
        super(handler);
    }

    public static void notifyConnectStateChange(BluetoothDevice device, int status, OnRcspCallback callback) {
        callback.onConnectStateChange(device, status);
    }

    /**
     * notifyRcspCommand and dispatchRcspCommand make the same call on the listener.
     */
    public static void notifyRcspCommand(BluetoothDevice device, CommandBase command, OnRcspCallback callback) {
        callback.onRcspCommand(device, command);
    }

    public static void dispatchRcspCommand(BluetoothDevice device, CommandBase command, OnRcspCallback callback) {
        callback.onRcspCommand(device, command);
    }

    public static void notifyRcspDataCmd(BluetoothDevice device, CommandBase command, OnRcspCallback callback) {
        callback.onRcspDataCmd(device, command);
    }

    public static void notifyRcspError(BluetoothDevice device, BaseError error, OnRcspCallback callback) {
        callback.onRcspError(device, error);
    }

    public static void notifyRcspInit(BluetoothDevice device, int status, OnRcspCallback callback) {
        callback.onRcspInit(device, status);
    }

    public static void notifySwitchConnectedDevice(BluetoothDevice device, OnRcspCallback callback) {
        callback.onSwitchConnectedDevice(device);
    }

    public void onConnectStateChange(BluetoothDevice device, int status) {
        // Codes 8 here and 7 below select the connection-state and init branches of
        // DeviceIntEventCallback.
        callbackEvent(new DeviceIntEventCallback(device, status, 8));
    }

    public void onRcspCommand(BluetoothDevice bluetoothDevice, CommandBase command) {
        // A command whose id is 52 is delivered synchronously on the calling thread with notifier
        // code 0. Every other command, including a null one, uses code 1 and is moved to the
        // handler when called off the main thread. For example, id 52 arriving on a worker thread
        // is handled on that worker thread, while id 7 there is posted.
        if (command != null && command.getId() == 52) {
            callbackEvent(new DeviceCommandNotifier(bluetoothDevice, command, 0), false);
        } else {
            callbackEvent(new DeviceCommandNotifier(bluetoothDevice, command, 1));
        }
    }

    public void onRcspDataCmd(BluetoothDevice device, CommandBase command) {
        // Data commands use notifier code 2 and always go through the main-thread check.
        callbackEvent(new DeviceCommandNotifier(device, command, 2));
    }

    public void onRcspError(BluetoothDevice device, BaseError error) {
        callbackEvent(new DeviceErrorNotifier(device, error, 1));
    }

    public void onRcspInit(BluetoothDevice device, int status) {
        callbackEvent(new DeviceIntEventCallback(device, status, 7));
    }

    public void onSwitchConnectedDevice(BluetoothDevice device) {
        // Code 2 is used here, while the SPP helper uses code 1 with the same notifier.
        callbackEvent(new DeviceListenerNotifier(device, 2));
    }
}
