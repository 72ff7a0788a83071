package com.pelvolin.console;

import android.content.Intent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.pelvolin.MainActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import unnamed.IsEnabledMessage;
import unnamed.ToggleMessage;
import unnamed.WakelockPlusApi;

/**
 * The console: starts MainActivity under Robolectric, then reads commands from standard input, one a line, and
 * prints each reply ("<- ...") and each call, event and message a plugin sends to Dart ("-> ..."). See README.
 */
@RunWith(RobolectricTestRunner.class)
public class Console {
    private MainActivity activity;
    private FlutterEngine engine;
    private DartSide dart;

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Console.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        keystore.AndroidKeyStoreProvider.install();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        engine = activity.getFlutterEngine();
        dart = new DartSide(engine);
        dart.setPrinter(item -> System.out.println(item));
        dart.useCodec("dev.flutter.pigeon.wakelock_plus_platform_interface.", wakelockCodec());
        System.out.println("ready; type help");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.equals("quit")) {
                break;
            }
            try {
                execute(line);
            } catch (RuntimeException e) {
                System.out.println("!! " + e);
            }
            System.out.flush();
        }
    }

    private static String[] split(String line, int parts) {
        String[] words = line.split("\\s+", parts);
        return words.length == parts ? words : java.util.Arrays.copyOf(words, parts);
    }

    private void execute(String line) {
        String[] words = split(line, 2);
        String rest = words[1] == null ? "" : words[1];
        switch (words[0]) {
            case "help":
                System.out.println(HELP);
                break;
            case "msg": {
                String[] w = split(rest, 2);
                System.out.println("<- " + Json.write(dart.send(w[0], Json.read(w[1]))));
                break;
            }
            case "listen": {
                String[] w = split(rest, 2);
                System.out.println("<- " + Json.write(dart.listen(w[0], Json.read(w[1]))));
                break;
            }
            case "cancel":
                System.out.println("<- " + Json.write(dart.cancel(rest.trim())));
                break;
            case "view": {
                String[] w = split(rest, 3);
                engine.getPlatformViewsController().createView(activity, w[0], Integer.parseInt(w[1]),
                        StandardMessageCodec.INSTANCE.encodeMessage(Json.read(w[2])));
                System.out.println("<- view " + w[1]);
                break;
            }
            case "dispose-view":
                engine.getPlatformViewsController().disposeView(Integer.parseInt(rest.trim()));
                System.out.println("<- disposed " + rest.trim());
                break;
            case "broadcast": {
                String[] w = split(rest, 2);
                Intent intent = new Intent(w[0]);
                Object extras = Json.read(w[1]);
                if (extras instanceof Map) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) extras).entrySet()) {
                        putExtra(intent, (String) e.getKey(), e.getValue());
                    }
                }
                activity.sendBroadcast(intent);
                DartSide.run(100);
                System.out.println("<- sent " + w[0]);
                break;
            }
            case "wait":
                DartSide.run(rest.isBlank() ? 500 : Long.parseLong(rest.trim()));
                break;
            default: {
                // CHANNEL METHOD [JSON]: a method call on a MethodChannel.
                String[] w = split(line, 3);
                if (w[1] == null) {
                    throw new IllegalArgumentException("unknown command: " + line);
                }
                System.out.println("<- " + Json.write(dart.invoke(w[0], w[1], Json.read(w[2]))));
            }
        }
    }

    private static void putExtra(Intent intent, String key, Object value) {
        if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof Integer) {
            intent.putExtra(key, (int) (Integer) value);
        } else if (value instanceof Long) {
            intent.putExtra(key, (long) (Long) value);
        } else if (value instanceof Double) {
            intent.putExtra(key, (double) (Double) value);
        } else if (value instanceof Boolean) {
            intent.putExtra(key, (boolean) (Boolean) value);
        } else if (value instanceof byte[]) {
            intent.putExtra(key, (byte[]) value);
        } else if (value instanceof List) {
            intent.putExtra(key, String.valueOf(value));
        }
    }

    /** The wakelock pigeon codec, its messages written in JSON as {"enable": B} (ToggleMessage) / {"enabled": B}. */
    private static MessageCodec<Object> wakelockCodec() {
        MessageCodec<Object> codec = WakelockPlusApi.Companion.getCodec();
        return new MessageCodec<Object>() {
            @Override
            public ByteBuffer encodeMessage(Object message) {
                if (message instanceof List) {
                    List<Object> list = new ArrayList<>();
                    for (Object item : (List<?>) message) {
                        boolean toggle = item instanceof Map && ((Map<?, ?>) item).containsKey("enable");
                        list.add(toggle ? new ToggleMessage((Boolean) ((Map<?, ?>) item).get("enable")) : item);
                    }
                    message = list;
                }
                return codec.encodeMessage(message);
            }

            @Override
            public Object decodeMessage(ByteBuffer buffer) {
                Object message = codec.decodeMessage(buffer);
                if (message instanceof List && !((List<?>) message).isEmpty()
                        && ((List<?>) message).get(0) instanceof IsEnabledMessage) {
                    return List.of(Collections.singletonMap("enabled", ((IsEnabledMessage) ((List<?>) message).get(0)).enabled));
                }
                return message;
            }
        };
    }

    private static final String HELP = String.join("\n",
            "CHANNEL METHOD [JSON]           call a method (JSON may be a bare value; \"@bytes:PATH\" is a file's bytes)",
            "msg CHANNEL JSON-LIST           send a message on a BasicMessageChannel (pigeon)",
            "listen CHANNEL [JSON] / cancel CHANNEL   listen to an event channel / stop",
            "view TYPE ID JSON               create a platform view of a registered type",
            "dispose-view ID                 dispose it",
            "broadcast ACTION JSON-EXTRAS    send a broadcast Intent",
            "wait [MS]                       run the main looper (default 500 ms)",
            "quit");
}
