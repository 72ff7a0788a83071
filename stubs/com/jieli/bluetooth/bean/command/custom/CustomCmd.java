// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): custom command 255 (app-defined bytes both ways).
package com.jieli.bluetooth.bean.command.custom;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.parameter.CustomParam;

public class CustomCmd extends CommandBase<CustomParam, CustomParam> {
    public CustomCmd(CustomParam param) {
        super(255, "CustomCmd");
        setParam(param);
    }
}
