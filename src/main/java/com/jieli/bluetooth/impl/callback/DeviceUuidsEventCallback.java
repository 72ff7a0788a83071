/*
 * Carries a device and its discovered service UUIDs. For each listener, it hands them to the
 * helper picked by the type code: 0 for OnBrEdrListener and 1 for OnBtDevicePairListener.
 */
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;
import com.jieli.bluetooth.interfaces.bluetooth.OnBrEdrListener;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtDevicePairListener;
import com.jieli.bluetooth.tool.callback.BluetoothCallbackManager;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;

public final class DeviceUuidsEventCallback implements BaseCbManager.CallbackImpl, CbBasicHelper.ICallbackHandler {
    public final int type;
    public final BluetoothDevice device;
    /**
     * Passed by reference to every listener, so all listeners of one event see the same array.
     */
    public final ParcelUuid[] uuids;

    public DeviceUuidsEventCallback(BluetoothDevice device, ParcelUuid[] uuids, int type) {
        this.type = type;
        this.device = device;
        this.uuids = uuids;
    }

    @Override
    public final void onCallback(Object obj) {
        switch (this.type) {
            case 0: {
                OnBrEdrListenerHelper.notifyDeviceUuids(this.device, this.uuids, (OnBrEdrListener) obj);
                return;
            }
            case 1: {
                OnBtDevicePairListenerHelper.notifyDeviceUuids(this.device, this.uuids, (OnBtDevicePairListener) obj);
                return;
            }
            // Any code other than 0 or 1 is treated as UUID discovery for IBluetoothCallback, so
            // the argument must then be one.
            default: {
                BluetoothCallbackManager.dispatchDeviceUuidsDiscovery(this.device, this.uuids, (IBluetoothCallback) obj);
            }
        }
    }
}
