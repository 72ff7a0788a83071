// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): command 194, the device's ADV info notice.
package com.jieli.bluetooth.bean.command.tws;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.parameter.NotifyAdvInfoParam;

public class NotifyAdvInfoCmd extends CommandBase<NotifyAdvInfoParam, Object> {
    public NotifyAdvInfoCmd(NotifyAdvInfoParam param) {
        super(194, "NotifyAdvInfoCmd");
        setParam(param);
    }
}
