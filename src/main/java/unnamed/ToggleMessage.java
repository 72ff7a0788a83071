package unnamed;

import java.util.Collections;
import java.util.List;

/** The toggle request: enable keeps the screen on, false lets it turn off. Sent as the list [enable]. */
public final class ToggleMessage {
    public final Boolean enable;

    public ToggleMessage(Boolean enable) {
        this.enable = enable;
    }

    public List<Object> toList() {
        return Collections.singletonList(enable);
    }

    public static final class Companion {
        private Companion() {
        }

        public static ToggleMessage fromList(List<?> list) {
            return new ToggleMessage((Boolean) list.get(0));
        }
    }
}
