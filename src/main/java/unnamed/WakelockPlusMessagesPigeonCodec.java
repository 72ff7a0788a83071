/*
 * Adds two message types to Flutter's standard codec. ToggleMessage and IsEnabledMessage are
 * written as a marker byte followed by their list form, and reading matches the marker to rebuild
 * them.
 */
package unnamed;

import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class WakelockPlusMessagesPigeonCodec extends StandardMessageCodec {
    public WakelockPlusMessagesPigeonCodec() {
    }

    @Override
    @Nullable
    public Object readValueOfType(byte b, @NotNull ByteBuffer byteBuffer) {
        // Read as a signed byte, -127 is the marker 129 that writeValue emits, and -126 is 130.
        if (b == -127) {
            Object value = readValue(byteBuffer);
            // A payload that is not a list gives null instead of throwing.
            List<? extends Object> list = value instanceof List ? (List) value : null;
            return list != null ? ToggleMessage.Companion.fromList(list) : null;
        }
        if (b == -126) {
            Object value = readValue(byteBuffer);
            List<? extends Object> list = value instanceof List ? (List) value : null;
            return list != null ? IsEnabledMessage.Companion.fromList(list) : null;
        }
        // Any other type byte is decoded by the standard codec.
        return super.readValueOfType(b, byteBuffer);
    }

    @Override
    public void writeValue(@NotNull ByteArrayOutputStream byteArrayOutputStream, @Nullable Object obj) {
        if (obj instanceof ToggleMessage) {
            byteArrayOutputStream.write(129);
            // The recursive call sends each list element through this override as well.
            writeValue(byteArrayOutputStream, ((ToggleMessage) obj).toList());
        } else if (obj instanceof IsEnabledMessage) {
            byteArrayOutputStream.write(130);
            writeValue(byteArrayOutputStream, ((IsEnabledMessage) obj).toList());
        } else {
            super.writeValue(byteArrayOutputStream, obj);
        }
    }
}
