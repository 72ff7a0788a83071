/*
 * Defines the two host calls Dart makes for the screen wake lock and the pigeon glue behind them.
 * setUp binds one BasicMessageChannel per call on the messenger. The handlers call the
 * implementation and reply with a one-element list on success, or with the three-element list from
 * wrapError when it throws. Passing a null implementation to setUp unregisters both channels,
 * which is how the plugin detaches.
 */
package unnamed;

import android.util.Log;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The wake lock host API that Dart calls over two pigeon BasicMessageChannels. */
public interface WakelockPlusApi {
    void toggle(ToggleMessage msg);

    IsEnabledMessage isEnabled();

    final class Companion {
        /**
         * Channel names are this prefix plus the method name, e.g. PREFIX + "toggle", and must
         * match the names the Dart side sends on.
         */
        static final String PREFIX = "dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi.";

        private Companion() {
        }

        /**
         * Builds a new codec on every call, so each channel set up below gets its own.
         */
        public static MessageCodec<Object> getCodec() {
            return new WakelockPlusMessagesPigeonCodec();
        }

        /** Registers the handlers of both methods on the messenger, or clears them when api is null. */
        public static void setUp(BinaryMessenger binaryMessenger, WakelockPlusApi api) {
            // A null api installs a null handler, which unregisters the channel; otherwise a
            // WakelockPlusMessageHandler is built with the api and 0 for toggle or 1 for
            // isEnabled.
            new BasicMessageChannel<>(binaryMessenger, PREFIX + "toggle", getCodec())
                    .setMessageHandler(api == null ? null : new WakelockPlusMessageHandler(api, 0));
            new BasicMessageChannel<>(binaryMessenger, PREFIX + "isEnabled", getCodec())
                    .setMessageHandler(api == null ? null : new WakelockPlusMessageHandler(api, 1));
        }

        /** toggle: the message is [ToggleMessage]; replies [null] or the error. */
        public static void handleToggle(WakelockPlusApi api, Object message, BasicMessageChannel.Reply reply) {
            // Pigeon messages arrive as a list of arguments; toggle has one, the ToggleMessage at
            // index 0.
            List<?> args = (List<?>) message;
            List<Object> wrapped;
            try {
                api.toggle((ToggleMessage) args.get(0));
                // The success reply is [null], a one-element list, because toggle returns nothing.
                wrapped = Collections.singletonList(null);
            } catch (Throwable exception) {
                // Any Throwable, including the IllegalStateException the plugin throws when no
                // activity is attached, becomes an error reply instead of escaping the channel.
                wrapped = wrapError(exception);
            }
            reply.reply(wrapped);
        }

        /** isEnabled: replies [IsEnabledMessage] or the error. */
        public static void handleIsEnabled(WakelockPlusApi api, Object message, BasicMessageChannel.Reply reply) {
            List<Object> wrapped;
            try {
                // The message is not read because isEnabled takes no arguments.
                wrapped = Collections.singletonList(api.isEnabled());
            } catch (Throwable exception) {
                wrapped = wrapError(exception);
            }
            reply.reply(wrapped);
        }

        static List<Object> wrapError(Throwable exception) {
            // The error list is [simple class name, toString, details]. For example, the plugin's
            // missing-activity error gives ["IllegalStateException",
            // "java.lang.IllegalStateException: wakelock requires a foreground activity", "Cause:
            // null, Stacktrace: ..."].
            return Arrays.asList(exception.getClass().getSimpleName(), exception.toString(),
                    "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
        }
    }
}
