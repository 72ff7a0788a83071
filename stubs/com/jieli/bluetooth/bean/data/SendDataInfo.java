// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): a command on its way to a device: its
// packet (with the next sequence number) and bytes, the reply timeout, the callbacks, and the resends so far.
package com.jieli.bluetooth.bean.data;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BasePacket;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.tool.CommandHelper;
import com.jieli.bluetooth.tool.ParseHelper;
import com.jieli.bluetooth.tool.handler.RcspPacketParse;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Constructing one has side effects. It stamps the command with the next shared sequence number
 * masked to 0–255, so the 256th send wraps to 0. It then packs the command into bytes and
 * registers it with CommandHelper.
 */
public class SendDataInfo {
    private static final AtomicInteger SN = new AtomicInteger();
    private final BluetoothDevice device;
    private CommandBase command;
    private final BasePacket basePacket;
    private final byte[] sendData;
    private final int timeoutMs;
    private final RcspCommandCallback rcspCmdCallback;
    private final CommandCallback callback;
    private long sendTime;
    private int reSendCount;

    public SendDataInfo(BluetoothDevice device, CommandBase command, boolean hasResponse, int timeoutMs,
                        RcspCommandCallback rcspCmdCallback, CommandCallback callback) {
        this.device = device;
        this.command = command;
        this.timeoutMs = timeoutMs;
        this.rcspCmdCallback = rcspCmdCallback;
        this.callback = callback;
        command.setOpCodeSn(SN.incrementAndGet() & 0xff);
        basePacket = ParseHelper.convert2Packet(command, 1, hasResponse);
        sendData = RcspPacketParse.pack(basePacket);
        CommandHelper.getInstance().addCommandBase(device, command);
    }

    public BluetoothDevice getDevice() { return device; }
    public CommandBase getCommand() { return command; }
    public void setCommand(CommandBase command) { this.command = command; }
    public BasePacket getBasePacket() { return basePacket; }
    public byte[] getSendData() { return sendData; }
    public int getOpCode() { return basePacket.getOpCode(); }
    public int getSn() { return basePacket.getOpCodeSn(); }
    public int getTimeoutMs() { return timeoutMs; }
    public RcspCommandCallback getRcspCmdCallback() { return rcspCmdCallback; }
    public CommandCallback getCallback() { return callback; }
    public long getSendTime() { return sendTime; }
    public void setSendTime(long sendTime) { this.sendTime = sendTime; }
    public int getReSendCount() { return reSendCount; }
    public void setReSendCount(int reSendCount) { this.reSendCount = reSendCount; }
}
