// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): the earbuds' target info, with their expanded functions.
package com.jieli.bluetooth.bean.response;

public class TargetInfoResponse {
    private final SysExpandFunc sysExpandFunc;

    public TargetInfoResponse(boolean supportDevConfigure) {
        sysExpandFunc = new SysExpandFunc(supportDevConfigure);
    }

    public SysExpandFunc getSysExpandFunc() { return sysExpandFunc; }

    public static class SysExpandFunc {
        private final boolean supportDevConfigure;

        public SysExpandFunc(boolean supportDevConfigure) {
            this.supportDevConfigure = supportDevConfigure;
        }

        public boolean isSupportDevConfigure() { return supportDevConfigure; }
    }
}
