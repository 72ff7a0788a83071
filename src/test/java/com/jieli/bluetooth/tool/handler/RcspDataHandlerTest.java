/*
 * Drives RcspDataHandler against a simulated earbud data link: each command written through the
 * handler reaches the link, and the link's replies are fed back into the handler as received data.
 * One test checks that a reply is matched to its command only when both the op code and the
 * sequence number agree; the other checks that an unanswered command is resent and then reported
 * as an error. A write counter records how many packets actually went out, resends included.
 */
package com.jieli.bluetooth.tool.handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.BasePacket;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.custom.CustomCmd;
import com.jieli.bluetooth.bean.data.ReceivedDataInfo;
import com.jieli.bluetooth.bean.data.SendDataInfo;
import com.jieli.bluetooth.bean.parameter.CustomParam;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;
import com.jieli.bluetooth.simulation.EarbudDataLink;
import com.pelvolin.console.DartSide;
import com.jieli.bluetooth.utils.BluetoothUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/** Commands through the data handler over the simulated earbuds' link. */
@RunWith(RobolectricTestRunner.class)
public class RcspDataHandlerTest {
    private final BluetoothDevice device = BluetoothUtil.getRemoteDevice("10:20:30:40:50:60");
    private final EarbudDataLink link = new EarbudDataLink();
    /**
     * Counts every packet the handler hands to the writer, including resends, which is how the
     * tests observe retries.
     */
    private final AtomicInteger writes = new AtomicInteger();
    private RcspDataHandler handler;

    /**
     * The fields are volatile so the polling lambdas see values written by whichever thread
     * delivers the callback.
     */
    static class Reply implements RcspCommandCallback {
        volatile CommandBase command;
        volatile BaseError error;

        @Override
        public void onCommandResponse(BluetoothDevice device, CommandBase command) { this.command = command; }

        @Override
        public void onErrCode(BluetoothDevice device, BaseError error) { this.error = error; }
    }

    @Before
    public void setUp() {
        // The handler's writer counts each packet before forwarding it to the link; the second
        // constructor argument is left null.
        handler = new RcspDataHandler((d, data) -> {
            writes.incrementAndGet();
            return link.sendDataToDevice(d, data);
        }, null);
        // Without this, the link would have nowhere to deliver its replies and no command would
        // ever be answered.
        link.setReceiver(handler);
    }

    @After
    public void tearDown() {
        handler.release();
    }

    @Test
    public void eachCommandGetsTheReplyWithItsOpAndSequence() {
        Reply first = new Reply();
        Reply second = new Reply();
        handler.addSendData(new SendDataInfo(device, new CustomCmd(new CustomParam(new byte[]{1, 2})), true, 1000, first, null));
        handler.addSendData(new SendDataInfo(device, new CustomCmd(new CustomParam(new byte[]{3})), true, 1000, second, null));
        assertTrue(DartSide.runUntil(() -> first.command != null && second.command != null, 1000));
        // The simulated link echoes custom data, so each response holds exactly the bytes its own
        // command sent, which shows the replies were not swapped.
        assertArrayEquals(new byte[]{1, 2}, ((CustomCmd) first.command).getResponse().getData());
        assertArrayEquals(new byte[]{3}, ((CustomCmd) second.command).getResponse().getData());
        assertEquals(0, first.command.getStatus());
        // Two commands give exactly two writes, so neither was resent.
        assertEquals(2, writes.get());

        // A command the earbuds leave unanswered takes only a reply with both its op and its sequence number.
        Reply pending = new Reply();
        // Op 0x60 is a command the simulated link does not answer, so only the replies built by
        // hand below can complete it.
        SendDataInfo info = new SendDataInfo(device, new CommandBase<>(0x60, "Unknown"), true, 1000, pending, null);
        handler.addSendData(info);
        // One reply has the right op but the next sequence number, the other the right sequence
        // number but op 0x61; neither one completes the command.
        handler.addRecvData(reply(0x60, info.getSn() + 1));
        handler.addRecvData(reply(0x61, info.getSn()));
        DartSide.run(100);
        assertEquals(null, pending.command);
        handler.addRecvData(reply(0x60, info.getSn()));
        assertTrue(DartSide.runUntil(() -> pending.command != null, 500));
        // The matching reply arrived before the command's limit ran out, so no error is reported
        // afterwards.
        assertEquals(null, pending.error);
    }

    private ReceivedDataInfo reply(int op, int sn) {
        // Builds a response packet (type 0) with the given op code and sequence number and packs
        // it into raw bytes, as the link would deliver it.
        return new ReceivedDataInfo(device, RcspPacketParse.pack(new BasePacket().setType(0).setOpCode(op).setOpCodeSn(sn)));
    }

    @Test
    public void anUnansweredCommandTimesOutAfterThreeResends() {
        Reply reply = new Reply();
        // The limit here is 200 instead of 1000, so all the resends fit within the 3000 the test
        // waits.
        handler.addSendData(new SendDataInfo(device, new CommandBase<>(0x60, "Unknown"), true, 200, reply, null));
        assertTrue(DartSide.runUntil(() -> reply.error != null, 3000));
        assertEquals(12295, reply.error.getSubCode());
        // Four writes are the first send plus three resends before the handler gives up with
        // sub-code 12295.
        assertEquals(4, writes.get());
    }
}
