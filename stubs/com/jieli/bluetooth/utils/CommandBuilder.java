// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): builds RCSP commands.
package com.jieli.bluetooth.utils;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.custom.CustomCmd;
import com.jieli.bluetooth.bean.parameter.CustomParam;

public class CommandBuilder {
    public static CommandBase buildCustomCmd(byte[] data) {
        return new CustomCmd(new CustomParam(data));
    }
}
