/*
 * Carries two booleans and a type but no device, and in onHandle passes both values, in
 * constructor order, to a BTRcspEventCallbackManager notify method picked by type.
 */
package com.jieli.bluetooth.interfaces.rcsp.callback;

public final class BooleanPairEventHandler implements BTRcspEventCallbackManager.EventHandler {
    public final int type;
    public final boolean first;
    public final boolean second;

    public BooleanPairEventHandler(int type, boolean first, boolean second) {
        this.type = type;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onHandle(BTRcspEventCallback callback) {
        // Type 0 calls notifyAdapterStatus, and any other value calls notifyDiscoveryStatus.
        switch (this.type) {
            case 0:
                BTRcspEventCallbackManager.notifyAdapterStatus(first, second, callback);
                return;
            default:
                BTRcspEventCallbackManager.notifyDiscoveryStatus(first, second, callback);
                return;
        }
    }
}
