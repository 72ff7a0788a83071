// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): the stand-in's packet framing
// FE DC BA | flags (0x80 command, 0x40 reply awaited) | op | sn | length (2 bytes) | payload | EF, where a reply's
// payload starts with its status. Bytes are gathered until whole packets are there; a packet over the MTU or
// without its end byte is skipped.
package com.jieli.bluetooth.tool.handler;

import com.jieli.bluetooth.bean.base.BasePacket;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class RcspPacketParse {
    private static final int HEAD = 8;
    private byte[] cache = new byte[0];

    public static byte[] pack(BasePacket packet) {
        byte[] data = packet.getParamData();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean reply = packet.getType() == 0;
        int len = data.length + (reply ? 1 : 0);
        out.write(0xFE);
        out.write(0xDC);
        out.write(0xBA);
        out.write((reply ? 0 : 0x80) | (packet.getHasResponse() == 1 ? 0x40 : 0));
        out.write(packet.getOpCode());
        out.write(packet.getOpCodeSn());
        out.write(len >> 8);
        out.write(len);
        if (reply) out.write(packet.getStatus());
        out.write(data, 0, data.length);
        out.write(0xEF);
        return out.toByteArray();
    }

    public synchronized ArrayList<BasePacket> findPacketData(int mtu, byte[] data) {
        ArrayList<BasePacket> packets = new ArrayList<>();
        byte[] buf = Arrays.copyOf(cache, cache.length + (data == null ? 0 : data.length));
        if (data != null) System.arraycopy(data, 0, buf, cache.length, data.length);
        int pos = 0;
        while (buf.length - pos >= HEAD) {
            if ((buf[pos] & 0xff) != 0xFE || (buf[pos + 1] & 0xff) != 0xDC || (buf[pos + 2] & 0xff) != 0xBA) {
                pos++;
                continue;
            }
            int len = ((buf[pos + 6] & 0xff) << 8) | (buf[pos + 7] & 0xff);
            if (HEAD + len + 1 > mtu) {
                pos++;
                continue;
            }
            if (buf.length - pos < HEAD + len + 1) break;
            if ((buf[pos + HEAD + len] & 0xff) != 0xEF) {
                pos++;
                continue;
            }
            int flags = buf[pos + 3] & 0xff;
            boolean reply = (flags & 0x80) == 0;
            int start = pos + HEAD + (reply && len > 0 ? 1 : 0);
            packets.add(new BasePacket().setType(reply ? 0 : 1).setHasResponse((flags & 0x40) != 0 ? 1 : 0)
                    .setOpCode(buf[pos + 4] & 0xff).setOpCodeSn(buf[pos + 5] & 0xff)
                    .setStatus(reply && len > 0 ? buf[pos + HEAD] & 0xff : 0)
                    .setParamData(Arrays.copyOfRange(buf, start, pos + HEAD + len)));
            pos += HEAD + len + 1;
        }
        cache = Arrays.copyOfRange(buf, pos, buf.length);
        return packets;
    }

    public synchronized void release() {
        cache = new byte[0];
    }
}
