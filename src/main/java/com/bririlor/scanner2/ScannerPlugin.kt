/*
 * Wires a Flutter plugin to two sources of scan results, a camera platform view and barcode
 * broadcasts from PDA scanners, which both use one MethodChannel. The channel lives from engine
 * attach to engine detach. The view factory and the broadcast receiver are set up only while an
 * activity is attached, and attaching does nothing when there is no channel yet. Detach and
 * reattach for config changes reuse the plain activity detach and attach paths, so the receiver is
 * unregistered and registered again around each change.
 */
package com.bririlor.scanner2

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference
import io.flutter.plugin.common.MethodChannel

/**
 * Creates the scanner channel, registers the camera scanner view type while an activity is attached, and listens
 * for the PDA scanners' broadcasts.
 */
class ScannerPlugin : FlutterPlugin, ActivityAware {

    companion object {
        const val CHANNEL = "com.bririlor.scanner2"
        const val VIEW_TYPE = "com.bririlor.scanner2/scanner_view"
        val PDA_ACTIONS = listOf(
            "com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED",
            "com.xcheng.scanner.action.BARCODE_DECODING_BROADCAST",
            "keyinput.pda.scan.action",
            "scan.rcv.message",
            "android.intent.action.SCANRESULT",
            "com.eddie.scanner.DATA",
            "com.newcoretech.scanner.DATA",
            "android.intent.ACTION_DECODE_DATA"
        )
    }

    private var pluginBinding: FlutterPlugin.FlutterPluginBinding? = null
    private var channel: MethodChannel? = null
    private var receiver: PDABroadcastReceiver? = null
    private var receiverContext: Context? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        pluginBinding = binding
        channel = MethodChannel(binding.binaryMessenger, CHANNEL)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        channel = null
        pluginBinding = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // With no engine channel there is nowhere to send scans, so neither the view type nor the
        // receiver is set up.
        val channel = channel ?: return
        val activity = binding.activity
        // The cast expects the embedding's HiddenLifecycleReference; the view factory is given the
        // activity's Lifecycle taken from it.
        val lifecycle = (binding.lifecycle as HiddenLifecycleReference).lifecycle
        pluginBinding?.platformViewRegistry?.registerViewFactory(
            VIEW_TYPE, AndroidFlutterViewFactory(activity, channel, lifecycle)
        )
        val filter = IntentFilter()
        PDA_ACTIONS.forEach { filter.addAction(it) }
        val pdaReceiver = PDABroadcastReceiver(channel)
        // The scanners' broadcasts come from other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(pdaReceiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            activity.registerReceiver(pdaReceiver, filter)
        }
        receiver = pdaReceiver
        // The activity is kept so that detach unregisters from the same context the receiver was
        // registered with.
        receiverContext = activity
    }

    override fun onDetachedFromActivity() {
        // A receiver is unregistered only when one is held, so a detach without an earlier attach
        // does nothing.
        receiver?.let { receiverContext?.unregisterReceiver(it) }
        receiver = null
        receiverContext = null
    }

    override fun onDetachedFromActivityForConfigChanges() = onDetachedFromActivity()

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) = onAttachedToActivity(binding)
}
