/*
 * Drives the "startOTA" method of the bluetooth_manager channel through DartSide under
 * Robolectric, against a simulated earbud at address A. It checks both what the earbud stored and
 * which onOTAStatus events reached Dart. setUp clears the controller and the simulated earbuds,
 * starts MainActivity and calls "init". A test that expects an update to run must call connect()
 * before startOTA. otaStatus picks an onOTAStatus event by its "function" argument and returns
 * that event's "arg" map.
 */
package com.pelvolin.bluetoothmanager.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.simulation.Earbud;
import com.jieli.bluetooth.simulation.SimulatedEarbuds;
import com.pelvolin.MainActivity;
import com.pelvolin.console.DartSide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OtaUpdateTest {
    private static final String CH = "bluetooth_manager";
    private static final String A = "10:20:30:40:50:60";

    private DartSide dart;

    @Before
    public void setUp() {
        // Releasing the controller and resetting the earbuds first keeps connections and firmware
        // from an earlier test out of this one.
        RCSPController.release();
        SimulatedEarbuds.reset();
        dart = new DartSide(Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine());
        assertEquals(0, dart.invoke(CH, "init", null));
    }

    private void connect() {
        // A reply of 0 only means the request was taken. The connection counts once onConnection
        // reports connect_status 1, which must happen within 3 s.
        assertEquals(0, dart.invoke(CH, "connectDevice", Collections.singletonMap("address", A)));
        assertNotNull(dart.await(r -> r.name.equals("onConnection")
                && Integer.valueOf(1).equals(r.arg("connect_status")), 3000));
    }

    private Object startOTA(Object path) {
        return dart.invoke(CH, "startOTA", Collections.singletonMap("otaFile", path));
    }

    private Map<String, Object> otaStatus(String function) {
        // Waits up to 5 s. The function name is the assertion message, so a failure names the
        // status that never came.
        DartSide.Received r = dart.await(x -> x.name.equals("onOTAStatus") && function.equals(x.arg("function")), 5000);
        assertNotNull(function, r);
        return r.arg("arg");
    }

    @Test
    public void updateSendsTheFirmwareToTheEarbuds() throws Exception {
        connect();
        // 10240 bytes from a fixed seed (7), so the image is the same on every run.
        byte[] firmware = new byte[10240];
        new java.util.Random(7).nextBytes(firmware);
        File file = File.createTempFile("firmware", ".bin");
        Files.write(file.toPath(), firmware);

        assertEquals(0, startOTA(file.getPath()));
        // Both statuses must arrive within the wait. The progress values are then read from
        // everything DartSide has received so far.
        otaStatus("onStopOTA");
        otaStatus("onStartOTA");
        List<Object> progress = new ArrayList<>();
        for (DartSide.Received r : dart.received) {
            if ("onProgress".equals(r.arg("function"))) progress.add(((Map<?, ?>) r.arg("arg")).get("ota_progress_float"));
        }
        // Three progress steps and three blocks: 40% of 10240 bytes is 4096, 80% is 8192 and 100%
        // is the whole 10240.
        assertEquals(List.of(40.0, 80.0, 100.0), progress);
        Earbud earbud = SimulatedEarbuds.find(A);
        assertEquals(3, earbud.firmware.blocks());
        assertArrayEquals(firmware, earbud.firmware.image());
    }

    @Test
    public void noConnectedEarbudsRepliesMinusOne() {
        // No connect() here, so the earbud is not connected and the reply is -1 right away.
        assertEquals(-1, startOTA("/tmp/fw.bin"));
    }

    @Test
    public void withoutOtaFileTheReplyIsAsyncError() {
        connect();
        // With no "otaFile" key the reply is a DartSide.Error carrying the code ASYNC_ERROR, not a
        // number.
        Object reply = dart.invoke(CH, "startOTA", Collections.emptyMap());
        assertEquals("ASYNC_ERROR", ((DartSide.Error) reply).code);
    }

    @Test
    public void missingOrEmptyFileEndsInOnError() throws Exception {
        connect();
        // A path that does not exist is still accepted with 0. The failure arrives later as
        // onError, and its message holds the path.
        assertEquals(0, startOTA("/no/such/firmware.bin"));
        Map<String, Object> error = otaStatus("onError");
        assertEquals(4097, error.get("ota_error_code"));
        assertTrue(error.get("ota_error_msg").toString().contains("/no/such/firmware.bin"));

        // Clearing what was received makes the next otaStatus("onError") find the second error,
        // not the first one again.
        dart.received.clear();
        assertEquals(0, startOTA(File.createTempFile("empty", ".bin").getPath()));
        // An empty file ends in its own error code, and the earbud stores no block at all.
        assertEquals(24578, otaStatus("onError").get("ota_error_code"));
        assertEquals(0, SimulatedEarbuds.find(A).firmware.blocks());
    }
}
