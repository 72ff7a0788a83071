/*
 * Drives a Bluetooth headset's translation mode over RCSP. On init it reads the device
 * configuration and the current mode. It sends set-mode commands and handles the mode, audio-push
 * and cache notifications that arrive through the registered RCSP callback. Entering a mode starts
 * device recording, the optional AI translation API, or both; recorded or device-pushed audio goes
 * to the active session callback or to every registered listener, and is fed to the AI API.
 * Translated TTS audio is queued and written back one AudioData at a time, paced by device cache
 * reports or sent slice by slice with a computed delay, and resetParam clears all of this session
 * state whenever the mode returns to idle or an error ends the session.
 */
package com.jieli.bluetooth.impl.rcsp.translation;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.configuration.GetDevConfigureCmd;
import com.jieli.bluetooth.bean.command.translation.TranslationModeCmd;
import com.jieli.bluetooth.bean.configuration.DeviceConfiguration;
import com.jieli.bluetooth.bean.configuration.TwsHeadsetConfiguration;
import com.jieli.bluetooth.bean.record.RecordParam;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.bluetooth.bean.translation.AudioData;
import com.jieli.bluetooth.bean.translation.CacheBufInfo;
import com.jieli.bluetooth.bean.translation.TranslationMode;
import com.jieli.bluetooth.bean.translation.TranslationResult;
import com.jieli.bluetooth.constant.BluetoothConstant;
import com.jieli.bluetooth.constant.ErrorCode;
import com.jieli.bluetooth.impl.rcsp.BaseFunction;
import com.jieli.bluetooth.impl.rcsp.RcspOpImpl;
import com.jieli.bluetooth.impl.rcsp.record.RecordOpImpl;
import com.jieli.bluetooth.interfaces.rcsp.callback.BooleanRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.CustomRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.IResponseParser;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspCallback;
import com.jieli.bluetooth.interfaces.rcsp.record.OnRecordStateCallback;
import com.jieli.bluetooth.interfaces.rcsp.translation.AITranslationCallback;
import com.jieli.bluetooth.interfaces.rcsp.translation.IAITranslationApi;
import com.jieli.bluetooth.interfaces.rcsp.translation.ITranslationOp;
import com.jieli.bluetooth.interfaces.rcsp.translation.TranslationCallback;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.CommonUtil;
import com.jieli.bluetooth.utils.CryptoUtil;
import com.jieli.bluetooth.utils.JL_Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>
 * AI实时翻译功能实现类
 *
 */
public class TranslationImpl extends BaseFunction implements ITranslationOp {
    /**
     * Message id for the cache-wait timeout; the handler treats it as a failure of the pending
     * write only when msg.obj is a BluetoothDevice.
     */
    public final static int MSG_WAIT_CACHE_BUF_INFO = 0x6647;
    /**
     * Delay before initTranslation reports its outcome through handler, so the result callback
     * always arrives on the main looper rather than on the thread that delivered the last reply.
     */
    public final static long DELAY_MS = 50L;
    /**
     * Time to wait, 20 000 ms, for a new cache report after the device reported zero bytes left;
     * on expiry failSendData ends the pending write with error 12304.
     */
    public final static long CACHE_TIMEOUT_MS = 20 * 1000L;
    /**
     * Optional external translator; when null, startRecordTask and startAiTranslation only log and
     * return, so only the mode change itself is signalled.
     */
    public final IAITranslationApi aITranslationApi;
    /**
     * Receives each initTranslation outcome, and error 8198 each time the connection state changes
     * to anything other than 1.
     */
    public final OnRcspActionCallback<Boolean> resultCallback;
    /**
     * Fans events out to every registered TranslationCallback, used whenever no translationParam
     * matches the event's device.
     */
    public final CallbackManager callbackManager;
    /**
     * Holds the one AudioData currently being written to the device, its write offset and its
     * callback; isSendAudioData is what blocks a second concurrent write.
     */
    public final PushDataWrapper pushDataWrapper = new PushDataWrapper();
    /**
     * Main-looper handler shared by the cache timeout, the delayed init results, CallbackManager
     * and runOnMainThread; returning true marks every message as handled.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == MSG_WAIT_CACHE_BUF_INFO && msg.obj instanceof BluetoothDevice) {
            failSendData("MSG_WAIT_CACHE_BUF_INFO_TIMEOUT", (BluetoothDevice) msg.obj, new BaseError(12304));
        }
        return true;
    });
    /**
     * Collects CRC-valid audio blocks pushed by the device until a block with count 0 completes
     * the frame; cleared by resetParam.
     */
    public final ByteArrayOutputStream audioOutputStream;
    /**
     * TTS audio from the AI translator waiting to be written to the device, drained from the head
     * by executePushTask; as a CopyOnWriteArrayList, add and remove(0) need no external lock.
     */
    public final CopyOnWriteArrayList<AudioData> audioDataQueue;

    /**
     * Created lazily by startRecordTask and destroyed by stopRecordTask; null whenever no device
     * recording has been set up.
     */
    public RecordOpImpl recordOp;
    /**
     * Session opened by enterMode; while it names the same device, its callback receives errors,
     * mode changes and audio instead of callbackManager's listeners. Cleared by resetParam and by
     * a failed set-mode.
     */
    public TranslationParam translationParam;
    /**
     * Reacts to states reported by recordOp. State 0 with reason 0 moves the device to idle, while
     * a nonzero reason ends the session with an error. State 2 forwards each voice block as
     * AudioData with source 1.
     */
    public final OnRecordStateCallback recordStateCallback = (device, recordState) -> {
        switch (recordState.getState()) {
            case 0: // idle
                int reason = recordState.getReason();
                JL_Log.d(tag, "RECORD_STATE_IDLE", "reason : " + reason);
                if (reason == 0) {
                    exitModeForDevice(device, null);
                } else {
                    // Wraps the nonzero reason into a BaseError whose subcode and message are what
                    // callbackError reports.
                    BaseError error = BaseError.buildResponseBadResult(reason, 5);
                    callbackError(device, error.getSubCode(), error.getMessage());
                }
                break;
            case 2: // recording
                RecordParam param = recordState.getRecordParam();
                byte[] audioBytes = recordState.getVoiceDataBlock();
                notifyAudioData(device, new AudioData(1, param.getVoiceType(), audioBytes));
                break;
        }
    };

    /**
     * Registered in the constructor and removed in destroy; handles connection changes, RCSP init
     * completion and incoming TranslationModeCmd traffic from the device.
     */
    public final OnRcspCallback rcspCallback = new OnRcspCallback() {
        @Override
        public void onConnectStateChange(BluetoothDevice device, int status) {
            JL_Log.d(tag, "onConnectStateChange", "device : " + device + ", " + BluetoothUtil.printConnectionState(status));
            // Any status other than 1 is reported to resultCallback as 8198. If a session is open
            // for this device, callbackError also ends it with the same code.
            if(status != 1) {
                resultCallback.onError(device, new BaseError(8198));
                if(null != translationParam && translationParam.isSameDevice(device)) {
                    JL_Log.i(tag, "onConnectStateChange", "It is translating. callbackError --> " + translationParam);
                    callbackError(device, 8198, ErrorCode.code2Msg(8198));
                }
            }
        }

        @Override
        public void onRcspInit(BluetoothDevice device, int status) {
            // Retries initialisation once RCSP init succeeds, but only while no device
            // configuration is cached, so a completed init is not repeated.
            if (status == 0 && !isInit()) {
                initTranslation(resultCallback);
            }
        }

        @Override
        public void onRcspCommand(BluetoothDevice device, CommandBase command) {
            // Only TranslationModeCmd is handled; the op in its param picks the branch, and a
            // missing param ends handling without a response.
            if(device == null || command == null) return;
            switch (command.getId()) {
                case TranslationModeCmd.ID:
                    TranslationModeCmd modeCmd = (TranslationModeCmd) command;
                    TranslationModeCmd.Param mParam = modeCmd.getParam();
                    if (null == mParam) return;
                    switch (mParam.getOp()) {
                        // A read-mode request from the device is answered with status 1 and no
                        // param.
                        case TranslationModeCmd.OP_READ_MODE:
                            command.setStatus(1);
                            command.setParam(null);
                            rcspOp.sendRcspResponse(device, modeCmd);
                            break;
                        // Device-initiated mode change: it is acknowledged first with status 0 and
                        // a one-byte zero payload, then applied on the main thread just like a
                        // successful phone-side set-mode.
                        case TranslationModeCmd.OP_SET_MODE:
                            TranslationModeCmd.SetModeParam setModeParam = (TranslationModeCmd.SetModeParam) mParam;
                            command.setStatus(0);
                            command.setParam(new TranslationModeCmd.Param(1, new byte[]{0}));
                            rcspOp.sendRcspResponse(device, modeCmd);
                            TranslationMode mode = setModeParam.getMode();
                            if (null != mode) {
                                runOnMainThread(() -> handleTranslationMode(device, mode));
                            }
                            break;
                        // The device only reports its mode here, so state and listeners are
                        // updated but no recording or AI task is started or stopped.
                        case TranslationModeCmd.OP_NOTIFY_MODE:
                            TranslationModeCmd.NotifyModeParam notifyModeParam = (TranslationModeCmd.NotifyModeParam) mParam;
                            TranslationMode translationMode = notifyModeParam.getMode();
                            if (null != translationMode) {
                                runOnMainThread(() -> notifyModeChanged(device, translationMode));
                            }
                            break;
                        // Device-pushed audio blocks are CRC-checked and reassembled on the thread
                        // that delivered the command.
                        case TranslationModeCmd.OP_PUSH_AUDIO:
                            TranslationModeCmd.PushAudioDataParam pushAudioDataParam = (TranslationModeCmd.PushAudioDataParam) mParam;
                            AudioData audioData = pushAudioDataParam.getAudioData();
                            if (null != audioData) {
                                handlePushAudioData(device, audioData);
                            }
                            break;
                        // An unsolicited cache report advances a pending cache-paced write the
                        // same way a reply to checkCacheBufInfo does.
                        case TranslationModeCmd.OP_NOTIFY_CACHE:
                            TranslationModeCmd.NotifyCacheInfoParam notifyCacheInfoParam = (TranslationModeCmd.NotifyCacheInfoParam) mParam;
                            CacheBufInfo cacheBufInfo = notifyCacheInfoParam.getCacheBufInfo();
                            if (null != cacheBufInfo) {
                                JL_Log.d(tag, "handleCacheBufInfo by device", cacheBufInfo.toString());
                                handleCacheBufInfo(device, cacheBufInfo);
                            }
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Registers for RCSP events before the first init attempt; if no configuration can be read
     * yet, onRcspInit tries again later.
     */
    public TranslationImpl(RcspOpImpl rcspOp, IAITranslationApi aITranslationApi, OnRcspActionCallback<Boolean> resultCallback) {
        super(rcspOp);
        this.aITranslationApi = aITranslationApi;
        this.resultCallback = resultCallback;
        callbackManager = new CallbackManager(handler);
        audioOutputStream = new ByteArrayOutputStream();
        audioDataQueue = new CopyOnWriteArrayList<>();
        rcspOp.registerOnRcspCallback(rcspCallback);
        initTranslation(resultCallback);
    }

    @Override
    public void addTranslationCallback(TranslationCallback callback) {
        callbackManager.addCallback(callback);
    }

    @Override
    public void removeTranslationCallback(TranslationCallback callback) {
        callbackManager.removeCallback(callback);
    }

    /**
     * Starts writing one AudioData to the connected device. Null data fails with 4097, empty data
     * with 24578, and a call while another write is active fails with 12305. The callback fires
     * once every byte has been sent, or on the first failure.
     */
    @Override
    public void writeAudioData(AudioData audioData, OnRcspActionCallback<Boolean> callback) {
        String action = "writeAudioData";
        BluetoothDevice device = getDevice();
        if (null == audioData) {
            CommonUtil.callbackErrorEvent(tag, action, callback, device, new BaseError(4097));
            return;
        }
        if (audioData.getAudioData().length == 0) {
            CommonUtil.callbackErrorEvent(tag, action, callback, device, new BaseError(24578));
            return;
        }
        if (pushDataWrapper.isSendAudioData()) {
            CommonUtil.callbackErrorEvent(tag, action, callback, device, new BaseError(12305));
            return;
        }
        pushDataWrapper.setAudioData(audioData).setCallback(callback);
        // With auto-send off, sending is paced by device cache reports through requestCacheInfo
        // and handleCacheBufInfo; with it on, autoSendData sends blocks back to back with a
        // computed delay.
        if (!BluetoothConstant.ENABLE_AUTO_SEND_DATA) {
            requestCacheInfo(device);
        } else {
            autoSendData(device);
        }
    }

    /**
     * Reads the device's current mode. The parser also passes it to notifyModeChanged, so the
     * cached mode and listeners are updated before callback gets it. A nonzero status or any other
     * response type yields null.
     */
    @Override
    public void requestTranslationMode(OnRcspActionCallback<TranslationMode> callback) {
        rcspOp.sendRcspCommand(getDevice(), TranslationModeCmd.buildReadModeCmd(),
                new CustomRcspActionCallback<TranslationMode>(tag, "requestTranslationMode", callback,
                        new IResponseParser<TranslationMode>() {
                            @Override
                            public TranslationMode obtainResult(BluetoothDevice device, CommandBase command) {
                                if (null != command && command.getStatus() == 0 && command instanceof TranslationModeCmd) {
                                    TranslationModeCmd.Response response = ((TranslationModeCmd) command).getResponse();
                                    if (!(response instanceof TranslationModeCmd.ReadModeResponse)) {
                                        return null;
                                    }
                                    TranslationMode mode = ((TranslationModeCmd.ReadModeResponse) response).getMode();
                                    notifyModeChanged(device, mode);
                                    return mode;
                                }
                                return null;
                            }

                            @Override
                            public int hasResult(BluetoothDevice device, CommandBase command) {
                                return 0;
                            }
                        }));
    }

    @Override
    public void enterMode(TranslationMode mode, TranslationCallback callback) {
        // mode must be non-null, because it is dereferenced before any check.
        JL_Log.d(tag, "enterMode", mode.toString());
        // Checks run in order: a connected device, translation support, not already translating,
        // then a non-idle mode; each failure reaches only the given callback.
        BluetoothDevice device = getDevice();
        if (null == device) {
            postErrorEvent(callback, null, 8198);
            return;
        }
        if(!isSupportTranslation()) {
            postErrorEvent(callback, device, 4118);
            return;
        }
        if (isDeviceTranslating(device)) {
            postErrorEvent(callback, device, 12305);
            return;
        }
        if (mode.getMode() == 0) {
            postErrorEventWithMessage(callback, device, 4097, "Mode can not be idle mode.");
            return;
        }
        // Set before the command is sent, so mode events that arrive during the exchange are
        // already routed to this caller's callback.
        translationParam = new TranslationParam(device, mode, callback);
        setMode(device, mode, new OnRcspActionCallback<Integer>() {
            @Override
            public void onSuccess(BluetoothDevice device1, Integer result) {
                runOnMainThread(() -> {
                    // result is the device's set-mode code: 0 applies the mode locally, and any
                    // other value is turned into an error through onError below.
                    if(result == 0) {
                        handleTranslationMode(device1, mode);
                    } else {
                        onError(device1, BaseError.buildResponseBadResult(result, TranslationModeCmd.ID));
                    }});
            }

            @Override
            public void onError(BluetoothDevice device1, BaseError error) {
                // On failure the session is dropped, so later events go back to callbackManager.
                if(null == error) return;
                translationParam = null;
                postErrorEventWithMessage(callback, device1, error.getSubCode(), error.getMessage());
            }
        });
    }

    @Override
    public void exitMode(OnRcspActionCallback<Integer> callback) {
        exitModeForDevice(getDevice(), callback);
    }

    @Override
    public BluetoothDevice getDevice() {
        return rcspOp.getConnectedDevice();
    }

    @Override
    public TranslationMode getTranslationMode() {
        // Returns the mode cached in the status manager and sends no command to the device.
        return queryTranslationMode(getDevice());
    }

    @Override
    public boolean isInit() {
        // Initialised means a device configuration is cached for the currently connected device.
        return getDeviceConfiguration() != null;
    }

    @Override
    public boolean isSupportTranslation() {
        DeviceConfiguration configuration = getDeviceConfiguration();
        // Only a TwsHeadsetConfiguration can report translation support; a null or different
        // configuration counts as unsupported.
        if (!(configuration instanceof TwsHeadsetConfiguration)) return false;
        return ((TwsHeadsetConfiguration) configuration).isSupportTranslation();
    }

    @Override
    public boolean isUseA2DPPlay() {
        DeviceConfiguration configuration = getDeviceConfiguration();
        // Same rule applies here: without a TwsHeadsetConfiguration the answer is false.
        if (!(configuration instanceof TwsHeadsetConfiguration)) return false;
        return ((TwsHeadsetConfiguration) configuration).isUseA2dpPlay();
    }

    @Override
    public boolean isWorking() {
        return isDeviceTranslating(getDevice());
    }

    @Override
    public void destroy() {
        // Exit is requested before unregistering, but the idle teardown in processIdleMode runs at
        // once, without waiting for the device's reply.
        super.destroy();
        TranslationMode mode = getTranslationMode();
        if (null != mode && mode.getMode() != 0) {
            exitMode(null);
        }
        rcspOp.unregisterOnRcspCallback(rcspCallback);
        callbackManager.release();
        processIdleMode(getDevice());
    }

    public final DeviceConfiguration getDeviceConfiguration() {
        return rcspOp.getStatusManager().getDeviceConfigure(getDevice());
    }

    public final boolean isDeviceTranslating(BluetoothDevice device) {
        // A missing cached mode or mode 0 counts as not translating.
        TranslationMode mode = queryTranslationMode(device);
        return (mode != null && mode.getMode() != 0);
    }

    /**
     * Local teardown for idle mode, in this order: device recording, then the AI task, then
     * buffers, the pending write, the timeout and the session.
     */
    public final void processIdleMode(BluetoothDevice device) {
        JL_Log.d(tag, "processIdleMode", "device : " + device);
        stopRecordTask(device);
        stopAiTranslationTask();
        resetParam();
    }

    public final void stopAiTranslationTask() {
        JL_Log.d(tag, "stopAiTranslationTask", "aiTranslationApi : " + aITranslationApi);
        // stopTranslating is only called while the translator reports it is working.
        if (aITranslationApi != null && aITranslationApi.isWorking()) {
            aITranslationApi.stopTranslating();
        }
    }

    /**
     * recordStateCallback is unhooked before destroy so no late state reaches this object; the
     * next startRecordTask builds a fresh RecordOpImpl.
     */
    public final void stopRecordTask(BluetoothDevice device) {
        JL_Log.d(tag, "stopRecordTask", "device : " + device + ", mRecordOp : " + recordOp);
        if (recordOp != null) {
            recordOp.removeOnRecordStateCallback(recordStateCallback);
            recordOp.destroy();
            recordOp = null;
        }
    }

    /**
     * Routes audio to the session or to listeners, then feeds it to the AI translator only in
     * modes above 1 while the translator is working; in mode 1 audio is forwarded only.
     */
    public final void notifyAudioData(BluetoothDevice device, AudioData audioData) {
        if (null != translationParam && translationParam.isSameDevice(device)) {
            translationParam.getCallback().onReceiveAudioData(device, audioData);
        } else {
            callbackManager.onReceiveAudioData(device, audioData);
        }
        TranslationMode mode = getTranslationMode();
        if(null != mode) {
            if(mode.getMode() > 1 && aITranslationApi != null && aITranslationApi.isWorking()) {
                aITranslationApi.writeAudio(audioData);
            }
        }
    }

    /**
     * Each AI callback first checks the cached mode and ignores the event once the device is idle,
     * so late results after an exit do nothing.
     */
    public final void startAiTranslation(BluetoothDevice device, TranslationMode mode) {
        if (aITranslationApi == null) {
            JL_Log.i(tag, "processAiTranslationTask", "No IAITranslationApi. You need to handle it yourself.");
            return;
        }
        aITranslationApi.startTranslating(mode, new AITranslationCallback() {
            @Override
            public void onStart() {
                JL_Log.d(tag, "startTranslating", "onStart");
            }

            @Override
            public void onStop(int error, String message) {
                if (!isDeviceTranslating(device)) return;
                JL_Log.i(tag, "startTranslating", "onStop ---> reason : " + error + ", message : " + message);
                // Error 0 means the translator stopped normally and the device is moved to idle;
                // any other code ends the session with that code and message.
                if (error == 0) {
                    exitModeForDevice(device, null);
                } else {
                    callbackError(device, error, message);
                }
            }

            @Override
            public void onTranslateError(long id, int error, String message) {
                if (!isDeviceTranslating(device)) return;
                JL_Log.w(tag, "startTranslating", "onTranslateError ---> id : " + id + ", code : " + error + ", message : " + message);
            }

            @Override
            public void onTranslateResult(TranslationResult result) {
                if (!isDeviceTranslating(device)) return;
                JL_Log.d(tag, "startTranslating", "onTranslateResult ---> " + result);
                // TTS audio from each result is queued, and executePushTask starts sending it
                // unless a write is already in progress.
                AudioData audioData = result.getTranslationTTSData();
                if (null != audioData) {
                    audioDataQueue.add(audioData);
                    executePushTask();
                }
            }
        });
    }

    public final TranslationMode queryTranslationMode(BluetoothDevice device) {
        return rcspOp.getStatusManager().getTranslationMode(device);
    }

    /**
     * Answers from the cached configuration without a command. Otherwise it needs device info
     * (8198 if absent) whose expanded functions allow reading the configuration (4118 if not),
     * then sends GetDevConfigureCmd.
     */
    public final void readDeviceConfiguration(BluetoothDevice device, OnRcspActionCallback<DeviceConfiguration> callback) {
        DeviceConfiguration configuration = rcspOp.getStatusManager().getDeviceConfigure(device);
        if (null != configuration) {
            if (callback != null) callback.onSuccess(device, configuration);
            return;
        }
        TargetInfoResponse response = rcspOp.getDeviceInfo(device);
        if (null == response) {
            CommonUtil.callbackErrorEvent(tag, "readDeviceConfiguration", callback, device, new BaseError(8198));
            return;
        }
        if (!response.getSysExpandFunc().isSupportDevConfigure()) {
            CommonUtil.callbackErrorEvent(tag, "readDeviceConfiguration", callback, device, new BaseError(4118));
            return;
        }
        rcspOp.sendRcspCommand(device, new GetDevConfigureCmd(),
                new CustomRcspActionCallback<>("readDeviceConfiguration", callback,
                        new IResponseParser<DeviceConfiguration>() {
                            @Override
                            public DeviceConfiguration obtainResult(BluetoothDevice device, CommandBase command) {
                                if (null != command && command.getStatus() == 0 && command instanceof GetDevConfigureCmd) {
                                    GetDevConfigureCmd.Response gResponse = ((GetDevConfigureCmd) command).getResponse();
                                    DeviceConfiguration configuration = new DeviceConfiguration(gResponse.getProductFlag(),
                                            gResponse.getVersion(), gResponse.getData());
                                    // product flag 1: TWS headset
                                    if (gResponse.getProductFlag() == 1) {
                                        configuration = new TwsHeadsetConfiguration(configuration.getVersion(), configuration.getData());
                                    }
                                    // Cached so isInit, isSupportTranslation and isUseA2DPPlay can
                                    // see it without another command.
                                    rcspOp.getStatusManager().updateDeviceConfigure(device, configuration);
                                    return configuration;
                                }
                                return null;
                            }

                            @Override
                            public int hasResult(BluetoothDevice device, CommandBase command) {
                                return 0;
                            }
                        }));
    }

    /**
     * Strategy 0 leaves recording to the app, and strategy 1 starts device recording with the
     * mode's audio type and sample rate. Any other value only creates recordOp and its listener.
     */
    public final void startRecordTask(BluetoothDevice device, TranslationMode mode) {
        if (aITranslationApi == null) {
            JL_Log.i(tag, "processRecordTask", "No IAITranslationApi. You need to handle it yourself.");
            return;
        }
        int strategy = mode.getRecordingStrategy();
        if (strategy == 0) {
            JL_Log.i(tag, "processRecordTask", "Process recordings yourself.");
            return;
        }
        if (recordOp == null) {
            recordOp = new RecordOpImpl(rcspOp);
            recordOp.addOnRecordStateCallback(recordStateCallback);
        }
        if (strategy == 1) {
            recordOp.startRecord(device, new RecordParam(mode.getAudioType(),
                    mode.getSampleRate(), 1), new OnRcspActionCallback<Boolean>() {
                @Override
                public void onSuccess(BluetoothDevice device, Boolean result) {
                    // If the mode went idle while the start command was in flight, recording is
                    // stopped as soon as it is confirmed.
                    if (!isDeviceTranslating(device)) {
                        stopRecordTask(device);
                    }
                }

                @Override
                public void onError(BluetoothDevice device, BaseError error) {
                    if (null == error) return;
                    callbackError(device, error.getSubCode(), error.getMessage());
                }
            });
        }
    }

    /**
     * Clears every per-session field; removing the timeout message keeps a stale cache wait from
     * failing a later write.
     */
    public final void resetParam() {
        JL_Log.d(tag, "resetParam", "");
        audioOutputStream.reset();
        audioDataQueue.clear();
        pushDataWrapper.reset();
        handler.removeMessages(MSG_WAIT_CACHE_BUF_INFO);
        translationParam = null;
    }

    /**
     * Chains the configuration read, the support check and the mode read. Only a successful mode
     * read counts as success, and every outcome reaches callback on the main looper after
     * DELAY_MS.
     */
    public final void initTranslation(OnRcspActionCallback<Boolean> callback) {
        readDeviceConfiguration(getDevice(), new OnRcspActionCallback<DeviceConfiguration>() {
            @Override
            public void onSuccess(BluetoothDevice device, DeviceConfiguration deviceConfiguration) {
                if(!isSupportTranslation()) {
                    onError(device, new BaseError(4118));
                    return;
                }
                requestTranslationMode(new OnRcspActionCallback<TranslationMode>() {
                    @Override
                    public void onSuccess(BluetoothDevice device, TranslationMode translationMode) {
                        handler.postDelayed(() -> callback.onSuccess(device, true), DELAY_MS);
                    }

                    @Override
                    public void onError(BluetoothDevice device, BaseError error) {
                        handler.postDelayed(() -> callback.onError(device, error), DELAY_MS);
                    }
                });
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                handler.postDelayed(() -> callback.onError(device, error), DELAY_MS);
            }
        });
    }

    /**
     * Requires a device (8198), translation support (4118) and an active non-idle mode (4113),
     * then sends mode 0. On success the idle teardown runs before callback; on failure callback
     * gets the error and callbackError also ends the session.
     */
    public final void exitModeForDevice(BluetoothDevice device, OnRcspActionCallback<Integer> callback) {
        if (null == device) {
            CommonUtil.callbackErrorEvent(tag, "exitMode", callback, null, new BaseError(8198));
            return;
        }
        if(!isSupportTranslation()) {
            CommonUtil.callbackErrorEvent(tag, "exitMode", callback, device, new BaseError(4118));
            return;
        }
        if (!isDeviceTranslating(device)) {
            CommonUtil.callbackErrorEvent(tag, "exitMode", callback, device, new BaseError(4113));
            return;
        }
        TranslationMode idleMode = new TranslationMode(0);
        setMode(device, idleMode, new OnRcspActionCallback<Integer>() {
            @Override
            public void onSuccess(BluetoothDevice device1, Integer result) {
                runOnMainThread(() -> {
                    if(result == 0) {
                        handleTranslationMode(device1, idleMode);
                        if(null != callback) callback.onSuccess(device1, result);
                    } else {
                        onError(device1, BaseError.buildResponseBadResult(result, TranslationModeCmd.ID));
                    }});
            }

            @Override
            public void onError(BluetoothDevice device1, BaseError error) {
                if(null == error) return;
                if (null != callback) callback.onError(device1, error);
                callbackError(device1, error.getSubCode(), error.getMessage());
            }
        });
    }

    /**
     * The parser returns the device's result code, or -1 when the status is nonzero or the
     * response has another type, so callers treat -1 like any other nonzero result.
     */
    public final void setMode(BluetoothDevice device, TranslationMode mode, OnRcspActionCallback<Integer> callback) {
        JL_Log.d(tag, "setMode", "device : " + device + ", " + mode);
        rcspOp.sendRcspCommand(device, TranslationModeCmd.buildSetModeCmd(mode),
                new CustomRcspActionCallback<Integer>(tag, "setMode", callback,
                        new IResponseParser<Integer>() {
                            @Override
                            public Integer obtainResult(BluetoothDevice device, CommandBase command) {
                                int code = -1;
                                if (null != command && command.getStatus() == 0 && command instanceof TranslationModeCmd) {
                                    TranslationModeCmd.Response response = ((TranslationModeCmd) command).getResponse();
                                    if (!(response instanceof TranslationModeCmd.SetModeResponse)) {
                                        return code;
                                    }
                                    code = ((TranslationModeCmd.SetModeResponse) response).getResult();
                                }
                                return code;
                            }

                            @Override
                            public int hasResult(BluetoothDevice device, CommandBase command) {
                                return 0;
                            }
                        }));
    }

    /**
     * Sends a single audio block; BooleanRcspActionCallback reports only whether the command
     * succeeded.
     */
    public final void pushAudioData(BluetoothDevice device, AudioData audioData, OnRcspActionCallback<Boolean> callback) {
        rcspOp.sendRcspCommand(device, TranslationModeCmd.buildPushAudioDataCmd(audioData),
                new BooleanRcspActionCallback(tag, "pushAudioData", callback));
    }

    /**
     * Asks how much cache space the device has on the given channel, which callers set to the
     * data's source; an unusable reply yields null, and handleCacheBufInfo fails that with 12303.
     */
    public final void checkCacheBufInfo(BluetoothDevice device, int channel, OnRcspActionCallback<CacheBufInfo> callback) {
        rcspOp.sendRcspCommand(device, TranslationModeCmd.buildCheckCacheInfoCmd(channel),
                new CustomRcspActionCallback<>(tag, "checkCacheBufInfo", callback, new IResponseParser<CacheBufInfo>() {
                    @Override
                    public CacheBufInfo obtainResult(BluetoothDevice device, CommandBase command) {
                        if (null != command && command.getStatus() == 0 && command instanceof TranslationModeCmd) {
                            TranslationModeCmd.Response response = ((TranslationModeCmd) command).getResponse();
                            if (!(response instanceof TranslationModeCmd.CheckCacheInfoResponse)) {
                                return null;
                            }
                            return ((TranslationModeCmd.CheckCacheInfoResponse) response).getCacheBufInfo();
                        }
                        return null;
                    }

                    @Override
                    public int hasResult(BluetoothDevice device, CommandBase command) {
                        return 0;
                    }
                }));
    }

    /**
     * Drains audioDataQueue one entry per writeAudioData call. Both success and failure re-enter
     * this method, so a failed item does not stop the rest. It returns early on an empty queue or
     * while a write is active.
     */
    public final void executePushTask() {
        int size = audioDataQueue.size();
        boolean isSending = pushDataWrapper.isSendAudioData();
        JL_Log.d(tag, "executePushTask", "size : " + size +", isSendAudioData : " + isSending);
        if (size == 0 || isSending) return;
        AudioData audioData = audioDataQueue.remove(0);
        JL_Log.d(tag, "executePushTask", "audio data source : " + audioData.getSource() + ", audio data crc : " + CommonUtil.formatInt(audioData.getCrc()));
        writeAudioData(audioData, new OnRcspActionCallback<Boolean>() {
            @Override
            public void onSuccess(BluetoothDevice device, Boolean result) {
                JL_Log.d(tag, "executePushTask", "Audio data sent successfully." +"\naudio data source : " + audioData.getSource()
                        + ", audio data crc : " + CommonUtil.formatInt(audioData.getCrc()));
                executePushTask();
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                JL_Log.w(tag, "executePushTask", "Failed to send audio data. error : " + error);
                executePushTask();
            }
        });
    }

    /**
     * Sends the blocks one at a time, removing each from list before sending it. Before every step
     * it re-checks that the write is still active and the device still translating; if not, it
     * clears the rest and fails with 4113. An empty list counts as success.
     */
    public final void pushAudioDataList(BluetoothDevice device, List<AudioData> list, OnRcspActionCallback<Boolean> callback) {
        if (list.isEmpty()) {
            if (null != callback) {
                callback.onSuccess(device, true);
            }
            return;
        }
        if (!pushDataWrapper.isSendAudioData() || !isDeviceTranslating(device)) {
            JL_Log.d(tag, "pushAudioDataList", "Exit the task of sending audio.");
            list.clear();
            CommonUtil.callbackErrorEvent(tag, "pushAudioDataList", callback, device, new BaseError(4113));
            return;
        }
        AudioData audioData = list.remove(0);
        pushAudioData(device, audioData, new OnRcspActionCallback<Boolean>() {
            @Override
            public void onSuccess(BluetoothDevice device1, Boolean result) {
                pushAudioDataList(device1, list, callback);
            }

            @Override
            public void onError(BluetoothDevice device1, BaseError error) {
                // The first failed block stops the chain; the remaining blocks are neither sent
                // nor cleared.
                CommonUtil.callbackErrorEvent(tag, "pushAudioDataList", callback, device1, error);
            }
        });
    }

    /**
     * Ends the pending write with an error only when one is active. The reset comes before the
     * callback, so the callback may start a new write. The tag parameter shadows the field and
     * names the action, while this.tag is the log tag.
     */
    public final void failSendData(String tag, BluetoothDevice device, BaseError error) {
        if (!pushDataWrapper.isSendAudioData()) return;
        OnRcspActionCallback<Boolean> callback = pushDataWrapper.getCallback();
        pushDataWrapper.reset();
        CommonUtil.callbackErrorEvent(this.tag, tag, callback, device, error);
    }

    /**
     * One round of the cache-paced write: when offset reaches the data length the wrapper is reset
     * and success reported, otherwise the device's cache is queried on the data's source channel.
     */
    public final void requestCacheInfo(BluetoothDevice device) {
        if (!pushDataWrapper.isSendAudioData() || !isDeviceTranslating(device)) {
            return;
        }
        int offset = pushDataWrapper.getOffset();
        int dataLen = pushDataWrapper.getDataLen();
        OnRcspActionCallback<Boolean> callback = pushDataWrapper.getCallback();
        if (offset >= dataLen) {
            pushDataWrapper.reset();
            if (null != callback) {
                callback.onSuccess(device, true);
            }
            return;
        }
        checkCacheBufInfo(device, pushDataWrapper.getAudioData().getSource(), new OnRcspActionCallback<CacheBufInfo>() {
            @Override
            public void onSuccess(BluetoothDevice device1, CacheBufInfo cacheBufInfo) {
                handleCacheBufInfo(device1, cacheBufInfo);
            }

            @Override
            public void onError(BluetoothDevice device1, BaseError error) {
                failSendData("transferAudioData", device1, error);
            }
        });
    }

    /**
     * Sends as much of the remaining data as fits in leftSize, split into blockMtu chunks whose
     * counts run down to 0; once the list is sent, requestCacheInfo asks again. Zero space arms
     * the timeout instead, and any new report cancels it.
     */
    public final void handleCacheBufInfo(BluetoothDevice device, CacheBufInfo cacheBufInfo) {
        if (pushDataWrapper.isSendAudioData() && isDeviceTranslating(device)) {
            if (null == cacheBufInfo) {
                failSendData("handleCacheBufInfo", device, new BaseError(12303));
                return;
            }
            JL_Log.d(tag, "handleCacheBufInfo", "thread : " + Thread.currentThread().getName() + ", " + cacheBufInfo);
            int leftSpace = cacheBufInfo.getLeftSize();
            handler.removeMessages(MSG_WAIT_CACHE_BUF_INFO);
            if (leftSpace == 0) {
                handler.sendMessageDelayed(handler.obtainMessage(MSG_WAIT_CACHE_BUF_INFO, device), CACHE_TIMEOUT_MS);
                return;
            }
            AudioData audioData = pushDataWrapper.getAudioData();
            final int mtu = audioData.getBlockMtu();
            final int offset = pushDataWrapper.getOffset();
            // The chunk is capped both by the unsent remainder and by the device's free space.
            int readLen = Math.min(pushDataWrapper.getDataLen() - offset, leftSpace);
            int index = 0;
            // Ceiling division: readLen 500 with mtu 200 gives 3 blocks of 200, 200 and 100 bytes
            // with counts 2, 1 and 0.
            int blockCount = (readLen % mtu == 0) ? (readLen / mtu) : ((readLen / mtu) + 1);
            List<AudioData> list = new ArrayList<>();
            while (index < readLen) {
                int len = Math.min(readLen - index , mtu);
                byte[] block = Arrays.copyOfRange(audioData.getAudioData(), offset + index, offset + index + len);
                --blockCount;
                // Each block carries its own CRC16 with seed 0, the same check handlePushAudioData
                // applies to device blocks.
                AudioData dataBlock = new AudioData(audioData.getSource(), audioData.getType(), blockCount, CryptoUtil.CRC16(block, (short) 0), block);
                list.add(dataBlock);
                index += len;
            }
            // Offset advances before sending, so a failed list is not resent; failSendData drops
            // the whole write instead.
            pushDataWrapper.setOffset(offset + index);
            pushAudioDataList(device, list, new OnRcspActionCallback<Boolean>() {
                @Override
                public void onSuccess(BluetoothDevice device1, Boolean result) {
                    requestCacheInfo(device1);
                }

                @Override
                public void onError(BluetoothDevice device1, BaseError error) {
                    failSendData("pushAudioDataList", device1, error);
                }
            });
        }
    }

    /**
     * Auto mode sends one blockMtu slice per command and advances offset only after success. It
     * then sleeps for the delay pushDataWrapper computes from the current time and slice size
     * before recursing. For example, 500 bytes with mtu 200 takes three commands of 200, 200 and
     * 100 bytes.
     */
    public final void autoSendData(BluetoothDevice device) {
        if (!pushDataWrapper.isSendAudioData() || !isDeviceTranslating(device)) {
            return;
        }
        int offset = pushDataWrapper.getOffset();
        int dataLen = pushDataWrapper.getDataLen();
        if (offset >= dataLen) {
            OnRcspActionCallback<Boolean> callback = pushDataWrapper.getCallback();
            pushDataWrapper.reset();
            if (null != callback) {
                callback.onSuccess(device, true);
            }
            return;
        }
        AudioData audioDataBlock = pushDataWrapper.getAudioData();
        int mtu = audioDataBlock.getBlockMtu();
        int count = Math.min(dataLen - offset, mtu);
        AudioData audioData = new AudioData(audioDataBlock.getSource(), audioDataBlock.getType(), Arrays.copyOfRange(audioDataBlock.getAudioData(), offset, offset + count));
        pushAudioData(device, audioData, new OnRcspActionCallback<Boolean>() {
            @Override
            public void onSuccess(BluetoothDevice device1, Boolean result) {
                pushDataWrapper.setOffset(offset + count);
                long sendTime = pushDataWrapper.getSendDelay(System.currentTimeMillis(), count);
                if (sendTime > 0) {
                    try {
                        // The sleep blocks whatever thread delivers the command result.
                        Thread.sleep(sendTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                autoSendData(device1);
            }

            @Override
            public void onError(BluetoothDevice device1, BaseError error) {
                failSendData("autoSendData", device1, error);
            }
        });
    }

    public final void handlePushAudioData(BluetoothDevice device, AudioData audioData) {
        // A block is appended only when its CRC16 (seed 0) matches the device's value. Count 0
        // closes the frame, which is delivered as one AudioData before the stream is reset;
        // mismatched blocks are logged and dropped.
        short crc = CryptoUtil.CRC16(audioData.getAudioData(), (short) 0);
        if (crc == audioData.getCrc()) {
            try {
                audioOutputStream.write(audioData.getAudioData());
                if (audioData.getCount() == 0) {
                    byte[] data = audioOutputStream.toByteArray();
                    audioOutputStream.reset();
                    notifyAudioData(device, new AudioData(audioData.getSource(), audioData.getType(), data));
                }
            } catch (IOException e) {
                JL_Log.w(tag, "OP_PUSH_AUDIO_DATA", "failed to write data. " + e.getMessage());
            }
        } else {
            JL_Log.w(tag, "OP_PUSH_AUDIO_DATA", CommonUtil.formatString("Data CRC check error. device give crc : %s, sdk calc crc : %s.", CommonUtil.formatInt(audioData.getCrc()), CommonUtil.formatInt(crc)));
        }
    }

    /**
     * The message comes from ErrorCode.code2Msg for the given code.
     */
    public final void postErrorEvent(TranslationCallback callback, BluetoothDevice device, int code) {
        postErrorEventWithMessage(callback, device, code, ErrorCode.code2Msg(code));
    }

    public final void postErrorEventWithMessage(TranslationCallback callback, BluetoothDevice device, int code, String message) {
        // Without a callback the error is neither logged nor delivered.
        if (null == callback) return;
        JL_Log.w(tag, "postErrorEvent", "code : " + code + ", message : " + message);
        callback.onError(device, code, message);
    }

    /**
     * Reports to the session callback or to listeners, clears all session state, and then asks the
     * device to leave translation if its cached mode is still non-idle.
     */
    public final void callbackError(BluetoothDevice device, int reason, String message) {
        JL_Log.w(tag, "callbackError", "device : " + device + ", code : " + CommonUtil.formatInt(reason) + ", " + message);
        if (null != translationParam && translationParam.isSameDevice(device)) {
            translationParam.getCallback().onError(device, reason, message);
        } else {
            callbackManager.onError(device, reason, message);
        }
        resetParam();
        if (isDeviceTranslating(device)) {
            exitModeForDevice(device, null);
        }
    }

    /**
     * Runs the task directly when already on the main thread and otherwise posts it to handler, so
     * mode handling always runs on the main looper.
     */
    public final void runOnMainThread(Runnable runnable) {
        if (null == runnable) return;
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    public final void notifyModeChanged(BluetoothDevice device, TranslationMode mode) {
        // Sets the device's work state for slot 4 to true for any mode other than 0, caches the
        // mode, then notifies the session or the listeners.
        boolean isTranslating = (mode.getMode() != 0);
        setWorkState(device, 4, isTranslating);
        rcspOp.getStatusManager().updateTranslationMode(device, mode);
        if (null != translationParam && translationParam.isSameDevice(device)) {
            translationParam.getCallback().onModeChange(device, mode);
        } else {
            callbackManager.onModeChange(device, mode);
        }
    }

    public final void handleTranslationMode(BluetoothDevice device, TranslationMode mode) {
        // Listeners hear of the change first. Mode 0 tears everything down, mode 1 records only,
        // mode 2 records and then falls through to start AI translation, and any other value only
        // starts AI translation.
        notifyModeChanged(device, mode);
        JL_Log.d(tag, "handleTranslationMode", "device : " + device + ", " + mode);
        switch (mode.getMode()) {
            case 0:
                processIdleMode(device);
                break;
            case 1:
                startRecordTask(device, mode);
                break;
            case 2:
                startRecordTask(device, mode);
                // mode 2 records and also runs the AI translation
            default:
                startAiTranslation(device, mode);
                break;
        }
    }

    /**
     * Forwards each translation event to every registered TranslationCallback through postCbEvent
     * on the handler it was built with.
     */
    public static class CallbackManager extends CbBasicHelper<TranslationCallback> implements TranslationCallback {

        public CallbackManager(Handler handler) {
            super(handler);
        }

        @Override
        public void onError(BluetoothDevice device, int code, String message) {
            postCbEvent(callback -> callback.onError(device, code, message));
        }

        @Override
        public void onModeChange(BluetoothDevice device, TranslationMode mode) {
            postCbEvent(callback -> callback.onModeChange(device, mode));
        }

        @Override
        public void onReceiveAudioData(BluetoothDevice device, AudioData audioData) {
            postCbEvent(callback -> callback.onReceiveAudioData(device, audioData));
        }
    }
}
