// Stand-in for the JieLi RCSP SDK listener type OnRcspEventListener (vendor AAR, not served by any registry).
package com.jieli.bluetooth.interfaces.rcsp.callback;

public interface OnRcspEventListener extends IRcspEventListener {
}
