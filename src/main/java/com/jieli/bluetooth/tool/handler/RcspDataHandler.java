/*
 * Moves RCSP traffic for a Bluetooth proxy through one background HandlerThread. Outgoing
 * SendDataInfo and incoming raw bytes are both posted to workHandler, so sending, response
 * matching and timeout handling run in order on that single thread. Commands that expect a reply
 * are kept in pendingSendList and guarded by a delayed TimeOutCheck message whose what is built
 * from sn and opcode. A matching response removes both, while repeated timeouts trigger resends
 * and finally an error. Results and errors mostly reach callbacks on the main thread, and
 * release() tears the pipeline down and fails every command still waiting.
 */
package com.jieli.bluetooth.tool.handler;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.BasePacket;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.data.ReceivedDataInfo;
import com.jieli.bluetooth.bean.data.SendDataInfo;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothProxy;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.tool.CommandHelper;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.jieli.bluetooth.tool.ParseHelper;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.CommonUtil;
import com.jieli.bluetooth.utils.JL_Log;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.LogHelper;

/**
 * RCSP数据通讯处理回调类
 */
public class RcspDataHandler implements IDataHandler {
    public static final String TAG = "RcspDataHandler";
    public final IBluetoothProxy proxy;
    public final DeviceStatusManager deviceStatusManager;

    /**
     * Used by findPacketData to cut received bytes into BasePacket frames.
     */
    public final RcspPacketParse packetParser;

    /**
     * Commands sent with getHasResponse() == 1 that still await a reply; being copy-on-write,
     * iteration in release() stays valid even if it runs on a thread other than the worker that
     * adds and removes entries.
     */
    public final CopyOnWriteArrayList<SendDataInfo> pendingSendList;

    /**
     * Started in the constructor; every posted send, receive and timeout task runs here one at a
     * time.
     */
    public final HandlerThread workerThread = new HandlerThread(getTag());
    public final Handler workHandler;
    public final Handler mainHandler;
    public final OnRcspHandlerListener listener;

    /**
     * Fails fast with NullPointerException when proxy is null, before the worker thread is
     * started.
     */
    public RcspDataHandler(IBluetoothProxy proxy, OnRcspHandlerListener listener) {
        this.proxy = proxy;
        if (this.proxy == null) {
            throw new NullPointerException("IBluetoothProxy can not be null.");
        }
        this.listener = listener;
        deviceStatusManager = DeviceStatusManager.getInstance();
        packetParser = new RcspPacketParse();
        pendingSendList = new CopyOnWriteArrayList<>();
        mainHandler = new Handler(Looper.getMainLooper());
        workerThread.start();
        // The Handler.Callback runs a Runnable carried in msg.obj, which is how the delayed
        // TimeOutCheck messages execute; getLooper() waits until the thread started above has its
        // looper ready.
        workHandler = new Handler(workerThread.getLooper(), RcspDataHandler::handleRunnableMessage);
    }

    public static String getTag() {
        return TAG;
    }

    @Override
    public void addRecvData(ReceivedDataInfo recSDataInfo) {
        // Only queues the work, so it returns at once and packets are parsed in arrival order on
        // the worker thread.
        workHandler.post(() -> handleReceivedData(recSDataInfo));
    }

    @Override
    public void addSendData(SendDataInfo sendDataInfo) {
        workHandler.post(() -> sendData(sendDataInfo));
    }

    /**
     * Runs on the worker thread; a failed write reports an error and schedules nothing, a
     * successful one either waits for a reply or completes at once.
     */
    public final void sendData(SendDataInfo sendDataInfo) {
        if (!writeToDevice(sendDataInfo)) {
            notifyCommandError(sendDataInfo, new BaseError(3, 12290));
            return;
        }

        BluetoothDevice device = sendDataInfo.getDevice();
        JL_Log.d(getTag(), "TX" ,"device : "+device +", "+sendDataInfo.getCommand());
        sendDataInfo.setSendTime(getCurrentTimeMillis());
        // Reply-expecting commands are parked and a timeout is armed for getTimeoutMs(); if the
        // response arrives first, handleReceivedData removes that message by the same what value.
        if (sendDataInfo.getBasePacket().getHasResponse() == 1) { // 需要等待设备应答的命令
            pendingSendList.add(sendDataInfo);
            workHandler.sendMessageDelayed(workHandler.obtainMessage(buildMessageWhat(sendDataInfo), new TimeOutCheck(sendDataInfo)), sendDataInfo.getTimeoutMs());
        } else {
            // Other commands complete as soon as the write succeeds, with whatever command the
            // SendDataInfo already holds.
            deliverCommandCallback(sendDataInfo);
        }
    }

    /**
     * Rejects null info, empty data and data longer than the receive MTU without touching the
     * proxy, then tries the write.
     */
    public final boolean writeToDevice(SendDataInfo info) {
        if (null == info) return false;
        byte[] dataBuf = info.getSendData();
        if (null == dataBuf || dataBuf.length == 0) {
            JL_Log.i(getTag(), "sendData", "send data is null.");
            return false;
        }
        boolean ret = false;
        int mtu = getReceiveMtu(info.getDevice());
        if (dataBuf.length > mtu) {
            JL_Log.w(getTag(), "sendData", "send data over communication mtu [" + mtu + "] limit.");
            return false;
        }
        int sendCount = 0;
        // sendCount passes 0, 1 and 2 before the check fails at 3, so there are at most three
        // attempts; each failed attempt, the last included, sleeps 10 ms and blocks the worker
        // thread.
        while (sendCount++ < 3 && !ret) {
            ret = proxy.sendDataToDevice(info.getDevice(), dataBuf);
            if (!ret) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
        LogHelper.logBoolean("send ret : ", ret, getTag(), "sendData");
        return ret;
    }

    /**
     * Packs sn above bit 16 and opCode into the low bits so a pending command's timeout message
     * can be found again, e.g. sn 5 and opCode 7 give 0x50007 = 327687; a null info yields
     * Integer.MAX_VALUE.
     */
    public final int buildMessageWhat(SendDataInfo sendDataInfo) {
        if (null == sendDataInfo) return Integer.MAX_VALUE;
        int sn = sendDataInfo.getSn(), opCode = sendDataInfo.getOpCode();
        return (sn << 16) | opCode;
    }

    @Override
    public ArrayList<BasePacket> findPacketData(BluetoothDevice device, byte[] srcData) {
        // Frames are cut using the communication MTU, while writeToDevice limits sends by the
        // receive MTU.
        return packetParser.findPacketData(getCommunicationMtu(device), srcData);
    }

    @Override
    public void release() {
        JL_Log.i(getTag(), "release", "=====>>>");
        // Queued work is dropped first so no pending send, receive or timeout task runs after
        // teardown.
        mainHandler.removeCallbacksAndMessages(null);
        workHandler.removeCallbacksAndMessages(null);
        packetParser.release();
        CommandHelper.getInstance().release();
        // Pending commands are copied and cleared before callbacks fire; only their
        // RcspCommandCallback gets error 8198, called directly on the calling thread rather than
        // through mainHandler, while the plain CommandCallback and the listener are not told.
        if (!pendingSendList.isEmpty()) {
            ArrayList<SendDataInfo> pendingList = new ArrayList<>(this.pendingSendList);
            pendingSendList.clear();
            for (SendDataInfo info : pendingList) {
                RcspCommandCallback cmdCallback = info.getRcspCmdCallback();
                if (null != cmdCallback) {
                    cmdCallback.onErrCode(info.getDevice(), new BaseError(8198));
                }
            }
        }
        // Ends the worker thread, so this handler cannot process sends or receives again after
        // release.
        workerThread.quitSafely();
    }

    /**
     * Runnables posted with post() are run by Handler itself and never reach here; only messages
     * carrying a Runnable in obj, such as TimeOutCheck, are run, and returning true marks every
     * message consumed.
     */
    public static boolean handleRunnableMessage(Message msg) {
        if (msg.obj instanceof Runnable) {
            ((Runnable) msg.obj).run();
        }
        return true;
    }

    public final long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public final int getReceiveMtu(BluetoothDevice device) {
        return deviceStatusManager.getMaxReceiveMtu(device);
    }

    private int getCommunicationMtu(BluetoothDevice device) {
        return deviceStatusManager.getMaxCommunicationMtu(device);
    }

    public final void handleReceivedData(ReceivedDataInfo recSDataInfo) {
        BluetoothDevice device = recSDataInfo.getDevice();
        byte[] srcData = recSDataInfo.getData();
        ArrayList<BasePacket> basePackets = findPacketData(device, srcData);
        if (basePackets == null || basePackets.isEmpty()) {
            JL_Log.i(getTag(), "addRecvData", "Not found command.");
            return;
        }
        for (BasePacket packet : basePackets) {
            CommandBase cmdBase = ParseHelper.convert2Command(device, packet);
            // Type 1 packets are commands pushed by the device and go straight to the listener;
            // any other type is treated as a reply to a pending command.
            if (packet.getType() == 1) {
                notifyReceivedCommand(device, cmdBase);
            } else {
                // A reply with no matching pending entry, such as one arriving after its timeout
                // gave up, is only logged.
                SendDataInfo sendDataInfo = findPendingSendData(device, packet);
                if (sendDataInfo == null) {
                    JL_Log.i(getTag(), "addRecvData", "not found cache data info. " + packet);
                } else {
                    if (null == cmdBase) {
                        // A reply that ParseHelper cannot turn into a command fails the pending
                        // request with error 12293 instead of delivering a response.
                        notifyCommandError(sendDataInfo, new BaseError(3, 12293).setOpCode(packet.getOpCode()).setSn(packet.getOpCodeSn()));
                    } else {
                        notifyReceivedCommand(device, cmdBase);
                        // The parsed reply replaces the command on the SendDataInfo so the
                        // callbacks read the response through getCommand().
                        sendDataInfo.setCommand(cmdBase);
                        deliverCommandCallback(sendDataInfo);
                    }
                    // Removing the entry and its timeout message by the same what value stops
                    // TimeOutCheck from resending or failing a command that was already answered.
                    pendingSendList.remove(sendDataInfo);
                    workHandler.removeMessages(buildMessageWhat(sendDataInfo));
                }
            }
            // Runs for every packet, matched or not.
            CommandHelper.getInstance().removeCommandBase(device, packet);
        }
    }

    /**
     * Matches opcode, sequence number and device together and returns the first hit, so of two
     * pending entries sharing all three the earlier added one wins.
     */
    public final SendDataInfo findPendingSendData(BluetoothDevice device, BasePacket packet) {
        if (null == packet) return null;
        for (SendDataInfo info : pendingSendList) {
            if (info.getOpCode() == packet.getOpCode() &&
                    info.getSn() == packet.getOpCodeSn() &&
                    BluetoothUtil.deviceEquals(info.getDevice(), device)) {
                return info;
            }
        }
        return null;
    }

    private void notifyReceivedCommand(BluetoothDevice device, CommandBase command) {
        // Runs on the worker thread; a null device, command or listener drops the notification
        // silently.
        if (null == device || null == command || null == listener) return;
        JL_Log.d(getTag(), "RX", "device : " + device + ", " + command);
        listener.onReceivedCommand(device, command);
    }

    /**
     * Overwrites any opcode and sn on the error with those of the command, then hands delivery to
     * the main thread.
     */
    public final void notifyCommandError(SendDataInfo sendInfo, BaseError error) {
        if (null == sendInfo) return;
        if (null == error) return;
        error.setOpCode(sendInfo.getOpCode()).setSn(sendInfo.getSn());
        JL_Log.w(getTag(), "callError", "device : " + sendInfo.getDevice() + ", " + error);
        CommandCallback callback = sendInfo.getCallback();
        RcspCommandCallback rcspCallback = sendInfo.getRcspCmdCallback();
        mainHandler.post(new ErrorNotifyTask(rcspCallback, sendInfo, error, callback));
    }

    /**
     * Reached on the main thread via ErrorNotifyTask; notifies the per-command RCSP callback, then
     * the plain callback, then the handler-wide listener.
     */
    public final void dispatchError(RcspCommandCallback rcspCallback, SendDataInfo sendInfo, BaseError error, CommandCallback callback) {
        if (null != rcspCallback) {
            rcspCallback.onErrCode(sendInfo.getDevice(), error);
        }
        if (null != callback) {
            callback.onErrCode(error);
        }
        if (null != listener) {
            listener.onError(sendInfo.getDevice(), error);
        }
    }

    private void deliverCommandCallback(SendDataInfo sendInfo) {
        if (null == sendInfo) return;
        CommandCallback callback = sendInfo.getCallback();
        RcspCommandCallback rcspCallback = sendInfo.getRcspCmdCallback();
        // Opcode 52 is the only case delivered synchronously on the worker thread; all other
        // opcodes are posted to the main thread.
        boolean isNeedCallbackInMain = sendInfo.getOpCode() != 52;
        JL_Log.d(getTag(), "callbackCmd", "isNeedCallbackInMain : " + isNeedCallbackInMain);
        CommandCallbackTask callbackTask = new CommandCallbackTask(callback, sendInfo, rcspCallback);
        if (isNeedCallbackInMain) {
            mainHandler.post(callbackTask);
        } else {
            callbackTask.run();
        }
    }

    /**
     * Both callbacks read getCommand(), which holds the parsed reply once handleReceivedData has
     * set it.
     */
    public static void invokeCommandCallbacks(CommandCallback callback, SendDataInfo sendInfo, RcspCommandCallback rcspCallback) {
        JL_Log.d(getTag(), "callbackCmd", "callback");
        if (null != callback) {
            callback.onCommandResponse(sendInfo.getCommand());
        }
        if (null != rcspCallback) {
            rcspCallback.onCommandResponse(sendInfo.getDevice(), sendInfo.getCommand());
        }
    }

    /**
     * 命令发送超时工作类
     */
    public class TimeOutCheck implements Runnable {
        public final SendDataInfo sendInfo;

        /**
         * Refreshes the send time when the timeout is armed, just after sendData stamped it.
         */
        public TimeOutCheck(SendDataInfo sendDataInfo) {
            this.sendInfo = sendDataInfo;
            this.sendInfo.setSendTime(getCurrentTimeMillis());
        }

        @Override
        public void run() {
            if (null == sendInfo) return;
            BasePacket basePacket = sendInfo.getBasePacket();
            if (null == basePacket) return;
            BluetoothDevice device = sendInfo.getDevice();
            int op = basePacket.getOpCode();
            int sn = basePacket.getOpCodeSn();
            int reSendCount = sendInfo.getReSendCount();
            String formatArgs = "Waiting for reply command timeout.\ndevice : %s, op : %s, sn : %s, reSendCount : %d.";
            JL_Log.w(getTag(), "TimeOutCheck", CommonUtil.formatString(formatArgs, device, CommonUtil.formatInt(op), CommonUtil.formatInt(sn), reSendCount));
            // From a count of 0 a command is resent up to three times (counts 1, 2, 3) and the
            // fourth timeout fails it with error 12295; each resend goes back through addSendData,
            // which re-adds it to pendingSendList and arms a fresh timeout.
            if (reSendCount < 3) {
                sendInfo.setReSendCount(++reSendCount);
                // Removed first so the resend's own add does not leave a duplicate entry.
                pendingSendList.remove(sendInfo);
                addSendData(sendInfo);
            } else {
                pendingSendList.remove(sendInfo);
                // Clears the cached command for this op and sn before the caller is told of the
                // failure.
                CommandHelper.getInstance().removeCommandBase(device, op, sn);
                notifyCommandError(sendInfo, new BaseError(3, 12295));
            }
        }
    }

    /**
     * 异常通知任务类
     */
    private class ErrorNotifyTask implements Runnable {

        private final RcspCommandCallback rcspCallback;
        private final SendDataInfo sendInfo;
        private final BaseError error;
        private final CommandCallback callback;

        private ErrorNotifyTask(RcspCommandCallback rcspCallback, SendDataInfo sendInfo, BaseError error, CommandCallback callback) {
            this.rcspCallback = rcspCallback;
            this.sendInfo = sendInfo;
            this.error = error;
            this.callback = callback;
        }

        @Override
        public void run() {
            dispatchError(rcspCallback, sendInfo, error, callback);
        }
    }

    /**
     * Wraps invokeCommandCallbacks so delivery can either be posted to mainHandler or run inline
     * on the worker thread.
     */
    private class CommandCallbackTask implements Runnable {

        private final CommandCallback callback;
        private final SendDataInfo sendInfo;
        private final RcspCommandCallback rcspCallback;

        private CommandCallbackTask(CommandCallback callback, SendDataInfo sendInfo, RcspCommandCallback rcspCallback) {
            this.callback = callback;
            this.sendInfo = sendInfo;
            this.rcspCallback = rcspCallback;
        }

        @Override
        public void run() {
            invokeCommandCallbacks(callback, sendInfo, rcspCallback);
        }
    }

}
