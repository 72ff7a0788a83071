// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): format the device storage with a handle.
package com.jieli.bluetooth.bean.command.file_op;

import com.jieli.bluetooth.bean.base.CommandBase;

public class FormatCmd extends CommandBase<Integer, Object> {
    public FormatCmd(int devHandle) {
        super(0x71, "FormatCmd");
        setParam(devHandle);
    }
}
