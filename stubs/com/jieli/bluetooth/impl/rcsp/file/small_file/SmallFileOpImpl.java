// Stand-in for the JieLi RCSP SDK's SmallFileOpImpl (vendor AAR, not served by any registry): small-file operations.
// The simulated earbuds hold no small files, so no result has been read from any device and both results are null.
package com.jieli.bluetooth.impl.rcsp.file.small_file;

import android.bluetooth.BluetoothDevice;

public class SmallFileOpImpl {

    public interface IGetResult {
        Object getResult();
    }

    public Object getPrimaryResult(BluetoothDevice device) {
        return null;
    }

    public Object getSecondaryResult(BluetoothDevice device) {
        return null;
    }
}
