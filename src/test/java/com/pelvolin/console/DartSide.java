package com.pelvolin.console;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.common.StandardMethodCodec;

/**
 * Plays the Dart side of the app against the engine: sends method calls and messages encoded as Flutter would,
 * runs the main looper until their replies come, and records every call, event and message plugins send to Dart.
 */
public final class DartSide {
    /** The answer of a method call that the handler did not implement. */
    public static final Object NOT_IMPLEMENTED = new Object() {
        @Override
        public String toString() {
            return "notImplemented";
        }
    };

    /** An error answer of a method call or an event channel. */
    public static final class Error {
        public final String code;
        public final String message;
        public final Object details;

        Error(String code, String message, Object details) {
            this.code = code;
            this.message = message;
            this.details = details;
        }

        @Override
        public String toString() {
            return "ERROR " + code + ": " + message;
        }
    }

    /** What a plugin sent to Dart: a method call (name = method), an event ("event") or a message ("message"). */
    public static final class Received {
        public final String channel;
        public final String name;
        public final Object value;

        Received(String channel, String name, Object value) {
            this.channel = channel;
            this.name = name;
            this.value = value;
        }

        @SuppressWarnings("unchecked")
        public <T> T arg(String key) {
            return (T) ((Map<?, ?>) value).get(key);
        }

        @Override
        public String toString() {
            return "-> " + channel + ("message".equals(name) ? "" : "." + name) + " " + Json.write(value);
        }
    }

    private final DartExecutor executor;
    private final Map<String, MessageCodec<Object>> codecs = new LinkedHashMap<>();
    private final Set<String> eventChannels = Collections.synchronizedSet(new HashSet<>());
    public final List<Received> received = Collections.synchronizedList(new ArrayList<>());
    private volatile Consumer<Received> printer;

    public DartSide(FlutterEngine engine) {
        executor = engine.getDartExecutor();
        executor.setDartReceiver(this::onMessageToDart);
    }

    public void setPrinter(Consumer<Received> printer) {
        this.printer = printer;
    }

    /** Messages on channels starting with the prefix are read and written with this codec (pigeon codecs). */
    public void useCodec(String channelPrefix, MessageCodec<Object> codec) {
        codecs.put(channelPrefix, codec);
    }

    private MessageCodec<Object> codecFor(String channel) {
        MessageCodec<Object> codec = StandardMessageCodec.INSTANCE;
        for (Map.Entry<String, MessageCodec<Object>> entry : codecs.entrySet()) {
            if (channel.startsWith(entry.getKey())) {
                codec = entry.getValue();
            }
        }
        return codec;
    }

    private void onMessageToDart(String channel, ByteBuffer message, io.flutter.plugin.common.BinaryMessenger.BinaryReply reply) {
        Received item;
        ByteBuffer answer = null;
        if (eventChannels.contains(channel)) {
            item = new Received(channel, "event", message == null ? "endOfStream" : decodeEnvelope(message));
        } else if (message != null && message.limit() > 0 && message.get(0) == 7) {
            MethodCall call = StandardMethodCodec.INSTANCE.decodeMethodCall(message);
            item = new Received(channel, call.method, call.arguments);
            answer = StandardMethodCodec.INSTANCE.encodeSuccessEnvelope(null);
        } else {
            MessageCodec<Object> codec = codecFor(channel);
            item = new Received(channel, "message", codec.decodeMessage(message));
            // A pigeon Flutter API takes an empty list as a reply without error.
            answer = codec.encodeMessage(new ArrayList<>());
        }
        received.add(item);
        Consumer<Received> out = printer;
        if (out != null) {
            out.accept(item);
        }
        if (reply != null) {
            reply.reply(answer);
        }
    }

    private static Object decodeEnvelope(ByteBuffer envelope) {
        try {
            return StandardMethodCodec.INSTANCE.decodeEnvelope(envelope);
        } catch (io.flutter.plugin.common.FlutterException e) {
            return new Error(e.code, e.getMessage(), e.details);
        }
    }

    /** Calls a method on a channel and waits for the answer: a value, an {@link Error} or NOT_IMPLEMENTED. */
    public Object invoke(String channel, String method, Object arguments) {
        return invoke(channel, method, arguments, 10_000);
    }

    public Object invoke(String channel, String method, Object arguments, long timeoutMs) {
        Object[] answer = new Object[1];
        boolean[] done = new boolean[1];
        executor.dispatchMessageFromDart(channel,
                StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, arguments)), reply -> {
                    answer[0] = reply == null ? NOT_IMPLEMENTED : decodeEnvelope(reply);
                    done[0] = true;
                });
        if (!runUntil(() -> done[0], timeoutMs)) {
            throw new IllegalStateException("No reply to " + channel + "." + method + " within " + timeoutMs + " ms");
        }
        return answer[0];
    }

    /** Sends a message on a BasicMessageChannel with its codec and waits for the reply. */
    public Object send(String channel, Object message) {
        MessageCodec<Object> codec = codecFor(channel);
        Object[] answer = new Object[1];
        boolean[] done = new boolean[1];
        executor.dispatchMessageFromDart(channel, codec.encodeMessage(message), reply -> {
            answer[0] = reply == null ? null : codec.decodeMessage(reply);
            done[0] = true;
        });
        if (!runUntil(() -> done[0], 10_000)) {
            throw new IllegalStateException("No reply on " + channel + " within 10000 ms");
        }
        return answer[0];
    }

    /** Starts listening on an event channel; its events are recorded from now on. */
    public Object listen(String channel, Object arguments) {
        eventChannels.add(channel);
        return invoke(channel, "listen", arguments);
    }

    public Object cancel(String channel) {
        Object answer = invoke(channel, "cancel", null);
        eventChannels.remove(channel);
        return answer;
    }

    /** Runs the main looper until the condition holds or the time is up; says whether it holds. */
    public static boolean runUntil(java.util.function.BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        long last = System.currentTimeMillis();
        while (true) {
            // The looper's clock follows real time, so delayed posts (timeouts, device replies) come due.
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - last));
            last = now;
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Runs the main looper for the given time. */
    public static void run(long ms) {
        runUntil(() -> false, ms);
    }

    /** Waits for the first thing sent to Dart on the channel under that name after `from` items. */
    public Received await(String channel, String name, long timeoutMs) {
        return await(r -> r.channel.equals(channel) && r.name.equals(name), timeoutMs);
    }

    public Received await(Predicate<Received> match, long timeoutMs) {
        Received[] found = new Received[1];
        runUntil(() -> {
            synchronized (received) {
                for (Received r : received) {
                    if (match.test(r)) {
                        found[0] = r;
                        return true;
                    }
                }
            }
            return false;
        }, timeoutMs);
        return found[0];
    }
}
