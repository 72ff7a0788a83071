/*
 * Fans RCSP device events out to registered IRcspEventListener objects. Most listener methods it
 * implements pack their arguments into an event object tagged with an int code and hand it to
 * postCbEvent from CbBasicHelper. The static dispatch methods below make the single listener call
 * that an event needs when it runs. RcspEqCallbackEvent, RcspAlarmCallbackEvent and
 * RcspListCallbackEvent call back into those static methods from their switch on the code, so a
 * code posted here must match the branch that reads it. Adding an event means picking an unused
 * code for its event class and, where that class switches on the code, a matching branch.
 */
package com.jieli.bluetooth.tool.callback;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.device.alarm.AlarmBean;
import com.jieli.bluetooth.bean.device.alarm.AlarmListInfo;
import com.jieli.bluetooth.bean.device.alarm.DefaultAlarmBell;
import com.jieli.bluetooth.bean.device.double_connect.ConnectedBtInfo;
import com.jieli.bluetooth.bean.device.double_connect.DoubleConnectionState;
import com.jieli.bluetooth.bean.device.eq.DynamicLimiterParam;
import com.jieli.bluetooth.bean.device.eq.EqInfo;
import com.jieli.bluetooth.bean.device.eq.EqPresetInfo;
import com.jieli.bluetooth.bean.device.eq.ReverberationParam;
import com.jieli.bluetooth.bean.device.fm.ChannelInfo;
import com.jieli.bluetooth.bean.device.fm.FmStatusInfo;
import com.jieli.bluetooth.bean.device.hearing.HearingAssistInfo;
import com.jieli.bluetooth.bean.device.hearing.HearingChannelsStatus;
import com.jieli.bluetooth.bean.device.light.LightControlInfo;
import com.jieli.bluetooth.bean.device.music.ID3MusicInfo;
import com.jieli.bluetooth.bean.device.music.MusicNameInfo;
import com.jieli.bluetooth.bean.device.music.MusicStatusInfo;
import com.jieli.bluetooth.bean.device.music.PlayModeInfo;
import com.jieli.bluetooth.bean.device.pc_slave.PCSlavePlayStatusInfo;
import com.jieli.bluetooth.bean.device.spdif.SPDIFAudioSourceInfo;
import com.jieli.bluetooth.bean.device.spdif.SPDIFPlayStatusInfo;
import com.jieli.bluetooth.bean.device.status.BatteryInfo;
import com.jieli.bluetooth.bean.device.status.DevStorageInfo;
import com.jieli.bluetooth.bean.device.voice.VoiceFunc;
import com.jieli.bluetooth.bean.device.voice.VolumeInfo;
import com.jieli.bluetooth.impl.callback.DeviceIntEventCallback;
import com.jieli.bluetooth.impl.callback.DeviceIntNotifier;
import com.jieli.bluetooth.interfaces.rcsp.callback.IRcspEventListener;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspEventListener;

import java.util.List;

import dispatch.DeviceIntPayloadCallback;

import handlers.DeviceStateCallbackEvent;
import handlers.FrequencyTxCallbackEvent;
import handlers.SoundCardStatusCallbackEvent;

/**
 * RCSP事件监听器管理
 */
public class RcspEventListenerManager extends CbBasicHelper<IRcspEventListener> implements IRcspEventListener {

    /**
     * Wraps the main thread's Looper in a Handler and gives it to the base class.
     */
    public RcspEventListenerManager() {
        this(new Handler(Looper.getMainLooper()));
    }

    /**
     * Accepts any Handler, for example one on a worker thread's Looper, and passes it to
     * CbBasicHelper unchanged.
     */
    public RcspEventListenerManager(Handler handler) {
        super(handler);
    }

    /**
     * Registers through the base class's addCallback; unregisterRcspEventListener undoes it with
     * removeCallback.
     */
    public void registerRcspEventListener(OnRcspEventListener listener) {
        addCallback(listener);
    }

    public void unregisterRcspEventListener(OnRcspEventListener listener) {
        removeCallback(listener);
    }

    /**
     * Posted as RcspEqCallbackEvent type 0, which later runs dispatchEqChange on the listener it
     * is given.
     */
    @Override
    public void onEqChange(final BluetoothDevice device, final EqInfo info) {
        postCbEvent(new RcspEqCallbackEvent(device, info, 0));
    }

    /**
     * Type 1 sends RcspEqCallbackEvent to its nonzero branch, dispatchSoundCardEqChange.
     */
    @Override
    public void onSoundCardEqChange(final BluetoothDevice device, final EqInfo soundCardEqInfo) {
        postCbEvent(new RcspEqCallbackEvent(device, soundCardEqInfo, 1));
    }

    /**
     * RcspEventDispatchCallback code 2. Across this class and TwsEventListenerHelper, that event
     * class is given codes 0 to 7, each used once.
     */
    @Override
    public void onVolumeChange(final BluetoothDevice device, final VolumeInfo volumeInfo) {
        postCbEvent(new RcspEventDispatchCallback(device, volumeInfo,2));
    }

    /**
     * RcspEventDispatchCallback code 4, paired with the MusicNameInfo payload.
     */
    @Override
    public void onMusicNameChange(final BluetoothDevice device, final MusicNameInfo musicNameInfo) {
        postCbEvent(new RcspEventDispatchCallback(device, musicNameInfo,4));
    }

    /**
     * DeviceStateCallbackEvent code 27 with a MusicStatusInfo payload.
     */
    @Override
    public void onMusicStatusChange(final BluetoothDevice device, final  MusicStatusInfo musicStatusPlay) {
        // The DeviceStateCallbackEvent codes in this class run from 14 to 29, and each one appears
        // exactly once.
        postCbEvent(new DeviceStateCallbackEvent(27, device, musicStatusPlay));
    }

    /**
     * DeviceStateCallbackEvent code 23. The number 23 also appears in onDeviceModeChange, but
     * there it tags a DeviceIntEventCallback, a different event class.
     */
    @Override
    public void onPlayModeChange(final BluetoothDevice device, final PlayModeInfo playMode) {
        postCbEvent(new DeviceStateCallbackEvent(23, device, playMode));
    }

    /**
     * DeviceStateCallbackEvent code 21 with a BatteryInfo payload.
     */
    @Override
    public void onBatteryChange(final BluetoothDevice device, final BatteryInfo batteryInfo) {
        postCbEvent(new DeviceStateCallbackEvent(21, device, batteryInfo));
    }

    /**
     * BooleanEventDispatchCallback code 0; TwsEventListenerHelper uses code 1 of the same class
     * for onTwsStatusChange.
     */
    @Override
    public void onAuxStatusChange(final BluetoothDevice device, final boolean isIn) {
        postCbEvent(new BooleanEventDispatchCallback(device, 0, isIn));
    }

    /**
     * DeviceStateCallbackEvent code 16 with FmStatusInfo.
     */
    @Override
    public void onFmStatusChange(final BluetoothDevice device, final FmStatusInfo fmStatusInfo) {
        postCbEvent(new DeviceStateCallbackEvent(16, device, fmStatusInfo));
    }

    /**
     * Uses no coded event object: a lambda captures the boolean and the name and calls the
     * listener's method itself when the event runs.
     */
    @Override
    public void onPeripheralsConnectStatusChange(final BluetoothDevice device, final boolean isConnected, final String name) {
        postCbEvent(listener -> listener.onPeripheralsConnectStatusChange(device, isConnected, name));
    }

    /**
     * DeviceIntEventCallback code 24, carrying the mode as its int.
     */
    @Override
    public void onPeripheralsModeChange(final BluetoothDevice device, final int mode) {
        postCbEvent(new DeviceIntEventCallback(device, mode, 24));
    }

    /**
     * DeviceIntEventCallback code 22, carrying the call state as its int.
     */
    @Override
    public void onPhoneCallStatusChange(final BluetoothDevice device, final int state) {
        postCbEvent(new DeviceIntEventCallback(device, state, 22));
    }

    /**
     * DeviceIntEventCallback code 23. Codes 22 to 24 of this class are used here and code 25 in
     * TwsEventListenerHelper.
     */
    @Override
    public void onDeviceModeChange(final BluetoothDevice device, final int curMode) {
        postCbEvent(new DeviceIntEventCallback(device, curMode, 23));
    }

    /**
     * DeviceStateCallbackEvent code 17 with an AlarmListInfo payload.
     */
    @Override
    public void onAlarmListChange(final BluetoothDevice device, final AlarmListInfo alarmInfo) {
        postCbEvent(new DeviceStateCallbackEvent(17, device, alarmInfo));
    }

    /**
     * RcspListCallbackEvent type 1, which runs dispatchAlarmDefaultBellListChange.
     */
    @Override
    public void onAlarmDefaultBellListChange(final BluetoothDevice device, final List<DefaultAlarmBell> bellList) {
        postCbEvent(new RcspListCallbackEvent(device,1, bellList));
    }

    /**
     * RcspAlarmCallbackEvent type 0 selects dispatchAlarmNotify.
     */
    @Override
    public void onAlarmNotify(final BluetoothDevice device, final AlarmBean alarmBean) {
        postCbEvent(new RcspAlarmCallbackEvent(device, alarmBean, 0));
    }

    /**
     * Type 1 reaches the default branch of RcspAlarmCallbackEvent, which is dispatchAlarmStop.
     */
    @Override
    public void onAlarmStop(final BluetoothDevice device, final AlarmBean alarmBean) {
        postCbEvent(new RcspAlarmCallbackEvent(device, alarmBean, 1));
    }

    /**
     * FrequencyTxCallbackEvent takes no code; the float frequency is its only payload besides the
     * device.
     */
    @Override
    public void onFrequencyTx(final BluetoothDevice device, final float frequency) {
        postCbEvent(new FrequencyTxCallbackEvent(device, frequency));
    }

    /**
     * DeviceStateCallbackEvent code 25 with an ID3MusicInfo payload.
     */
    @Override
    public void onID3MusicInfo(final BluetoothDevice device, final ID3MusicInfo id3MusicInfo) {
        postCbEvent(new DeviceStateCallbackEvent(25, device, id3MusicInfo));
    }

    /**
     * DeviceIntNotifier code 2 carries both ints, passed high first and then bass.
     */
    @Override
    public void onHighAndBassChange(final BluetoothDevice device, final int high, final int bass) {
        postCbEvent(new DeviceIntNotifier(device, high, bass, 2));
    }

    /**
     * RcspEventDispatchCallback code 1 for EqPresetInfo.
     */
    @Override
    public void onEqPresetChange(final BluetoothDevice device, final EqPresetInfo eqPresetInfo) {
        postCbEvent(new RcspEventDispatchCallback(device, eqPresetInfo,1));
    }

    /**
     * DeviceIntPayloadCallback code 4, with the command as its int and the raw bytes as its
     * payload.
     */
    @Override
    public void onExpandFunction(final BluetoothDevice device, final int command, final byte[] data) {
        postCbEvent(new DeviceIntPayloadCallback(device, command, data, 4));
    }

    /**
     * DeviceStateCallbackEvent code 22 with a LightControlInfo payload.
     */
    @Override
    public void onLightControlInfo(final BluetoothDevice device, final LightControlInfo lightControlInfo) {
        postCbEvent(new DeviceStateCallbackEvent(22, device, lightControlInfo));
    }

    /**
     * SoundCardStatusCallbackEvent takes no code; it carries the long status and the byte array.
     */
    @Override
    public void onSoundCardStatusChange(final BluetoothDevice device, final long status, final byte[] data) {
        postCbEvent(new SoundCardStatusCallbackEvent(device, status, data));
    }

    /**
     * DeviceStateCallbackEvent code 28 with the current VoiceMode.
     */
    @Override
    public void onCurrentVoiceMode(final BluetoothDevice device, final VoiceMode currentVoiceMode) {
        postCbEvent(new DeviceStateCallbackEvent(28, device, currentVoiceMode));
    }

    /**
     * DeviceStateCallbackEvent code 26 with HearingAssistInfo.
     */
    @Override
    public void onHearingAssistInfo(final BluetoothDevice device, final HearingAssistInfo hearingAssistInfo) {
        postCbEvent(new DeviceStateCallbackEvent(26, device, hearingAssistInfo));
    }

    /**
     * RcspEventDispatchCallback code 5 with HearingChannelsStatus.
     */
    @Override
    public void onHearingChannelsStatus(final BluetoothDevice device, final HearingChannelsStatus status) {
        postCbEvent(new RcspEventDispatchCallback(device, status,5));
    }

    /**
     * DeviceStateCallbackEvent code 24 with ReverberationParam.
     */
    @Override
    public void onReverberation(final BluetoothDevice device, final ReverberationParam param) {
        postCbEvent(new DeviceStateCallbackEvent(24, device, param));
    }

    /**
     * DeviceStateCallbackEvent code 29, the highest in its range, with DynamicLimiterParam.
     */
    @Override
    public void onDynamicLimiter(final BluetoothDevice device, final DynamicLimiterParam param) {
        postCbEvent(new DeviceStateCallbackEvent(29, device, param));
    }

    /**
     * RcspListCallbackEvent type 2 has no case of its own, so it lands in the default branch,
     * dispatchVoiceModeList.
     */
    @Override
    public void onVoiceModeList(final BluetoothDevice device, final List<VoiceMode> list) {
        postCbEvent(new RcspListCallbackEvent(device, 2, list));
    }

    /**
     * RcspEventDispatchCallback code 0 with VoiceFunc.
     */
    @Override
    public void onVoiceFunctionChange(final BluetoothDevice device, final VoiceFunc voiceFunc) {
        postCbEvent(new RcspEventDispatchCallback(device, voiceFunc,0));
    }

    /**
     * DeviceStateCallbackEvent code 18 with DoubleConnectionState.
     */
    @Override
    public void onDoubleConnectionChange(final BluetoothDevice device, final DoubleConnectionState state) {
        postCbEvent(new DeviceStateCallbackEvent(18, device, state));
    }

    /**
     * DeviceStateCallbackEvent code 19 with ConnectedBtInfo.
     */
    @Override
    public void onConnectedBtInfo(final BluetoothDevice device, final ConnectedBtInfo info) {
        postCbEvent(new DeviceStateCallbackEvent(19, device, info));
    }

    /**
     * DeviceStateCallbackEvent code 14, the lowest in its range; the payload is a plain String.
     */
    @Override
    public void onFileFormatChange(final BluetoothDevice device, final String format) {
        postCbEvent(new DeviceStateCallbackEvent(14, device, format));
    }

    /**
     * DeviceStateCallbackEvent code 20 with DevStorageInfo.
     */
    @Override
    public void onDevStorageInfoChange(final BluetoothDevice device, final DevStorageInfo storageInfo) {
        postCbEvent(new DeviceStateCallbackEvent(20, device, storageInfo));
    }

    /**
     * DeviceStateCallbackEvent code 15 with SPDIFAudioSourceInfo.
     */
    @Override
    public void onSPDIFAudioSourceInfoChange(final BluetoothDevice device, final SPDIFAudioSourceInfo spdifAudioSourceInfo) {
        postCbEvent(new DeviceStateCallbackEvent(15, device, spdifAudioSourceInfo));
    }

    /**
     * RcspEventDispatchCallback code 3 with SPDIFPlayStatusInfo.
     */
    @Override
    public void onSPDIFPlayStatusChange(final BluetoothDevice device, final SPDIFPlayStatusInfo spdifPlayStatusInfo) {
        postCbEvent(new RcspEventDispatchCallback(device, spdifPlayStatusInfo,3));
    }

    /**
     * RcspEventDispatchCallback code 6 with PCSlavePlayStatusInfo.
     */
    @Override
    public void onPCSlavePlayStatusChange(final BluetoothDevice device, final PCSlavePlayStatusInfo statusInfo) {
        postCbEvent(new RcspEventDispatchCallback(device, statusInfo,6));
    }

    /**
     * RcspListCallbackEvent type 0, which runs dispatchFmChannelsChange.
     */
    @Override
    public void onFmChannelsChange(final BluetoothDevice device, final List<ChannelInfo> channelInfoList) {
        postCbEvent(new RcspListCallbackEvent(device, 0, channelInfoList));
    }

    /**
     * The static dispatchers from here on pass their arguments to one listener unchanged, on the
     * caller's thread, and return nothing; a null listener throws NullPointerException.
     * RcspEqCallbackEvent calls this one for type 0.
     */
    public static void dispatchEqChange(BluetoothDevice device, EqInfo info, IRcspEventListener listener){
        listener.onEqChange(device, info);
    }

    /**
     * Direct listener call matching onVolumeChange; the VolumeInfo reference is passed as
     * received.
     */
    public static void dispatchVolumeChange(BluetoothDevice device, VolumeInfo volumeInfo,  IRcspEventListener listener){
        listener.onVolumeChange(device, volumeInfo);
    }

    /**
     * Direct listener call matching onMusicNameChange.
     */
    public static void dispatchMusicNameChange(BluetoothDevice device, MusicNameInfo musicNameInfo,  IRcspEventListener listener){
        listener.onMusicNameChange(device, musicNameInfo);
    }

    /**
     * Direct listener call matching onMusicStatusChange.
     */
    public static void dispatchMusicStatusChange(BluetoothDevice device, MusicStatusInfo musicStatusPlay,  IRcspEventListener listener){
        listener.onMusicStatusChange(device, musicStatusPlay);
    }

    /**
     * Direct listener call matching onPlayModeChange.
     */
    public static void dispatchPlayModeChange(BluetoothDevice device, PlayModeInfo playMode,  IRcspEventListener listener){
        listener.onPlayModeChange(device, playMode);
    }

    /**
     * Direct listener call matching onBatteryChange.
     */
    public static void dispatchBatteryChange(BluetoothDevice device, BatteryInfo batteryInfo,  IRcspEventListener listener){
        listener.onBatteryChange(device, batteryInfo);
    }

    /**
     * Direct listener call matching onAuxStatusChange.
     */
    public static void dispatchAuxStatusChange(BluetoothDevice device, boolean isIn,  IRcspEventListener listener){
        listener.onAuxStatusChange(device, isIn);
    }

    /**
     * Direct listener call matching onFmStatusChange.
     */
    public static void dispatchFmStatusChange(BluetoothDevice device, FmStatusInfo fmStatusInfo,  IRcspEventListener listener){
        listener.onFmStatusChange(device, fmStatusInfo);
    }

    /**
     * Direct listener call matching onPeripheralsModeChange.
     */
    public static void dispatchPeripheralsModeChange(BluetoothDevice device, int mode,  IRcspEventListener listener){
        listener.onPeripheralsModeChange(device, mode);
    }

    /**
     * Direct listener call matching onPhoneCallStatusChange.
     */
    public static void dispatchPhoneCallStatusChange(BluetoothDevice device, int state,  IRcspEventListener listener){
        listener.onPhoneCallStatusChange(device, state);
    }

    /**
     * Direct listener call matching onDeviceModeChange.
     */
    public static void dispatchDeviceModeChange(BluetoothDevice device, int curMode,  IRcspEventListener listener){
        listener.onDeviceModeChange(device, curMode);
    }

    /**
     * Direct listener call matching onAlarmListChange.
     */
    public static void dispatchAlarmListChange(BluetoothDevice device, AlarmListInfo alarmInfo, IRcspEventListener listener){
        listener.onAlarmListChange(device, alarmInfo);
    }

    /**
     * Called by RcspListCallbackEvent for type 1. Its raw List reaches here unchecked as
     * List<DefaultAlarmBell>.
     */
    public static void dispatchAlarmDefaultBellListChange(BluetoothDevice device, List<DefaultAlarmBell> bellList,  IRcspEventListener listener){
        listener.onAlarmDefaultBellListChange(device, bellList);
    }

    /**
     * Called by RcspAlarmCallbackEvent for type 0 only.
     */
    public static void dispatchAlarmNotify(BluetoothDevice device, AlarmBean alarmBean,  IRcspEventListener listener){
        listener.onAlarmNotify(device, alarmBean);
    }

    /**
     * Called by RcspAlarmCallbackEvent for every type other than 0.
     */
    public static void dispatchAlarmStop(BluetoothDevice device, AlarmBean alarmBean,  IRcspEventListener listener){
        listener.onAlarmStop(device, alarmBean);
    }

    /**
     * Direct listener call matching onFrequencyTx.
     */
    public static void dispatchFrequencyTx(BluetoothDevice device, float frequency,  IRcspEventListener listener){
        listener.onFrequencyTx(device, frequency);
    }

    /**
     * Direct listener call matching onID3MusicInfo.
     */
    public static void dispatchID3MusicInfo(BluetoothDevice device, ID3MusicInfo id3MusicInfo,  IRcspEventListener listener){
        listener.onID3MusicInfo(device, id3MusicInfo);
    }

    /**
     * Keeps the same high-then-bass argument order that onHighAndBassChange passes to
     * DeviceIntNotifier.
     */
    public static void dispatchHighAndBassChange(BluetoothDevice device, int high, int bass,  IRcspEventListener listener){
        listener.onHighAndBassChange(device, high, bass);
    }

    /**
     * Direct listener call matching onEqPresetChange.
     */
    public static void dispatchEqPresetChange(BluetoothDevice device, EqPresetInfo eqPresetInfo, IRcspEventListener listener){
        listener.onEqPresetChange(device, eqPresetInfo);
    }

    /**
     * Direct listener call matching onExpandFunction; the byte array is passed on as the same
     * reference.
     */
    public static void dispatchExpandFunction(BluetoothDevice device, int command, byte[] data,  IRcspEventListener listener){
        listener.onExpandFunction(device, command, data);
    }

    /**
     * Direct listener call matching onLightControlInfo.
     */
    public static void dispatchLightControlInfo(BluetoothDevice device, LightControlInfo lightControlInfo,  IRcspEventListener listener){
        listener.onLightControlInfo(device, lightControlInfo);
    }

    /**
     * Direct listener call matching onSoundCardStatusChange; the byte array is passed on as the
     * same reference.
     */
    public static void dispatchSoundCardStatusChange(BluetoothDevice device, long status, byte[] data,  IRcspEventListener listener){
        listener.onSoundCardStatusChange(device, status, data);
    }

    /**
     * Called by RcspEqCallbackEvent for every nonzero type.
     */
    public static void dispatchSoundCardEqChange(BluetoothDevice device, EqInfo soundCardEqInfo, IRcspEventListener listener){
        listener.onSoundCardEqChange(device, soundCardEqInfo);
    }

    /**
     * Direct listener call matching onCurrentVoiceMode.
     */
    public static void dispatchCurrentVoiceMode(BluetoothDevice device, VoiceMode currentVoiceMode,  IRcspEventListener listener){
        listener.onCurrentVoiceMode(device, currentVoiceMode);
    }

    /**
     * Direct listener call matching onHearingAssistInfo.
     */
    public static void dispatchHearingAssistInfo(BluetoothDevice device, HearingAssistInfo hearingAssistInfo,  IRcspEventListener listener){
        listener.onHearingAssistInfo(device, hearingAssistInfo);
    }

    /**
     * Direct listener call matching onHearingChannelsStatus.
     */
    public static void dispatchHearingChannelsStatus(BluetoothDevice device, HearingChannelsStatus status,  IRcspEventListener listener){
        listener.onHearingChannelsStatus(device, status);
    }

    /**
     * Direct listener call matching onReverberation.
     */
    public static void dispatchReverberation(BluetoothDevice device, ReverberationParam param,  IRcspEventListener listener){
        listener.onReverberation(device, param);
    }

    /**
     * Direct listener call matching onDynamicLimiter.
     */
    public static void dispatchDynamicLimiter(BluetoothDevice device, DynamicLimiterParam param,  IRcspEventListener listener){
        listener.onDynamicLimiter(device, param);
    }

    /**
     * Called by RcspListCallbackEvent for type 2 and for any type other than 0 and 1.
     */
    public static void dispatchVoiceModeList(BluetoothDevice device, List<VoiceMode> list,  IRcspEventListener listener){
        listener.onVoiceModeList(device, list);
    }

    /**
     * Direct listener call matching onVoiceFunctionChange.
     */
    public static void dispatchVoiceFunctionChange(BluetoothDevice device, VoiceFunc voiceFunc,  IRcspEventListener listener){
        listener.onVoiceFunctionChange(device, voiceFunc);
    }

    /**
     * Direct listener call matching onDoubleConnectionChange.
     */
    public static void dispatchDoubleConnectionChange(BluetoothDevice device, DoubleConnectionState state, IRcspEventListener listener){
        listener.onDoubleConnectionChange(device, state);
    }

    /**
     * Direct listener call matching onConnectedBtInfo.
     */
    public static void dispatchConnectedBtInfo(BluetoothDevice device, ConnectedBtInfo info,  IRcspEventListener listener){
        listener.onConnectedBtInfo(device, info);
    }

    /**
     * Direct listener call matching onFileFormatChange.
     */
    public static void dispatchFileFormatChange(BluetoothDevice device, String format,  IRcspEventListener listener){
        listener.onFileFormatChange(device, format);
    }

    /**
     * Direct listener call matching onDevStorageInfoChange.
     */
    public static void dispatchDevStorageInfoChange(BluetoothDevice device, DevStorageInfo storageInfo,  IRcspEventListener listener){
        listener.onDevStorageInfoChange(device, storageInfo);
    }

    /**
     * Direct listener call matching onSPDIFAudioSourceInfoChange.
     */
    public static void dispatchSPDIFAudioSourceInfoChange(BluetoothDevice device, SPDIFAudioSourceInfo spdifAudioSourceInfo,  IRcspEventListener listener){
        listener.onSPDIFAudioSourceInfoChange(device, spdifAudioSourceInfo);
    }

    /**
     * Direct listener call matching onSPDIFPlayStatusChange.
     */
    public static void dispatchSPDIFPlayStatusChange(BluetoothDevice device, SPDIFPlayStatusInfo spdifPlayStatusInfo,  IRcspEventListener listener){
        listener.onSPDIFPlayStatusChange(device, spdifPlayStatusInfo);
    }

    /**
     * Direct listener call matching onPCSlavePlayStatusChange.
     */
    public static void dispatchPCSlavePlayStatusChange(BluetoothDevice device, PCSlavePlayStatusInfo statusInfo,  IRcspEventListener listener){
        listener.onPCSlavePlayStatusChange(device, statusInfo);
    }

    /**
     * Called by RcspListCallbackEvent for type 0.
     */
    public static void dispatchFmChannelsChange(BluetoothDevice device, List<ChannelInfo> channelInfoList,  IRcspEventListener listener){
        listener.onFmChannelsChange(device, channelInfoList);
    }

}
