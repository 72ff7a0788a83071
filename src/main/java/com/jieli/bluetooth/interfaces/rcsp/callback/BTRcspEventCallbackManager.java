/*
 * Fans out each Bluetooth RCSP event to every registered BTRcspEventCallback and delivers it on
 * the Android main thread. The class is itself a BTRcspEventCallback, so the event source can
 * treat it as a single listener. Each overridden event method wraps its arguments in an
 * EventHandler lambda and passes it to dispatch. Dispatch builds a CallbackRunnable over the
 * shared callbacks list; the runnable copies the list when it runs and calls the lambda once per
 * callback, either at once on the main thread or through a main-looper Handler from any other
 * thread. Registration goes through add and remove, and release empties the list and drops any
 * posts still queued.
 */
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.VoiceData;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.base.VoiceMode;
import com.jieli.bluetooth.bean.device.DevBroadcastMsg;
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
import com.jieli.bluetooth.bean.parameter.SearchDevParam;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * BT Rcsp事件回调管理
 *
 */
public class BTRcspEventCallbackManager extends BTRcspEventCallback {
    /**
     * Registered listeners in the order they were added; add checks contains first, so it never
     * puts the same callback in twice. Every CallbackRunnable keeps a reference to this same list
     * rather than a copy. A posted event therefore reaches whichever callbacks are registered when
     * it finally runs on the main thread, not those present when it was dispatched.
     */
    public final List<BTRcspEventCallback> callbacks;
    /**
     * Bound to the main looper, so anything posted here runs on the main thread. dispatch uses it
     * only when called from another thread, and release removes everything still queued on it.
     */
    public final Handler handler;

    /**
     * Starts with no listeners; events arriving before any add reach no one, since the runnable
     * skips an empty list.
     */
    public BTRcspEventCallbackManager() {
        this.callbacks = new ArrayList<>();
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 添加BT Rcsp事件回调
     *
     * @param callback 回调
     * @return {@code true：}添加成功；{@code false：}添加失败
     */
    public boolean addBTRcspEventCallback(BTRcspEventCallback callback) {
        // A null callback is refused with false and the list is left unchanged.
        if (null == callback) return false;
        // Membership is by equals, so a callback already present yields true here and the add is
        // skipped. Adding the same instance twice returns true both times but leaves one entry,
        // and that callback hears each event once.
        boolean flag = callbacks.contains(callback);
        if (!flag) {
            // ArrayList.add returns true, so a fresh registration also reports success; with the
            // check above, false comes only from a null argument.
            flag = callbacks.add(callback);
        }
        return flag;
    }

    /**
     * 移除BT Rcsp事件回调
     *
     * @param callback 回调
     */
    public void removeBTRcspEventCallback(BTRcspEventCallback callback) {
        // Null and an empty list are no-ops; otherwise only the first equal entry is removed, and
        // through add there is never more than one. Removing a callback that is not registered
        // changes nothing. A removal made before a posted event runs keeps that event from
        // reaching the callback, because the runnable copies the list only when it runs.
        if (null != callback && !callbacks.isEmpty()) {
            callbacks.remove(callback);
        }
    }

    /**
     * Every event override below follows this shape: the lambda captures the event arguments and
     * takes the callback as its parameter, and dispatch invokes it once per registered callback.
     * The arguments are only referenced, not copied, so when delivery is posted each callback sees
     * the same objects the caller passed, in whatever state they are in at delivery time.
     */
    @Override
    public void onAdapterStatus(boolean bEnabled, boolean bHasConnectedDevice) {
        dispatch(callback -> notifyAdapterStatus(bEnabled, bHasConnectedDevice, callback));
    }

    @Override
    public void onDiscoveryStatus(boolean bDevOnly, boolean isDiscovery) {
        dispatch(callback -> notifyDiscoveryStatus(bDevOnly, isDiscovery, callback));
    }

    @Override
    public void onConnection(BluetoothDevice device, int status) {
        dispatch(callback -> notifyConnection(device, status, callback));
    }

    @Override
    public void onSwitchConnectedDevice(BluetoothDevice device) {
        dispatch(callback -> notifySwitchConnectedDevice(device, callback));
    }

    @Override
    public void onDeviceRequestOp(BluetoothDevice device, int op) {
        dispatch(callback -> notifyDeviceRequestOp(device, op, callback));
    }

    @Override
    public void onHfpStatus(BluetoothDevice device, int status) {
        dispatch(callback -> notifyHfpStatus(device, status, callback));
    }

    @Override
    public void onA2dpStatus(BluetoothDevice device, int status) {
        dispatch(callback -> notifyA2dpStatus(device, status, callback));
    }

    @Override
    public void onSppStatus(BluetoothDevice device, int status) {
        dispatch(callback -> notifySppStatus(device, status, callback));
    }

    @Override
    public void onDeviceModeChange(BluetoothDevice device, int mode) {
        dispatch(callback -> notifyDeviceModeChange(device, mode, callback));
    }

    @Override
    public void onVoiceModeList(BluetoothDevice device, List<VoiceMode> modeList) {
        dispatch(callback -> notifyVoiceModeList(device, modeList, callback));
    }

    @Override
    public void onDiscovery(BluetoothDevice device) {
        // The single-argument discovery event goes through notifyDiscovery, while the overload
        // below with a scan record goes through notifyDiscoveryMessage. Both end in the matching
        // onDiscovery overload on each callback.
        dispatch(callback -> notifyDiscovery(device, callback));
    }

    @Override
    public void onDiscovery(BluetoothDevice device, BleScanMessage devRecord) {
        dispatch(callback -> notifyDiscoveryMessage(device, devRecord, callback));
    }

    @Override
    public void onShowDialog(BluetoothDevice device, BleScanMessage devRecord) {
        dispatch(callback -> notifyShowDialog(device, devRecord, callback));
    }

    @Override
    public void onBondStatus(BluetoothDevice device, int status) {
        dispatch(callback -> notifyBondStatus(device, status, callback));
    }

    @Override
    public void onDeviceData(BluetoothDevice device, byte[] data) {
        // The same byte array instance is handed to every callback in turn. A change made to it by
        // one listener is seen by the listeners after it in registration order.
        dispatch(callback -> notifyDeviceData(device, data, callback));
    }

    @Override
    public void onDeviceVoiceData(BluetoothDevice device, VoiceData voiceData) {
        dispatch(callback -> notifyDeviceVoiceData(device, voiceData, callback));
    }

    @Override
    @Deprecated
    public void onDeviceVoiceData(BluetoothDevice device, byte[] data) {
        // This deprecated byte-array variant reaches listeners through notifyDeviceVoiceBytes,
        // which calls the byte-array overload of onDeviceVoiceData. The VoiceData variant above
        // goes through notifyDeviceVoiceData to the other overload, so each form is delivered only
        // in its own shape.
        dispatch(callback -> notifyDeviceVoiceBytes(device, data, callback));
    }

    @Override
    public void onDeviceResponse(BluetoothDevice device, CommandBase command) {
        dispatch(callback -> notifyDeviceResponse(device, command, callback));
    }

    @Override
    public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
        dispatch(callback -> notifyDeviceCommand(device, command, callback));
    }

    @Override
    public void onDeviceVadEnd(BluetoothDevice device) {
        dispatch(callback -> notifyDeviceVadEnd(device, callback));
    }

    @Override
    public void onTwsStatusChange(BluetoothDevice device, boolean tws) {
        dispatch(callback -> notifyTwsStatusChange(device, tws, callback));
    }

    @Override
    public void onMandatoryUpgrade(BluetoothDevice device) {
        dispatch(callback -> notifyMandatoryUpgrade(device, callback));
    }

    @Override
    public void onError(BaseError error) {
        // Like onAdapterStatus and onDiscoveryStatus, this event carries no device argument;
        // listeners get only the BaseError.
        dispatch(callback -> notifyError(error, callback));
    }

    @Override
    public void onFmChannelsChange(BluetoothDevice device, List<ChannelInfo> channelInfoList) {
        dispatch(callback -> notifyFmChannelsChange(device, channelInfoList, callback));
    }

    @Override
    public void onDeviceBroadcast(BluetoothDevice device, DevBroadcastMsg broadcastMsg) {
        dispatch(callback -> notifyDeviceBroadcast(device, broadcastMsg, callback));
    }

    @Override
    public void onAlarmStop(BluetoothDevice device, AlarmBean alarmBean) {
        dispatch(callback -> notifyAlarmStop(device, alarmBean, callback));
    }

    @Override
    public void onDeviceSettingsInfo(BluetoothDevice device, int functionCode, ADVInfoResponse data) {
        dispatch(callback -> notifyDeviceSettingsInfo(device, functionCode, data, callback));
    }

    @Override
    public void onSoundCardEqChange(BluetoothDevice device, EqInfo eqInfo) {
        dispatch(callback -> notifySoundCardEqChange(device, eqInfo, callback));
    }

    @Override
    public void onVolumeChange(BluetoothDevice device, VolumeInfo volumeInfo) {
        dispatch(callback -> notifyVolumeChange(device, volumeInfo, callback));
    }

    @Override
    public void onDevStorageInfoChange(BluetoothDevice device, DevStorageInfo devStorageInfo) {
        dispatch(callback -> notifyDevStorageInfoChange(device, devStorageInfo, callback));
    }

    @Override
    public void onFileFormatChange(BluetoothDevice device, String format) {
        dispatch(callback -> notifyFileFormatChange(device, format, callback));
    }

    @Override
    public void onMusicNameChange(BluetoothDevice device, MusicNameInfo musicNameInfo) {
        dispatch(callback -> notifyMusicNameChange(device, musicNameInfo, callback));
    }

    @Override
    public void onMusicStatusChange(BluetoothDevice device, MusicStatusInfo musicStatusInfo) {
        dispatch(callback -> notifyMusicStatusChange(device, musicStatusInfo, callback));
    }

    @Override
    public void onPlayModeChange(BluetoothDevice device, PlayModeInfo playModeInfo) {
        dispatch(callback -> notifyPlayModeChange(device, playModeInfo, callback));
    }

    @Override
    public void onBatteryChange(BluetoothDevice device, BatteryInfo batteryInfo) {
        dispatch(callback -> notifyBatteryChange(device, batteryInfo, callback));
    }

    @Override
    public void onAuxStatusChange(BluetoothDevice device, boolean inAux) {
        dispatch(callback -> notifyAuxStatusChange(device, inAux, callback));
    }

    @Override
    public void onFmStatusChange(BluetoothDevice device, FmStatusInfo fmStatusInfo) {
        dispatch(callback -> notifyFmStatusChange(device, fmStatusInfo, callback));
    }

    @Override
    public void onAlarmListChange(BluetoothDevice device, AlarmListInfo info) {
        dispatch(callback -> notifyAlarmListChange(device, info, callback));
    }

    @Override
    public void onAlarmDefaultBellListChange(BluetoothDevice device, List<DefaultAlarmBell> bellList) {
        dispatch(callback -> notifyAlarmDefaultBellListChange(device, bellList, callback));
    }

    @Override
    public void onAlarmNotify(BluetoothDevice device, AlarmBean alarmBean) {
        dispatch(callback -> notifyAlarmNotify(device, alarmBean, callback));
    }

    @Override
    public void onPeripheralsModeChange(BluetoothDevice device, int peripheralsMode) {
        dispatch(callback -> notifyPeripheralsModeChange(device, peripheralsMode, callback));
    }

    @Override
    public void onPeripheralsConnectStatusChange(BluetoothDevice device, boolean isConnect, String peripheralsName) {
        // Unlike most overrides, this lambda calls the listener method directly instead of going
        // through a static helper. Threading and order are the same because it still goes through
        // dispatch. onFrequencyTx, onHighAndBassChange and onSoundCardStatusChange do the same.
        dispatch(callback -> callback.onPeripheralsConnectStatusChange(device, isConnect, peripheralsName));
    }

    @Override
    public void onID3MusicInfo(BluetoothDevice device, ID3MusicInfo id3MusicInfo) {
        dispatch(callback -> notifyID3MusicInfo(device, id3MusicInfo, callback));
    }

    @Override
    public void onEqPresetChange(BluetoothDevice device, EqPresetInfo eqPreset) {
        dispatch(callback -> notifyEqPresetChange(device, eqPreset, callback));
    }

    @Override
    public void onEqChange(BluetoothDevice device, EqInfo eqInfo) {
        dispatch(callback -> notifyEqChange(device, eqInfo, callback));
    }

    @Override
    public void onPhoneCallStatusChange(BluetoothDevice device, int status) {
        dispatch(callback -> notifyPhoneCallStatusChange(device, status, callback));
    }

    @Override
    public void onExpandFunction(BluetoothDevice device, int functionCode, byte[] data) {
        // functionCode and data pass through unchanged, and the data array is shared among all
        // listeners, as in onDeviceData.
        dispatch(callback -> notifyExpandFunction(device, functionCode, data, callback));
    }

    @Override
    public void onLightControlInfo(BluetoothDevice device, LightControlInfo lightControlInfo) {
        dispatch(callback -> notifyLightControlInfo(device, lightControlInfo, callback));
    }

    @Override
    public void onFrequencyTx(BluetoothDevice device, float freqValue) {
        dispatch(callback -> callback.onFrequencyTx(device, freqValue));
    }

    @Override
    public void onCurrentVoiceMode(BluetoothDevice device, VoiceMode voiceMode) {
        dispatch(callback -> notifyCurrentVoiceMode(device, voiceMode, callback));
    }

    @Override
    public void onHearingAssistInfo(BluetoothDevice device, HearingAssistInfo hearingAssistInfo) {
        dispatch(callback -> notifyHearingAssistInfo(device, hearingAssistInfo, callback));
    }

    @Override
    public void onHearingChannelsStatus(BluetoothDevice device, HearingChannelsStatus status) {
        dispatch(callback -> notifyHearingChannelsStatus(device, status, callback));
    }

    @Override
    public void onReverberation(BluetoothDevice device, ReverberationParam param) {
        dispatch(callback -> notifyReverberation(device, param, callback));
    }

    @Override
    public void onDynamicLimiter(BluetoothDevice device, DynamicLimiterParam param) {
        dispatch(callback -> notifyDynamicLimiter(device, param, callback));
    }

    @Override
    public void onHighAndBassChange(BluetoothDevice device, int highAudio, int bassAudio) {
        dispatch(callback -> callback.onHighAndBassChange(device, highAudio, bassAudio));
    }

    @Override
    public void onSearchDevice(BluetoothDevice device, SearchDevParam searchDevParam) {
        dispatch(callback -> notifySearchDevice(device, searchDevParam, callback));
    }

    @Override
    public void onVoiceFunctionChange(BluetoothDevice device, VoiceFunc voiceFunc) {
        dispatch(callback -> notifyVoiceFunctionChange(device, voiceFunc, callback));
    }

    @Override
    public void onSoundCardStatusChange(BluetoothDevice device, long deviceId, byte[] payload) {
        // A direct call, as with onPeripheralsConnectStatusChange; the payload array is the same
        // instance for every listener.
        dispatch(callback -> callback.onSoundCardStatusChange(device, deviceId, payload));
    }

    @Override
    public void onDoubleConnectionChange(BluetoothDevice device, DoubleConnectionState connectionState) {
        dispatch(callback -> notifyDoubleConnectionChange(device, connectionState, callback));
    }

    @Override
    public void onConnectedBtInfo(BluetoothDevice device, ConnectedBtInfo connectedBtInfo) {
        dispatch(callback -> notifyConnectedBtInfo(device, connectedBtInfo, callback));
    }

    @Override
    public void onSPDIFPlayStatusChange(BluetoothDevice device, SPDIFPlayStatusInfo statusInfo) {
        dispatch(callback -> notifySPDIFPlayStatusChange(device, statusInfo, callback));
    }

    @Override
    public void onSPDIFAudioSourceInfoChange(BluetoothDevice device, SPDIFAudioSourceInfo info) {
        dispatch(callback -> notifySPDIFAudioSourceInfoChange(device, info, callback));
    }

    @Override
    public void onPCSlavePlayStatusChange(BluetoothDevice device, PCSlavePlayStatusInfo info) {
        dispatch(callback -> notifyPCSlavePlayStatusChange(device, info, callback));
    }

    /**
     * 释放资源
     */
    public void release() {
        // The list is cleared before the queue is purged. A dispatch on the main thread after this
        // call finds an empty list and does nothing, while a runnable already in its loop finishes
        // over its own copy.
        callbacks.clear();
        // A null token removes every pending post and message on this handler, so events queued
        // from other threads before release are never delivered. The handler itself stays usable,
        // so callbacks added after release receive later events.
        handler.removeCallbacksAndMessages(null);
    }

    // Helpers forwarding one event to a single callback
    public static void notifyAdapterStatus(boolean bEnabled, boolean bHasConnectedDevice, BTRcspEventCallback callback) {
        // These helpers do no checks of their own and call the listener directly. add rejects
        // null, so callbacks registered through it are never null here.
        callback.onAdapterStatus(bEnabled, bHasConnectedDevice);
    }

    public static void notifyDiscoveryStatus(boolean bDevOnly, boolean isDiscovery, BTRcspEventCallback callback) {
        callback.onDiscoveryStatus(bDevOnly, isDiscovery);
    }

    public static void notifyConnection(BluetoothDevice device, int status, BTRcspEventCallback callback) {
        callback.onConnection(device, status);
    }

    public static void notifySwitchConnectedDevice(BluetoothDevice device, BTRcspEventCallback callback) {
        callback.onSwitchConnectedDevice(device);
    }

    public static void notifyDeviceRequestOp(BluetoothDevice device, int op, BTRcspEventCallback callback) {
        callback.onDeviceRequestOp(device, op);
    }

    public static void notifyHfpStatus(BluetoothDevice device, int status, BTRcspEventCallback callback) {
        callback.onHfpStatus(device, status);
    }

    public static void notifyPeripheralsModeChange(BluetoothDevice device, int peripheralsMode, BTRcspEventCallback callback) {
        callback.onPeripheralsModeChange(device, peripheralsMode);
    }

    public static void notifyPhoneCallStatusChange(BluetoothDevice device, int status, BTRcspEventCallback callback) {
        callback.onPhoneCallStatusChange(device, status);
    }

    public static void notifySppStatus(BluetoothDevice device, int status, BTRcspEventCallback callback) {
        callback.onSppStatus(device, status);
    }

    /**
     * Named for the scan record it carries, this helper targets the two-argument onDiscovery
     * overload; notifyDiscovery below targets the one-argument one.
     */
    public static void notifyDiscoveryMessage(BluetoothDevice device, BleScanMessage devRecord, BTRcspEventCallback callback) {
        callback.onDiscovery(device, devRecord);
    }

    public static void notifyDiscovery(BluetoothDevice device, BTRcspEventCallback callback) {
        callback.onDiscovery(device);
    }

    public static void notifyVoiceModeList(BluetoothDevice device, List<VoiceMode> modeList, BTRcspEventCallback callback) {
        callback.onVoiceModeList(device, modeList);
    }

    public static void notifyDeviceModeChange(BluetoothDevice device, int mode, BTRcspEventCallback callback) {
        callback.onDeviceModeChange(device, mode);
    }

    public static void notifyA2dpStatus(BluetoothDevice device, int status, BTRcspEventCallback callback) {
        callback.onA2dpStatus(device, status);
    }

    public static void notifyShowDialog(BluetoothDevice device, BleScanMessage devRecord, BTRcspEventCallback callback) {
        callback.onShowDialog(device, devRecord);
    }

    public static void notifyMandatoryUpgrade(BluetoothDevice device, BTRcspEventCallback callback) {
        callback.onMandatoryUpgrade(device);
    }

    public static void notifyDeviceCommand(BluetoothDevice device, CommandBase command, BTRcspEventCallback callback) {
        callback.onDeviceCommand(device, command);
    }

    public static void notifyBondStatus(BluetoothDevice device, int status, BTRcspEventCallback callback) {
        callback.onBondStatus(device, status);
    }

    public static void notifyDeviceData(BluetoothDevice device, byte[] data, BTRcspEventCallback callback) {
        callback.onDeviceData(device, data);
    }

    public static void notifyDeviceVoiceBytes(BluetoothDevice device, byte[] data, BTRcspEventCallback callback) {
        // The static type byte[] of data picks the deprecated byte-array overload of
        // onDeviceVoiceData.
        callback.onDeviceVoiceData(device, data);
    }

    public static void notifyDeviceVoiceData(BluetoothDevice device, VoiceData voiceData, BTRcspEventCallback callback) {
        // The static type VoiceData picks the non-deprecated overload, keeping the two voice paths
        // apart.
        callback.onDeviceVoiceData(device, voiceData);
    }

    public static void notifyDeviceResponse(BluetoothDevice device, CommandBase command, BTRcspEventCallback callback) {
        callback.onDeviceResponse(device, command);
    }

    public static void notifyDeviceVadEnd(BluetoothDevice device, BTRcspEventCallback callback) {
        callback.onDeviceVadEnd(device);
    }

    public static void notifyTwsStatusChange(BluetoothDevice device, boolean tws, BTRcspEventCallback callback) {
        callback.onTwsStatusChange(device, tws);
    }

    public static void notifyError(BaseError error, BTRcspEventCallback callback) {
        callback.onError(error);
    }

    public static void notifyFmChannelsChange(BluetoothDevice device, List<ChannelInfo> channelInfoList, BTRcspEventCallback callback) {
        callback.onFmChannelsChange(device, channelInfoList);
    }

    public static void notifyDeviceBroadcast(BluetoothDevice device, DevBroadcastMsg broadcastMsg, BTRcspEventCallback callback) {
        callback.onDeviceBroadcast(device, broadcastMsg);
    }

    public static void notifyAlarmStop(BluetoothDevice device, AlarmBean alarmBean, BTRcspEventCallback callback) {
        callback.onAlarmStop(device, alarmBean);
    }

    public static void notifyDeviceSettingsInfo(BluetoothDevice device, int functionCode, ADVInfoResponse data, BTRcspEventCallback callback) {
        callback.onDeviceSettingsInfo(device, functionCode, data);
    }

    public static void notifySoundCardEqChange(BluetoothDevice device, EqInfo eqInfo, BTRcspEventCallback callback) {
        callback.onSoundCardEqChange(device, eqInfo);
    }

    public static void notifyVolumeChange(BluetoothDevice device, VolumeInfo volumeInfo, BTRcspEventCallback callback) {
        callback.onVolumeChange(device, volumeInfo);
    }

    public static void notifyEqChange(BluetoothDevice device, EqInfo eqInfo, BTRcspEventCallback callback) {
        callback.onEqChange(device, eqInfo);
    }

    public static void notifyDevStorageInfoChange(BluetoothDevice device, DevStorageInfo devStorageInfo, BTRcspEventCallback callback) {
        callback.onDevStorageInfoChange(device, devStorageInfo);
    }

    public static void notifyFileFormatChange(BluetoothDevice device, String format, BTRcspEventCallback callback) {
        callback.onFileFormatChange(device, format);
    }

    public static void notifyMusicNameChange(BluetoothDevice device, MusicNameInfo musicNameInfo, BTRcspEventCallback callback) {
        callback.onMusicNameChange(device, musicNameInfo);
    }

    public static void notifyMusicStatusChange(BluetoothDevice device, MusicStatusInfo musicStatusInfo, BTRcspEventCallback callback) {
        callback.onMusicStatusChange(device, musicStatusInfo);
    }

    public static void notifyPlayModeChange(BluetoothDevice device, PlayModeInfo playModeInfo, BTRcspEventCallback callback) {
        callback.onPlayModeChange(device, playModeInfo);
    }

    public static void notifyBatteryChange(BluetoothDevice device, BatteryInfo batteryInfo, BTRcspEventCallback callback) {
        callback.onBatteryChange(device, batteryInfo);
    }

    public static void notifyAuxStatusChange(BluetoothDevice device, boolean inAux, BTRcspEventCallback callback) {
        callback.onAuxStatusChange(device, inAux);
    }

    public static void notifyFmStatusChange(BluetoothDevice device, FmStatusInfo fmStatusInfo, BTRcspEventCallback callback) {
        callback.onFmStatusChange(device, fmStatusInfo);
    }

    public static void notifyAlarmListChange(BluetoothDevice device, AlarmListInfo info, BTRcspEventCallback callback) {
        callback.onAlarmListChange(device, info);
    }

    public static void notifyAlarmDefaultBellListChange(BluetoothDevice device, List<DefaultAlarmBell> bellList, BTRcspEventCallback callback) {
        callback.onAlarmDefaultBellListChange(device, bellList);
    }

    public static void notifyAlarmNotify(BluetoothDevice device, AlarmBean alarmBean, BTRcspEventCallback callback) {
        callback.onAlarmNotify(device, alarmBean);
    }

    public static void notifyID3MusicInfo(BluetoothDevice device, ID3MusicInfo id3MusicInfo, BTRcspEventCallback callback) {
        callback.onID3MusicInfo(device, id3MusicInfo);
    }

    public static void notifyEqPresetChange(BluetoothDevice device, EqPresetInfo eqPreset, BTRcspEventCallback callback) {
        callback.onEqPresetChange(device, eqPreset);
    }

    public static void notifyExpandFunction(BluetoothDevice device, int functionCode, byte[] data, BTRcspEventCallback callback) {
        callback.onExpandFunction(device, functionCode, data);
    }

    public static void notifyLightControlInfo(BluetoothDevice device, LightControlInfo lightControlInfo, BTRcspEventCallback callback) {
        callback.onLightControlInfo(device, lightControlInfo);
    }

    public static void notifyCurrentVoiceMode(BluetoothDevice device, VoiceMode voiceMode, BTRcspEventCallback callback) {
        callback.onCurrentVoiceMode(device, voiceMode);
    }

    public static void notifyHearingAssistInfo(BluetoothDevice device, HearingAssistInfo hearingAssistInfo, BTRcspEventCallback callback) {
        callback.onHearingAssistInfo(device, hearingAssistInfo);
    }

    public static void notifyHearingChannelsStatus(BluetoothDevice device, HearingChannelsStatus status, BTRcspEventCallback callback) {
        callback.onHearingChannelsStatus(device, status);
    }

    public static void notifyReverberation(BluetoothDevice device, ReverberationParam param, BTRcspEventCallback callback) {
        callback.onReverberation(device, param);
    }

    public static void notifyDynamicLimiter(BluetoothDevice device, DynamicLimiterParam param, BTRcspEventCallback callback) {
        callback.onDynamicLimiter(device, param);
    }

    public static void notifySearchDevice(BluetoothDevice device, SearchDevParam searchDevParam, BTRcspEventCallback callback) {
        callback.onSearchDevice(device, searchDevParam);
    }

    public static void notifyVoiceFunctionChange(BluetoothDevice device, VoiceFunc voiceFunc, BTRcspEventCallback callback) {
        callback.onVoiceFunctionChange(device, voiceFunc);
    }

    public static void notifyDoubleConnectionChange(BluetoothDevice device, DoubleConnectionState connectionState, BTRcspEventCallback callback) {
        callback.onDoubleConnectionChange(device, connectionState);
    }

    public static void notifyConnectedBtInfo(BluetoothDevice device, ConnectedBtInfo connectedBtInfo, BTRcspEventCallback callback) {
        callback.onConnectedBtInfo(device, connectedBtInfo);
    }

    public static void notifySPDIFPlayStatusChange(BluetoothDevice device, SPDIFPlayStatusInfo statusInfo, BTRcspEventCallback callback) {
        callback.onSPDIFPlayStatusChange(device, statusInfo);
    }

    public static void notifySPDIFAudioSourceInfoChange(BluetoothDevice device, SPDIFAudioSourceInfo info, BTRcspEventCallback callback) {
        callback.onSPDIFAudioSourceInfoChange(device, info);
    }

    public static void notifyPCSlavePlayStatusChange(BluetoothDevice device, PCSlavePlayStatusInfo info, BTRcspEventCallback callback) {
        callback.onPCSlavePlayStatusChange(device, info);
    }

    /**
     * The action one event performs on one callback. Each override supplies it as a lambda, and
     * CallbackRunnable calls onHandle once for each callback in its copy of the list. Nothing here
     * or in run catches exceptions, so one thrown by a listener escapes run.
     */
    public interface EventHandler {
        void onHandle(BTRcspEventCallback callback);
    }

    /**
     * 回调封装任务 可以防止回调过程中集合元素数量的变化引起的异常
     */
    public static class CallbackRunnable implements Runnable {
        /**
         * The manager's live list, not a copy; the copy is taken only in run.
         */
        public final List<BTRcspEventCallback> callbacks;
        public final EventHandler eventHandler;

        /**
         * Both arguments are stored as given; null for either makes run do nothing.
         */
        public CallbackRunnable(List<BTRcspEventCallback> callbacks, EventHandler eventHandler) {
            this.callbacks = callbacks;
            this.eventHandler = eventHandler;
        }

        @Override
        public void run() {
            // These guards make run a no-op for a missing handler, a missing list or no listeners,
            // so an event with no registered callbacks is simply dropped.
            if (null != eventHandler && null != callbacks && !callbacks.isEmpty()) {
                // The copy is taken at run time, so a listener that adds or removes callbacks from
                // inside its handler changes the live list, not the one being iterated, and no
                // ConcurrentModificationException arises. For example, with callbacks A then B, if
                // A removes B during this event, B still gets this event but not the next one. A
                // callback added now waits for the next event.
                List<BTRcspEventCallback> list = new ArrayList<>(callbacks);
                for (BTRcspEventCallback callback : list) {
                    // Listeners run in registration order. An exception from one leaves the loop,
                    // so the listeners after it miss that event.
                    eventHandler.onHandle(callback);
                }
            }
        }
    }

    /**
     * Final, so subclasses keep this threading rule; every override in this class routes through
     * here.
     */
    public final void dispatch(EventHandler eventHandler) {
        // A null handler is ignored before any runnable is built.
        if (null == eventHandler) return;
        Runnable callbackRunnable = new CallbackRunnable(callbacks, eventHandler);
        // Compares the current thread with the main looper's thread by id. On the main thread the
        // runnable runs inline, so all listeners have returned before the event method returns.
        // From any other thread the event is queued and the caller returns at once.
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            callbackRunnable.run();
        } else {
            // Posts join the main queue in order, so events from one background thread reach
            // listeners in the order they were dispatched, after any work already queued there.
            handler.post(callbackRunnable);
        }
    }
}
