// Stand-in for the JieLi RCSP SDK (vendor AAR, not served by any registry): a task's start, progress (percent), end,
// cancel and error.
package com.jieli.bluetooth.interfaces.rcsp.callback;

public interface OnTaskStateListener {
    void onStart();

    void onProgress(int progress);

    void onStop();

    void onCancel(int reason);

    void onError(int code, String message);
}
