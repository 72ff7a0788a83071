/*
 * hasPermission answers at once when there is no activity or the permission is already granted.
 * Otherwise it stores the callback and requests RECORD_AUDIO, and onRequestPermissionsResult later
 * answers the callback and clears it.
 */
package com.selrinor.record.permission

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import io.flutter.plugin.common.PluginRegistry

/** Asks the user for the microphone through the activity and hands the answer to the waiting caller. */
class PermissionManager : PluginRegistry.RequestPermissionsResultListener {
    private var activity: Activity? = null
    private var resultCallback: ((Boolean) -> Unit)? = null

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    fun hasPermission(callback: (Boolean) -> Unit) {
        val activity = activity
        if (activity == null) {
            // Without an activity there is no one to ask.
            callback(false)
            return
        }
        if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            callback(true)
            return
        }
        // Only one caller waits at a time; a second request made before the answer arrives
        // replaces the stored callback.
        resultCallback = callback
        activity.requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), RECORD_AUDIO_REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
        if (requestCode != RECORD_AUDIO_REQUEST_CODE) return false
        // Returning false lets other listeners handle results that this manager did not ask for.
        val callback = resultCallback ?: return false
        resultCallback = null
        // An empty result, as when the request is interrupted, counts as denied.
        callback(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        return true
    }

    companion object {
        private const val RECORD_AUDIO_REQUEST_CODE = 1001
    }
}
