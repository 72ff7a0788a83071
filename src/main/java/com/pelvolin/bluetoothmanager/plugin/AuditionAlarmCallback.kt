package com.pelvolin.bluetoothmanager.plugin

import android.bluetooth.BluetoothDevice
import com.jieli.bluetooth.bean.base.BaseError
import com.jieli.bluetooth.bean.device.DeviceInfo
import com.jieli.bluetooth.bean.device.alarm.AuditionParam
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback

class AuditionAlarmCallback(
    private var deviceInfo: DeviceInfo?,
    private val currentDevice: BluetoothDevice?
) : OnRcspActionCallback<Boolean> {

    override fun onSuccess(bluetoothDevice: BluetoothDevice?, isOK: Boolean?) {
        // Device info is read again here, after the action succeeded, and overwrites the field.
        // Without device info or default bells (none reported, or not loaded for the device now in
        // use) there is nothing to audition.
        deviceInfo = RCSPController.getInstance().getDeviceInfo()
        val bells = deviceInfo?.getAlarmDefaultBells()
        if (bells.isNullOrEmpty()) return
        val auditionParam = AuditionParam()
        auditionParam.setType(0.toByte())
        auditionParam.setDev(0.toByte())
        // Only the first default bell is auditioned; its index and name fill the cluster and name
        // fields.
        auditionParam.setCluster(bells.get(0).index)
        auditionParam.setName(bells.get(0).name)
        // With a null callback, the audition's own outcome is not reported back.
        RCSPController.getInstance().auditionAlarmBell(currentDevice, auditionParam, null)
    }

    override fun onError(bluetoothDevice: BluetoothDevice?, error: BaseError?) {}
}
