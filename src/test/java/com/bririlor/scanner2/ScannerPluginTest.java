/*
 * Drives the scanner platform view and its method channel inside a Robolectric MainActivity,
 * feeding image frames through Console and reading through DartSide what the plugin sends to Dart.
 * Each fed frame returns a text summary: HIT when a code is decoded, MISS when the frame arrives
 * without a decode, and "no camera open" when no camera runs. sent then collects the results Dart
 * received. The tests cover single and continuous scanning, channel commands, the activity
 * lifecycle, the torch tap and codes that arrive by broadcast.
 */
package com.bririlor.scanner2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.pelvolin.MainActivity;
import com.pelvolin.console.Console;
import com.pelvolin.console.DartSide;

import io.flutter.plugin.common.StandardMessageCodec;

@RunWith(RobolectricTestRunner.class)
public class ScannerPluginTest {
    private static final String CHANNEL = "com.bririlor.scanner2";
    private static final String HIT = "frame 640x480, beep, vibrated 200 ms";
    private static final String MISS = "frame 640x480, no beep";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private DartSide dart;
    private BufferedImage qr;

    @Before
    public void setUp() throws IOException {
        Console.playMedia();
        // setup() takes the activity through create, start and resume, so the engine and its
        // plugins are attached before each test.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        dart = new DartSide(activity.getFlutterEngine());
        // The QR image whose decoded text the scan tests expect in onScanResult.
        qr = ImageIO.read(getClass().getResource("/scanner/qr.png"));
    }

    private void createView(boolean continueScan) {
        // continueScan chooses between one result per resume (false) and a result for every frame
        // (true), as the first two tests show.
        Map<String, Object> params = Map.of("height", 300.0, "width", 300.0, "continueScan", continueScan, "bound", false);
        // encodeMessage leaves the buffer's position at its end, and rewind resets it to 0 so the
        // view factory reads the params from the start; 1 is the view id.
        activity.getFlutterEngine().getPlatformViewsController().createView(activity, "com.bririlor.scanner2/scanner_view",
                1, StandardMessageCodec.INSTANCE.encodeMessage(params).rewind());
    }

    private List<Object> sent(String method) {
        // Pending messages are run first so that results posted after a frame are counted; the
        // list keeps the order in which they arrived.
        DartSide.run(50);
        return dart.received.stream().filter(r -> r.name.equals(method)).map(r -> r.arg("result")).collect(Collectors.toList());
    }

    @Test
    public void singleScanGivesOneResultUntilResume() {
        createView(false);
        assertEquals(HIT, Console.feedFrame(activity, qr));
        // With continueScan false the view stops decoding after its first hit, so the same QR now
        // gives MISS.
        assertEquals(MISS, Console.feedFrame(activity, qr));
        assertNull(dart.invoke(CHANNEL, "resume", null));
        assertEquals(HIT, Console.feedFrame(activity, qr));
        // There are exactly two results, from the first frame and the frame after resume; the MISS
        // frame sends nothing.
        assertEquals(List.of("https://pelvolin.example/p/42", "https://pelvolin.example/p/42"), sent("onScanResult"));
    }

    @Test
    public void frameWithoutCodeGivesNothing() {
        createView(true);
        // A blank 64x64 frame still reaches the camera pipeline (MISS) but decodes nothing.
        assertEquals(MISS, Console.feedFrame(activity, new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)));
        assertEquals(List.of(), sent("onScanResult"));
    }

    @Test
    public void commandsDriveTheCamera() {
        createView(true);
        assertNull(dart.invoke(CHANNEL, "stop", null));
        // After stop, frames have no open camera to reach.
        assertEquals("no camera open", Console.feedFrame(activity, qr));
        assertNull(dart.invoke(CHANNEL, "start", null));
        assertNull(dart.invoke(CHANNEL, "pause", null));
        // Pause keeps the camera open (MISS rather than "no camera open") but stops decoding until
        // resume.
        assertEquals(MISS, Console.feedFrame(activity, qr));
        assertNull(dart.invoke(CHANNEL, "resume", null));
        assertEquals(HIT, Console.feedFrame(activity, qr));
        // An unknown method answers notImplemented rather than null or an error.
        assertSame(DartSide.NOT_IMPLEMENTED, dart.invoke(CHANNEL, "zoom", null));
        assertNull(dart.invoke(CHANNEL, "dispose", null));
        // The camera release after dispose is only checked once the main looper has advanced 400
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("no camera open", Console.feedFrame(activity, qr));
        assertNull(dart.invoke(CHANNEL, "start", null));
        // Once the view is disposed, start no longer reopens the camera.
        assertEquals("no camera open", Console.feedFrame(activity, qr));
    }

    @Test
    public void cameraFollowsActivityLifecycle() {
        createView(true);
        // Pausing and stopping the activity closes the camera; start and resume reopen it, and
        // decoding resumes without any channel command.
        controller.pause().stop();
        assertEquals("no camera open", Console.feedFrame(activity, qr));
        controller.start().resume();
        assertEquals(HIT, Console.feedFrame(activity, qr));
    }

    @Test
    public void tapTogglesTheLight() {
        createView(true);
        // Each tap flips the torch and the hint text in the scan box.
        assertEquals("torch torch, box shows \"Tap to turn the light off\"", Console.tapScanBox(activity));
        assertEquals("torch off, box shows \"Tap to turn the light on\"", Console.tapScanBox(activity));
    }

    @Test
    public void pdaBroadcastsReachDart() {
        // Each row is a broadcast action and the extra key the plugin reads for it. Each broadcast
        // carries its own action name as the code, so every result can be matched to its row.
        String[][] cases = {
                {"com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED", "data"},
                {"com.xcheng.scanner.action.BARCODE_DECODING_BROADCAST", "EXTRA_BARCODE_DECODING_DATA"},
                {"keyinput.pda.scan.action", "data"},
                {"android.intent.action.SCANRESULT", "value"},
                {"com.eddie.scanner.DATA", "com.symbol.datawedge.data_string"},
                {"com.newcoretech.scanner.DATA", "com.symbol.datawedge.data_string"},
                {"android.intent.ACTION_DECODE_DATA", "barcode_string"},
                {"com.example.OTHER", "data"}};
        for (String[] c : cases) {
            activity.sendBroadcast(new Intent(c[0]).putExtra(c[1], c[0]));
        }
        // This action carries the code as bytes under "barocode"; Dart receives them as the string
        // "bytes".
        activity.sendBroadcast(new Intent("scan.rcv.message").putExtra("barocode", "bytes".getBytes()));
        // Only the first seven rows are expected because com.example.OTHER is not forwarded;
        // results follow the sending order, with the byte broadcast last.
        List<Object> expected = java.util.Arrays.stream(cases, 0, 7).map(c -> c[0]).collect(Collectors.toList());
        expected.add("bytes");
        assertEquals(expected, sent("onPDAScanResult"));
    }
}
