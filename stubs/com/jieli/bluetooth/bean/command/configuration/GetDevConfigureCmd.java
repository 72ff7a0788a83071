// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): the command reading a device's configuration.
package com.jieli.bluetooth.bean.command.configuration;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.configuration.DeviceConfiguration;

public class GetDevConfigureCmd extends CommandBase<Object, GetDevConfigureCmd.Response> {
    public static final int ID = 60;

    public GetDevConfigureCmd() {
        super(ID, "GetDevConfigureCmd");
    }

    /** The configuration as the device sends it (product flag, version, feature bytes). */
    public static class Response extends DeviceConfiguration {
        public Response(int productFlag, int version, byte[] data) {
            super(productFlag, version, data);
        }
    }
}
