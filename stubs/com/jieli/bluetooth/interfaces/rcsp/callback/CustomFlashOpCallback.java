// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): an external-flash command callback that
// parses the reply, as CustomRcspActionCallback does.
package com.jieli.bluetooth.interfaces.rcsp.callback;

public class CustomFlashOpCallback<T> extends CustomRcspActionCallback<T> {
    public CustomFlashOpCallback(String tag, String method, OnRcspActionCallback<T> callback, IResponseParser<T> parser) {
        super(tag, method, callback, parser);
    }
}
