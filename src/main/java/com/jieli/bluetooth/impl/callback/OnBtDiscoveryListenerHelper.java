/*
 * Fans scan results, scan errors and scan start or stop out to registered OnBtDiscoveryListener
 * objects. Each incoming call becomes a notifier object passed to callbackEvent, so listeners are
 * called in registration order and, when the event comes from another thread, on the main thread.
 * The notifier then calls the static notify method for each listener.
 */
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtDiscoveryListener;

public class OnBtDiscoveryListenerHelper extends BaseCbManager<OnBtDiscoveryListener> implements OnBtDiscoveryListener {

    public static void notifyDiscoveryDevice(BluetoothDevice device, BleScanMessage message, OnBtDiscoveryListener listener) {
        listener.onDiscoveryDevice(device, message);
    }

    public static void notifyDiscoveryError(BaseError error, OnBtDiscoveryListener listener) {
        listener.onDiscoveryError(error);
    }

    public static void notifyDiscoveryStatusChange(boolean start, boolean isBleScan, OnBtDiscoveryListener listener) {
        listener.onDiscoveryStatusChange(start, isBleScan);
    }

    public static void notifyShowProductDialog(BluetoothDevice bluetoothDevice, BleScanMessage message, OnBtDiscoveryListener listener) {
        listener.onShowProductDialog(bluetoothDevice, message);
    }

    @Override
    public void onDiscoveryDevice(BluetoothDevice device, BleScanMessage message) {
        // Found devices and the product dialog share DeviceScanNotifier and differ only in the
        // code: 0 here and 1 below.
        callbackEvent(new DeviceScanNotifier(device, message, 0));
    }

    @Override
    public void onDiscoveryError(BaseError error) {
        // Code 0 is the only error code built in this helper.
        callbackEvent(new ErrorNotifier(error, 0));
    }

    @Override
    public void onDiscoveryStatusChange(boolean start, boolean isBleScan) {
        // Code 1 selects the discovery branch; code 0 is the adapter-status event of the pairing
        // helper.
        callbackEvent(new BooleanPairNotifier(1, start, isBleScan));
    }

    @Override
    public void onShowProductDialog(BluetoothDevice bluetoothDevice, BleScanMessage message) {
        callbackEvent(new DeviceScanNotifier(bluetoothDevice, message, 1));
    }

}
