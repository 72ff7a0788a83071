/*
 * Relays every OTA upgrade event to the manager's sendOTAStatus, tagged with the event name as a
 * string and paired with the device RCSPController currently reports as in use. Start, stop and
 * cancel send an empty map; the other events pack their arguments under fixed keys, replacing
 * nulls with an empty string or zero so the map holds no null values.
 */
package com.pelvolin.bluetoothmanager.plugin

import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback
import com.jieli.jl_bt_ota.model.base.BaseError

import java.util.HashMap

class OtaStatusCallback(
    private val manager: BluetoothManager
) : IUpgradeCallback {

    override fun onStartOTA() {
        manager.sendOTAStatus(
            RCSPController.getInstance().usingDevice,
            "onStartOTA",
            HashMap()
        )
    }

    override fun onNeedReconnect(deviceAddress: String?, isApp: Boolean) {
        val map = HashMap<String, Any>()
        // The key is spelled ota_recoonect_type as it stands, and a null address becomes an empty
        // string.
        map["ota_recoonect_type"] = deviceAddress ?: ""
        map["ota_reconnect"] = isApp
        manager.sendOTAStatus(
            RCSPController.getInstance().usingDevice,
            "onNeedReconnect",
            map
        )
    }

    override fun onProgress(type: Int, progress: Float) {
        val map = HashMap<String, Any>()
        map["ota_progress_int"] = type
        map["ota_progress_float"] = progress
        manager.sendOTAStatus(
            RCSPController.getInstance().usingDevice,
            "onProgress",
            map
        )
    }

    override fun onStopOTA() {
        manager.sendOTAStatus(
            RCSPController.getInstance().usingDevice,
            "onStopOTA",
            HashMap()
        )
    }

    override fun onCancelOTA() {
        manager.sendOTAStatus(
            RCSPController.getInstance().usingDevice,
            "onCancelOTA",
            HashMap()
        )
    }

    override fun onError(error: BaseError?) {
        val map = HashMap<String, Any>()
        // A null error yields message "" and code 0; a non-null error whose message is null still
        // yields "".
        map["ota_error_msg"] = if (error == null) "" else error.message ?: ""
        map["ota_error_code"] = error?.code ?: 0
        manager.sendOTAStatus(
            RCSPController.getInstance().usingDevice,
            "onError",
            map
        )
    }
}
