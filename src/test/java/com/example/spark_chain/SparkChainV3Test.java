/*
 * Checks the V3 pigeon host APIs that MainActivity registers, sending each call as a list of
 * arguments on its pigeon channel and decoding with SparkChainV3PigeonPigeonCodec. Host calls
 * reply [null] on success. Recognition, synthesis and translation outputs and per-instance errors
 * arrive later on matching Flutter API channels, which awaitArg and awaitError wait on. Each API
 * keys its state by an instance id: start fails unless initialize came first, and after dispose
 * the id is unknown again.
 */
package com.example.spark_chain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.example.spark_chain.v3.core.AsrConfig;
import com.example.spark_chain.v3.core.AsrResult;
import com.example.spark_chain.v3.core.AudioData;
import com.example.spark_chain.v3.core.RtAsrConfig;
import com.example.spark_chain.v3.core.RtAsrResult;
import com.example.spark_chain.v3.core.SparkChainV3PigeonPigeonCodec;
import com.example.spark_chain.v3.core.TranslateConfig;
import com.example.spark_chain.v3.core.TranslateResult;
import com.example.spark_chain.v3.core.TtsConfig;
import com.example.spark_chain.v3.core.TtsResult;
import com.pelvolin.MainActivity;
import com.pelvolin.console.DartSide;

/** The V3 pigeon APIs as MainActivity registers them, through the messenger and the pigeon codec. */
@RunWith(RobolectricTestRunner.class)
public class SparkChainV3Test {
    /**
     * Every channel name is P + "<Api>.<method>".
     */
    static final String P = "dev.flutter.pigeon.spark_chain.";
    /**
     * The success reply of a void call: a one-element list holding null.
     */
    static final List<Object> OK = Collections.singletonList(null);
    private DartSide dart;

    @Before
    public void setUp() {
        dart = new DartSide(Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine());
        // Registers the pigeon codec for the P channels so typed configs and results can be sent
        // and read.
        dart.useCodec(P, new SparkChainV3PigeonPigeonCodec());
    }

    private Object send(String api, Object... args) {
        // The varargs become the argument list; e.g. send("AsrHostApi.commit", "a1") sends ["a1"].
        return dart.send(P + api, Arrays.asList(args));
    }

    /** The first argument of the first message Dart got on the API channel that matches. */
    @SuppressWarnings("unchecked")
    private <T> T awaitArg(String api, java.util.function.Predicate<Object> match) {
        // Flutter API messages are argument lists too; match sees the first element, the result
        // object.
        DartSide.Received r = dart.await(x -> x.channel.equals(P + api) && match.test(((List<Object>) x.value).get(0)),
                20_000);
        assertNotNull(api, r);
        return (T) ((List<Object>) r.value).get(0);
    }

    @SuppressWarnings("unchecked")
    private String awaitError(String api, String id) {
        // In an error message the first element is the instance id and the second the text; the
        // match is on the id and the text is returned.
        DartSide.Received r = dart.await(x -> x.channel.equals(P + api) && ((List<Object>) x.value).get(0).equals(id),
                20_000);
        assertNotNull(api, r);
        return (String) ((List<Object>) r.value).get(1);
    }

    @Test
    public void sdkInitializeAndDisposeAnswer() {
        assertEquals(OK, send("SparkChainSDKHostApi.initialize", "{}"));
        // dispose is sent with a null message instead of an empty list and still answers [null].
        assertEquals(OK, dart.send(P + "SparkChainSDKHostApi.dispose", null));
    }

    @Test
    public void asrRecognisesAndChecksItsInstances() {
        assertEquals(OK, send("AsrHostApi.initialize", "a1"));
        assertEquals(OK, send("AsrHostApi.start", "a1", new AsrConfig("zh_cn", "mandarin", 2000L, "opus-wb")));
        assertEquals(OK, send("AsrHostApi.write", "a1", new AudioData(SparkChainPluginTest.tone())));
        assertEquals(OK, send("AsrHostApi.commit", "a1"));
        // Waits for the result flagged final, skipping partial ones; its status is 2.
        AsrResult last = awaitArg("AsrFlutterApi.onResult", r -> ((AsrResult) r).isFinal());
        assertEquals(2L, last.getStatus());
        assertTrue(last.getText(), last.getText().startsWith("heard 1000 ms"));
        assertEquals(OK, send("AsrHostApi.dispose", "a1"));
        // After dispose a1 no longer runs. The reply to this write is not checked because the
        // failure comes as an onError for a1.
        send("AsrHostApi.write", "a1", new AudioData(new byte[640]));
        assertEquals("ASR实例未运行", awaitError("AsrFlutterApi.onError", "a1"));
        // a2 was never initialized, so start fails on the Flutter error channel.
        send("AsrHostApi.start", "a2", new AsrConfig("zh_cn", "mandarin", 2000L, "raw"));
        assertEquals("实例未初始化", awaitError("AsrFlutterApi.onError", "a2"));
        // A message whose argument is not the pigeon type answers [code, message, details].
        List<?> error = (List<?>) send("AsrHostApi.start", "a1", Arrays.asList("zh_cn"));
        assertEquals("ClassCastException", error.get(0));
    }

    @Test
    public void ttsSynthesisesDecodedOpusAndForgetsDisposedInstances() {
        send("TtsHostApi.initialize", "t1");
        // The last argument true asks for decoded opus, so the completed result holds the 6400
        // bytes seen in SparkChainPluginTest's decode 1 case.
        send("TtsHostApi.start", "t1", new TtsConfig("xiaoyan", "opus-wb", 50L, 50L, 50L, "hi", "tag", true));
        TtsResult last = awaitArg("TtsFlutterApi.onResult", r -> ((TtsResult) r).isCompleted());
        assertEquals(6400, last.getData().length);
        assertEquals(OK, send("TtsHostApi.stop", "t1"));
        assertEquals(OK, send("TtsHostApi.dispose", "t1"));
        // After dispose t1 must be initialized again, so start reports the not-initialized error.
        send("TtsHostApi.start", "t1", new TtsConfig("xiaoyan", "raw", 50L, 50L, 50L, "hi", "tag", false));
        assertEquals("实例未初始化", awaitError("TtsFlutterApi.onError", "t1"));
    }

    @Test
    public void rtAsrTranscribesWithTranslationAndRejectsCommitWhenStopped() {
        send("RtAsrHostApi.initialize", "r1");
        send("RtAsrHostApi.start", "r1", new RtAsrConfig("cn", "en"));
        send("RtAsrHostApi.write", "r1", new AudioData(SparkChainPluginTest.tone()));
        send("RtAsrHostApi.commit", "r1");
        // translation holds the recognised text with the "[en] " prefix taken from the config's
        // target.
        RtAsrResult last = awaitArg("RtAsrFlutterApi.onResult", r -> ((RtAsrResult) r).isFinal());
        assertEquals("[en] heard 1000 ms, level -15 dBFS", last.getTranslation());
        // A second commit after the final result is rejected with the not-running error.
        send("RtAsrHostApi.commit", "r1");
        assertEquals("RtAsr实例未运行", awaitError("RtAsrFlutterApi.onError", "r1"));
        assertEquals(OK, send("RtAsrHostApi.stop", "r1"));
        assertEquals(OK, send("RtAsrHostApi.dispose", "r1"));
        // r2 was never initialized, so start fails regardless of the null target.
        send("RtAsrHostApi.start", "r2", new RtAsrConfig("cn", null));
        assertEquals("实例未初始化", awaitError("RtAsrFlutterApi.onError", "r2"));
    }

    @Test
    public void translateAnswersPerInstanceUntilDisposed() {
        send("TranslateHostApi.initialize", "x1");
        send("TranslateHostApi.translate", "x1", new TranslateConfig("en", "ja", "hello", "u1"));
        // Any result matches, since only one translation was requested.
        TranslateResult result = awaitArg("TranslateFlutterApi.onResult", r -> true);
        // getSource holds the output text, "[ja] " followed by the input.
        assertEquals("[ja] hello", result.getSource());
        assertEquals("u1", result.getUserInfo());
        assertEquals(OK, send("TranslateHostApi.dispose", "x1"));
        send("TranslateHostApi.translate", "x1", new TranslateConfig("cn", "en", "你好", null));
        assertEquals("实例未初始化", awaitError("TranslateFlutterApi.onError", "x1"));
    }
}
