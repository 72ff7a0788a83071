/*
 * Tests the "native_handler" method channel as the running app sets it up: Robolectric builds
 * MainActivity, whose engine registers the plugins, and DartSide plays the Dart end, invoking
 * methods and awaiting calls that come back. The tests cover audio mode and speakerphone,
 * voice-enhancement effects, audio focus and its re-registration, media-button forwarding,
 * last-known location, and copying content URIs into the cache. Android services are Robolectric
 * shadows, so each test sets up or inspects shadow state around its channel calls.
 */
package com.melleria.plugin.native_handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.view.KeyEvent;

import com.pelvolin.MainActivity;
import com.pelvolin.console.ConsoleFiles;
import com.pelvolin.console.DartSide;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowAudioManager;

/** The native_handler channel as the app joins it: MainActivity -> GeneratedPluginRegistrant -> NativeHandlerPlugin. */
@RunWith(RobolectricTestRunner.class)
public class NativeHandlerPluginTest {
    private static final String CHANNEL = "native_handler";
    private MainActivity activity;
    private DartSide dart;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // DartSide is bound to the activity's own engine, so calls travel through the same channel
        // registration the app uses.
        dart = new DartSide(activity.getFlutterEngine());
    }

    private Object call(String method, Object arguments) {
        return dart.invoke(CHANNEL, method, arguments);
    }

    private static String errorCode(Object reply) {
        // The cast fails the test if the reply is a plain value instead of an error.
        return ((DartSide.Error) reply).code;
    }

    @Test
    public void switchesSpeakerAndReadsTheMode() {
        AudioManager audio = activity.getSystemService(AudioManager.class);
        // 0 is AudioManager.MODE_NORMAL; after switchToSpeaker the mode is 3,
        // AudioManager.MODE_IN_COMMUNICATION, with speakerphone on.
        assertEquals(0, call("getAudioMode", null));
        assertEquals(null, call("switchToSpeaker", null));
        assertEquals(3, call("getAudioMode", null));
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(null, call("switchToDefaultAudio", null));
        assertEquals(0, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());
    }

    @Test
    public void enhancesVoiceWhereTheDeviceHasEffects() {
        // Reports false until the shadow registers an effect whose type is
        // AudioEffect.EFFECT_TYPE_AEC; the descriptor below adds one.
        assertEquals(false, call("isAecAvailable", null));
        ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(AudioEffect.EFFECT_TYPE_AEC.toString(),
                "7b491460-8d4d-11e0-bd61-0002a5d5c51b", AudioEffect.EFFECT_INSERT, "AEC", "test"));
        assertEquals(true, call("isAecAvailable", null));
        // The session id is read from the "audioSessionId" key of the argument map.
        assertEquals(null, call("initVoiceEnhance", Map.of("audioSessionId", 7)));
        assertEquals(null, call("releaseVoiceEnhance", null));
    }

    @Test
    public void initVoiceEnhanceWithoutSessionIdIsInvalid() {
        // With no "audioSessionId" key the call fails with INVALID_ARGUMENT and no effect is set
        // up.
        assertEquals("INVALID_ARGUMENT", errorCode(call("initVoiceEnhance", Map.of())));
    }

    @Test
    public void requestsAndAbandonsMediaFocus() {
        ShadowAudioManager audio = shadowOf(activity.getSystemService(AudioManager.class));
        // The plugin answers 0 when focus is granted and, further down, -1 when the shadow is set
        // to answer AUDIOFOCUS_REQUEST_FAILED.
        assertEquals(0, call("requestAudioFocus", true));
        AudioFocusRequest request = audio.getLastAudioFocusRequest().audioFocusRequest;
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, request.getFocusGain());
        assertEquals(AudioAttributes.USAGE_MEDIA, request.getAudioAttributes().getUsage());

        assertEquals(0, call("abandonAudioFocus", false));
        // Abandoning passes the very AudioFocusRequest object used for the request, so the plugin
        // keeps that request between calls.
        assertEquals(request, audio.getLastAbandonedAudioFocusRequest());

        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        assertEquals(-1, call("requestAudioFocus", false));
    }

    @Test
    public void reRegistersWithAFreshRequest() {
        ShadowAudioManager audio = shadowOf(activity.getSystemService(AudioManager.class));
        assertEquals(0, call("requestAudioFocusPlayState", true));
        assertEquals(0, call("requestAudioFocus", true));
        AudioFocusRequest first = audio.getLastAudioFocusRequest().audioFocusRequest;

        // Re-registering abandons the current request at once; after running past the 50 delay,
        // the next requestAudioFocus is made with a new AudioFocusRequest object.
        assertEquals(0, call("reRegisterAudioFocus", Map.of("delayMillis", 50, "enablePlay", true)));
        assertEquals(first, audio.getLastAbandonedAudioFocusRequest());
        DartSide.run(100);
        assertEquals(0, call("requestAudioFocus", false));
        AudioFocusRequest second = audio.getLastAudioFocusRequest().audioFocusRequest;
        assertTrue(second != first);

        assertEquals(0, call("abandonAudioFocus", true));
        // Abandoning afterwards uses the newer request, not the first one.
        assertEquals(second, audio.getLastAbandonedAudioFocusRequest());
    }

    @Test
    public void sendsMediaButtonsToDart() {
        call("requestAudioFocus", false);
        // A key-down of KEYCODE_MEDIA_NEXT, sent as a media-button broadcast once focus has been
        // requested, reaches Dart as onMediaButtonEvent with the value "skipToNext".
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
        assertEquals("skipToNext", dart.await(CHANNEL, "onMediaButtonEvent", 1000).value);
    }

    @Test
    public void answersTheLastKnownLocationWhileGpsIsOn() {
        // No fix has been simulated yet, so the call fails with this message.
        assertEquals("No last known location available", ((DartSide.Error) call("getCurrentLocation", null)).message);

        LocationManager locations = activity.getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.5);
        fix.setLongitude(2.25);
        // simulateLocation makes this fix the GPS provider's last known location, which the call
        // returns as latitude and longitude.
        shadowOf(locations).simulateLocation(fix);
        assertEquals(Map.of("latitude", 48.5, "longitude", 2.25), call("getCurrentLocation", null));

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With GPS disabled the call fails even though a fix is stored, so the provider check
        // comes before the last location is read.
        assertEquals("GPS provider is not enabled", ((DartSide.Error) call("getCurrentLocation", null)).message);
    }

    @Test
    public void copiesContentIntoTheCacheAndClearsTheCopies() throws Exception {
        File source = new File(activity.getFilesDir(), "note.txt");
        Files.write(source.toPath(), "hello".getBytes());
        // ConsoleFiles.uriFor gives a content URI for the file; the plugin copies the content and
        // returns the copy's path, keeping the name "note.txt".
        Object path = call("fromUri", Map.of("uriString", ConsoleFiles.uriFor(source).toString()));
        File copy = new File((String) path);
        assertEquals("note.txt", copy.getName());
        assertEquals("hello", new String(Files.readAllBytes(copy.toPath())));

        assertEquals(null, call("clearTemporaryFiles", null));
        // clearTemporaryFiles deletes the copies made by fromUri.
        assertFalse(copy.exists());
    }

    @Test
    public void fromUriRejectsUrisOtherThanContent() {
        assertEquals("URI_NOT_SUPPORTED", errorCode(call("fromUri", Map.of("uriString", "file:///sdcard/a.mp3"))));
        // Both a file URI and a missing "uriString" are rejected with URI_NOT_SUPPORTED.
        assertEquals("URI_NOT_SUPPORTED", errorCode(call("fromUri", Map.of())));
    }
}
