// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): the reply to a command, without the device.
package com.jieli.bluetooth.interfaces.bluetooth;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;

public interface CommandCallback {
    void onCommandResponse(CommandBase command);

    void onErrCode(BaseError error);
}
