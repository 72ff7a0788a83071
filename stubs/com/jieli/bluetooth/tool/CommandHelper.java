// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): the commands sent and not yet answered,
// by device, op and sequence number, so a reply packet finds its command.
package com.jieli.bluetooth.tool;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BasePacket;
import com.jieli.bluetooth.bean.base.CommandBase;

import java.util.HashMap;
import java.util.Map;

public class CommandHelper {
    private static final CommandHelper INSTANCE = new CommandHelper();
    private final Map<String, CommandBase> commands = new HashMap<>();

    public static CommandHelper getInstance() {
        return INSTANCE;
    }

    private static String key(BluetoothDevice device, int op, int sn) {
        return (device == null ? "" : device.getAddress()) + "/" + op + "/" + sn;
    }

    public synchronized void addCommandBase(BluetoothDevice device, CommandBase command) {
        commands.put(key(device, command.getId(), command.getOpCodeSn()), command);
    }

    public synchronized CommandBase getCommandBase(BluetoothDevice device, int op, int sn) {
        return commands.get(key(device, op, sn));
    }

    public synchronized void removeCommandBase(BluetoothDevice device, int op, int sn) {
        commands.remove(key(device, op, sn));
    }

    public void removeCommandBase(BluetoothDevice device, BasePacket packet) {
        if (packet != null && packet.getType() == 0) removeCommandBase(device, packet.getOpCode(), packet.getOpCodeSn());
    }

    public synchronized void release() {
        commands.clear();
    }
}
