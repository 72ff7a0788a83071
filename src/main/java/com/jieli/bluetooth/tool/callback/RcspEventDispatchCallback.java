/*
 * Holds one device event (a device, a payload and an integer event kind) and, when handed a
 * listener, routes the payload to the matching dispatch method. Kinds 0 to 6 cast the listener to
 * IRcspEventListener and the payload to the type that kind expects. Every other value is treated
 * as a device broadcast for an ITwsEventListener.
 */
package com.jieli.bluetooth.tool.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.device.DevBroadcastMsg;
import com.jieli.bluetooth.bean.device.eq.EqPresetInfo;
import com.jieli.bluetooth.bean.device.hearing.HearingChannelsStatus;
import com.jieli.bluetooth.bean.device.music.MusicNameInfo;
import com.jieli.bluetooth.bean.device.pc_slave.PCSlavePlayStatusInfo;
import com.jieli.bluetooth.bean.device.spdif.SPDIFPlayStatusInfo;
import com.jieli.bluetooth.bean.device.voice.VoiceFunc;
import com.jieli.bluetooth.bean.device.voice.VolumeInfo;
import com.jieli.bluetooth.interfaces.rcsp.callback.IRcspEventListener;
import com.jieli.bluetooth.interfaces.rcsp.callback.ITwsEventListener;

/**
 * RCSP事件分发回调
 */
public final class RcspEventDispatchCallback implements CbBasicHelper.ICallbackHandler{
    public final int eventType;

    public final BluetoothDevice device;

    /**
     * Its runtime type must match eventType: VoiceFunc for 0, EqPresetInfo for 1, VolumeInfo for
     * 2, SPDIFPlayStatusInfo for 3, MusicNameInfo for 4, HearingChannelsStatus for 5,
     * PCSlavePlayStatusInfo for 6 and DevBroadcastMsg otherwise; a non-null payload of another
     * type makes onCallback throw ClassCastException.
     */
    public final Object payload;

    public RcspEventDispatchCallback(BluetoothDevice device, Object payload, int eventType){
        this.eventType = eventType;
        this.device = device;
        this.payload = payload;
    }

    @Override
    public final void onCallback(Object callback) {
        switch (eventType) {
            case 0:
                RcspEventListenerManager.dispatchVoiceFunctionChange(this.device, (VoiceFunc) this.payload, (IRcspEventListener)callback);
                break;
            case 1:
                RcspEventListenerManager.dispatchEqPresetChange(this.device, (EqPresetInfo) this.payload, (IRcspEventListener)callback);
                break;
            case 2:
                RcspEventListenerManager.dispatchVolumeChange(this.device, (VolumeInfo) this.payload, (IRcspEventListener)callback);
                break;
            case 3:
                RcspEventListenerManager.dispatchSPDIFPlayStatusChange(this.device, (SPDIFPlayStatusInfo) this.payload, (IRcspEventListener)callback);
                break;
            case 4:
                RcspEventListenerManager.dispatchMusicNameChange(this.device, (MusicNameInfo) this.payload, (IRcspEventListener)callback);
                break;
            case 5:
                RcspEventListenerManager.dispatchHearingChannelsStatus(this.device, (HearingChannelsStatus) this.payload, (IRcspEventListener)callback);
                break;
            case 6:
                RcspEventListenerManager.dispatchPCSlavePlayStatusChange(this.device, (PCSlavePlayStatusInfo) this.payload, (IRcspEventListener)callback);
                break;
            // Any unlisted value, including negatives, lands here, so an out-of-range eventType is
            // sent to a TWS listener rather than rejected.
            default:
                TwsEventListenerHelper.dispatchDeviceBroadcast(this.device, (DevBroadcastMsg) this.payload, (ITwsEventListener)callback);
                break;
        }
    }
}
