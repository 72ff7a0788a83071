/*
 * Keeps whether a profile service was registered or unregistered, along with its profile id and
 * proxy. When onCallback receives a listener, it forwards them to
 * OnBrEdrListenerHelper.notifyEdrService.
 */
package edr;

import android.bluetooth.BluetoothProfile;

import com.jieli.bluetooth.impl.callback.BaseCbManager;
import com.jieli.bluetooth.impl.callback.OnBrEdrListenerHelper;
import com.jieli.bluetooth.interfaces.bluetooth.OnBrEdrListener;

/**
 * Notifies an OnBrEdrListener that a profile service was registered or unregistered.
 */
public final class ProfileServiceCallback implements BaseCbManager.CallbackImpl {

    public final boolean regOrUnreg;
    public final int profile;
    public final BluetoothProfile proxy;

    public ProfileServiceCallback(boolean regOrUnreg, int profile, BluetoothProfile proxy) {
        this.regOrUnreg = regOrUnreg;
        this.profile = profile;
        this.proxy = proxy;
    }

    @Override
    public void onCallback(Object callback) {
        // The listener must be an OnBrEdrListener, or the cast throws a ClassCastException.
        OnBrEdrListenerHelper.notifyEdrService(regOrUnreg, profile, proxy, (OnBrEdrListener) callback);
    }
}
