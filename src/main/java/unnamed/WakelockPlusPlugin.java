/*
 * Implements the wake lock API by setting, clearing or reading FLAG_KEEP_SCREEN_ON on the current
 * activity's window. Engine attach and detach register and unregister the message channels.
 * Activity attach and detach, including the config-change pair, set and clear the single activity
 * field that toggle and isEnabled depend on. Both calls throw when no activity is attached, and
 * the API's handlers turn that into an error reply.
 */
package unnamed;

import android.app.Activity;
import android.view.WindowManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

/** Keeps the screen on: the activity window's FLAG_KEEP_SCREEN_ON, set and read through WakelockPlusApi. */
public final class WakelockPlusPlugin implements FlutterPlugin, ActivityAware, WakelockPlusApi {
    /**
     * Null whenever no activity is bound, e.g. between the detach and the reattach around a
     * configuration change.
     */
    private Activity activity;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        WakelockPlusApi.Companion.setUp(binding.getBinaryMessenger(), this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        WakelockPlusApi.Companion.setUp(binding.getBinaryMessenger(), null);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A config change drops the activity like a full detach; the reattach below restores it
        // from the new binding.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }

    @Override
    public void toggle(ToggleMessage msg) {
        // Boolean.TRUE.equals treats a null enable as false, so a missing value clears the flag
        // instead of throwing.
        if (Boolean.TRUE.equals(msg.enable)) {
            foregroundActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            foregroundActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public IsEnabledMessage isEnabled() {
        int flags = foregroundActivity().getWindow().getAttributes().flags;
        // For example, with only FLAG_KEEP_SCREEN_ON (0x80) among the flags, flags & 0x80 is
        // nonzero and the answer is true.
        return new IsEnabledMessage((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    private Activity foregroundActivity() {
        if (activity == null) {
            // Thrown by both calls while the field is null; WakelockPlusApi's handlers catch it
            // and reply with an error list.
            throw new IllegalStateException("wakelock requires a foreground activity");
        }
        return activity;
    }
}
