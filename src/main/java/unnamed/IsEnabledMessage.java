package unnamed;

import java.util.Collections;
import java.util.List;

/** The isEnabled answer: whether the screen is kept on. Sent as the list [enabled]. */
public final class IsEnabledMessage {
    public final Boolean enabled;

    public IsEnabledMessage(Boolean enabled) {
        this.enabled = enabled;
    }

    public List<Object> toList() {
        return Collections.singletonList(enabled);
    }

    public static final class Companion {
        private Companion() {
        }

        public static IsEnabledMessage fromList(List<?> list) {
            return new IsEnabledMessage((Boolean) list.get(0));
        }
    }
}
