package com.jieli.bluetooth.impl.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothCallback;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtBleListener;
import com.jieli.bluetooth.tool.callback.BluetoothCallbackManager;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;

import h4.n0_2;
import h4.r0_2;
import h4.x1_2;
import h4.y1_2;

import java.io.Serializable;
import java.util.UUID;

import m0.w0_2;

/**
 * 带数组的蓝牙通知
 */
public final class ArrayCallbackNotifier implements BaseCbManager.CallbackImpl,
        CbBasicHelper.ICallbackHandler, m1.l_2 {

    /**
     * The three Object fields change type with the constructor: BluetoothDevice, UUID and UUID for
     * the first, or m1.o_2, m1.i_2 and int[] for the second.
     */
    public final Object device;
    public final Object payload;
    public final Serializable extra;
    public final boolean flag;
    public final int callbackType;

    public ArrayCallbackNotifier(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, boolean flag, int callbackType) {
        this.device = device;
        payload = serviceUuid;
        extra = characteristicUuid;
        this.flag = flag;
        this.callbackType = callbackType;
    }

    public ArrayCallbackNotifier(m1.o_2 cmd, m1.i_2 callback,
                                 boolean flag, int[] bodyOffsets) {
        // Instances built here fit c only. onCallback casts device to BluetoothDevice, so it needs
        // the first constructor's field types.
        this.callbackType = 2;
        device = cmd;
        payload = callback;
        this.flag = flag;
        extra = bodyOffsets;
    }

    @Override
    public void onCallback(Object callback) {
        switch (callbackType) {
            case 0:
                OnBtBleListenerHelper.notifyBleNotificationStatus(((BluetoothDevice) device), (UUID) payload, ((UUID) extra),
                        flag, ((OnBtBleListener) callback));
                break;
            default:
                BluetoothCallbackManager.dispatchBleNotificationStatus((BluetoothDevice) device, (UUID) payload, ((UUID) extra), flag, (IBluetoothCallback) callback);
                break;
        }
    }

    @Override
    public y1_2 c(int batchIndex, w0_2 batch, int[] sizes) {
        // These casts hold only for objects built by the second constructor.
        m1.o_2 cmd = (m1.o_2) device;
        m1.i_2 callback = (m1.i_2) payload;
        int[] bodyOffsets = (int[]) extra;
        x1_2 staticValue = m1.o_2.i;

        n0_2 builder = r0_2.k();
        m1.d_2 cmdRef = new m1.d_2(cmd);
        // bodyOffsets needs an entry at batchIndex and sizes needs at least batch.a entries, or
        // ArrayIndexOutOfBoundsException is thrown. Every entry built below shares this one offset
        // and the single cmdRef.
        int bodyOffset = bodyOffsets[batchIndex];
        for (int i = 0; i < batch.a; ++i) {
            m1.e_2 outMsg = new m1.e_2(
                    batchIndex,
                    batch,
                    i,
                    callback,
                    sizes[i],
                    flag,
                    cmdRef,
                    bodyOffset
            );
            builder.Q(outMsg);
        }

        return builder.V();
    }
}
