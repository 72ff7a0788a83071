// Stand-in for the JieLi file-browse SDK (vendor AAR, not served by any registry; the app's recovered names): the
// outcome of a storage command.
package filecallback;

public interface CommandListener {
    void onError(int code);

    void onSuccess();
}
