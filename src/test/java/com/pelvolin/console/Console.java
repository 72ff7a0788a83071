package com.pelvolin.console;

import android.content.Intent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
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
import io.flutter.plugin.common.StandardMessageCodec;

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
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        engine = activity.getFlutterEngine();
        dart = new DartSide(engine);
        dart.setPrinter(item -> System.out.println(item));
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
            case "earbud-storage": {
                // ADDRESS SD-FOLDER [FLASH-FOLDER]: the simulated earbud's SD card and charging-case flash ("-": none).
                String[] w = split(rest, 3);
                if (w[0].isEmpty() || w[1] == null) {
                    throw new IllegalArgumentException("usage: earbud-storage ADDRESS SD-FOLDER [FLASH-FOLDER]");
                }
                com.jieli.bluetooth.simulation.EarbudStorage storage = com.jieli.bluetooth.simulation.EarbudStorage.of(w[0]);
                storage.setFolders(w[1] == null || w[1].equals("-") ? null : new java.io.File(w[1]),
                        w[2] == null || w[2].equals("-") ? null : new java.io.File(w[2]));
                System.out.println("<- online storages of " + w[0] + " (0 SD card, 3 flash): " + storage.online());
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

    private static final String HELP = String.join("\n",
            "CHANNEL METHOD [JSON]           call a method (JSON may be a bare value; \"@bytes:PATH\" is a file's bytes)",
            "msg CHANNEL JSON-LIST           send a message on a BasicMessageChannel (pigeon)",
            "listen CHANNEL [JSON] / cancel CHANNEL   listen to an event channel / stop",
            "view TYPE ID JSON               create a platform view of a registered type",
            "dispose-view ID                 dispose it",
            "broadcast ACTION JSON-EXTRAS    send a broadcast Intent",
            "earbud-storage ADDRESS SD-FOLDER [FLASH-FOLDER]   the simulated earbud's SD card and case flash (\"-\": none)",
            "wait [MS]                       run the main looper (default 500 ms)",
            "quit");
}
