/*
 * Runs MainActivity under Robolectric as a single JUnit test and drives it from standard input.
 * main() runs that test through JUnitCore and exits with 0 only if it passes. run() installs a
 * media shadow, a key store provider, the activity, a DartSide with two extra codecs, an empty
 * microphone and an AudioTrack byte counter. It then hands each input line to execute(), which
 * dispatches on the first word and treats any other line as a MethodChannel call. Helpers simulate
 * input the app would get on a phone: microphone audio, permission answers, camera frames, touches
 * and media keys. SimulatedEarbuds makes the earbuds send things on their own.
 */
package com.pelvolin.console;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioRecord;
import android.os.Looper;
import android.os.MessageQueue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.view.KeyEvent;

import java.io.File;

import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.awt.image.BufferedImage;
import java.time.Duration;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import com.bririlor.scanner2.view.ScanBoxView;
import com.huawei.hms.hmsscankit.RemoteView;

import com.example.spark_chain.v3.core.SparkChainV3PigeonPigeonCodec;
import com.jieli.bluetooth.simulation.Earbud;
import com.jieli.bluetooth.simulation.EarbudStorage;
import com.jieli.bluetooth.simulation.SimulatedEarbuds;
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
    /**
     * Prefix of the SparkChain V3 pigeon channels. "v3" appends API.METHOD to it, and run()
     * registers the pigeon codec under it.
     */
    private static final String SPARK_CHAIN_V3 = "dev.flutter.pigeon.spark_chain.";

    private MainActivity activity;
    private FlutterEngine engine;
    private DartSide dart;
    /**
     * Running total of bytes handed to any AudioTrack: added to by the listener in run() and
     * printed by "played".
     */
    private final AtomicLong played = new AtomicLong();

    public static void main(String[] args) {
        // Going through JUnitCore makes the RobolectricTestRunner set up the Android environment
        // before run() starts.
        System.exit(JUnitCore.runClasses(Console.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Installed before the activity is built, so MediaPlayers created during setup are
        // recorded in players too.
        playMedia();
        keystore.AndroidKeyStoreProvider.install();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        engine = activity.getFlutterEngine();
        dart = new DartSide(engine);
        // Messages on channels under this prefix are encoded with the pigeon codec, so "v3" can
        // send instances of pigeon classes.
        dart.useCodec(SPARK_CHAIN_V3, new SparkChainV3PigeonPigeonCodec());
        dart.setPrinter(item -> System.out.println(item));
        // The microphone starts empty, so each recording reads 0 bytes until "mic" supplies a
        // file.
        ShadowAudioRecord.setSourceProvider(microphone(new byte[0], true));
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
        dart.useCodec("dev.flutter.pigeon.wakelock_plus_platform_interface.", wakelockCodec());
        System.out.println("ready; type help");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // Runs until end of input or "quit". Empty lines and lines starting with "#" are skipped,
        // so a script file can carry comments.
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
                // A failed command prints its exception after "!!", and the loop reads the next
                // line.
                System.out.println("!! " + e);
            }
            // Flushing after each command makes the output appear at once when stdout is a pipe.
            System.out.flush();
        }
    }

    private static Earbud earbud(String address) {
        Earbud e = SimulatedEarbuds.find(address);
        if (e == null) {
            throw new IllegalArgumentException("no simulated earbud " + address);
        }
        return e;
    }

    private static String[] split(String line, int parts) {
        // The limit keeps at most parts pieces, with the last one holding the rest of the line.
        // Missing pieces are padded with null. Example: split("a b", 3) gives ["a", "b", null].
        String[] words = line.split("\\s+", parts);
        return words.length == parts ? words : java.util.Arrays.copyOf(words, parts);
    }

    private void execute(String line) {
        String[] words = split(line, 2);
        // A command with no argument gets an empty rest.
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
                // As Flutter hands them over: the creation params' bytes, read from the start.
                java.nio.ByteBuffer params = StandardMessageCodec.INSTANCE.encodeMessage(Json.read(w[2]));
                engine.getPlatformViewsController().createView(activity, w[0], Integer.parseInt(w[1]),
                        params == null ? null : params.rewind());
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
                // Extras are added only when the JSON is an object. putExtra skips values of any
                // type it does not handle.
                if (extras instanceof Map) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) extras).entrySet()) {
                        putExtra(intent, (String) e.getKey(), e.getValue());
                    }
                }
                activity.sendBroadcast(intent);
                // Runs the main looper for 100 ms so receivers handle the broadcast before the
                // reply is printed.
                DartSide.run(100);
                System.out.println("<- sent " + w[0]);
                break;
            }
            case "mic": {
                byte[] pcm = pcmOf(readFile(rest.trim()));
                // A new source provider means the next recording starts at byte 0 of this PCM.
                ShadowAudioRecord.setSourceProvider(microphone(pcm, true));
                System.out.println("<- microphone gives " + pcm.length + " bytes");
                break;
            }
            case "played":
                System.out.println("<- AudioTrack was given " + played.get() + " bytes");
                break;
            case "permission":
                // Any word other than "grant" counts as deny.
                answerPermissions(activity, rest.trim().equals("grant"));
                System.out.println("<- permission requests are answered: " + rest.trim());
                break;
            case "location": {
                // LAT LNG: a fix of the gps provider, now.
                String[] w = split(rest, 2);
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(w[0]));
                fix.setLongitude(Double.parseDouble(w[1]));
                fix.setTime(System.currentTimeMillis());
                shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(fix);
                System.out.println("<- location " + w[0] + " " + w[1]);
                break;
            }
            case "gps": {
                // Any word other than "on" switches the provider off.
                boolean on = rest.trim().equals("on");
                shadowOf(activity.getSystemService(LocationManager.class))
                        .setProviderEnabled(LocationManager.GPS_PROVIDER, on);
                System.out.println("<- gps " + (on ? "on" : "off"));
                break;
            }
            case "content-uri":
                System.out.println("<- " + ConsoleFiles.uriFor(new File(rest.trim())));
                break;
            case "media-key": {
                Integer keyCode = MEDIA_KEYS.get(rest.trim());
                if (keyCode == null) {
                    throw new IllegalArgumentException("media-key play|pause|next|previous");
                }
                // Each key is sent as a down event followed by an up event, like one press of a
                // headset button.
                for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                            .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
                }
                DartSide.run(100);
                System.out.println("<- pressed " + rest.trim());
                break;
            }
            case "frame":
                try {
                    // ImageIO returns null for a format it cannot read. That case is reported as
                    // "not an image file".
                    BufferedImage image = javax.imageio.ImageIO.read(new File(rest.trim()));
                    if (image == null) {
                        throw new IllegalArgumentException("not an image file: " + rest.trim());
                    }
                    System.out.println("<- " + feedFrame(activity, image));
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
                break;
            case "tap":
                System.out.println("<- " + tapScanBox(activity));
                break;
            case "v3": {
                String[] w = split(rest, 2);
                // pigeon() turns {"ClassName": [...]} objects into instances of that class before
                // the message is encoded.
                System.out.println("<- " + Json.write(dart.send(SPARK_CHAIN_V3 + w[0], pigeon(Json.read(w[1])))));
                break;
            }
            case "wait":
                // With no argument the looper runs for 500 ms.
                DartSide.run(rest.isBlank() ? 500 : Long.parseLong(rest.trim()));
                break;
            case "earbuds":
                for (Earbud e : SimulatedEarbuds.all()) {
                    System.out.println("<- " + e.address + " " + e.name + " rssi " + e.rssi);
                }
                break;
            case "earbud-firmware": {
                Earbud e = earbud(rest.trim());
                System.out.println("<- " + e.address + " took " + e.firmware.blocks() + " firmware blocks, " + e.firmware.image().length + " bytes");
                break;
            }
            case "earbud-add": {
                String[] w = split(rest, 2);
                // The name defaults to the address. add returns null for a string that is not a
                // Bluetooth address.
                Earbud e = SimulatedEarbuds.add(w[0], w[1] == null ? w[0] : w[1]);
                System.out.println(e == null ? "!! not a Bluetooth address: " + w[0] : "<- added " + e.address + " " + e.name);
                break;
            }
            case "earbud-custom":
            case "earbud-adv":
            case "earbud-adv-op":
            case "earbud-sysinfo": {
                String[] w = split(rest, 2);
                Earbud e = earbud(w[0]);
                if (words[0].equals("earbud-custom")) {
                    e.sendCustom((w[1] == null ? "" : w[1]).getBytes(java.nio.charset.StandardCharsets.UTF_8));
                } else if (words[0].equals("earbud-adv")) {
                    e.notifyAdvInfo();
                } else if (words[0].equals("earbud-adv-op")) {
                    e.requestAdvOp(w[1] == null ? 0 : Integer.parseInt(w[1].trim()));
                } else {
                    e.sendSystemInfo();
                }
                // Runs the looper for 200 ms so the app handles what the earbud sent before "sent
                // by" is printed.
                DartSide.run(200);
                System.out.println("<- sent by " + e.address);
                break;
            }
            case "earbud-storage": {
                // ADDRESS SD-FOLDER [FLASH-FOLDER]: the simulated earbud's SD card and charging-case flash ("-": none).
                String[] w = split(rest, 3);
                // Both an existing earbud and an SD argument are needed. "-" stands for no folder,
                // and a missing flash argument also means none.
                if (SimulatedEarbuds.find(w[0]) == null || w[1] == null) {
                    throw new IllegalArgumentException("no simulated earbud " + w[0] + ", or no folder");
                }
                EarbudStorage storage = EarbudStorage.of(w[0]);
                storage.setFolders(w[1].equals("-") ? null : new File(w[1]), w[2] == null || w[2].equals("-") ? null : new File(w[2]));
                System.out.println("<- online storages of " + w[0] + " (0 SD card, 3 flash): " + storage.online());
                break;
            }
            case "earbud-mode":
            case "earbud-cache":
            case "earbud-push":
            case "earbud-mic":
            case "earbud-received": {
                // Translation (command 52): what the earbud sends by itself, and what it received.
                String[] w = split(rest, 3);
                Earbud e = earbud(w[0]);
                if (words[0].equals("earbud-mode")) {
                    // Audio type defaults to 2. The other two arguments are fixed at 1 and a
                    // sample rate of 16000.
                    e.translation.notifyMode(new com.jieli.bluetooth.bean.translation.TranslationMode(Integer.parseInt(w[1]),
                            w[2] == null ? 2 : Integer.parseInt(w[2].trim()), 1, 16000));
                } else if (words[0].equals("earbud-cache")) {
                    // With no count given, the earbud reports its whole cache, Earbud.CACHE_SIZE,
                    // as free.
                    e.translation.notifyCache(w[1] == null ? Earbud.CACHE_SIZE : Integer.parseInt(w[1]));
                } else if (words[0].equals("earbud-push")) {
                    // The data source defaults to 3. The printout gives the byte count pushAudio
                    // returns and the mode's audio type.
                    int n = e.translation.pushAudio(pcmOf(readFile(w[1])), w[2] == null ? 3 : Integer.parseInt(w[2].trim()));
                    System.out.println("<- pushing " + n + " bytes of audio type " + e.translationMode().getAudioType());
                } else if (words[0].equals("earbud-mic")) {
                    e.translation.hear(pcmOf(readFile(w[1])));
                } else {
                    int[] r = e.translation.received();
                    System.out.println("<- " + r[0] + " blocks (" + r[2] + " bytes, " + r[3] + " frames) taken, "
                            + r[1] + " refused for their CRC; mode " + e.translationMode());
                    // This break skips the 300 ms run and the "sent by" line, because the earbud
                    // sends nothing here.
                    break;
                }
                DartSide.run(300);
                System.out.println("<- sent by " + e.address);
                break;
            }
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

    /** A WAV file's data chunk; any other file as it is (PCM). */
    private static byte[] pcmOf(byte[] pcm) {
        // A WAV needs more than 12 bytes, "RIFF" at offset 0 and "WAVE" at offset 8. Chunks start
        // at 12, each with a 4-byte id and a little-endian 4-byte size. Example: a "fmt " chunk of
        // size 16 at 12 moves the walk to 12 + 8 + 16 = 36. If no "data" chunk is found, the whole
        // file is returned as it is.
        if (pcm.length > 12 && new String(pcm, 0, 4).equals("RIFF") && new String(pcm, 8, 4).equals("WAVE")) {
            ByteBuffer wav = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN);
            for (int at = 12; at + 8 <= pcm.length; at += 8 + wav.getInt(at + 4)) {
                if (new String(pcm, at, 4).equals("data")) {
                    // The end is capped at the file length, so a data chunk whose size runs past
                    // the file gives only the bytes present.
                    return java.util.Arrays.copyOfRange(pcm, at + 8, Math.min(pcm.length, at + 8 + wav.getInt(at + 4)));
                }
            }
        }
        return pcm;
    }

    private static byte[] readFile(String path) {
        try {
            return Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read " + path + ": " + e.getMessage());
        }
    }

    /**
     * A microphone for Robolectric's AudioRecord: each recording gets these 16-bit PCM bytes from the start, then
     * nothing more; paced, at the recording's byte rate.
     */
    public static ShadowAudioRecord.AudioRecordSourceProvider microphone(byte[] pcm, boolean paced) {
        class Mic implements ShadowAudioRecord.AudioRecordSource {
            AudioRecord audioRecord;
            int position;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // Copies as much as is left. Once the end is reached each read returns 0, so the
                // recording gets silence-free emptiness rather than a loop.
                int n = Math.min(sizeInBytes, pcm.length - position);
                System.arraycopy(pcm, position, audioData, offsetInBytes, n);
                position += n;
                if (paced) {
                    try {
                        // Sleeps for the time the bytes would take to record. Example: 3200 bytes
                        // at 16000 Hz mono 16-bit is 3200 × 1000 / 32000 = 100 ms.
                        Thread.sleep(n * 1000L / (audioRecord.getSampleRate() * audioRecord.getChannelCount() * 2));
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag so the recording thread can still see it.
                        Thread.currentThread().interrupt();
                    }
                }
                return n;
            }
        }
        Mic source = new Mic();
        // Robolectric asks for the source at each read: a new AudioRecord starts from the beginning.
        return audioRecord -> {
            synchronized (source) {
                if (source.audioRecord != audioRecord) {
                    source.audioRecord = audioRecord;
                    source.position = 0;
                }
            }
            return source;
        };
    }

    /** From now on the user answers each permission request of the activity (on the main looper) with grant or deny. */
    public static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // The request already pending when this is called is stored as answered, so only requests
        // made afterwards get an answer. The one-element array lets the lambda update it.
        Object[] answered = {shadow.getLastRequestedPermission()};
        if (permissionUser != null) {
            // Removing the earlier handler means only the latest grant or deny is applied.
            Looper.getMainLooper().getQueue().removeIdleHandler(permissionUser);
        }
        permissionUser = () -> {
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request != null && request != answered[0]) {
                answered[0] = request;
                int[] results = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                if (grant) {
                    // Granting at the application level too means later permission checks see the
                    // permissions as held.
                    Shadows.shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                }
                // Answered as Android does, through the activity's permission result (which ends the request).
                Intent answer = new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
                shadow.internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                        Activity.RESULT_OK, answer);
            }
            // Returning true keeps the handler installed, so it checks for a new request each time
            // the main looper goes idle.
            return true;
        };
        Looper.getMainLooper().getQueue().addIdleHandler(permissionUser);
    }

    private static MessageQueue.IdleHandler permissionUser;

    /** In a V3 message a JSON object {"AsrConfig": [fields...]} stands for that pigeon class. */
    private static Object pigeon(Object value) {
        // Lists are converted item by item.
        if (value instanceof List) {
            List<Object> out = new java.util.ArrayList<>();
            for (Object item : (List<?>) value) {
                out.add(pigeon(item));
            }
            return out;
        }
        // A one-entry map must name a class in the V3 core package. Its Kotlin Companion's
        // fromList builds the instance from the entry's value, which is passed on without further
        // conversion. An unknown name throws, so a plain one-key JSON object cannot pass through
        // unchanged. Maps of any other size pass through as they are.
        if (value instanceof Map && ((Map<?, ?>) value).size() == 1) {
            Map.Entry<?, ?> entry = ((Map<?, ?>) value).entrySet().iterator().next();
            try {
                Object companion = Class.forName("com.example.spark_chain.v3.core." + entry.getKey())
                        .getField("Companion").get(null);
                return companion.getClass().getMethod("fromList", List.class).invoke(companion, entry.getValue());
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("not a V3 message class or its fields: " + entry);
            }
        }
        return value;
    }

    private static void putExtra(Intent intent, String key, Object value) {
        // Strings, Integer, Long, Double, Boolean and byte arrays go in as their own types. A List
        // goes in as its string form, and anything else, such as a map or null, is left out.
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

    private static final Map<String, Integer> MEDIA_KEYS = Map.of("play", KeyEvent.KEYCODE_MEDIA_PLAY,
            "pause", KeyEvent.KEYCODE_MEDIA_PAUSE, "next", KeyEvent.KEYCODE_MEDIA_NEXT,
            "previous", KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    private static final List<MediaPlayer> players = new ArrayList<>();

    /** Lets MediaPlayer prepare any source (a 150 ms clip) and keeps the players, to tell whether one plays. */
    public static void playMedia() {
        // Every data source is treated as a clip 150 ms long with no preparation delay, so any
        // sound the app loads can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first, returning the first match. A RemoteView counts only once its "camera" field
        // is set, so a scanner view without an open camera is passed over and the search goes on.
        if (type.isInstance(view) && (type != RemoteView.class || ReflectionHelpers.getField(view, "camera") != null)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Camera openCamera(Activity activity) {
        RemoteView view = find(activity.getWindow().getDecorView(), RemoteView.class);
        // Gives null when no scanner view has an open camera.
        return view == null ? null : ReflectionHelpers.getField(view, "camera");
    }

    /**
     * Hands the open scanner camera a preview frame (NV21) showing the image inside the scan box (the preview
     * fills the view, so the box maps onto the frame by scale), white around it, then lets 300 ms pass; says
     * whether it beeped and vibrated.
     */
    public static String feedFrame(Activity activity, BufferedImage image) {
        RemoteView view = find(activity.getWindow().getDecorView(), RemoteView.class);
        if (view == null) {
            return "no camera open";
        }
        Camera camera = ReflectionHelpers.getField(view, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width;
        int h = size.height;
        android.graphics.Rect box = ReflectionHelpers.getField(view, "boundingBox");
        // Before layout the view's size is 0, so the display size is used in its place.
        int vw = view.getWidth() > 0 ? view.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        int vh = view.getHeight() > 0 ? view.getHeight() : activity.getResources().getDisplayMetrics().heightPixels;
        // Maps the box from view coordinates to preview pixels and clamps it to the view. Example:
        // with a view 1080 wide and a preview 1920 wide, box.left 270 becomes 270 × 1920 / 1080 =
        // 480.
        int left = Math.max(0, box.left) * w / vw;
        int top = Math.max(0, box.top) * h / vh;
        int bw = Math.min(vw, box.right) * w / vw - left;
        int bh = Math.min(vh, box.bottom) * h / vh - top;
        // The smaller of the two ratios fits the whole image inside the box and keeps its aspect
        // ratio.
        double scale = Math.min((double) bw / image.getWidth(), (double) bh / image.getHeight());
        int iw = (int) (image.getWidth() * scale);
        int ih = (int) (image.getHeight() * scale);
        // NV21 holds w × h luma bytes followed by w × h / 2 bytes of interleaved chroma. Luma 255
        // with chroma 128 makes the frame white.
        byte[] nv21 = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 255);
        java.util.Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        for (int y = 0; y < ih; y++) {
            for (int x = 0; x < iw; x++) {
                int rgb = image.getRGB((int) (x / scale), (int) (y / scale));
                // Integer luma with weights 0.299, 0.587 and 0.114. Example: pure red (255, 0, 0)
                // gives 299 × 255 / 1000 = 76.
                int luma = (299 * (rgb >> 16 & 255) + 587 * (rgb >> 8 & 255) + 114 * (rgb & 255)) / 1000;
                // The image is placed centred inside the box, with the leftover width and height
                // split evenly on both sides.
                nv21[(top + (bh - ih) / 2 + y) * w + left + (bw - iw) / 2 + x] = (byte) luma;
            }
        }
        // Resetting the vibrator first makes the reading below cover only this frame.
        ShadowVibrator.reset();
        shadowOf(camera).invokePreviewCallback(nv21);
        // The beep and vibration are read right after the callback and before the 300 ms idle. The
        // idle then lets delayed work finish before the next command.
        boolean beep = players.stream().anyMatch(MediaPlayer::isPlaying);
        long vibrated = shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return "frame " + w + "x" + h + (beep ? ", beep" : ", no beep") + (vibrated > 0 ? ", vibrated " + vibrated + " ms" : "");
    }

    /** Taps the middle of the scan box; says the torch's state and the text the box shows. */
    public static String tapScanBox(Activity activity) {
        // Idling first lets pending layout and messages run, so the box has its real size before
        // it is searched for and touched.
        shadowOf(Looper.getMainLooper()).idle();
        ScanBoxView box = find(activity.getWindow().getDecorView(), ScanBoxView.class);
        if (box == null) {
            return "no scan box";
        }
        long now = SystemClock.uptimeMillis();
        float x = box.getWidth() / 2f;
        float y = box.getHeight() / 2f;
        // A down and an up event at the box's centre, 50 ms apart, make one tap.
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Camera camera = openCamera(activity);
        // The torch state is the flash mode of the open camera, or "none" when no camera is open.
        return "torch " + (camera == null ? "none" : camera.getParameters().getFlashMode()) + ", box shows \""
                + box.getContentDescription() + "\"";
    }

    /** The wakelock pigeon codec, its messages written in JSON as {"enable": B} (ToggleMessage) / {"enabled": B}. */
    private static MessageCodec<Object> wakelockCodec() {
        // Wraps the pigeon codec. When encoding, list items that are maps with "enable" become
        // ToggleMessage. When decoding, a list whose first item is an IsEnabledMessage becomes
        // [{"enabled": B}]. Every other message passes through unchanged.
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

    /**
     * Printed by "help", with one line per command: its arguments first, then what it does.
     */
    private static final String HELP = String.join("\n",
            "CHANNEL METHOD [JSON]           call a method (JSON may be a bare value; \"@bytes:PATH\" is a file's bytes)",
            "msg CHANNEL JSON-LIST           send a message on a BasicMessageChannel (pigeon)",
            "listen CHANNEL [JSON] / cancel CHANNEL   listen to an event channel / stop",
            "view TYPE ID JSON               create a platform view of a registered type",
            "dispose-view ID                 dispose it",
            "broadcast ACTION JSON-EXTRAS    send a broadcast Intent",
            "mic PATH                        the microphone gives a WAV's samples or a raw 16-bit PCM file, then nothing",
            "played                          how many bytes the AudioTrack was given so far",
            "permission grant|deny           the user answers permission requests so from now on",
            "location LAT LNG                a GPS fix (the location manager's last known location)",
            "gps on|off                      switch the GPS provider on or off",
            "content-uri PATH                a content:// URI that serves the file at PATH",
            "media-key play|pause|next|previous   press a media button (headset)",
            "frame IMAGE-FILE                feed the scanner camera a preview frame of the image",
            "tap                             tap the scanner's scan box (flash light)",
            "v3 API.METHOD JSON-LIST         a SparkChain V3 pigeon message; {\"AsrConfig\": [...]} is that class",
            "wait [MS]                       run the main looper (default 500 ms)",
            "earbuds                         list the simulated earbuds (setting: -Dpelvolin.earbuds=ADDR=NAME;...)",
            "earbud-add ADDRESS NAME         add a simulated earbud",
            "earbud-firmware ADDRESS         the firmware blocks and bytes the earbud took in its last update",
            "earbud-custom ADDRESS TEXT      the earbud sends custom command 255 with TEXT (e.g. JSON)",
            "earbud-adv ADDRESS              the earbud notifies its ADV info (command 194)",
            "earbud-adv-op ADDRESS [OP]      the earbud requests ADV operation OP (command 196, default 0)",
            "earbud-sysinfo ADDRESS          the earbud sends system info 9 with its voice mode (attribute 13)",
            "earbud-storage ADDRESS SD-FOLDER [FLASH-FOLDER]   the simulated earbud's SD card and case flash (\"-\": none)",
            "earbud-mode ADDRESS MODE [TYPE] the earbud takes translation MODE (audio type TYPE, default 2), notifies it (52 op 2)",
            "earbud-cache ADDRESS [FREE]     the earbud reports FREE cache bytes (52 op 5; default all 4096)",
            "earbud-push ADDRESS FILE [SRC]  the earbud pushes FILE (16 kHz mono PCM/WAV) encoded for its mode (52 op 3, source 3)",
            "earbud-mic ADDRESS FILE         what the earbud's microphone hears (16 kHz mono PCM/WAV) while it records",
            "earbud-received ADDRESS         the translation audio blocks the earbud took / refused for their CRC",
            "quit");
}
