package device.command.callback;

/** The device session a command belongs to; its TAG names it in the log. */
public class DeviceSession {
    public final String TAG;

    public DeviceSession(String tag) {
        this.TAG = tag;
    }
}
