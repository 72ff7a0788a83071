// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): the command reading a device's configuration.
package com.jieli.bluetooth.bean.command.configuration;

import com.jieli.bluetooth.bean.base.CommandBase;

public class GetDevConfigureCmd extends CommandBase<Object, GetDevConfigureCmd.Response> {
    public static final int ID = 60;

    public GetDevConfigureCmd() {
        super(ID, "GetDevConfigureCmd");
    }

    public static class Response {
        private final int productFlag;
        private final int version;
        private final byte[] data;

        public Response(int productFlag, int version, byte[] data) {
            this.productFlag = productFlag;
            this.version = version;
            this.data = data;
        }

        public int getProductFlag() { return productFlag; }
        public int getVersion() { return version; }
        public byte[] getData() { return data; }
    }
}
