/*
 * Bridges a Flutter method channel named "bluetooth_manager" to an RCSP Bluetooth controller.
 * onMethodCall dispatches each Dart call by name, runs most of them on one private worker thread
 * and answers on the main thread. Discovery, connection, bond, translation and OTA events go back
 * to Dart through channel.invokeMethod. Shared state comes from two places: onAttachedToEngine
 * sets the channel, context and handlers, and the Dart "init" call sets btManager, btOp,
 * rcspEventHandleTask and otaManager. So "init" must run before any call that reaches btManager or
 * btOp. Companion helpers take the plugin instance and do the per-call work.
 */
package com.pelvolin.bluetoothmanager.plugin

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.jieli.bluetooth.bean.BleScanMessage
import com.jieli.bluetooth.bean.BluetoothOption
import com.jieli.bluetooth.bean.base.VoiceMode
import com.jieli.bluetooth.bean.device.DeviceInfo
import com.jieli.bluetooth.bean.device.alarm.AuditionParam
import com.jieli.bluetooth.bean.device.alarm.DefaultAlarmBell
import com.jieli.bluetooth.bean.device.eq.EqInfo
import com.jieli.bluetooth.bean.history.HistoryBluetoothDevice
import com.jieli.bluetooth.bean.response.ADVInfoResponse
import com.jieli.bluetooth.bean.translation.TranslationMode
import com.jieli.bluetooth.impl.JL_BluetoothManager
import com.jieli.bluetooth.impl.rcsp.RCSPController
import com.jieli.bluetooth.impl.rcsp.translation.TranslationImpl
import com.jieli.bluetooth.interfaces.bluetooth.BluetoothCallbackImpl
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothOperation
import com.jieli.bluetooth.utils.BluetoothUtil
import com.jieli.bluetooth.utils.CommandBuilder
import com.jieli.bluetooth.utils.JL_Log
import com.pelvolin.bluetooth.manager.AITranslationImpl
import com.pelvolin.bluetooth.manager.HistoryDevice
import com.pelvolin.bluetooth.manager.OTAManager
import com.pelvolin.bluetooth.manager.RcspEventHandleTask
import com.pelvolin.bluetooth.manager.ScanDevice
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import org.json.JSONObject

/** BluetoothManagerPlugin */
class BluetoothManager : FlutterPlugin, MethodCallHandler {

    /**
     * Log tag that exitTranslation passes to JL_Log.
     */
    internal val tag = "BluetoothManagerPlugin"
    /**
     * Set in onAttachedToEngine. It receives Dart calls and also carries every event that the
     * send* helpers push back, so those helpers depend on attach having run first.
     */
    private lateinit var channel: MethodChannel
    /**
     * Set once, by initPlugin, from the controller's bluetoothManager. A call that reads it before
     * "init" throws UninitializedPropertyAccessException, which the async wrappers turn into an
     * ASYNC_ERROR reply.
     */
    private lateinit var btManager: JL_BluetoothManager
    /**
     * Obtained from btManager in initPlugin. Connection state, scan state and history reconnects
     * all go through it.
     */
    private lateinit var btOp: IBluetoothOperation
    private lateinit var mContext: Context  // 从FlutterPluginBinding获取
    private  var scanTime = 0
    /**
     * Overwritten by every onConnection event that carries a device, whatever the status.
     */
    lateinit var bluetoothDevice: BluetoothDevice
    /**
     * Main-looper handler that delivers every asynchronous MethodChannel reply. cleanupHandlers
     * sets it to null, after which the ?.post calls do nothing and the pending replies are never
     * sent.
     */
    internal var mainHandler: Handler? = null
    /**
     * A single HandlerThread, so queued tasks run one at a time in post order. A slow SDK call
     * therefore delays every later Dart call that is routed here.
     */
    private var workerThread: HandlerThread? = null
    private var workerHandler: Handler? = null
    /**
     * Shared with the TranslationImpl built in initTranslate. writeTranslateAudio feeds it encoded
     * audio.
     */
    private val mAITranslationImpl = AITranslationImpl()

    /**
     * Created by initPlugin. While it is null, startOtaUpdate returns -1.
     */
    private var otaManager : OTAManager ?= null
    /**
     * Reset to false by exitTranslation.
     */
    internal var feed = false
    /**
     * Registered with the controller in initPlugin and removed in onDetachedFromEngine. It is also
     * asked for ADV info on each successful connection and on the Dart getAdvInfo call.
     */
    private lateinit var rcspEventHandleTask: RcspEventHandleTask

    /**
     * Created only when not yet initialised, so the same main-looper Handler is kept if the plugin
     * attaches again.
     */
    lateinit var handler: Handler

    /**
     * Runs on each engine attach. It wires the channel, keeps the application context and builds
     * fresh handlers. The Bluetooth SDK is not touched here; that waits for the Dart "init" call.
     */
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "bluetooth_manager")


        channel.setMethodCallHandler(this)
        mContext = binding.applicationContext

        // 初始化handler
        if (!::handler.isInitialized) {
            handler = Handler(Looper.getMainLooper())
        }
        // Each attach creates a new worker thread, and cleanupHandlers stops it again on detach.
        initHandlers()
    }

    /**
     * The listener removals are guarded by isInitialized, so detaching before "init" is allowed.
     * btManager keeps its value afterwards, and a later initPlugin on this instance therefore
     * returns at its early-exit check.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        if (::btManager.isInitialized) btManager.removeEventListener(btCallback)
        if (::rcspEventHandleTask.isInitialized) RCSPController.getInstance().removeBTRcspEventCallback(rcspEventHandleTask)
        cleanupHandlers()
    }

    /**
     * Most branches only queue work on the worker thread and return at once; the reply arrives
     * later on the main thread. Branches that call workerHandler?.post directly pass result to a
     * helper or callback that must answer it. The surrounding catch sees only exceptions thrown on
     * this thread while dispatching, and it answers them with success(-1) rather than an error.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        try {
            when (call.method) {
                "getPlatformVersion" -> {
                    // 示例：实现获取平台版本的方法
                    print("One")
                    // The only branch besides setLog and argument failures that replies
                    // synchronously on the calling thread.
                    result.success("Android ${Build.VERSION.RELEASE}")
                }

                "init" -> {
                    // Replies 0 after initPlugin returns on the worker thread, or ASYNC_ERROR if
                    // it throws.
                    executeAsyncTask(
                        task = { initPlugin() },
                        result = result
                    )
                }
                "startScan" -> {
                    // When no "time" argument is given, 10000 is used. Whatever int btManager.scan
                    // returns goes to Dart unchanged.
                    executeAsyncTaskWithResult(
                        task = {
                            val time = call.argument<Int>("time") ?: 10000
                            btManager.scan(time)
                        },
                        result = result
                    )
                }
                "stopScan" -> {
                    // Dart receives the int returned by btManager.stopScan.
                    executeAsyncTaskWithResult(
                        task = { btManager.stopScan() },
                        result = result
                    )
                }

                "removeHistoryDevice" -> {
                    // Replies 0 as soon as removeHistory returns, without waiting for the removal
                    // callback.
                    executeAsyncTask(
                        task = { removeHistory(this, call) },
                        result = result
                    )

                }

                "clearHistoryDeviceRecord" -> {
                    // Replies 0 once clearHistoryDeviceRecord returns.
                    executeAsyncTask(
                        task = { clearHistoryRecord(this) },
                        result = result
                    )
                }

                "getHistoryDevice" ->{
                    // Replies with a list of name/address/connected maps, or an empty list when
                    // Bluetooth is off.
                    executeAsyncTaskWithResult(
                        task = { getHistoryMapList(this) },
                        result = result
                    )
                }
                "connectDevice" -> {
                    // A missing address is answered with -1 right here, before anything is queued.
                    val address = call.argument<String>("address")
                    if (address == null) {
                        result.success(-1)
                        return
                    }
                    // connectScanDevice always returns 0. Connection progress reaches Dart
                    // separately, through the onConnection event that btCallback sends.
                    executeAsyncTaskWithResult(
                        task = {
                            connectScanDevice(address)
                        },
                        result = result
                    )
                }
                "disconnectDevice" -> {
                    // Replies 0 when at least one connected device matched both name and address,
                    // otherwise -1.
                    executeAsyncTaskWithResult(
                        task = { disconnectMatchedDevice(this, call) },
                        result = result
                    )
                }

                "reconnect" -> {
                    // The address may be null. getHistoryDevice then finds no entry, and
                    // ReconnectResultCallback is invoked with -1.
                    val address = call.argument<String>("address")
                    // No reply is sent here; the result belongs to ReconnectResultCallback.
                    workerHandler?.post { reconnectHistory(address, ReconnectResultCallback(this, result)) }
                }

                "switchConnectedDevice" -> {
                    // Replies 0 when a connected device matched both name and address, otherwise
                    // -1.
                    executeAsyncTaskWithResult(
                        task = { switchDeviceByName(this, call) },
                        result = result
                    )
                }

                "getUsingDevice" -> {
                    // Replies with a name/address map for the controller's in-use device.
                    executeAsyncTaskWithResult(
                        task = { getUsingDeviceMap(this) },
                        result = result
                    )
                }

                "getConnectedDevice" -> {
                    // Replies with the in-use device first, followed by the other connected
                    // devices.
                    executeAsyncTaskWithResult(
                        task = { getMapList(this) },
                        result = result
                    )
                }

                "getDeviceInfo" -> {
                    // Replies with a snapshot of the controller's cached DeviceInfo fields.
                    executeAsyncTaskWithResult(
                        task = { getDeviceInfoMap() },
                        result = result
                    )
                }

                "configureEqInfo" -> {
                    // Replies 0 once the EQ request is issued. Unparsable EQ data throws and is
                    // answered with ASYNC_ERROR.
                    executeAsyncTask(
                        task = { configureEq(this, call) },
                        result = result
                    )
                }

                "getEqInfo" -> {
                    // Replies 0 once the query is issued; EqInfoQueryCallback receives the answer.
                    executeAsyncTask(
                        task = { queryEqInfo(this) },
                        result = result
                    )
                }

                "getAdvInfo" -> {
                    // Replies 0 once the ADV info request is handed to rcspEventHandleTask.
                    executeAsyncTask(
                        task = { requestAdvInfo(this) },
                        result = result
                    )
                }

                "configureKeySetting" -> {
                    // Replies 0 once the key settings are sent, or ASYNC_ERROR when they cannot be
                    // parsed.
                    executeAsyncTask(
                        task = { configureKeySettings(this, call) },
                        result = result
                    )
                }

                "enterTranslateMode" -> {
                        // enterTranslateModeCall answers result itself, either -1 or 0.
                        workerHandler?.post { enterTranslateModeCall(this, call, result) }
                }
                "exitTranslateMode" -> {
                    // exitTranslation answers result itself, either -1 or 0.
                    workerHandler?.post { exitTranslation(this, result) }
                }

                "sendTranslateData" -> {
                    // Replies with writeTranslateAudio's code: 0 when audio was written, -1
                    // otherwise.
                    executeAsyncTaskWithResult(
                        task = { writeTranslateAudio(this, call) },
                        result = result
                    )
                }

                "getVoiceMode" -> {
                    // The result goes on to the VoiceModeCallback registered by queryVoiceMode.
                    workerHandler?.post { queryVoiceMode(this, result) }
                }

                "setVoiceMode" -> {
                    // ReplyResultCallback receives the result and answers it.
                    workerHandler?.post { setVoiceModeCall(this, call, result) }
                }

                "auditionAlarmBell" -> {
                    // Replies with startAlarmAudition's code: 0 for a connected in-use device, -1
                    // otherwise.
                    executeAsyncTaskWithResult(
                        task = { startAlarmAudition() },
                        result = result
                    )
                }

                "stopPlayAlarmBell" -> {
                    // ReplyResultCallbackAlt receives the result and answers it.
                    workerHandler?.post { stopAlarmBellPlay(this, result) }
                }

                "sendCustomCmd" -> {
                    // CommandReplyCallback receives the result and answers it.
                    workerHandler?.post { sendCustomCommand(this, call, result) }
                }
                "startOTA" ->
                    executeAsyncTaskWithResult(
                        task =  { startOtaUpdate(this, call) },
                        result = result
                    )
                "setLog" -> {
                    // A missing or non-true "log" argument turns both flags off. This runs
                    // synchronously on the calling thread.
                    val isLog = call.argument<Boolean>("log") == true
                    JL_Log.configureLog(mContext, isLog, isLog)
                    result.success(0)
                }
                "initTranslate" -> {
                    // initTranslate replies 0 itself when translation is already initialised;
                    // otherwise TranslateStartCallback decides the reply.
                    workerHandler?.post { initTranslate(result) }
                }

                else -> {
                    print("Unknown number")
                    // Unknown method names are answered with notImplemented, so Dart sees a
                    // MissingPluginException.
                    result.notImplemented()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A dispatch failure is reported as -1 through success, not through result.error.
            result.success(-1)
        }
    }

    /**
     * Runs on the worker thread for the Dart "init" call. It enables SDK and OTA logging on every
     * call. The first time only, it creates or reuses the RCSP controller, hooks btCallback and
     * the RCSP event task, and builds the OTAManager.
     */
    private fun initPlugin() {
        JL_Log.configureLog(mContext, true, true)

        com.jieli.jl_bt_ota.util.JL_Log.setLog(true)
        com.jieli.jl_bt_ota.util.JL_Log.setIsSaveLogFile(mContext, true)

        // Logging is configured on every init call, but the rest runs once per plugin instance. A
        // repeated init returns here and keeps the btManager, btOp and callbacks from the first
        // call; a new instance sets its own even when the controller is already initialised.
        if (::btManager.isInitialized) return

        // Multi-device mode is enabled, and the SDK is told not to skip unnamed devices.
        // onDiscovery still drops unnamed devices itself.
        val btOption = BluetoothOption.createDefaultOption().also {
            it.isUseMultiDevice = true
            it.isSkipNoNameDev = false
        }

        // The controller is initialised only if no one has done so yet. When it is already
        // initialised, btOption is not applied.
        if (!RCSPController.isInit()) RCSPController.init(mContext, btOption)
        // btCallback is added exactly once per plugin instance, because the early return above
        // stops repeats.
        btManager = RCSPController.getInstance().bluetoothManager.also {
            it.addEventListener(btCallback)
        }
        btOp = btManager.bluetoothOperation
        // The event task receives the channel and the controller singleton, and it is registered
        // right after construction.
        rcspEventHandleTask = RcspEventHandleTask(channel, RCSPController.getInstance())
        RCSPController.getInstance().addBTRcspEventCallback(rcspEventHandleTask)

        // ConnectionEventCallback is handed the plugin itself before any OTA request can arrive.
        otaManager = OTAManager(mContext).also{
            it.registerBluetoothCallback(ConnectionEventCallback(this))
        }
    }

    /**
     * The worker thread must be started before its looper is read on the next step;
     * Handler(workerThread!!.looper) depends on that.
     */
    private fun initHandlers() {
        // 创建后台线程（名称可自定义）
        workerThread = HandlerThread("BluetoothManagerWorkerThread").apply {
            start() // 必须启动线程
        }

        // 获取线程的Looper并创建Handler
        workerHandler = Handler(workerThread!!.looper)

        // 主线程Handler
        mainHandler = Handler(Looper.getMainLooper())
    }

    // 在Plugin销毁时清理资源
    private fun cleanupHandlers() {
        // Tasks still queued are discarded, so their Dart calls never receive a reply.
        workerHandler?.removeCallbacksAndMessages(null) // 清除所有待处理任务
        workerHandler = null
        workerThread?.quitSafely() // 优雅退出线程
        try {
            // Blocks the detaching thread until the task that is currently running has finished.
            workerThread?.join() // 等待线程结束
        } catch (e: InterruptedException) {
            // 忽略中断异常
        }
        workerThread = null
        // Cleared after the join, so replies posted by the last worker task are removed as well.
        mainHandler?.removeCallbacksAndMessages(null) // 清除主线程任务
        mainHandler = null
    }

    // 通用后台任务执行方法
    private fun executeAsyncTask(task: () -> Unit, result: Result) {
        // When workerHandler is null, for example after detach, the task never runs and result is
        // never answered.
        workerHandler?.post {
            try {
                task()
                // result is always answered on the main looper, which the Flutter channel needs,
                // and never from the worker thread.
                mainHandler?.post { result.success(0) }
            } catch (e: Exception) {
                mainHandler?.post { result.error("ASYNC_ERROR", e.message, null) }
            }
        }
    }

    // 带返回值的后台任务（需结果回调）
    private fun executeAsyncTaskWithResult(task: () -> Any?, result: Result) {
        // The returned value must be a type that the standard message codec can encode: maps,
        // lists, numbers, strings or null.
        workerHandler?.post {
            try {
                val data = task()
                mainHandler?.post { result.success(data) }
            } catch (e: Exception) {
                mainHandler?.post { result.error("ASYNC_ERROR", e.message, null) }
            }
        }
    }

    /**
     * btManager is read without an isInitialized check, so this needs "init" to have run first.
     */
    fun onCleared(){
        btManager.removeEventListener(btCallback)
        stopScan()
    }

    /**
     * Registered with btManager in initPlugin and removed on detach. It turns SDK discovery,
     * connection and bond events into channel events.
     */
    private val btCallback = object : BluetoothCallbackImpl() {
        override fun onAdapterStatus(bEnabled: Boolean, bLEEnabled: Boolean) {
        }

        override fun onDiscoveryStatus(bStart: Boolean, bSuccess: Boolean) {
        }
        @SuppressLint("MissingPermission")
        override fun onDiscovery(bluetoothDevice: BluetoothDevice?, bleScanMessage: BleScanMessage?) {
            if (bluetoothDevice == null || bleScanMessage == null) return
            // While a reconnect is running, discoveries are ignored entirely, including the Dart
            // notification.
            if (btManager.isReconnecting) return

            if (bluetoothDevice.name.isNullOrEmpty()) return
            val item = ScanDevice(bluetoothDevice, bleScanMessage)
            // The value is 1 when the device is connected, 3 when it is the one being connected,
            // and 0 otherwise.
            item.connection = getDeviceConnection(bluetoothDevice)

            sendDiscoveryDevices(bluetoothDevice,bleScanMessage)

            // A discovered device from history is connected automatically, but only when no device
            // is in use, no connection is in progress and this device has connection 0.
            if (isHistoryDevice(bluetoothDevice)) {
                if (usingDevice == null) {
                    if (!btOp.isConnecting && item.connection == 0) {
                        connectScanDevice(item.device.address)
                    }
                }
            }
        }

        override fun onConnection(device: BluetoothDevice?, status: Int) {
            // Only status 1 is treated as connected. On that status, ADV info is requested and the
            // device info is looked up, though the lookup's return value is dropped.
            super.onConnection(device, status)
            if (device != null) {
                bluetoothDevice = device
                sendConnectState(device,status)
                if (status == 1) {
                    rcspEventHandleTask.getAdvInfo(device)
                    getDeviceInfo(device)
                }
            }
        }



        override fun onBondStatus(device: BluetoothDevice?, status: Int) {
            // The intermediate BOND_BONDING state is not forwarded; other bond states such as
            // BOND_BONDED and BOND_NONE are.
            if (device != null && status != BluetoothDevice.BOND_BONDING) {
                sendBondState(device,status)
            }
        }

    }

    /**
     * Passed as the mode callback to every enterMode call made by enterTranslateModeCall.
     */
    internal val translationCallback = object : ManagerTranslationCallback(this){

    }

    /**
     * Stays null until initTranslate runs. Every translation entry point checks both that it
     * exists and its isInit flag.
     */
    internal var translationOp: TranslationImpl? = null

    private val voiceStartCode = 0xEA
    private val voiceStopCode =  0xEC
    private var translateInit = -1

    // 初始化翻译功能，已初始化时直接回复成功
    private fun initTranslate(result: Result) {
        val isReplied = AtomicBoolean(false)
        // isReplied is local, so the first compareAndSet always succeeds. On the init path the
        // flag goes to TranslateStartCallback, which decides when to reply.
        if (translationOp != null && translationOp!!.isInit) {
            if (isReplied.compareAndSet(false, true)) {
                mainHandler?.post { result.success(0) }
            }
        } else {
            // A new TranslationImpl is built whenever the current one is missing or not yet
            // initialised. Calling initTranslate again while the first is still starting therefore
            // replaces it.
            mAITranslationImpl.setOnDecodeStreamCallbackListener(DecodedStreamListener(this))
            translationOp = TranslationImpl(
                RCSPController.getInstance().rcspOp,
                mAITranslationImpl,
                TranslateStartCallback(this, isReplied, result)
            )
        }
    }


    /**
     * Always scans with 10000, unlike the Dart "startScan" branch, and returns true only when scan
     * returns 0.
     */
    fun startScan(): Boolean {
        scanTime++
        return btManager.scan(10000) == 0
    }

    fun stopScan(): Int {
        return btManager.stopScan()
    }

    // 设备管理
    fun connectScanDevice(address: String): Int {
            // An address that does not resolve to a device is skipped silently, and the method
            // still returns 0.
            val device = BluetoothUtil.getRemoteDevice(address)
            device?.let {
                btManager.connect(it, 1)
            }
            return 0
    }
    fun disconnectDevice(address: String) {
        val device = BluetoothUtil.getRemoteDevice(address) ?: return
        btManager.disconnect(device)
    }

    fun reconnectHistory(address: String?, callback: ((Int) -> Void?)?) {
            // Looks up the history entry with exactly this address; a null address finds nothing.
            val device = getHistoryDevice(address)
            if (device == null) {
                callback?.invoke(-1);return
            }
            val mDevice = BluetoothUtil.getRemoteDevice(address)
            if (mDevice != null) {
                // Any running scan is stopped before the history reconnect is requested.
                stopScan()
                btOp.reconnectHistoryBluetoothDevice(
                    device,
                    40000,
                    ReconnectHistoryCallback(callback)
                )
            }
    }

    // 状态查询
    fun isConnected(device: BluetoothDevice): Boolean = btManager.isConnectedBtDevice(device)
    fun isConnecting(): Boolean = btOp.isConnecting
    fun isScanning(): Boolean {
        // Also true while the manager is reconnecting, not only while it is scanning.
        return btOp.isScanning || btManager.isReconnecting
    }
    /**
     * Connected takes precedence over connecting. For example, a device that is connected reports
     * 1 even if it is also btOp's connectingDevice.
     */
    fun getDeviceConnection(device: BluetoothDevice?): Int {
        if (device == null) return 0
        if (isConnected(device)) return 1
        if (BluetoothUtil.deviceEquals(
                device,
                btOp.connectingDevice
            )
        ) return 3
        return 0
    }

    // 设备信息
    fun getDeviceInfo(device: BluetoothDevice?): DeviceInfo? {
        return device?.let { btManager.getDeviceInfo(it) }
    }

    /**
     * Reads btManager.connectedDevice. The companion helpers mostly use RCSPController's
     * usingDevice instead.
     */
    val usingDevice: BluetoothDevice?
        get() = btManager.connectedDevice

    fun isBleConnected(device: BluetoothDevice): Boolean = btOp.isConnectedBLEDevice(device)
    fun isSppConnected(device: BluetoothDevice): Boolean = btOp.isConnectedSppDevice(device)

    // 历史设备
    fun getHistoryDevice(address: String?): HistoryBluetoothDevice? {
        // Entries whose address is null or empty are skipped, so only exact, non-empty matches are
        // returned.
        for (device in btManager.historyBluetoothDeviceList) {
            if (!device.address.isNullOrEmpty() && device.address.isNotEmpty()) {
                if (device.address == address) {
                    return device
                }
            }
        }
        return null
    }
    @SuppressLint("MissingPermission")
    private fun isHistoryDevice(mBtDevice: BluetoothDevice): Boolean {
        // A null history list counts as no match. Addresses are compared with
        // btManager.isMatchDevice rather than with ==.
        for (device in btManager.historyBluetoothDeviceList ?: return false) {
            if (btManager.isMatchDevice(device.address, mBtDevice.address)) {
                return true
            }
        }
        return false
    }

    /**
     * Returns an empty list when Bluetooth is off. Passing false skips the per-device connection
     * lookup, which removeHistory does.
     */
    fun getHistoryList(withConnection: Boolean = true): List<HistoryDevice> {
        val results = mutableListOf<HistoryDevice>()
        if (!BluetoothUtil.isBluetoothEnable()) {
            return results
        }
        for (device in btManager.historyBluetoothDeviceList) {
            val item = HistoryDevice(device)
            if (withConnection) item.connection = getDeviceConnection(item.device)
            results.add(item)
        }
        return results
    }

    // OTA相关
    internal fun sendOTAStatus(device: BluetoothDevice?, function: String?, error: Map<String, Any?>?) {
        // A null device is sent as an empty map. Channel failures are printed and not passed on.
        try {
            val deviceMap = mutableMapOf<String, Any?>()
            if (device != null) {
                deviceMap["name"] = device.name
                deviceMap["address"] = device.address
            }
            channel.invokeMethod("onOTAStatus", mapOf(
                "device" to deviceMap,
                "function" to function,
                "arg" to error
            ))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 事件发送
    private fun sendBondState(device: BluetoothDevice, status: Int) {
        try {
            // Dart receives the raw Android bond state int under "bond_status".
            channel.invokeMethod("onBondStatus", mapOf(
                "device" to mapOf(
                    "name" to device.name,
                    "address" to device.address
                ),
                "bond_status" to status
            ))
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    private fun sendConnectState(device: BluetoothDevice?, status: Int) {
        try {
            // "connected" is true only for status 1, while the raw status is also sent as
            // "connect_status". A null device is sent with empty name and address.
            val tempData = mapOf(
                "device" to mapOf(
                    "name" to (device?.name ?: ""),
                    "address" to (device?.address ?: ""),
                    "connected" to (status == 1),
                ),
                "connect_status" to status
            )
            println("connect_status=====>"+ status)
            channel.invokeMethod("onConnection", tempData)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    private fun sendDiscoveryDevices(device: BluetoothDevice, bleScanMessage: BleScanMessage?) {

        try {
            // rssi falls back to 0 when there is no scan message.
            val tempData = mapOf(
                "name" to device.name,
                "address" to device.address,
                "connected" to isConnected(device),
                "rssi" to (bleScanMessage?.rssi ?: 0)
            )
            channel.invokeMethod("discoveryDevices", tempData)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 翻译相关
    fun sendTranslateData(device: BluetoothDevice, data: ByteArray, dataSource:Int? = null) {
        // Each byte becomes a separate list element rather than one byte array. dataSource is sent
        // as null when it is not given.
        try {
            channel.invokeMethod("onTranslateData", mapOf(
                "device" to mapOf(
                    "name" to device.name,
                    "address" to device.address
                ),
                "audioData" to data.toList(),
                "dataSource" to dataSource)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null device becomes an empty map, and a null message becomes an empty string.
     */
    internal fun sendTranslateError(device: BluetoothDevice?, code: Int, message: String?) {
        try {
            val deviceMap = mutableMapOf<String, Any?>()
            if (device != null) {
                deviceMap["name"] = device.name
                deviceMap["address"] = device.address
            }
            val tempData = mapOf(
                "device" to deviceMap,
                "code" to code,
                "message" to (message ?: "")
            )
            channel.invokeMethod("onTranslateError", tempData)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Forwards the four fields of the TranslationMode together with the device identity.
     */
    internal fun sendTranslateMode(device: BluetoothDevice, mode: TranslationMode) {
        try {
            channel.invokeMethod("onTranslateMode", mapOf(
                "device" to mapOf(
                    "name" to device.name,
                    "address" to device.address
                ),
                "mode" to mode.mode,
                "audioType" to mode.audioType,
                "sampleRate" to mode.sampleRate,
                "channel" to mode.channel,
            ))

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

        // 其他
        companion object {

        private fun getMapList (manager: BluetoothManager): Any? {
            val tempArr = mutableListOf<Map<String, Any?>?>()
            // The in-use device is listed first, then the other connected devices. With none
            // connected the list is empty.
            val using = RCSPController.getInstance().usingDevice
            if (using != null) {
                val usingDevice = mapOf(
                    "name" to using.name,
                    "address" to using.address
                )
                tempArr.add(usingDevice)
            }
            for (bd in manager.btManager.connectedDeviceList) {
                // Skips the in-use device so that it does not appear twice in the list.
                if (BluetoothUtil.deviceEquals(bd, using)) continue
                val tempData = mapOf(
                    "name" to bd.name,
                    "address" to bd.address
                )
                tempArr.add(tempData)
            }
            return tempArr
        }

        private fun requestAdvInfo(manager: BluetoothManager) {
            // Requests ADV info for the controller's in-use device.
            manager.rcspEventHandleTask.getAdvInfo(RCSPController.getInstance().usingDevice)
        }

        /**
         * Replies -1 when translation has not been initialised. Otherwise it enters or exits a
         * mode and replies 0 straight away, without waiting for the mode callbacks.
         */
        private fun enterTranslateModeCall(manager: BluetoothManager, call: MethodCall, result: Result) {
            val isReplied = AtomicBoolean(false)
            if (manager.translationOp == null || !manager.translationOp!!.isInit) {
                if (isReplied.compareAndSet(false, true)) {
                    manager.mainHandler?.post { result.success(-1) }
                }
                return
            }
            val mode = manager.translationOp?.translationMode?.mode
            // A null or 0 mode means no translation mode is active, so a mode is entered. Missing
            // arguments default to mode 2, audioType 2 and strategy 0. When a mode is already
            // active, it is exited instead, with the call passed on to EnterTranslationModeCallback.
            if (mode == null || mode == 0) {
                // The third and fourth TranslationMode arguments are fixed at 1 and 16000. Only
                // mode, audioType and strategy come from Dart.
                manager.translationOp?.enterMode(
                    TranslationMode(
                        call.argument<Int>("mode") ?: 2,
                        call.argument<Int>("audioType") ?: 2,
                        1,
                        16000
                    ).setRecordingStrategy(call.argument<Int>("strategy") ?: 0),
                    manager.translationCallback
                )
            } else {
                manager.translationOp?.exitMode(EnterTranslationModeCallback(manager, call))
            }
            if (isReplied.compareAndSet(false, true)) {
                manager.mainHandler?.post { result.success(0) }
            }
        }
        /**
         * Replies -1 when translation has not been initialised. Otherwise it clears feed and
         * requests an exit when needed.
         */
        private fun exitTranslation(manager: BluetoothManager, result: Result){
            val isReplied = AtomicBoolean(false)
            if (manager.translationOp == null || !manager.translationOp!!.isInit) {
                if (isReplied.compareAndSet(false, true)) {
                    manager.mainHandler?.post { result.success(-1) }
                }
                return
            }
            manager.feed = false
            JL_Log.e(manager.tag, "exitTranslateMode${manager.translationOp?.translationMode?.mode}")
            // A null mode also differs from 0, so exitMode is called when translationMode is
            // missing. It is skipped only when the mode is exactly 0.
            if (manager.translationOp?.translationMode?.mode != 0)
                manager.translationOp?.exitMode(ExitTranslationModeCallback(manager))
            JL_Log.e(manager.tag, "exitTranslateMode退出走到了外面")
            // Replies 0 without waiting for ExitTranslationModeCallback.
            if (isReplied.compareAndSet(false, true)) {
                manager.mainHandler?.post { result.success(0) }
            }
        }

        /**
         * Each VoiceMode field falls back to 0 when its key is missing or not an Int. The reply is
         * left to ReplyResultCallback, which receives isReplied and result.
         */
        private fun setVoiceModeCall(manager: BluetoothManager, call: MethodCall, result: Result) {
            val isReplied = AtomicBoolean(false)
            val instance = RCSPController.getInstance()
            val args = call.arguments as Map<*, *>
            val voiceMode = VoiceMode()
            voiceMode.mode = (args["mode"] as? Int) ?: 0
            voiceMode.leftMax = (args["leftMax"] as? Int) ?: 0
            voiceMode.leftCurVal = (args["leftCurVal"] as? Int) ?: 0
            voiceMode.rightMax = (args["rightMax"] as? Int) ?: 0
            voiceMode.rightCurVal = (args["rightCurVal"] as? Int) ?: 0
            instance.setCurrentVoiceMode(instance.usingDevice, voiceMode, ReplyResultCallback(isReplied, manager, result))

        }

        private fun queryVoiceMode(manager: BluetoothManager, result: Result) {
            val controller = RCSPController.getInstance()
            // Each query registers a new VoiceModeCallback, and the Dart result is answered
            // from that event callback rather than from this method.
            controller.addBTRcspEventCallback(VoiceModeCallback(manager, controller, result))
            // VoiceModeQueryCallback receives only the manager; the Dart result stays with
            // VoiceModeCallback.
            controller.getCurrentVoiceMode(controller.usingDevice, VoiceModeQueryCallback(manager))
        }

        private fun configureEq(manager: BluetoothManager, call: MethodCall) {
            // parseEqInfo reads this string as a JSON object. Anything it cannot parse ends as
            // IllegalArgumentException and an ASYNC_ERROR reply.
            val json = call.arguments.toString()
            val eqInfo = manager.parseEqInfo(json) ?: throw IllegalArgumentException("Invalid EQ info")
            RCSPController.getInstance().configEqInfo(RCSPController.getInstance().usingDevice, eqInfo, NoOpBooleanCallback(manager))
        }

        private fun queryEqInfo(manager: BluetoothManager) {
            // Queries the device from btManager.connectedDevice, not the controller's usingDevice.
            RCSPController.getInstance().getEqInfo(manager.btManager.connectedDevice, EqInfoQueryCallback(manager))
        }
        private fun startAlarmAudition(): Any {
            var code = -1
            try {
                val device = RCSPController.getInstance().usingDevice
                val connected = RCSPController.getInstance().isDeviceConnected(device)
                // A disconnected device (or none in use) returns -1.
                code = if (connected) 0 else -1
                if (connected) {
                    val deviceInfo = RCSPController.getInstance().deviceInfo
                    // When the default bell list is not cached, it is read from the device and the
                    // audition is left to AuditionAlarmCallback. When it is cached, the first bell
                    // is auditioned, and an empty list throws and yields -1.
                    if (deviceInfo.alarmDefaultBells == null) {
                        RCSPController.getInstance().readAlarmDefaultBellList(device, AuditionAlarmCallback(deviceInfo, device))
                    } else {
                        val bells: MutableList<DefaultAlarmBell> = deviceInfo.alarmDefaultBells
                        val param = AuditionParam()
                        param.type = 0.toByte()
                        param.dev = 0.toByte()
                        param.setCluster(bells[0].index)
                        param.setName(bells[0].name)
                        // No completion callback is passed, so the audition's outcome is not
                        // reported.
                        RCSPController.getInstance().auditionAlarmBell(device, param, null)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                code = -1
            }
            return code
        }
        private fun stopAlarmBellPlay(manager: BluetoothManager, result: Result){
            // The flag starts false and, together with result, is handed to
            // ReplyResultCallbackAlt, which does the reply.
            val canReply = AtomicBoolean(false)
            RCSPController.getInstance().stopPlayAlarmBell(
                RCSPController.getInstance().usingDevice,
                ReplyResultCallbackAlt(canReply, manager, result)
            )
        }

        private fun configureKeySettings(manager: BluetoothManager, call: MethodCall) {
            try {
                // Parse and cast failures are thrown on, so executeAsyncTask replies ASYNC_ERROR.
                val keySettings = manager.parseKeySettingsList(call.arguments as List<Map<String, Any?>>)
                RCSPController.getInstance().configKeySettings(
                    RCSPController.getInstance().usingDevice,
                    keySettings,
                    NoOpBooleanCallback(manager)
                )
            } catch (e: Exception) {
                throw IllegalArgumentException("Invalid key settings", e)
            }
        }
        /**
         * Disconnects every connected device whose name and address both equal the arguments. It
         * returns 0 if at least one matched, else -1. Devices with a null or empty name never
         * match.
         */
        private fun disconnectMatchedDevice(manager: BluetoothManager, call: MethodCall): Any? {
            manager.apply {
                var matched = false
                for (mDevice in btManager.connectedDeviceList) {
                    if (mDevice.name != null && mDevice.name.isNotEmpty() && mDevice.name.isNotEmpty()) {
                        if (mDevice.name.length > 0 && mDevice.name == call.argument<String>("name")) {
                            if (mDevice.address == call.argument<String>("address")) {
                                btManager.disconnect(mDevice)
                                matched = true
                            }
                        }
                    }
                }
                if (!matched) return -1
                return 0
            }
        }


        private fun getDeviceInfoMap(): Any {
            // Each value is read from the controller's cached DeviceInfo at the moment of the
            // call.
            val info = RCSPController.getInstance().deviceInfo
            val resArr = mutableMapOf<String?, Any?>()
            resArr["versionName"] = info.versionName
            resArr["versionCode"] = info.versionCode
            resArr["protocolVersion"] = info.protocolVersion
            // Colons are removed and the letters lowercased, so "AA:BB:CC:DD:EE:FF" becomes
            // "aabbccddeeff".
            resArr["edrAddr"] = info.edrAddr.replace(":","").lowercase()
            resArr["bleAddr"] = info.bleAddr.replace(":","").lowercase()
            resArr["edrStatus"] = info.edrStatus
            resArr["name"] = info.name
            resArr["license"] = info.license
            resArr["volume"] = info.volume
            resArr["maxVol"] = info.maxVol
            resArr["quantity"] = info.quantity
            resArr["sdkType"] = info.sdkType
            return resArr
        }

        private fun sendCustomCommand(manager: BluetoothManager, call: MethodCall, result: Result) {
            val args = call.arguments as Map<*, *>
            // customCmdByte arrives as a number (an int from Dart) and is sent as one byte. Without
            // it the text is sent instead, encoded with Kotlin's default UTF-8. A missing text sends
            // an empty payload.
            val cmdByte = (args["customCmdByte"] as? Number)?.toByte()
            val cmdText = args["customCmdText"] as? String
            val data = if (cmdByte == null) {
                CommandBuilder.buildCustomCmd((cmdText ?: "").toByteArray())
            } else {
                CommandBuilder.buildCustomCmd(byteArrayOf(cmdByte))
            }
            val instance = RCSPController.getInstance()
            // The command goes to the in-use device, and CommandReplyCallback answers result.
            instance.sendRcspCommand(
                instance.usingDevice,
                data,
                CommandReplyCallback(manager, result)
            )
        }

        private fun startOtaUpdate(manager: BluetoothManager, call: MethodCall): Any {
            // Returns -1 unless an OTAManager exists and reports a connected device. Returning 0
            // only means the update was started; its progress is reported through
            // OtaStatusCallback.
            if (manager.otaManager == null || !(manager.otaManager?.isConnectedDevice ?: false)) {
                return -1
            }
            val otaFile = call.argument<String>("otaFile")
            // A missing otaFile argument throws here, and executeAsyncTaskWithResult answers
            // ASYNC_ERROR.
            val file = File(otaFile!!)
            if (file.exists()) {
                file.length()
            }
            // The firmware path is set on OTAManager's option before startOTA, which reads it from
            // there.
            manager.otaManager?.bluetoothOption?.firmwareFilePath = otaFile
            manager.otaManager?.startOTA(OtaStatusCallback(manager))
            return 0
        }

        /**
         * Returns -1 when translation is not initialised or no "audio" bytes were given. An
         * audioType of 4 routes the bytes with dataSource to writeJLAV2Data; any other type goes
         * to writeOpusData. A missing audioType throws and becomes ASYNC_ERROR.
         */
        private fun writeTranslateAudio(manager: BluetoothManager, call: MethodCall) : Any {
                if (manager.translationOp == null || !manager.translationOp!!.isInit) {
                    return -1
                } else {
                    val data = call.argument<ByteArray>("audio")
                    var code = -1
                    val audioType = call.argument<Number?>("audioType")!!.toInt()
                    val dataSource = call.argument<Int>("dataSource")
                    if (data != null) {
                        if (audioType == 4) {
                            manager.mAITranslationImpl.writeJLAV2Data(dataSource,data)
                        } else {
                            manager.mAITranslationImpl.writeOpusData(data)
                        }
                        code = 0
                    }
                    return code

                }
        }

        // 获取正在使用的设备
        private fun getUsingDeviceMap(manager: BluetoothManager): Any? {
            val usingDevice: MutableMap<String, Any> = HashMap()
            // usingDevice is read twice. When it is null the property access throws, and
            // executeAsyncTaskWithResult replies ASYNC_ERROR.
            usingDevice["name"] = RCSPController.getInstance().usingDevice.name
            usingDevice["address"] = RCSPController.getInstance().usingDevice.address
            return usingDevice
        }

        private fun getHistoryMapList(manager: BluetoothManager): Any {
            val tempArr: MutableList<Any?> = ArrayList()
            val deviceList = manager.getHistoryList()
            for (device in deviceList) {
                val bd = device.history
                val tempData: MutableMap<String, Any?> = HashMap()
                tempData["name"] = bd.name
                tempData["address"] = bd.address
                // Only connection 1 maps to true, so a device that is still connecting (3) is
                // reported as not connected.
                tempData["connected"] = 1 == device.connection
                tempArr.add(tempData)
            }
            return tempArr
        }

        // 移除历史设备
        private fun removeHistory(manager: BluetoothManager,call: MethodCall){
                    // Every history entry whose name and address both equal the arguments is
                    // removed. A null argument matches only entries whose field is also null.
                    val name = call.argument<String>("name")
                    val address = call.argument<String>("address")
                    for (device in manager.getHistoryList(false)) {
                        val bd = device.history
                        if (bd.name == name &&bd.address == address){
                            manager.btManager.removeHistoryDevice(bd,NoOpIntegerCallback(manager))
                        }
                    }

        }

        // 清除历史设备
        private fun clearHistoryRecord(manager: BluetoothManager){
            // Returns right after the clear request, and the caller replies 0.
            manager.btManager.clearHistoryDeviceRecord()

        }

        // 切换正在使用的设备
                private fun switchDeviceByName(manager: BluetoothManager, call: MethodCall) : Any? {
                    // Switches to each connected device with a non-empty name that matches both
                    // name and address. It returns 0 when any device matched, else -1.
                    var matched = false
                    for (mDevice in manager.btManager.connectedDeviceList) {

                        val nameValid = !mDevice.name.isNullOrEmpty()

                        if (nameValid) {
                            val nameMatch = mDevice.name == call.argument<String>("name")
                            val addressMatch = mDevice.address == call.argument<String>("address")

                            if (nameMatch && addressMatch) {
                                manager.btManager.switchConnectedDevice(mDevice)
                                matched = true
                            }
                        }
                    }
                    return if (matched) 0 else -1
                }
            }

    /**
     * Missing keys default to mode 0 and non-dynamic, and missing arrays to empty ones. For
     * example, {"mode":1,"value":[3,-2],"freqs":[60,230]} gives EqInfo(1, [3,-2], [60,230]) with
     * dynamic false.
     */
    private fun parseEqInfo(json: String): EqInfo? {
        try {
            val jsonObject = JSONObject(json)
            // 解析模式
            val mode = jsonObject.optInt("mode", 0)
            // 解析动态标志
            val isDynamic = jsonObject.optBoolean("dynamic", false)
            // 解析数量
            val count = jsonObject.optInt("count", 10)
            // 解析值数组
            val valueArray = jsonObject.optJSONArray("value")
            val values = parseJsonArrayToByteArray(valueArray)
            // 解析频率数组
            val freqArray = jsonObject.optJSONArray("freqs")
            val freqs = parseJsonArrayToIntArray(freqArray)
            // 创建 EqInfo 实例
            val eqInfo = EqInfo(mode, values, freqs)
            eqInfo.setDynamic(isDynamic)

            // Any parse failure returns null, and configureEq answers it with ASYNC_ERROR.
            return eqInfo
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }



    private fun parseJsonArrayToByteArray(jsonArray: JSONArray?): ByteArray {
        if (jsonArray == null) {
            return ByteArray(0)
        }
        val byteArray = ByteArray(jsonArray.length())
        for (i in 0 until jsonArray.length()) {
            // Values are narrowed to a byte, so 300 becomes 44 and 200 becomes -56. Non-numeric
            // entries become 0.
            byteArray[i] = jsonArray.optInt(i, 0).toByte()
        }
        return byteArray
    }

    private fun parseJsonArrayToIntArray(jsonArray: JSONArray?): IntArray {
        if (jsonArray == null) {
            return IntArray(0)
        }
        val intArray = IntArray(jsonArray.length())
        for (i in 0 until jsonArray.length()) {
            // Non-numeric entries become 0, and the array keeps its length and order.
            intArray[i] = jsonArray.optInt(i, 0)
        }
        return intArray
    }

    /**
     * Builds one KeySettings per map, in list order. An empty list gives an empty result.
     */
    private fun parseKeySettingsList(jsonArray: List<Map<String, Any?>>): List<ADVInfoResponse.KeySettings> {
        val keySettingsList = mutableListOf<ADVInfoResponse.KeySettings>()
        for (i in 0 until jsonArray.size) {
            val jsonObject = jsonArray[i]
            val keySettings = ADVInfoResponse.KeySettings()
            // Each value must be an Int or null; other types throw ClassCastException, which
            // configureKeySettings passes on.
            keySettings.setKeyNum(jsonObject.get("keyNum") as Int?)
            keySettings.setAction(jsonObject.get("action") as Int?)
            keySettings.setFunction(jsonObject.get("function") as Int?)
            keySettingsList.add(keySettings)
        }
        return keySettingsList
    }
}
