/*
 * Hosts a camera scanning view inside Flutter. The constructor sizes a bounding box from the
 * creation params, builds a RemoteView with it and adds that view to the inflated layout. Decoded
 * codes reach handleScanResults, which beeps, vibrates and sends onScanResult over the channel,
 * and pauses scanning when continuous mode is off. Start, stop, pause and resume arrive as channel
 * calls, lifecycle callbacks or Flutter attach and detach. Teardown runs either through dispose,
 * which releases resources after a delay, or through onDestroy, which releases them at once.
 */
package com.bririlor.scanner2

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Vibrator
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.scanner.BeepPlayer
import app.scanner.LifecycleCallbacks
import app.scanner.ScanResultForwarder
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.ml.scan.HmsScan
import com.bririlor.scanner2.view.ScanBoxView
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.platform.PlatformView
import util.DensityUtil

/**
 * Camera scan view embedded in Flutter. Once the disposed flag is set, channel commands, lifecycle
 * callbacks and attach or detach no longer touch the native view.
 */
class QRScannerView(
    private val context: Activity,
    private val methodChannel: MethodChannel,
    viewId: Int,
    map: Map<String, Any>?,
    private val lifecycle: Lifecycle?,
) : PlatformView, MethodCallHandler, LifecycleCallbacks {

    companion object {
        const val TAG = "QRScannerView"

        @JvmStatic
        fun toggleFlashLight(view: QRScannerView): Boolean {
            return view.mRemoteView.switchLight()
        }

        @JvmStatic
        fun handleScanResults(view: QRScannerView, scans: Array<HmsScan>?) {
            // Only the first scan is used, and a null or empty array or a null first entry
            // produces no beep and no callback.
            if (scans == null || scans.isEmpty() || scans[0] == null) {
                return
            }
            // 结果回调
            // 播放提示音并振动
            val beepPlayer = view.beepPlayer
            // Locks on the player object so that concurrent callers do not run the beep and the
            // 200 ms vibration at the same time.
            synchronized(beepPlayer) {
                beepPlayer.player?.start()
                (beepPlayer.context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(200L)
            }
            val result = scans[0].originalValue
            view.methodChannel.invokeMethod(
                "onScanResult",
                mapOf("result" to result)
            )
            // In single-shot mode scanning is paused after the first result, and a start or resume
            // channel call restarts it.
            if (!view.continueScan) {
                view.mRemoteView.pauseContinuouslyScan()
            }
        }

        /**
         * Stops and destroys RemoteView, drops the scan box reference and closes the beep player,
         * and dispose schedules it only after setting the disposed flag.
         */
        @JvmStatic
        fun disposeView(view: QRScannerView) {
            view.mScanBoxView?.animator?.removeAllUpdateListeners()
            view.mRemoteView.onStop()
            view.mRemoteView.onDestroy()
            view.mScanBoxView = null
            view.beepPlayer.close()
        }
    }

    private val continueScan: Boolean
    /**
     * When true, the scan box takes the width and height given by Flutter; when false, a centred
     * square is computed from the screen size.
     */
    private val mBound: Boolean
    private val rootView: View
    private val mContainer: FrameLayout

    private var mScanBoxView: ScanBoxView?
    private val mRemoteView: RemoteView
    private val rect: Rect
    private val beepPlayer: BeepPlayer

    private var disposed = false

    init {
        // A missing map or missing entry throws here, and width and height arrive as doubles in dp
        // that are truncated to Int before conversion to pixels.
        val height = (map!!["height"] as Double)
        val width = (map["width"] as Double).toInt()
        val frameHeight = dp2px(height.toInt())
        val frameWidth = dp2px(width)

        rootView = LayoutInflater.from(context).inflate(R.layout.activity_camera_scan, null)
        mContainer = rootView.findViewById<FrameLayout>(R.id.container)!!
        continueScan = map["continueScan"] as Boolean
        mBound = map["bound"] as Boolean

        val screenWidth = context.resources.displayMetrics.widthPixels
        val screenHeight = context.resources.displayMetrics.heightPixels
        val maxFrameWidth = DensityUtil.dp2px(context, 300f)
        // Example: on a 1080 by 2340 screen the minimum is 1080 and four fifths of it is 864, so
        // if maxFrameWidth is 900 the size stays at 864.
        val scanBoxSize = (Math.min(screenWidth, screenHeight) * 4 / 5).coerceAtMost(maxFrameWidth)

        mScanBoxView = rootView.findViewById(R.id.scan_view_finder)
        // 显示扫描框
        initData()
        // This view becomes the channel's handler, replacing any handler set earlier on the same
        // channel.
        methodChannel.setMethodCallHandler(this)

        if (!mBound) {
            // Centres the square on the screen, so with a width of 1080 and a box of 864, left is
            // (1080 - 864) / 2 = 108.
            val left = (screenWidth - scanBoxSize) / 2
            val top = (screenHeight - scanBoxSize) / 2
            val safeLeft = left.coerceAtLeast(0)
            val safeTop = top.coerceAtLeast(0)
            rect = Rect(safeLeft, safeTop, safeLeft + scanBoxSize, safeTop + scanBoxSize)
        } else {
            val layout = mScanBoxView?.layoutParams
            layout?.width = frameWidth
            layout?.height = frameHeight
            mScanBoxView?.setLayoutParams(layout)
            rect = Rect(0, 0, frameWidth, frameHeight)
        }

        // 加载音效
        beepPlayer = BeepPlayer(context)
        // 初始化RemoteView（Init remote view）
        mRemoteView = RemoteView.Builder().setContext(context).setBoundingBox(rect)
            .setContinuouslyScan(continueScan).setFormat(HmsScan.ALL_SCAN_TYPE).build()

        fixCameraPreviewRotation()

        mRemoteView.setOnResultCallback(ScanResultForwarder(this))
        // onCreate gets no saved state, and the preview itself begins only when start calls
        // onStart and onResume.
        mRemoteView.onCreate(null)
        // 将该view添加到布局中（Add the mRemoteView to the layout.）
        mContainer.addView(mRemoteView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // Registered last, so lifecycle callbacks arrive only after mRemoteView and beepPlayer are
        // set up.
        lifecycle?.addObserver(this)
    }

    private fun dp2px(dp: Int): Int {
        return (dp * context.resources.displayMetrics.density).toInt()
    }

    private fun fixCameraPreviewRotation() {
        val model = Build.MODEL
        // Rotates the preview by 180 degrees only on these two model names, and other devices keep
        // the default orientation.
        if (model == "ET40" || model == "ET40AA") {
            mRemoteView.setRotation(180f)
        }
    }

    /**
     * Fades the preview in over 800 ms, then drives RemoteView through start and resume and
     * resumes continuous scanning, which also undoes a pause made by handleScanResults.
     */
    fun start() {
        // 显示启动动画
        val alphaAnimation: Animation = AlphaAnimation(0.0f, 1.0f)
        alphaAnimation.duration = 800
        mRemoteView.startAnimation(alphaAnimation)

        // 显示预览View
        mRemoteView.onStart()
        mRemoteView.onResume()
        mRemoteView.resumeContinuouslyScan()
    }

    fun stop() {
        mRemoteView.pauseContinuouslyScan()
        mRemoteView.onPause()
        mRemoteView.onStop()
    }

    fun error(code: String, message: String) {

    }

    private fun getColor(id: Int): Int {
        return context.getColor(id)
    }

    /**
     * Styles the scan box from resources, gives the scan line a list of three colours and routes
     * box clicks to a ScanResultForwarder for this view.
     */
    private fun initData() {
        mScanBoxView?.apply {
            setMaskColor(getColor(R.color.mask_color))
            setCornerColor(getColor(R.color.czxing_button_normal))
            setBorderColor(getColor(R.color.czxing_button_press))
            setScanLineColor(
                arrayListOf(
                    getColor(R.color.czxing_button_press),
                    getColor(R.color.czxing_button_normal),
                    getColor(R.color.czxing_button_normal)
                )
            )
            setFlashLightOffDrawable(R.drawable.ic_scanner_flashlight_off)
            setFlashLightOnDrawable(R.drawable.ic_scanner_flashlight_on)
            setFlashLightOffText(context.getString(R.string.czxing_click_close_flash_light))
            setFlashLightOnText(context.getString(R.string.czxing_click_open_flash_light))
            setDark(true)
            setScanBoxClickListener(ScanResultForwarder(this@QRScannerView))
        }
    }

    override fun getView(): View {
        return rootView
    }

    /**
     * Handler() binds to the calling thread's looper, so disposeView runs on that thread 400 ms
     * later. The flag is set first so that channel and lifecycle calls made in that gap do
     * nothing.
     */
    override fun dispose() {
        Log.d(TAG, "Disposing $mRemoteView")
        if (disposed) return

        disposed = true
        lifecycle?.removeObserver(this)
        // 延迟释放资源
        Handler().postDelayed({ disposeView(this) }, 400)
    }

    /**
     * Each known command replies success even after disposal, so Flutter is not left waiting,
     * while unknown methods get notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "start" -> {
                if (!disposed) {
                    Log.d(TAG, "start {$mRemoteView}")
                    start()
                }
                result.success(null)
            }
            "stop" -> {
                if (!disposed) {
                    stop()
                }
                result.success(null)
            }
            "pause" -> {
                if (!disposed) {
                    Log.d(TAG, "pause {$mRemoteView}")
                    mRemoteView.pauseContinuouslyScan()
                }
                result.success(null)
            }
            "resume" -> {
                if (!disposed) {
                    Log.d(TAG, "resume {$mRemoteView}")
                    mRemoteView.resumeContinuouslyScan()
                }
                result.success(null)
            }
            "dispose" -> {
                if (!disposed) {
                    dispose()
                }
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    /**
     * Releases resources at once rather than after a delay, and setting disposed here makes a
     * later dispose call return early so nothing is released twice.
     */
    override fun onDestroy(owner: LifecycleOwner?) {
        if (disposed) return

        disposed = true
        mScanBoxView?.animator?.removeAllUpdateListeners()
        mRemoteView.onDestroy()
        mScanBoxView = null
        beepPlayer.close()
    }

    override fun onPause(owner: LifecycleOwner?) {
        if (disposed) return

        mRemoteView.onPause()
    }

    override fun onResume(owner: LifecycleOwner?) {
        if (disposed) return

        mRemoteView.onResume()
    }

    override fun onStart(owner: LifecycleOwner?) {
        if (disposed) return

        mRemoteView.onStart()
    }

    override fun onStop(owner: LifecycleOwner?) {
        if (disposed) return

        mRemoteView.onStop()
    }

    /**
     * Attaching to the Flutter view starts the preview, and detaching stops it again.
     */
    override fun onFlutterViewAttached(flutterView: View) {
        super.onFlutterViewAttached(flutterView)
        if (disposed) return

        start()
    }

    override fun onFlutterViewDetached() {
        super.onFlutterViewDetached()
        if (disposed) return

        stop()
    }
}
