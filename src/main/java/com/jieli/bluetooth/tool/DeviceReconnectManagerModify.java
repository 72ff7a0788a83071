/*
 * Reconnects Bluetooth devices through a queue of ReconnectTask entries, all timed on one
 * main-looper Handler. An armed MSG_RECONNECT message marks the whole reconnect window, and each
 * task also has its own timeout message keyed by its taskId. Adding a task arms the window,
 * registers bluetoothCallback and runs the head task, which scans, or connects directly if the
 * system already holds the device. A matching discovery pauses the countdown and connects: success
 * removes the task and moves to the next one, while failure resumes with the remaining time. The
 * window expiring, the adapter turning off or an unexpected connection state stops and fails every
 * task.
 */
package com.jieli.bluetooth.tool;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.history.HistoryBluetoothDevice;
import com.jieli.bluetooth.constant.ErrorCode;
import com.jieli.bluetooth.interfaces.OnReconnectHistoryRecordListener;
import com.jieli.bluetooth.interfaces.bluetooth.BluetoothCallbackImpl;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothOperation;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.CommonUtil;
import com.jieli.bluetooth.utils.JL_Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 蓝牙配对设备重连管理工具
 */
public class DeviceReconnectManagerModify {
    public final static String TAG = "DeviceReconnectManagerModify";
    /**
     * Per-task timeout applied by addTask whenever a task arrives with a timeout of zero or less.
     */
    public final static long DEFAULT_TASK_TIMEOUT = 36 * 1000;
    /**
     * Message "what" for the overall window timer; task timeout messages use taskId (1..255) as
     * "what", so they never collide with this value.
     */
    public final static int MSG_RECONNECT = 0x9966;
    /**
     * Length of the overall reconnect window; leftTime is measured against it from startTime.
     */
    public final static long RECONNECT_DELAY = 40 * 1000;
    /**
     * Duration passed to each BLE or classic scan started by doReconnect.
     */
    public final static long SCAN_DURATION = 16 * 1000;
    public final Context context;
    public final IBluetoothOperation bluetoothOperation;
    public final DeviceAddrManager deviceAddrManager;
    /**
     * Device tasks sit ahead of history tasks (see addTask), and only the head task, index 0, is
     * ever acted on by runFirstTask.
     */
    public final List<ReconnectTask> taskList = new CopyOnWriteArrayList<>();
    /**
     * Static, so ids are shared by every instance; nextTaskId keeps them in 1..255.
     */
    public static int taskIdCounter = 1;
    /**
     * Carries the window timer, the task timeouts and the 2 s retry runnables; handleMessage
     * returns false, so no message counts as consumed.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), this::handleMessage); // 主线程Handler

    /**
     * 当前回连的设备
     */
    public BluetoothDevice currentDevice;

    /**
     * 开始时间
     */
    public long startTime;
    /**
     * 剩余时间
     */
    public long leftTime;

    /**
     * Registered by startReconnectTask and unregistered by stopReconnect, so events only arrive
     * while a reconnect run is in progress.
     */
    public final BluetoothCallbackImpl bluetoothCallback = new BluetoothCallbackImpl() {
        @Override
        public void onAdapterStatus(boolean bEnabled, boolean isBLE) {
            // Adapter turned off mid-window: every task fails with code 4099.
            if (isReconnecting() && !bEnabled) {
                stopReconnect(4099);
            }
        }

        @Override
        public void onConnection(BluetoothDevice device, int status) {
            // Only events for the device being connected now, or for an address that matches a
            // queued task, are handled.
            if (BluetoothUtil.deviceEquals(currentDevice, device) || isReconnectDev(device)) {
                JL_Log.d(TAG, "onConnection", "device ： " + BluetoothUtil.printBtDeviceInfo(context, device) + ", status : " + BluetoothUtil.printConnectionState(status));
                // Status 1 or 4 finishes the task as a success; status 2 or 0 puts the paused
                // countdown back and resumes scanning.
                if (status == 1 || status == 4) {
                    if (BluetoothUtil.deviceEquals(currentDevice, device)) {
                        currentDevice = null;
                    }
                    removeTaskByAddress(device.getAddress(), true);
                } else if (status == 2 || status == 0) {
                    resumeTask(device.getAddress());
                }
            }
        }

        @Override
        public void onDiscovery(BluetoothDevice device, BleScanMessage bleScanMessage) {
            // While a connect attempt is paused, MSG_RECONNECT has been removed, so
            // isReconnecting() is false and discoveries are ignored until resumeTask re-arms the
            // window.
            if (!isReconnecting() || bluetoothOperation.isConnecting() || bleScanMessage == null) {
                return;
            }
            JL_Log.d(TAG, "onDiscovery", "device ： " + device + ", " + bleScanMessage);
            BluetoothDevice connectDevice = device;
            String address = device.getAddress();
            ReconnectTask targetTask;
            // An OTA advert may carry the task's address in its payload, so that is matched first
            // and then the advertiser's own address; OTA devices are always connected over the way
            // 0 path.
            if (bleScanMessage.isOTA()) {
                targetTask = findTaskByAddress(bleScanMessage.getOtaBleAddress());
                if (targetTask == null) {
                    targetTask = findTaskByAddress(address);
                }
                if (targetTask != null) {
                    targetTask.connectWay = 0;
                    deviceAddrManager.updateHistoryOtaAddress(targetTask.address, connectDevice.getAddress());
                } else {
                    connectDevice = null;
                }
            } else {
                targetTask = findTaskByAddress(address);
                if (targetTask != null) {
                    if (targetTask.connectWay != 0) {
                        // Tasks with a non-zero connectWay connect through the cached EDR device
                        // for the discovered one.
                        connectDevice = bluetoothOperation.getCacheEdrDevice(device);
                    }
                } else {
                    connectDevice = null;
                }
            }
            if (connectDevice != null) {
                currentDevice = connectDevice;
                // The task now follows the address actually connected, so later lookups by that
                // address still find it.
                targetTask.address = connectDevice.getAddress();
                pauseTask(targetTask);
                // A non-zero return means the connect did not start, so the countdown paused just
                // before is resumed at once.
                if (bluetoothOperation.connectBtDevice(connectDevice, targetTask.connectWay) != 0) {
                    resumeTask(targetTask.address);
                }
            }
        }

        @Override
        public void onDiscoveryStatus(boolean isBLe, boolean bStart) {
            if (!isReconnecting()) return;
            JL_Log.d(TAG, "onDiscoveryStatus", "bStart ： " + bStart);
            // A finished scan restarts the head task without resetting startTime, so scanning
            // repeats until the window ends.
            if (!bStart) {
                runFirstTask(false);
            }
        }

    };


    /**
     * 构造函数
     *
     * @param context          上下文
     * @param bluetoothOperation 业务层蓝牙操作对象
     */
    public DeviceReconnectManagerModify(Context context, IBluetoothOperation bluetoothOperation) {
        this.context = CommonUtil.checkNotNull(context);
        this.bluetoothOperation = CommonUtil.checkNotNull(bluetoothOperation);
        // Address mapping and history records come from the shared DeviceAddrManager singleton.
        this.deviceAddrManager = DeviceAddrManager.getInstance();
    }

    public void destroy() {
        stopReconnect();
    }

    /**
     * Returns the current counter and then advances it; for example, at 255 it returns 255 and
     * wraps the counter to 1, so id 0 is never handed out.
     */
    public static int nextTaskId() {
        int taskId = taskIdCounter++;
        if (taskIdCounter >= 256) {
            taskIdCounter = 1;
        }
        return taskId;
    }

    /**
     * 是否当前做回连处理
     *
     * @param device 蓝牙设备
     * @return boolean
     */
    public boolean isReconnectDev(BluetoothDevice device) {
        if (device == null)
            return false;
        return null != findTaskByAddress(device.getAddress());
    }

    /**
     * 当前是否处于回连中
     *
     * @return true: 正在回连 ；反之，false
     */
    public boolean isReconnecting() {
        // The window message is the only reconnect flag: pauseTask removes it and
        // startReconnectTask posts it.
        return handler.hasMessages(MSG_RECONNECT);
    }

    /**
     * 回连设备
     *
     * @param address 设备地址
     * @param type    连接类型
     * @param listener 回调接口
     */
    public void reconnectDevice(String address, int type, OnReconnectHistoryRecordListener listener) {
        reconnectDevice(address, type, 0L, listener);
    }

    /**
     * 回连设备
     *
     * @param address     设备地址
     * @param type        连接类型
     * @param taskTimeout 任务超时时间
     * @param listener    回调接口
     */
    public void reconnectDevice(String address, int type, long taskTimeout, OnReconnectHistoryRecordListener listener) {
        ReconnectTask reconnectTask = new ReconnectTask(address);
        reconnectTask.taskType = ReconnectTask.TASK_TYPE_DEVICE;
        reconnectTask.connectWay = type;
        // Zero here is replaced by DEFAULT_TASK_TIMEOUT in addTask.
        reconnectTask.taskTimeout = (int) taskTimeout;
        reconnectTask.listener = listener;
        addTask(reconnectTask);
    }

    /**
     * 回连历史设备
     *
     * @param history 历史设备记录
     */
    public void reconnectHistory(HistoryBluetoothDevice history) {
        // For chip type 5 with history type 1 the stored address is mapped through
        // DeviceAddrManager, and chip type 5 always reconnects with way 0; history tasks get no
        // listener, so they report nothing.
        String address = (history.getType() == 1 && history.getChipType() == 5)
                ? deviceAddrManager.getDeviceAddr(history.getAddress()) : history.getAddress();
        int type = history.getChipType() == 5 ? 0 : history.getType();
        JL_Log.i(TAG, "reconnectHistory", " history : " + history +", address = " + address+", connectWay = " +type);
        ReconnectTask reconnectTask = new ReconnectTask(address);
        reconnectTask.connectWay = type;
        reconnectTask.taskType = ReconnectTask.TASK_TYPE_HISTORY;
        addTask(reconnectTask);
    }

    /**
     * 停止回连
     */
    public void stopReconnect() {
        stopReconnect(0);
    }

    /**
     * Fails every queued task with the given code, but a listener is called only if a history
     * record exists for the task address; afterwards the callback is unregistered and nothing is
     * left pending on the handler.
     */
    public final void stopReconnect(int code) {
        JL_Log.d(TAG, "stopReconnect", "code = " + code + ", " + ErrorCode.code2Msg(code));
        if (!taskList.isEmpty()) {
            for (ReconnectTask task : taskList) {
                handler.removeMessages(task.taskId);
                OnReconnectHistoryRecordListener listener = task.listener;
                if (null == listener) continue;
                HistoryBluetoothDevice historyDev = deviceAddrManager.findHistoryBluetoothDevice(task.address);
                if (historyDev != null) {
                    listener.onFailed(historyDev, new BaseError(code, ErrorCode.code2Msg(code)));
                }
            }
            taskList.clear();
        }
        bluetoothOperation.unregisterBluetoothCallback(bluetoothCallback);
        handler.removeMessages(MSG_RECONNECT);
        // Also drops the pending 2 s retry runnables posted by doReconnect.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns true when nothing was scanning; if both scans were running, the BLE stop result
     * replaces the classic one.
     */
    public final boolean stopScanning() {
        boolean code = true;
        if (bluetoothOperation.isDeviceScanning()) {
            code = bluetoothOperation.stopDeviceScan() == 0;
        }
        if (bluetoothOperation.isBleScanning()) {
            code = bluetoothOperation.stopBLEScan() == 0;
        }
        return code;
    }

    /**
     * 恢复回连任务
     *
     * @param address 当前回连任务地址
     */
    public final void resumeTask(String address) {
        JL_Log.d(TAG, "resumeTask", "LeftTime ： " + leftTime);
        // The attempt for this address is over, so it stops being the current device.
        if (null != currentDevice && currentDevice.getAddress().equals(address)) {
            currentDevice = null;
        }
        // With no time left the window is over: every task ends as the overall timer would end it.
        if (leftTime <= 0) {
            stopReconnect(12289);
            return;
        }
        ReconnectTask task = findTaskByAddress(address);
        if (task == null) {
            return;
        }
        // The task's timeout is re-armed with the remaining window time, not with its own
        // taskTimeout.
        Message message = handler.obtainMessage(task.taskId, task.address);
        handler.sendMessageDelayed(message, leftTime);
        // Re-arms the window for leftTime and reruns the head task; startReconnectTask resets
        // startTime to now.
        startReconnectTask(leftTime);
    }

    /**
     * 暂停任务
     *
     * @param reconnectTask 当前回连任务
     */
    public final void pauseTask(ReconnectTask reconnectTask) {
        // Snapshots the remaining time, for example a window started 15 s ago leaves leftTime =
        // 40000 - 15000 = 25000.
        updateLeftTime();
        JL_Log.d(TAG, "pauseTask", "leftTime ： " + leftTime + ", startTime : " + startTime);
        handler.removeMessages(reconnectTask.taskId);
        // Removing the window message makes isReconnecting() false while the connect is in flight,
        // which mutes onDiscovery and doReconnect.
        handler.removeMessages(MSG_RECONNECT);
        stopScanning();
    }

    public final void startReconnectTask(long delayMillis) {
        // A second task added during a run joins the queue without restarting the window or the
        // scan.
        if (isReconnecting()) return;
        JL_Log.d(TAG, "startReconnectTask", "start.");
        bluetoothOperation.registerBluetoothCallback(bluetoothCallback);
        handler.removeMessages(MSG_RECONNECT);
        handler.sendEmptyMessageDelayed(MSG_RECONNECT, delayMillis);
        // Passing true resets startTime, so leftTime counts from this start.
        runFirstTask(true);
    }

    public final boolean handleMessage(Message msg) {
        if (msg.what == MSG_RECONNECT) {
            stopReconnect(12289);
        } else {
            Object obj = msg.obj;
            if (obj instanceof String) {
                // A task timeout carries the task address as obj and fails that task; a retry
                // runnable is run by the handler itself and does not arrive here.
                removeTaskByAddress((String) obj, false);
            }
        }
        return false;
    }

    public final void retryReconnect(ReconnectTask reconnectTask) {
        JL_Log.d(TAG, "doReconnectEvent", "retry to execute reconnect task.");
        doReconnect(reconnectTask);
    }


    /**
     * Wall-clock milliseconds, used for both startTime and leftTime.
     */
    public final long getCurrentTime() {
        return Calendar.getInstance().getTimeInMillis();
    }

    public final void setStartTime(long currentTime) {
        startTime = currentTime;
    }

    public final void updateLeftTime() {
        long currentTime = getCurrentTime();
        // Can turn negative once more than RECONNECT_DELAY has passed; resumeTask treats zero or
        // below as expired.
        leftTime = RECONNECT_DELAY - (currentTime - startTime);
    }

    public final BluetoothDevice findConnectedDevice(String address) {
        List<BluetoothDevice> connectedDevices = BluetoothUtil.getSystemConnectedBtDeviceList(context);
        BluetoothDevice device = null;
        if (!connectedDevices.isEmpty()) {
            for (BluetoothDevice dev : connectedDevices) {
                // Exact string comparison, unlike findTaskByAddress, which goes through
                // DeviceAddrManager matching.
                if (dev.getAddress().equals(address)) {
                    device = dev;
                    break;
                }
            }
        }
        return device;
    }

    public final void addTask(ReconnectTask task) {
        if (null == task) return;
        // Equality is by taskId alone, so this compares the new task's still-unset id against the
        // queued ids.
        if (taskList.contains(task)) return;
        if (task.taskType == ReconnectTask.TASK_TYPE_DEVICE) {
            int index = 0;
            if (!taskList.isEmpty()) {
                List<ReconnectTask> temp = new ArrayList<>(taskList);
                // Inserts after the existing device tasks: with [D1, H1, H2] the count is 1,
                // giving [D1, D2, H1, H2]; history tasks go to the end.
                index = (int) temp.stream().filter(item -> item.taskType == ReconnectTask.TASK_TYPE_DEVICE).count();
            }
            taskList.add(index, task);
        } else {
            if (!taskList.add(task)) return;
        }
        int taskId = nextTaskId();
        task.taskId = taskId;
        if (task.taskTimeout <= 0) {
            task.taskTimeout = DEFAULT_TASK_TIMEOUT;
        }
        Message message = handler.obtainMessage(taskId, task.address);
        handler.sendMessageDelayed(message, task.taskTimeout);
        // Arms the full 40 s window only if no run is in progress (see startReconnectTask).
        startReconnectTask(RECONNECT_DELAY);
    }


    public final ReconnectTask findTaskByAddress(String address) {
        // An address BluetoothAdapter rejects as malformed never matches any task.
        if (!BluetoothAdapter.checkBluetoothAddress(address)) return null;
        if (taskList.isEmpty()) return null;
        List<ReconnectTask> temp = new ArrayList<>(taskList);
        for (ReconnectTask t : temp) {
            // Returns the first queued task, in list order, whose address DeviceAddrManager
            // matches; the list is copied before the loop.
            if (deviceAddrManager.isMatchDevice(address, t.address)) {
                return t;
            }
        }
        return null;
    }

    public final void removeTaskByAddress(String address, boolean isSuccess) {
        removeTask(findTaskByAddress(address), isSuccess);
    }

    public final void removeTask(ReconnectTask task, boolean isSuccess) {
        if (task == null) {
            return;
        }
        // Acts only if the task was still queued, so a task that was already removed reports
        // nothing a second time.
        boolean result = taskList.remove(task);
        if (result) {
            handler.removeMessages(task.taskId);
            if (null != task.listener) {
                HistoryBluetoothDevice historyDev = deviceAddrManager.findHistoryBluetoothDevice(task.address);
                if (isSuccess) {
                    task.listener.onSuccess(historyDev);
                } else {
                    // Failures here use code 12289, the same code the window timer uses.
                    task.listener.onFailed(historyDev, new BaseError(12289, CommonUtil.formatString("connect device(%s) timeout.", task.address)));
                }
            }
            JL_Log.d(TAG, "removeTask", "task size : " + taskList.size());
            if (!taskList.isEmpty()) {
                // The next head task starts without resetting startTime, unless the task connected
                // while paused: then the paused countdown is put back as resumeTask does. An empty
                // list ends reconnecting.
                if (isReconnecting() || bluetoothOperation.isConnecting()) runFirstTask(false);
                else startReconnectTask(leftTime);
            } else {
                // An empty queue ends the run; stopReconnect() has no tasks left to fail, so it
                // only unregisters and clears the handler.
                stopReconnect();
            }
        }
    }

    /***
     * 执行回连任务
     * @param isResetTime 是否重置开始时间
     */
    public final void runFirstTask(boolean isResetTime) {
        if (taskList.isEmpty())
            return;
        // Only the head task is tried; the others wait until it is removed.
        ReconnectTask task = taskList.get(0);
        if (isResetTime) {
            // Reset only when a run starts; the calls made after a scan and after a removal keep
            // the original start.
            setStartTime(getCurrentTime());
        }
        updateLeftTime();
        JL_Log.d(TAG, "reconnectTask", "isResetTime = " + isResetTime);
        doReconnect(task);
    }

    /**
     * 执行回连
     *
     * @param reconnectTask 回连任务
     */
    public final void doReconnect(ReconnectTask reconnectTask) {
        // Does nothing while the window is unarmed, which covers a paused connect and a retry
        // arriving after a stop.
        if (!isReconnecting()) return;
        if (!BluetoothUtil.isBluetoothEnable()) {
            stopReconnect(4099);
            return;
        }
        // Another connection already in progress ends the whole run with code 12302 rather than
        // waiting.
        if (bluetoothOperation.isConnecting()) {
            stopReconnect(12302);
            return;
        }
        //对于历史设备回连，直接判断当前是否存在设备连接
        if (reconnectTask.taskType == ReconnectTask.TASK_TYPE_HISTORY
                && (null != bluetoothOperation.getConnectedDevice())
                && !bluetoothOperation.getBluetoothOption().isUseMultiDevice()) {
            // For a history task with a device already connected and no multi-device support,
            // everything stops with code 0.
            stopReconnect();
            return;
        }

        boolean flag = false;
        BluetoothDevice connectedDevice = findConnectedDevice(reconnectTask.address);
        JL_Log.d(TAG, "doReconnectEvent", "device ： " + BluetoothUtil.printBtDeviceInfo(connectedDevice) + ", reconnectTask = " + reconnectTask);
        if (connectedDevice != null) { //有发现设备已经连接上了系统有连接上该蓝牙，
            int retCode = bluetoothOperation.connectBtDevice(connectedDevice, reconnectTask.connectWay);
            // The system already holds the device, so only the profile connect is started; 0 and
            // 8203 both count as started.
            flag = retCode == 0 || retCode == 8203;
        } else {
            //判断是否需要继续搜索
            if (bluetoothOperation.isScanning()) {
                // Stopping an ongoing scan counts as progress: its end fires
                // onDiscoveryStatus(false), which reruns this method when nothing is scanning.
                flag = stopScanning();
            }
            updateLeftTime();
            JL_Log.d(TAG, "doReconnectEvent", "leftTime ： " + leftTime + ", startTime : " + startTime);
            if (!flag) {
                // Way 0 searches with BLE; any other way uses a classic device scan.
                if (reconnectTask.connectWay == 0) {
                    flag = bluetoothOperation.startBLEScan(SCAN_DURATION) == 0;
                    JL_Log.d(TAG, "doReconnectEvent", "startBLEScan : " + flag);
                } else {
                    flag = bluetoothOperation.startDeviceScan(SCAN_DURATION) == 0;
                    JL_Log.d(TAG, "doReconnectEvent", "startDeviceScan : " + flag);
                }
            }
        }
        // A failed start is retried on the same task after 2 s, and the guards at the top are
        // checked again then.
        if (!flag) {
            // 稍后重试当前回连任务
            handler.postDelayed(() -> retryReconnect(reconnectTask), 2 * 1000L);
        }
    }


    /**
     * 回连设备任务类
     */
    public static class ReconnectTask {

        /**
         * Device tasks are queued ahead of history tasks; the stored value is 1 for
         * TASK_TYPE_DEVICE and 2 for TASK_TYPE_HISTORY.
         */
        public static final int TASK_TYPE_DEVICE = 0x01;
        public static final int TASK_TYPE_HISTORY = 0x02;

        /**
         * Set by addTask, and also the "what" of this task's timeout message.
         */
        public int taskId;
        /**
         * Changed by onDiscovery to the address actually connected.
         */
        public String address;
        /**
         * 0 selects BLE scanning and direct connects; other values go through classic scanning and
         * the cached EDR device.
         */
        public int connectWay;
        public int taskType; //1：单个设备任务；2：历史设备任务
        public long taskTimeout;
        public OnReconnectHistoryRecordListener listener;

        public ReconnectTask(String address) {
            this.address = address;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ReconnectTask that = (ReconnectTask) o;
            // Identity is the taskId alone; address and type are ignored.
            return taskId == that.taskId;
        }

        @Override
        public int hashCode() {
            return Objects.hash(taskId);
        }

        @Override
        public String toString() {
            return "ReconnectTask{" +
                    "taskId=" + taskId +
                    ", address='" + address + '\'' +
                    ", connectWay=" + connectWay +
                    ", taskType=" + taskType +
                    ", taskTimeout=" + taskTimeout +
                    ", listener=" + listener +
                    '}';
        }
    }
}
