// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): command 196, the device's ADV operation request.
package com.jieli.bluetooth.bean.command.tws;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.parameter.RequestAdvOpParam;

public class RequestAdvOpCmd extends CommandBase<RequestAdvOpParam, Object> {
    public RequestAdvOpCmd(RequestAdvOpParam param) {
        super(196, "RequestAdvOpCmd");
        setParam(param);
    }
}
