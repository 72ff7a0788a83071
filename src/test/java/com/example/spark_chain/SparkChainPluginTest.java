/*
 * Exercises the "spark_chain" method channel that MainActivity registers: SDK init and uninit,
 * dictation (asr), translation, synthesis (tts) and real-time transcription (rtAsr). Calls go in
 * through DartSide.invoke and return a code at once. Results and errors come back later as method
 * calls to Dart, which awaitCall waits for by name and status. The one-second tone from tone() is
 * the shared audio input, and the expected texts report its duration and level.
 */
package com.example.spark_chain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.pelvolin.MainActivity;
import com.pelvolin.console.DartSide;

/** The "spark_chain" method channel as MainActivity registers it, against the SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SparkChainPluginTest {
    static final String CH = "spark_chain";
    private DartSide dart;

    @Before
    public void setUp() {
        dart = new DartSide(Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine());
    }

    /** One second of a 440 Hz tone, 16 kHz 16-bit mono PCM. */
    static byte[] tone() {
        // 16000 samples × 2 bytes gives 32000 bytes, one second at 16 kHz.
        byte[] pcm = new byte[32000];
        for (int i = 0; i < 16000; i++) {
            // The amplitude is 8000 out of 32767. The RMS of the tone, 8000/√2 ≈ 5657, is
            // 20·log10(5657/32768) ≈ -15.3 dBFS, which matches the "level -15 dBFS" the
            // recognisers report.
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0));
            // Little-endian: the low byte goes first, then the high byte from s >> 8.
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        return pcm;
    }

    /**
     * A status below 0 matches any status; otherwise the call's "status" argument must equal it.
     * Waits up to 20 s and fails the test if nothing matches.
     */
    private DartSide.Received awaitCall(String method, int status) {
        DartSide.Received r = dart.await(x -> x.name.equals(method)
                && (status < 0 || Integer.valueOf(status).equals(x.arg("status"))), 20_000);
        assertNotNull(method + " status " + status, r);
        return r;
    }

    /**
     * Pairs the varargs up as key and value; an odd count throws ArrayIndexOutOfBoundsException at
     * the last key. A HashMap is used so later put calls can change the args.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new java.util.HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    public void versionAndSdkInitOnceUntilUnInit() {
        assertTrue(((String) dart.invoke(CH, "getPlatformVersion", null)).startsWith("Android "));
        // initSDK answers 0 even when the SDK is already initialised, and the second uid causes no
        // error.
        assertEquals(0, dart.invoke(CH, "initSDK", map("uid", "u1")));
        assertEquals(0, dart.invoke(CH, "initSDK", map("uid", "u2")));
        assertEquals(0, dart.invoke(CH, "unInitSDK", null));
        // A second unInitSDK answers -1 because nothing is left to release.
        assertEquals(-1, dart.invoke(CH, "unInitSDK", null));
    }

    /** opus-wb: ASRMode encodes the PCM with Engine, the stand-in decodes it and hears the whole second. */
    @Test
    public void dictationReportsPartialThenFinalResult() {
        assertEquals(0, dart.invoke(CH, "asrInit", null));
        // eos is given here; without it asrStart answers ASYNC_ERROR, as the next test shows.
        assertEquals(0, dart.invoke(CH, "asrStart", map("lan", "zh_cn", "aue", "opus-wb", "eos", 2000)));
        assertEquals(0, dart.invoke(CH, "asrWrite", map("data", tone())));
        assertEquals(0, dart.invoke(CH, "asrCommit", null));
        // Status 1 marks a partial result and status 2 the final one, which carries the text.
        awaitCall("onAsrResult", 1);
        String text = awaitCall("onAsrResult", 2).arg("data");
        // 1000 ms is the tone's 16000 samples at 16 kHz, and -15 dBFS is its RMS level.
        assertEquals("heard 1000 ms, level -15 dBFS", text);
        assertEquals(0, dart.invoke(CH, "asrStop", null));
    }

    @Test
    public void callsOutOfOrderOrWithoutEosAnswerAsyncError() {
        // asrWrite comes before asrInit and asrStart, asrStart below lacks eos, and ttsStop has no
        // synthesis to stop. All three answer the error code ASYNC_ERROR instead of throwing.
        assertEquals("ASYNC_ERROR", ((DartSide.Error) dart.invoke(CH, "asrWrite", map("data", tone()))).code);
        assertEquals("ASYNC_ERROR", ((DartSide.Error) dart.invoke(CH, "asrStart", map("lan", "zh_cn"))).code);
        assertEquals("ASYNC_ERROR", ((DartSide.Error) dart.invoke(CH, "ttsStop", null)).code);
        assertEquals(DartSide.NOT_IMPLEMENTED, dart.invoke(CH, "nothing", null));
    }

    @Test
    public void translationSwitchesEngineWithTheLanguagePair() {
        assertEquals(0, dart.invoke(CH, "translateInit", null));
        dart.invoke(CH, "translateStart", map("from", "cn", "to", "en", "data", "你好", "userinfo", "u1"));
        // -1 accepts any status, so translation results are matched by method name only.
        DartSide.Received first = awaitCall("onTranslateResult", -1);
        assertEquals("[en] 你好", first.arg("dstText"));
        assertEquals("u1", first.arg("userinfo"));
        assertTrue(first.<String>arg("sid").startsWith("itrans-"));
        // The list is cleared so the next wait cannot pick up the first result.
        dart.received.clear();
        dart.invoke(CH, "translateStart", map("from", "en", "to", "ja", "data", "hi", "userinfo", "u2"));
        // Switching the pair to en→ja gives a sid with a different prefix.
        assertTrue(awaitCall("onTranslateResult", -1).<String>arg("sid").startsWith("niutrans-"));
        dart.invoke(CH, "translateStart", map("from", "en", "to", "ja", "data", "", "userinfo", "u3"));
        // Empty source text produces onTranslateError, which still carries the caller's userinfo.
        assertEquals("u3", awaitCall("onTranslateError", -1).arg("userinfo"));
        // With no "from" key the answer is not checked, but the next call shows the channel still
        // answers 0.
        dart.invoke(CH, "translateStart", map("to", "en", "data", "hi"));
        assertEquals(0, dart.invoke(CH, "translateStart", map("from", "cn", "to", "en", "data", "你好")));
    }

    @Test
    public void synthesisSendsAudioInTheAskedForm() {
        // pitch, speed and volume are 50; decode is 0 here and is changed below through this same
        // mutable map.
        Map<String, Object> args = map("vcn", "xiaoyan", "aue", "raw", "pitch", 50, "speed", 50, "volume", 50,
                "text", "hi", "tag", "t1", "decode", 0);
        assertEquals(0, dart.invoke(CH, "ttsStart", args));
        DartSide.Received raw = awaitCall("onTTSResult", 2);
        assertEquals("t1", raw.arg("tag"));
        // Raw audio for "hi" arrives as 6400 bytes.
        assertEquals(6400, ((byte[]) raw.arg("audio")).length);
        // opus-wb, decode 0: 42-byte packets lose their 2-byte headers; decode 1: Engine decodes them to PCM.
        dart.received.clear();
        args.put("aue", "opus-wb");
        dart.invoke(CH, "ttsStart", args);
        // 400 = 10 packets × (42 − 2) bytes.
        assertEquals(400, ((byte[]) awaitCall("onTTSResult", 2).arg("audio")).length);
        dart.received.clear();
        args.put("decode", 1);
        dart.invoke(CH, "ttsStart", args);
        // With decode 1 the same text comes out as 6400 bytes, the same length as the raw request.
        assertEquals(6400, ((byte[]) awaitCall("onTTSResult", 2).arg("audio")).length);
        args.put("aue", "lame");
        dart.invoke(CH, "ttsStart", args);
        // aue "lame" ends in onTTSError, which still carries the tag t1.
        assertEquals("t1", awaitCall("onTTSError", -1).arg("tag"));
        // ttsStop still answers 0 after the error and the finished runs.
        assertEquals(0, dart.invoke(CH, "ttsStop", null));
    }

    @Test
    public void realTimeTranscriptionTranslatesAndReportsWritesAfterStop() {
        assertEquals(0, dart.invoke(CH, "rtAsrStart", map("from", "cn", "to", "en", "aue", "raw")));
        dart.invoke(CH, "rtAsrWrite", map("data", tone()));
        dart.invoke(CH, "rtAsrCommit", null);
        // dst is the recognised text with the target language in front as "[en] ".
        DartSide.Received last = awaitCall("onRtAsrResult", 2);
        assertEquals("[en] heard 1000 ms, level -15 dBFS", last.arg("dst"));
        dart.invoke(CH, "rtAsrWrite", map("data", tone()));
        // A write after the final result is reported through onRtAsrError with a code, not as the
        // reply to the call.
        assertNotNull(awaitCall("onRtAsrError", -1).arg("code"));
        // rtAsrStop still answers 0 after that error.
        assertEquals(0, dart.invoke(CH, "rtAsrStop", null));
    }
}
