// Stand-in for the JieLi RCSP SDK listener type com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback (vendor AAR, not served by any registry):
// the methods the tree's own dispatchers call on it.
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

public class BTRcspEventCallback {
    public void onAdapterStatus(boolean bEnabled, boolean bHasConnectedDevice) {
    }

    public void onDiscoveryStatus(boolean bDevOnly, boolean isDiscovery) {
    }

    public void onConnection(BluetoothDevice device, int status) {
    }

    public void onSwitchConnectedDevice(BluetoothDevice device) {
    }

    public void onDeviceRequestOp(BluetoothDevice device, int op) {
    }

    public void onHfpStatus(BluetoothDevice device, int status) {
    }

    public void onA2dpStatus(BluetoothDevice device, int status) {
    }

    public void onSppStatus(BluetoothDevice device, int status) {
    }

    public void onDeviceModeChange(BluetoothDevice device, int mode) {
    }

    public void onVoiceModeList(BluetoothDevice device, List<VoiceMode> modeList) {
    }

    public void onDiscovery(BluetoothDevice device) {
    }

    public void onDiscovery(BluetoothDevice device, BleScanMessage devRecord) {
    }

    public void onShowDialog(BluetoothDevice device, BleScanMessage devRecord) {
    }

    public void onBondStatus(BluetoothDevice device, int status) {
    }

    public void onDeviceData(BluetoothDevice device, byte[] data) {
    }

    public void onDeviceVoiceData(BluetoothDevice device, VoiceData voiceData) {
    }

    @Deprecated
    public void onDeviceVoiceData(BluetoothDevice device, byte[] data) {
    }

    public void onDeviceResponse(BluetoothDevice device, CommandBase command) {
    }

    public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
    }

    public void onDeviceVadEnd(BluetoothDevice device) {
    }

    public void onTwsStatusChange(BluetoothDevice device, boolean tws) {
    }

    public void onMandatoryUpgrade(BluetoothDevice device) {
    }

    public void onError(BaseError error) {
    }

    public void onFmChannelsChange(BluetoothDevice device, List<ChannelInfo> channelInfoList) {
    }

    public void onDeviceBroadcast(BluetoothDevice device, DevBroadcastMsg broadcastMsg) {
    }

    public void onAlarmStop(BluetoothDevice device, AlarmBean alarmBean) {
    }

    public void onDeviceSettingsInfo(BluetoothDevice device, int functionCode, ADVInfoResponse data) {
    }

    public void onSoundCardEqChange(BluetoothDevice device, EqInfo eqInfo) {
    }

    public void onVolumeChange(BluetoothDevice device, VolumeInfo volumeInfo) {
    }

    public void onDevStorageInfoChange(BluetoothDevice device, DevStorageInfo devStorageInfo) {
    }

    public void onFileFormatChange(BluetoothDevice device, String format) {
    }

    public void onMusicNameChange(BluetoothDevice device, MusicNameInfo musicNameInfo) {
    }

    public void onMusicStatusChange(BluetoothDevice device, MusicStatusInfo musicStatusInfo) {
    }

    public void onPlayModeChange(BluetoothDevice device, PlayModeInfo playModeInfo) {
    }

    public void onBatteryChange(BluetoothDevice device, BatteryInfo batteryInfo) {
    }

    public void onAuxStatusChange(BluetoothDevice device, boolean inAux) {
    }

    public void onFmStatusChange(BluetoothDevice device, FmStatusInfo fmStatusInfo) {
    }

    public void onAlarmListChange(BluetoothDevice device, AlarmListInfo info) {
    }

    public void onAlarmDefaultBellListChange(BluetoothDevice device, List<DefaultAlarmBell> bellList) {
    }

    public void onAlarmNotify(BluetoothDevice device, AlarmBean alarmBean) {
    }

    public void onPeripheralsModeChange(BluetoothDevice device, int peripheralsMode) {
    }

    public void onPeripheralsConnectStatusChange(BluetoothDevice device, boolean isConnect, String peripheralsName) {
    }

    public void onID3MusicInfo(BluetoothDevice device, ID3MusicInfo id3MusicInfo) {
    }

    public void onEqPresetChange(BluetoothDevice device, EqPresetInfo eqPreset) {
    }

    public void onEqChange(BluetoothDevice device, EqInfo eqInfo) {
    }

    public void onPhoneCallStatusChange(BluetoothDevice device, int status) {
    }

    public void onExpandFunction(BluetoothDevice device, int functionCode, byte[] data) {
    }

    public void onLightControlInfo(BluetoothDevice device, LightControlInfo lightControlInfo) {
    }

    public void onFrequencyTx(BluetoothDevice device, float freqValue) {
    }

    public void onCurrentVoiceMode(BluetoothDevice device, VoiceMode voiceMode) {
    }

    public void onHearingAssistInfo(BluetoothDevice device, HearingAssistInfo hearingAssistInfo) {
    }

    public void onHearingChannelsStatus(BluetoothDevice device, HearingChannelsStatus status) {
    }

    public void onReverberation(BluetoothDevice device, ReverberationParam param) {
    }

    public void onDynamicLimiter(BluetoothDevice device, DynamicLimiterParam param) {
    }

    public void onHighAndBassChange(BluetoothDevice device, int highAudio, int bassAudio) {
    }

    public void onSearchDevice(BluetoothDevice device, SearchDevParam searchDevParam) {
    }

    public void onVoiceFunctionChange(BluetoothDevice device, VoiceFunc voiceFunc) {
    }

    public void onSoundCardStatusChange(BluetoothDevice device, long deviceId, byte[] payload) {
    }

    public void onDoubleConnectionChange(BluetoothDevice device, DoubleConnectionState connectionState) {
    }

    public void onConnectedBtInfo(BluetoothDevice device, ConnectedBtInfo connectedBtInfo) {
    }

    public void onSPDIFPlayStatusChange(BluetoothDevice device, SPDIFPlayStatusInfo statusInfo) {
    }

    public void onSPDIFAudioSourceInfoChange(BluetoothDevice device, SPDIFAudioSourceInfo info) {
    }

    public void onPCSlavePlayStatusChange(BluetoothDevice device, PCSlavePlayStatusInfo info) {
    }

    public void run() {
    }

}
