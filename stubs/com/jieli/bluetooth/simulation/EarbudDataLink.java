// Stand-in for the radio link to the earbuds (a device, not to be had here): bytes written to a simulated earbud
// are read as RCSP packets; the earbud answers each command it can read, and a reply it was asked for comes back
// to the receiver (a data handler). What it cannot read it ignores.
package com.jieli.bluetooth.simulation;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BasePacket;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.data.ReceivedDataInfo;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothProxy;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.jieli.bluetooth.tool.ParseHelper;
import com.jieli.bluetooth.tool.handler.IDataHandler;
import com.jieli.bluetooth.tool.handler.RcspPacketParse;

import java.util.HashMap;
import java.util.Map;

public final class EarbudDataLink implements IBluetoothProxy {
    private final Map<String, RcspPacketParse> parsers = new HashMap<>();
    private volatile IDataHandler receiver;

    public void setReceiver(IDataHandler receiver) {
        this.receiver = receiver;
    }

    @Override
    public boolean sendDataToDevice(BluetoothDevice device, byte[] data) {
        Earbud earbud = device == null ? null : SimulatedEarbuds.find(device.getAddress());
        if (earbud == null) return false;
        RcspPacketParse parser;
        synchronized (parsers) {
            parser = parsers.computeIfAbsent(earbud.address, a -> new RcspPacketParse());
        }
        for (BasePacket packet : parser.findPacketData(DeviceStatusManager.getInstance().getMaxCommunicationMtu(device), data)) {
            CommandBase command = packet.getType() == 1 ? ParseHelper.convert2Command(device, packet) : null;
            if (command == null) continue;
            CommandBase reply = earbud.onCommand(command);
            IDataHandler handler = receiver;
            if (packet.getHasResponse() == 1 && handler != null) {
                handler.addRecvData(new ReceivedDataInfo(device, RcspPacketParse.pack(ParseHelper.convert2Packet(reply, 0, false))));
            }
        }
        return true;
    }
}
