/*
 * Tests the translation methods of the bluetooth_manager channel, and the TranslationImpl and
 * AITranslationImpl classes underneath them, against the simulated earbud at address A. setUp
 * resets the controller, the simulated earbuds and the device status for A, switches
 * ENABLE_AUTO_SEND_DATA off, starts MainActivity, then calls init and connects. event() waits for
 * one channel event and removes it from dart.received, so a later wait for the same name finds a
 * new event. Tests that use TranslationImpl directly get it from translation(), which waits until
 * its init callback reports true. The into() callbacks and Listener record outcomes in order, so a
 * whole sequence can be compared in one assertion.
 */
package com.pelvolin.bluetoothmanager.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.translation.AudioData;
import com.jieli.bluetooth.bean.translation.TranslationMode;
import com.jieli.bluetooth.bean.translation.TranslationResult;
import com.jieli.bluetooth.constant.BluetoothConstant;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.impl.rcsp.translation.TranslationImpl;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.translation.AITranslationCallback;
import com.jieli.bluetooth.interfaces.rcsp.translation.TranslationCallback;
import com.jieli.bluetooth.simulation.Earbud;
import com.jieli.bluetooth.simulation.SimulatedEarbuds;
import com.jieli.bluetooth.tool.DeviceStatusManager;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.jieli.bluetooth.utils.CryptoUtil;
import com.pelvolin.MainActivity;
import com.pelvolin.bluetooth.manager.AITranslationImpl;
import com.pelvolin.console.DartSide;
import com.pelvolin.voice.OpusCodec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TranslationTest {
    private static final String CH = "bluetooth_manager";
    private static final String A = "10:20:30:40:50:60";

    private DartSide dart;
    private Earbud earbud;

    @Before
    public void setUp() {
        RCSPController.release();
        SimulatedEarbuds.reset();
        // Clearing the status drops the earbuds' stored configuration from an earlier test;
        // enterAndExitModeChecks shows that without it, translation counts as not supported.
        DeviceStatusManager.getInstance().clear(BluetoothUtil.getRemoteDevice(A));
        // Reset on every run because sendTranslateDataReachesTheEarbuds sets it to true halfway
        // through.
        BluetoothConstant.ENABLE_AUTO_SEND_DATA = false;
        earbud = SimulatedEarbuds.find(A);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new DartSide(activity.getFlutterEngine());
        assertEquals(0, call("init", null));
        assertEquals(0, call("connectDevice", map("address", A)));
        event("onConnection", "connect_status", 1);
    }

    private Object call(String method, Object args) {
        return dart.invoke(CH, method, args);
    }

    /**
     * Arguments alternate key and value, and each key must be a String. Example: map("mode", 3,
     * "audioType", 2) gives {mode=3, audioType=2}.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private DartSide.Received event(String name, String key, Object value) {
        // When key is null, any event with this name matches, and value is never touched.
        // Otherwise the argument under key must equal value. The wait lasts up to 3 s.
        DartSide.Received r = dart.await(x -> x.channel.equals(CH) && x.name.equals(name)
                && (key == null || value.equals(x.arg(key))), 3000);
        assertNotNull(name + " " + key + "=" + value, r);
        // Removing the matched event lets a second wait for the same name and value, as in
        // enterTranslateModeLeavesAnActiveModeFirst, find the next one.
        dart.received.remove(r);
        return r;
    }

    private void enter(int mode, int audioType, int strategy) {
        // Entering a mode needs both a reply of 0 and an onTranslateMode event that reports the
        // requested mode.
        assertEquals(0, call("enterTranslateMode", map("mode", mode, "audioType", audioType, "strategy", strategy)));
        event("onTranslateMode", "mode", mode);
    }

    /** Half a second of a 440 Hz tone, 16 kHz mono 16-bit. */
    private static byte[] tone() {
        // 16000 bytes hold 8000 samples, which is half a second at 16 kHz. The amplitude of 8000
        // is about a quarter of the 16-bit range.
        byte[] pcm = new byte[16000];
        for (int i = 0; i < pcm.length / 2; i++) {
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000));
            // Little-endian: the low byte comes first, then the high byte.
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        return pcm;
    }

    private static int peak(List<?> pcm) {
        int peak = 0;
        for (int i = 0; i + 1 < pcm.size(); i += 2) {
            // Rebuilds each little-endian sample from two list elements. The low byte is masked to
            // 0..255, and the cast to short restores the sign. Example: elements 64 and 31 give
            // 0x1F40 = 8000.
            int s = (short) ((((Number) pcm.get(i)).intValue() & 0xff) | (((Number) pcm.get(i + 1)).intValue() << 8));
            peak = Math.max(peak, Math.abs(s));
        }
        return peak;
    }

    @Test
    public void initTranslateAnswersZeroOrMinusOneWithoutTranslation() {
        // With translation unsupported, initTranslate answers -1. Once supported it answers 0, and
        // a repeated call also answers 0.
        earbud.supportTranslation = false;
        assertEquals(-1, call("initTranslate", null));
        earbud.supportTranslation = true;
        assertEquals(0, call("initTranslate", null));
        assertEquals(0, call("initTranslate", null));
    }

    @Test
    public void enterTranslateModeLeavesAnActiveModeFirst() {
        assertEquals(0, call("initTranslate", null));
        enter(3, 2, 0);
        assertEquals(3, earbud.translationMode().getMode());
        // Mode 3 is still active, so the call first yields onTranslateMode with mode 0 (leaving
        // the old mode) and then mode 2, with audioType 4 and a sample rate of 16000.
        assertEquals(0, call("enterTranslateMode", map("mode", 2, "audioType", 4, "strategy", 1)));
        event("onTranslateMode", "mode", 0);
        DartSide.Received r = event("onTranslateMode", "mode", 2);
        assertEquals(4, (int) r.arg("audioType"));
        assertEquals(16000, (int) r.arg("sampleRate"));
        // Recording starts after the mode event, so the test polls for up to 1 s instead of
        // checking at once.
        DartSide.runUntil(earbud.translation::isRecording, 1000);
        assertTrue(earbud.translation.isRecording());
    }

    @Test
    public void exitTranslateModeStopsRecording() {
        assertEquals(0, call("initTranslate", null));
        enter(1, 2, 1);
        DartSide.runUntil(earbud.translation::isRecording, 1000);
        // After exit the earbud's mode is 0 and it no longer records.
        assertEquals(0, call("exitTranslateMode", null));
        event("onTranslateMode", "mode", 0);
        assertEquals(0, earbud.translationMode().getMode());
        assertFalse(earbud.translation.isRecording());
    }

    @Test
    public void sendTranslateDataReachesTheEarbuds() throws Exception {
        assertEquals(0, call("initTranslate", null));
        enter(3, 4, 0);
        // JLA-V2: the PCM is encoded, then pushed by cache reports; the earbuds get audio that decodes to it.
        assertEquals(0, call("sendTranslateData", map("audio", tone(), "audioType", 4, "dataSource", 3)));
        // received() holds blocks taken, blocks refused for their CRC, bytes and frames, in that
        // order. Index 3 reaching 1 means a single frame arrived.
        assertTrue(DartSide.runUntil(() -> earbud.translation.received()[3] == 1, 3000));
        // Decoding the frame gives 16000 bytes, the full length of the tone.
        byte[] pcm = new OpusCodec(16000, 1, 320, 16000).decode(earbud.translation.lastFrame(), true);
        assertEquals(16000, pcm.length);

        // Opus bytes go as they are; paced blocks.
        BluetoothConstant.ENABLE_AUTO_SEND_DATA = true;
        enter(3, 2, 0);
        // 1200 bytes with known content (i mod 256), so the last frame can be compared byte for
        // byte.
        byte[] opus = new byte[1200];
        for (int i = 0; i < opus.length; i++) opus[i] = (byte) i;
        assertEquals(0, call("sendTranslateData", map("audio", opus, "audioType", 2)));
        assertTrue(DartSide.runUntil(() -> earbud.translation.received()[3] == 4, 3000));
        // 512, 512 and 176 bytes, each a frame of its own, after the 1050 bytes of JLA-V2.
        assertArrayEquals(new int[]{6, 0, 2250, 4}, earbud.translation.received());
        // The last frame is the 176-byte tail, bytes 1024 to 1199 of the input.
        assertArrayEquals(java.util.Arrays.copyOfRange(opus, 1024, 1200), earbud.translation.lastFrame());
    }

    @Test
    public void jlaV2ChunksAreEncodedInTheirOrder() throws Exception {
        // AITranslationImpl is used here without the channel or the earbud. 160 pieces of 100
        // bytes are written, and the first result must equal the Opus encoding of the whole tone
        // in one go, so the pieces are neither reordered nor dropped.
        AITranslationImpl ai = new AITranslationImpl();
        List<byte[]> out = java.util.Collections.synchronizedList(new ArrayList<>());
        ai.startTranslating(new TranslationMode(3, 4, 1, 16000), new AITranslationCallback() {
            public void onStart() {}
            public void onStop(int code, String message) {}
            public void onTranslateError(long id, int code, String message) {}
            public void onTranslateResult(TranslationResult result) {
                out.add(result.getTranslationTTSData().getAudioData());
            }
        });
        byte[] pcm = tone();
        for (int i = 0; i < pcm.length; i += 100) ai.writeJLAV2Data(3, java.util.Arrays.copyOfRange(pcm, i, i + 100));
        // The result arrives through the callback, so the test waits up to 3 s for the first one.
        assertTrue(DartSide.runUntil(() -> !out.isEmpty(), 3000));
        assertArrayEquals(new OpusCodec(16000, 1, 320, 16000).encode(pcm, false), out.get(0));
    }

    @Test
    public void earbudAudioReachesDartAsOnTranslateData() {
        assertEquals(0, call("initTranslate", null));
        enter(3, 2, 0);
        // The earbud encodes the tone for audio type 2. Dart receives decoded PCM as a list of
        // 16000 byte values, and a peak above 4000 shows it is the tone (amplitude 8000) and not
        // silence.
        earbud.translation.pushAudio(tone(), 3);
        List<?> pcm = event("onTranslateData", null, null).arg("audioData");
        assertEquals(16000, pcm.size());
        assertTrue(peak(pcm) > 4000);

        enter(3, 4, 0);
        earbud.translation.pushAudio(tone(), 4);
        // The data source given to pushAudio (4) comes back unchanged as "dataSource".
        assertEquals(4, (int) event("onTranslateData", null, null).arg("dataSource"));

        // Recording: what the microphone hears is decoded too.
        enter(2, 2, 1);
        earbud.translation.hear(tone());
        assertTrue(peak(event("onTranslateData", null, null).arg("audioData")) > 4000);
    }

    @Test
    public void errorsReachDartAsOnTranslateError() {
        assertEquals(0, call("initTranslate", null));
        // Audio type 7 is accepted with a reply of 0. The failure comes later as onTranslateError
        // with code 12292.
        assertEquals(0, call("enterTranslateMode", map("mode", 3, "audioType", 7)));
        assertEquals(12292, (int) event("onTranslateError", null, null).arg("code"));
        enter(3, 2, 0);
        // Disconnecting while a mode is active reports code 8198 through onTranslateError.
        assertEquals(0, call("disconnectDevice", map("name", "JL Buds", "address", A)));
        assertEquals(8198, (int) event("onTranslateError", null, null).arg("code"));
    }

    @Test
    public void mistakesAnswerMinusOne() {
        // Before initTranslate, both calls answer -1. After it, sendTranslateData without "audio"
        // still answers -1.
        assertEquals(-1, call("enterTranslateMode", map("mode", 3)));
        assertEquals(-1, call("sendTranslateData", map("audio", new byte[4], "audioType", 2)));
        assertEquals(0, call("initTranslate", null));
        assertEquals(-1, call("sendTranslateData", map("audioType", 2)));
    }

    /** Records what a TranslationImpl reports. */
    private static final class Listener implements TranslationCallback {
        /**
         * Error codes and audio bytes are kept in arrival order. Mode changes are ignored.
         */
        final List<Integer> errors = new ArrayList<>();
        final List<byte[]> audio = new ArrayList<>();

        @Override
        public void onError(BluetoothDevice device, int code, String message) {
            errors.add(code);
        }

        @Override
        public void onModeChange(BluetoothDevice device, TranslationMode mode) {
        }

        @Override
        public void onReceiveAudioData(BluetoothDevice device, AudioData audioData) {
            audio.add(audioData.getAudioData());
        }
    }

    /**
     * onSuccess records the result and onError records the error's sub-code, so one list shows
     * every outcome in order.
     */
    private static <T> OnRcspActionCallback<T> into(List<Object> out) {
        return new OnRcspActionCallback<T>() {
            @Override
            public void onSuccess(BluetoothDevice device, T result) {
                out.add(result);
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                out.add(error.getSubCode());
            }
        };
    }

    private TranslationImpl translation() {
        List<Object> init = new ArrayList<>();
        // The device argument is null; the instance's device is read back later through
        // getDevice(). init collects the constructor's result callback, and the first outcome
        // within 2 s must be true.
        TranslationImpl t = new TranslationImpl(RCSPController.getInstance().getRcspOp(), null, into(init));
        assertTrue(DartSide.runUntil(() -> !init.isEmpty(), 2000));
        assertEquals(true, init.get(0));
        return t;
    }

    @Test
    public void enterAndExitModeChecks() {
        TranslationImpl t = translation();
        Listener l = new Listener();
        List<Object> exits = new ArrayList<>();
        TranslationMode mode = new TranslationMode(3, 2, 1, 16000);
        // Trace of the calls below: exitMode before any mode gives exits 4113; entering mode 0
        // gives l.errors 4097; entering mode 3 makes it work; entering again gives 12305.
        t.exitMode(into(exits));
        t.enterMode(new TranslationMode(0), l);
        t.enterMode(mode, l);
        assertTrue(DartSide.runUntil(t::isWorking, 1000));
        t.enterMode(mode, l);
        // Without the earbuds' configuration translation counts as not supported.
        DeviceStatusManager.getInstance().clear(t.getDevice());
        // With the configuration cleared, entering gives 4118 and exiting also gives 4118. The
        // disconnect then reports 8198 to the listener.
        t.enterMode(mode, l);
        t.exitMode(into(exits));
        assertEquals(0, call("disconnectDevice", map("name", "JL Buds", "address", A)));
        event("onConnection", "connect_status", 0);
        // After the disconnect, entering and exiting each fail with 8198.
        t.enterMode(mode, l);
        t.exitMode(into(exits));
        assertEquals(java.util.Arrays.asList(4113, 4118, 8198), exits);
        // The first 8198 is the lost connection of the session that was entered.
        assertEquals(java.util.Arrays.asList(4097, 12305, 4118, 8198, 8198), l.errors);
    }

    @Test
    public void pushedAudioIsCheckedAndJoined() {
        TranslationImpl t = translation();
        Listener l = new Listener();
        t.addTranslationCallback(l);
        byte[] data = new byte[250];
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
        // 250 bytes are pushed in blocks of at most 100, that is 100, 100 and 50. The listener
        // gets a single array equal to all 250 bytes, so the blocks are joined.
        earbud.translation.pushBlocks(3, 2, data, 100);
        assertTrue(DartSide.runUntil(() -> !l.audio.isEmpty(), 1000));
        assertArrayEquals(data, l.audio.get(0));

        // A block whose CRC does not match is dropped.
        short crc = CryptoUtil.CRC16(data, (short) 0);
        // The block carries crc + 1 as its checksum, so it does not match the data and no audio is
        // added.
        t.handlePushAudioData(t.getDevice(), new AudioData(3, 2, 0, (short) (crc + 1), data));
        DartSide.run(100);
        assertEquals(1, l.audio.size());
    }

    @Test
    public void outgoingAudioIsSplitByMtuAndCache() {
        TranslationImpl t = translation();
        t.enterMode(new TranslationMode(3, 2, 1, 16000), new Listener());
        assertTrue(DartSide.runUntil(t::isWorking, 1000));
        byte[] data = new byte[500];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        // Reporting zero free cache holds writes back: after writeAudioData and 300 ms, the earbud
        // has taken no block.
        earbud.translation.notifyCache(0);
        DartSide.run(100);
        List<Object> done = new ArrayList<>();
        // A block MTU of 200 caps each block at 200 bytes.
        t.writeAudioData(new AudioData(2, 2, data).setBlockMtu(200), into(done));
        DartSide.run(300);
        assertEquals(0, earbud.translation.received()[0]);
        // 300 free bytes: blocks of 200 and 100, then one of 200.
        earbud.translation.notifyCache(300);
        assertTrue(DartSide.runUntil(() -> !done.isEmpty(), 2000));
        // done receives true only after all 500 bytes are taken. The array reads 3 blocks, none
        // refused, 500 bytes and 2 frames.
        assertEquals(true, done.get(0));
        assertArrayEquals(new int[]{3, 0, 500, 2}, earbud.translation.received());
    }
}
