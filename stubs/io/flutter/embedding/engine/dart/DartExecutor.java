// Stand-in for Flutter's embedding (io.flutter.embedding.engine.dart.DartExecutor), which no registry serves.
// There is no Dart VM: the side that plays Dart (the console, the tests) sends with dispatchMessageFromDart and
// receives what plugins send through setDartReceiver. Messages from Dart reach handlers on the main thread.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile DartReceiver dartReceiver;

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        DartReceiver receiver = dartReceiver;
        BinaryReply onMain = callback == null ? null : reply -> mainHandler.post(() -> callback.reply(received(reply)));
        if (receiver == null) {
            if (onMain != null) {
                onMain.reply(null);
            }
            return;
        }
        receiver.onMessage(channel, received(message), new OnceReply(onMain));
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** What plugins send to Dart goes to this receiver. */
    public void setDartReceiver(DartReceiver receiver) {
        dartReceiver = receiver;
    }

    /** Delivers a message from Dart to the channel's handler on the main thread; the reply comes as sent. */
    public void dispatchMessageFromDart(String channel, ByteBuffer message, BinaryReply reply) {
        ByteBuffer body = received(message);
        mainHandler.post(() -> {
            BinaryMessageHandler handler = handlers.get(channel);
            BinaryReply once = new OnceReply(reply == null ? r -> { } : reply);
            if (handler == null) {
                once.reply(null);
            } else {
                handler.onMessage(body, once);
            }
        });
    }

    public boolean hasHandler(String channel) {
        return handlers.containsKey(channel);
    }

    public interface DartReceiver {
        void onMessage(String channel, ByteBuffer message, BinaryReply reply);
    }

    /** Flutter hands a buffer over up to its position; the receiver reads it from the start. */
    private static ByteBuffer received(ByteBuffer buffer) {
        if (buffer == null) {
            return null;
        }
        int end = buffer.position() == 0 ? buffer.limit() : buffer.position();
        ByteBuffer copy = ByteBuffer.allocateDirect(end);
        ByteBuffer source = buffer.duplicate();
        source.position(0);
        source.limit(end);
        copy.put(source);
        copy.flip();
        copy.order(ByteOrder.LITTLE_ENDIAN);
        return copy;
    }

    private static final class OnceReply implements BinaryReply {
        private final BinaryReply target;
        private final AtomicBoolean done = new AtomicBoolean();

        OnceReply(BinaryReply target) {
            this.target = target;
        }

        @Override
        public void reply(ByteBuffer reply) {
            if (done.getAndSet(true)) {
                throw new IllegalStateException("Reply already submitted");
            }
            if (target != null) {
                target.reply(received(reply));
            }
        }
    }
}
