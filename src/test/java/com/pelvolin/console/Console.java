package com.pelvolin.console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import com.bririlor.scanner2.view.ScanBoxView;
import com.huawei.hms.hmsscankit.RemoteView;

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
        playMedia();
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
            case "frame":
                try {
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

    private static final List<MediaPlayer> players = new ArrayList<>();

    /** Lets MediaPlayer prepare any source (a 150 ms clip) and keeps the players, to tell whether one plays. */
    public static void playMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private static <T extends View> T find(View view, Class<T> type) {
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
        int vw = view.getWidth() > 0 ? view.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        int vh = view.getHeight() > 0 ? view.getHeight() : activity.getResources().getDisplayMetrics().heightPixels;
        int left = Math.max(0, box.left) * w / vw;
        int top = Math.max(0, box.top) * h / vh;
        int bw = Math.min(vw, box.right) * w / vw - left;
        int bh = Math.min(vh, box.bottom) * h / vh - top;
        double scale = Math.min((double) bw / image.getWidth(), (double) bh / image.getHeight());
        int iw = (int) (image.getWidth() * scale);
        int ih = (int) (image.getHeight() * scale);
        byte[] nv21 = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 255);
        java.util.Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        for (int y = 0; y < ih; y++) {
            for (int x = 0; x < iw; x++) {
                int rgb = image.getRGB((int) (x / scale), (int) (y / scale));
                int luma = (299 * (rgb >> 16 & 255) + 587 * (rgb >> 8 & 255) + 114 * (rgb & 255)) / 1000;
                nv21[(top + (bh - ih) / 2 + y) * w + left + (bw - iw) / 2 + x] = (byte) luma;
            }
        }
        ShadowVibrator.reset();
        shadowOf(camera).invokePreviewCallback(nv21);
        boolean beep = players.stream().anyMatch(MediaPlayer::isPlaying);
        long vibrated = shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return "frame " + w + "x" + h + (beep ? ", beep" : ", no beep") + (vibrated > 0 ? ", vibrated " + vibrated + " ms" : "");
    }

    /** Taps the middle of the scan box; says the torch's state and the text the box shows. */
    public static String tapScanBox(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        ScanBoxView box = find(activity.getWindow().getDecorView(), ScanBoxView.class);
        if (box == null) {
            return "no scan box";
        }
        long now = SystemClock.uptimeMillis();
        float x = box.getWidth() / 2f;
        float y = box.getHeight() / 2f;
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Camera camera = openCamera(activity);
        return "torch " + (camera == null ? "none" : camera.getParameters().getFlashMode()) + ", box shows \""
                + box.getContentDescription() + "\"";
    }

    private static final String HELP = String.join("\n",
            "CHANNEL METHOD [JSON]           call a method (JSON may be a bare value; \"@bytes:PATH\" is a file's bytes)",
            "msg CHANNEL JSON-LIST           send a message on a BasicMessageChannel (pigeon)",
            "listen CHANNEL [JSON] / cancel CHANNEL   listen to an event channel / stop",
            "view TYPE ID JSON               create a platform view of a registered type",
            "dispose-view ID                 dispose it",
            "broadcast ACTION JSON-EXTRAS    send a broadcast Intent",
            "frame IMAGE-FILE                feed the scanner camera a preview frame of the image",
            "tap                             tap the scanner's scan box (flash light)",
            "wait [MS]                       run the main looper (default 500 ms)",
            "quit");
}
