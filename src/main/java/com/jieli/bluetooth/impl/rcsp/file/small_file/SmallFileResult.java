/*
 * Adapts SmallFileOpImpl to its IGetResult interface by binding one device and a kind selector, so
 * the result is fetched only when getResult runs. Kind 0 fetches the primary result, and every
 * other kind falls back to the secondary one.
 */
package com.jieli.bluetooth.impl.rcsp.file.small_file;

import android.bluetooth.BluetoothDevice;

public final class SmallFileResult implements SmallFileOpImpl.IGetResult {
    public final int kind;
    public final BluetoothDevice device;
    public final SmallFileOpImpl opImpl;

    public SmallFileResult(SmallFileOpImpl smallFileOpImpl, BluetoothDevice bluetoothDevice, int kind) {
        this.kind = kind;
        this.opImpl = smallFileOpImpl;
        this.device = bluetoothDevice;
    }

    @Override
    public final Object getResult() {
        switch (kind) {
            case 0:
                return opImpl.getPrimaryResult(device);
            default:
                return opImpl.getSecondaryResult(device);
        }
    }
}
