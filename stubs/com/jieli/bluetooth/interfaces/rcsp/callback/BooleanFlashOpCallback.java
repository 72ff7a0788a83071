// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): an external-flash command callback
// answering true on status 0, as BooleanRcspActionCallback does.
package com.jieli.bluetooth.interfaces.rcsp.callback;

public class BooleanFlashOpCallback extends BooleanRcspActionCallback {
    public BooleanFlashOpCallback(String tag, String method, OnRcspActionCallback<Boolean> callback) {
        super(tag, method, callback);
    }
}
