package com.jieli.bluetooth.impl.rcsp.file.small_file;

import android.bluetooth.BluetoothDevice;

/**
 * Binds an op and a device at construction so getResult can be called later with no arguments.
 */
public final class SmallFileResult implements SmallFileOpImpl.IGetResult {
    public final int kind;
    public final BluetoothDevice device;
    public final SmallFileOpImpl opImpl;

    public SmallFileResult(SmallFileOpImpl smallFileOpImpl, BluetoothDevice bluetoothDevice, int i) {
        this.kind = i;
        this.opImpl = smallFileOpImpl;
        this.device = bluetoothDevice;
    }

    @Override // com.jieli.bluetooth.impl.rcsp.file.small_file.SmallFileOpImpl.IGetResult
    public final Object getResult() {
        int i = this.kind;
        BluetoothDevice bluetoothDevice = this.device;
        SmallFileOpImpl smallFileOpImpl = this.opImpl;
        // Only kind 0 reads the primary result; every other value falls through to the secondary
        // one.
        switch (i) {
            case 0:
                return smallFileOpImpl.getPrimaryResult(bluetoothDevice);
            default:
                return smallFileOpImpl.getSecondaryResult(bluetoothDevice);
        }
    }
}
