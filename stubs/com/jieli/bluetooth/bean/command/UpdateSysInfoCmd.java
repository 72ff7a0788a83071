// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): command 9, system info the device pushes.
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.parameter.UpdateSysInfoParam;

public class UpdateSysInfoCmd extends CommandBase<UpdateSysInfoParam, Object> {
    public UpdateSysInfoCmd(UpdateSysInfoParam param) {
        super(9, "UpdateSysInfoCmd");
        setParam(param);
    }
}
