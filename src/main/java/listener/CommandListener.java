package listener;

/** Hears how a device command ended: success, or the error's sub-code. */
public interface CommandListener {
    void onSuccess();

    void onError(int code);
}
