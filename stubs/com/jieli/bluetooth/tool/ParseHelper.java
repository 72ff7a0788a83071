// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): packets to commands and back. A device
// command (type 1) is known by its op (custom command 255); a reply fills the sent command found by op and sequence.
package com.jieli.bluetooth.tool;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BasePacket;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.custom.CustomCmd;
import com.jieli.bluetooth.bean.parameter.CustomParam;

public class ParseHelper {
    public static CommandBase convert2Command(BluetoothDevice device, BasePacket packet) {
        if (packet == null) return null;
        if (packet.getType() == 1) {
            if (packet.getOpCode() != 255) return null;
            CommandBase command = new CustomCmd(new CustomParam(packet.getParamData()));
            command.setOpCodeSn(packet.getOpCodeSn());
            return command;
        }
        CommandBase command = CommandHelper.getInstance().getCommandBase(device, packet.getOpCode(), packet.getOpCodeSn());
        if (command == null) return null;
        command.setStatus(packet.getStatus());
        if (command instanceof CustomCmd) ((CustomCmd) command).setResponse(new CustomParam(packet.getParamData()));
        return command;
    }

    /** The packet of a command (type 1) or of its reply (type 0). */
    public static BasePacket convert2Packet(CommandBase command, int type, boolean hasResponse) {
        byte[] data = null;
        if (command instanceof CustomCmd) {
            CustomParam p = type == 1 ? ((CustomCmd) command).getParam() : ((CustomCmd) command).getResponse();
            data = p == null ? null : p.getData();
        }
        return new BasePacket().setType(type).setHasResponse(hasResponse ? 1 : 0).setOpCode(command.getId())
                .setOpCodeSn(command.getOpCodeSn()).setStatus(command.getStatus()).setParamData(data);
    }
}
