/*
 * Bundles a device with a CommandBase and, given a listener, forwards both to one of seven static
 * helpers picked by a numeric selector. Types 0 to 2 route to OnRcspCallback helpers, 3 and 4 to
 * IBluetoothCallback, and 5 and the default to IBluetoothEventListener. The fields are final and
 * set once, so the same notifier can be handed to every registered listener.
 */
package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothEventListener;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspCallback;
import com.jieli.bluetooth.tool.callback.BluetoothCallbackManager;
import com.jieli.bluetooth.tool.callback.BtManagerCallbackHelper;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;

public final class DeviceCommandNotifier implements BaseCbManager.CallbackImpl, CbBasicHelper.ICallbackHandler {

    public final BluetoothDevice device;
    public final CommandBase command;
    /**
     * Picks the helper and the cast in onCallback. Any value other than 0 to 5 falls through to
     * the default command dispatch.
     */
    public final int callbackType;

    public DeviceCommandNotifier(BluetoothDevice device, CommandBase command, int callbackType) {
        this.device = device;
        this.command = command;
        this.callbackType = callbackType;
    }

    @Override
    public void onCallback(Object callback) {
        // Each branch casts before calling, so a listener that does not implement the interface
        // for its branch throws ClassCastException. For example, type 4 needs an
        // IBluetoothCallback.
        switch (callbackType) {
            case 0:
                OnRcspCallbackManager.notifyRcspCommand(device, command, (OnRcspCallback) callback);
                break;
            case 1:
                OnRcspCallbackManager.dispatchRcspCommand(device, command, (OnRcspCallback) callback);
                break;
            case 2:
                OnRcspCallbackManager.notifyRcspDataCmd(device, command, (OnRcspCallback) callback);
                break;
            case 3:
                BluetoothCallbackManager.dispatchDeviceCommand(device, command, (IBluetoothCallback) callback);
                break;
            case 4:
                BluetoothCallbackManager.dispatchDeviceResponse(device, command, (IBluetoothCallback) callback);
                break;
            case 5:
                BtManagerCallbackHelper.dispatchDeviceResponse(device, command, (IBluetoothEventListener) callback);
                break;
            // Reached for 6 and for any unlisted value, negatives included.
            default:
                BtManagerCallbackHelper.dispatchDeviceCommand(device, command, (IBluetoothEventListener) callback);
                break;
        }
    }
}
