/*
 * Creates the scanner platform view for Flutter and keeps a reference to the most recently created
 * one, so that error and start are forwarded to it. Both calls do nothing until create has run at
 * least once.
 */
package com.bririlor.scanner2

import android.app.Activity
import android.content.Context
import androidx.lifecycle.Lifecycle
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class AndroidFlutterViewFactory(
    private val activity: Activity,
    private val methodChannel: MethodChannel,
    val lifecycle: Lifecycle? = null
) : PlatformViewFactory(StandardMessageCodec.INSTANCE) {

    /**
     * Only the latest view is kept, and each create replaces this reference.
     */
    private var scannerView: QRScannerView? = null

    override fun create(context: Context?, viewId: Int, args: Any?): PlatformView {
        val params = args as Map<String, Any>?
        // params 为 flutter 端传进来的参赛
        val scanner =QRScannerView(activity, methodChannel, viewId, params, lifecycle)
        scannerView = scanner
        return scanner
    }

    fun error(code: String, message: String) {
        scannerView?.error(code, message)
    }

    fun start() {
        scannerView?.start()
    }
}
