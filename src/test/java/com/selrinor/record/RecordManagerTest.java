/*
 * Robolectric tests that drive the record and flutter_pcm_sound plugins through their method
 * channels from a DartSide. setUp launches MainActivity and fills a 6000-byte buffer with a known
 * pattern. It installs the source that Console.microphone builds from that buffer as Robolectric's
 * AudioRecord source. Recording tests then compare WAV files and streamed event chunks byte for
 * byte against the buffer. Playback tests count bytes reaching the shadowed AudioTrack. tearDown
 * releases the PCM player before destroying the engine, so no test leaves playback behind.
 */
package com.selrinor.record;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import com.pelvolin.MainActivity;
import com.pelvolin.console.Console;
import com.pelvolin.console.DartSide;

@RunWith(RobolectricTestRunner.class)
public class RecordManagerTest {
    private static final String REC = "com.selrinor.record/messages";
    private static final String PCM = "flutter_pcm_sound/methods";
    private MainActivity activity;
    private DartSide dart;
    private final byte[] mic = new byte[6000];

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new DartSide(activity.getFlutterEngine());
        for (int i = 0; i < mic.length; i++) {
            // The product wraps modulo 256 in the cast (i = 40 gives 280, stored as 24), so
            // neighbouring bytes differ and a lost or reordered chunk shows up in the array
            // comparisons.
            mic[i] = (byte) (i * 7);
        }
        ShadowAudioRecord.setSourceProvider(Console.microphone(mic, false));
    }

    @After
    public void tearDown() {
        // Release goes through the channel while the engine is still alive; destroying the engine
        // first would leave no handler to answer it.
        dart.invoke(PCM, "release", null);
        activity.getFlutterEngine().destroy();
    }

    /**
     * Every call carries recorderId "r1"; the varargs are read in pairs, so ("path", p, "encoder",
     * "wav") adds path=p and encoder=wav. An odd count fails on keyValues[i + 1].
     */
    private Object rec(String method, Object... keyValues) {
        Map<String, Object> args = new java.util.HashMap<>();
        args.put("recorderId", "r1");
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        return dart.invoke(REC, method, args);
    }

    private List<Object> events(String channel) {
        List<Object> out = new ArrayList<>();
        // The scan holds the received list's monitor and copies matching values in arrival order,
        // so callers get a snapshot they can read without the lock.
        synchronized (dart.received) {
            for (DartSide.Received r : dart.received) {
                if (r.channel.equals(channel)) {
                    out.add(r.value);
                }
            }
        }
        return out;
    }

    @Test
    public void recordsMicrophoneToWavWithStates() throws Exception {
        File wav = new File(activity.getCacheDir(), "a.wav");
        rec("create");
        // Listening before start makes sure the first state event, from start itself, is captured.
        dart.listen("com.selrinor.record/events/r1", null);
        rec("start", "path", wav.getPath(), "encoder", "wav", "sampleRate", 16000, "numChannels", 1);
        assertEquals(true, rec("isRecording"));
        rec("pause");
        assertEquals(true, rec("isPaused"));
        rec("resume");
        // A 44-byte WAV header plus 6000 data bytes makes 6044; waiting for that length makes sure
        // all microphone data is on disk before stop.
        DartSide.runUntil(() -> wav.length() == 44 + mic.length, 3000);
        assertEquals(wav.getPath(), rec("stop"));
        // The expected sequence 1, 0, 1, 2 follows the calls start, pause, resume and stop.
        DartSide.runUntil(() -> events("com.selrinor.record/events/r1").size() == 4, 2000);
        assertEquals(Arrays.asList(1, 0, 1, 2), events("com.selrinor.record/events/r1"));
        byte[] file = Files.readAllBytes(wav.toPath());
        // WAV header fields are little-endian: the channel count is at byte 22, the sample rate at
        // 24 and the data size at 40, and samples begin at 44.
        ByteBuffer header = ByteBuffer.wrap(file).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(16000, header.getInt(24));
        assertEquals(1, header.getShort(22));
        assertEquals(mic.length, header.getInt(40));
        assertArrayEquals(mic, Arrays.copyOfRange(file, 44, file.length));
    }

    @Test
    public void streamsMicrophoneChunksAndRefusesMissingEncoder() {
        rec("create");
        dart.listen("com.selrinor.record/eventsRecord/r1", null);
        // A refused encoder comes back as a DartSide.Error rather than an exception, and the same
        // recorder must still accept a supported encoder afterwards.
        Object refused = rec("startStream", "encoder", "aacLc");
        assertEquals("Encoder aacLc is not supported.", ((DartSide.Error) refused).message);
        rec("startStream", "encoder", "pcm16bits", "sampleRate", 16000, "numChannels", 1);
        ByteArrayOutputStream streamed = new ByteArrayOutputStream();
        // Chunk sizes are not fixed, so only the total of 6000 bytes is awaited; the chunks joined
        // in arrival order must equal the buffer.
        DartSide.runUntil(() -> events("com.selrinor.record/eventsRecord/r1").stream()
                .mapToInt(e -> ((byte[]) e).length).sum() == mic.length, 3000);
        // A stream has no output file, so stop returns null instead of a path.
        assertEquals(null, rec("stop"));
        for (Object chunk : events("com.selrinor.record/eventsRecord/r1")) {
            streamed.write((byte[]) chunk, 0, ((byte[]) chunk).length);
        }
        assertArrayEquals(mic, streamed.toByteArray());
    }

    @Test
    public void hasPermissionAsksOnceAndAnswers() {
        rec("create");
        // A denied answer must give false and show that RECORD_AUDIO was the first permission
        // requested; granting next must give true.
        Console.answerPermissions(activity, false);
        assertEquals(false, rec("hasPermission"));
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        Console.answerPermissions(activity, true);
        assertEquals(true, rec("hasPermission"));
    }

    @Test
    public void playsFedPcmAndAsksForMore() {
        AtomicLong played = new AtomicLong();
        // The listener adds the size of every block written to any shadowed AudioTrack, so played
        // ends up as the total of bytes played.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
        assertEquals(true, dart.invoke(PCM, "setLogLevel", Map.of("log_level", 1)));
        assertEquals(true, dart.invoke(PCM, "setup", Map.of("sample_rate", 16000, "num_channels", 1)));
        assertEquals(true, dart.invoke(PCM, "setFeedThreshold", Map.of("feed_threshold", 100)));
        assertEquals(true, dart.invoke(PCM, "startplay", null));
        assertEquals(true, dart.invoke(PCM, "feed", Map.of("buffer", new byte[1000])));
        // After the 1000-byte feed, the plugin must call OnFeedSamples back on the same channel
        // within 3000 ms.
        DartSide.Received more = dart.await(PCM, "OnFeedSamples", 3000);
        assertNotNull(more);
        DartSide.runUntil(() -> played.get() == 1000, 3000);
        assertEquals(1000, played.get());
        // Source 3 is expected to switch the speakerphone on.
        assertEquals(true, dart.invoke(PCM, "source", Map.of("source", 3)));
        assertTrue(activity.getSystemService(android.media.AudioManager.class).isSpeakerphoneOn());
        assertEquals(true, dart.invoke(PCM, "stopplay", null));
        assertEquals(true, dart.invoke(PCM, "clear", null));
        assertEquals(true, dart.invoke(PCM, "release", null));
        // Setup after release must succeed again, so release leaves the plugin reusable.
        assertEquals(true, dart.invoke(PCM, "setup", Map.of("sample_rate", 16000, "num_channels", 1)));
    }

    @Test
    public void pcmRefusesBadCalls() {
        // Each call checks one precondition in order: setup without sample_rate gives
        // INVALID_ARGUMENT, feed before setup gives "Setup", feed before startplay gives "play",
        // and an empty buffer after startplay gives "InvalidArguments".
        DartSide.Error noRate = (DartSide.Error) dart.invoke(PCM, "setup", Map.of("num_channels", 1));
        assertEquals("INVALID_ARGUMENT", noRate.code);
        assertEquals("Setup", ((DartSide.Error) dart.invoke(PCM, "feed", Map.of("buffer", new byte[2]))).code);
        dart.invoke(PCM, "setup", Map.of("sample_rate", 16000, "num_channels", 1));
        assertEquals("play", ((DartSide.Error) dart.invoke(PCM, "feed", Map.of("buffer", new byte[2]))).code);
        dart.invoke(PCM, "startplay", null);
        assertEquals("InvalidArguments", ((DartSide.Error) dart.invoke(PCM, "feed", Map.of("buffer", new byte[0]))).code);
    }
}
