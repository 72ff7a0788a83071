/*
 * Robolectric tests for several plugins and helpers. The wakelock and volume tests send messages
 * through a DartSide over a freshly launched MainActivity's Flutter engine and check the replies.
 * The other tests call helpers directly: audio query selection strings, keystore string
 * encryption, int array views and command result dispatch to a listener.
 */
package com.pelvolin.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.pelvolin.MainActivity;
import com.pelvolin.console.DartSide;
import com.valdara.on_audio_query.types.AudiosFromTypeKt;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;

import app.crypto.KeystoreCipher;
import app.util.Base64Text;
import device.command.callback.CommandResultDispatcher;
import device.command.callback.DeviceSession;
import listener.CommandListener;
import unnamed.IsEnabledMessage;
import unnamed.ToggleMessage;
import unnamed.WakelockPlusApi;
import welralio.ImmutableIntArray;
import welralio.IntArraySubList;

@RunWith(RobolectricTestRunner.class)
public class MiscTest {
    private static final String WAKELOCK = "dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi.";
    private static final String VOLUME = "com.pribevik.volume_controller.method";

    /**
     * Each call drives a new MainActivity through Robolectric's full setup and wraps its engine,
     * so every test starts from fresh plugin state.
     */
    private static DartSide dart() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return new DartSide(activity.getFlutterEngine());
    }

    private static Boolean wakelockEnabled(DartSide dart) {
        // The isEnabled reply is a list whose first element is the IsEnabledMessage; its enabled
        // field is the answer.
        return ((IsEnabledMessage) ((List<?>) dart.send(WAKELOCK + "isEnabled", null)).get(0)).enabled;
    }

    @Test
    public void wakelockTogglesKeepScreenOn() {
        DartSide dart = dart();
        // The wakelock calls carry pigeon message objects, so the API's own codec is handed to
        // DartSide for this channel prefix before anything is sent.
        dart.useCodec(WAKELOCK, WakelockPlusApi.Companion.getCodec());
        assertFalse(wakelockEnabled(dart));
        // A void success arrives as a one-element list holding null.
        assertEquals(Collections.singletonList(null), dart.send(WAKELOCK + "toggle", List.of(new ToggleMessage(true))));
        assertTrue(wakelockEnabled(dart));
        dart.send(WAKELOCK + "toggle", List.of(new ToggleMessage(false)));
        assertFalse(wakelockEnabled(dart));
    }

    @Test
    public void volumeSetMuteAndRestore() {
        DartSide dart = dart();
        dart.invoke(VOLUME, "setVolume", Map.of("volume", 0.5, "showSystemUI", false));
        double volume = (Double) dart.invoke(VOLUME, "getVolume", null);
        // The stored level may differ from the requested 0.5 by up to one fifteenth; the measured
        // value is kept for the unmute check below.
        assertEquals(0.5, volume, 1.0 / 15);
        dart.invoke(VOLUME, "setMute", Map.of("flag", true, "showSystemUI", false));
        assertEquals(true, dart.invoke(VOLUME, "isMute", null));
        // While muted the volume reads 0.0, and unmuting must restore exactly the level read
        // before muting.
        assertEquals(0.0, dart.invoke(VOLUME, "getVolume", null));
        dart.invoke(VOLUME, "setMute", Map.of("flag", false, "showSystemUI", false));
        assertEquals(volume, dart.invoke(VOLUME, "getVolume", null));
        // A request above the 0..1 range is expected to clamp to 1.0.
        dart.invoke(VOLUME, "setVolume", Map.of("volume", 1.5, "showSystemUI", false));
        assertEquals(1.0, dart.invoke(VOLUME, "getVolume", null));
    }

    @Test
    public void audiosFromTypeSelections() {
        // Type indexes 0 to 5 map to these selections in order; only the genre selection trims its
        // column, and index 6, one past the end, must throw.
        String[] expected = {"album like ?", "album_id like ?", "artist like ?", "artist_id like ?",
                "TRIM(\"genre\") like ?", "genre_id like ?"};
        for (int type = 0; type < expected.length; type++) {
            assertEquals(expected[type], AudiosFromTypeKt.checkAudiosFromType(type));
        }
        assertThrows(Exception.class, () -> AudiosFromTypeKt.checkAudiosFromType(6));
    }

    @Test
    public void keystoreCipherRoundTripAndFailures() {
        // Must run before any KeystoreCipher call, which needs the Android keystore provider under
        // Robolectric.
        keystore.AndroidKeyStoreProvider.install();
        String stored = KeystoreCipher.encryptString("token", "secret text");
        assertNotEquals("secret text", stored);
        assertEquals("secret text", KeystoreCipher.decryptString("token", stored));
        // A wrong alias gives "" instead of throwing, and flipping the low bit of the last decoded
        // byte also gives "", so tampering looks the same as a wrong key.
        assertEquals("", KeystoreCipher.decryptString("other", stored));
        byte[] tampered = Base64Text.decode(stored);
        tampered[tampered.length - 1] ^= 1;
        assertEquals("", KeystoreCipher.decryptString("token", Base64Text.encode(tampered)));
    }

    @Test
    public void intArrays() {
        ImmutableIntArray array = new ImmutableIntArray(new int[] {1, 2});
        assertEquals(new ImmutableIntArray(new int[] {1, 2}), array);
        assertNotEquals(new ImmutableIntArray(new int[] {1, 3}), array);
        // The hash follows the List rule: 31 * (31 * 1 + 1) + 2 = 994, the same as
        // Arrays.asList(1, 2).
        assertEquals(Arrays.asList(1, 2).hashCode(), array.hashCode());
        assertEquals("[1, 2]", array.toString());

        int[] values = {5, 6, 7, 8, 9};
        // The view covers indexes 1 up to 4 exclusive, i.e. 6, 7, 8. Writes reach the array:
        // set(0, 10) returns the old 6 and changes values[1]. Indexes are relative to the view, so
        // indexOf(8) is 2, and 5 lies outside the view and gives -1. get(3) and subList(2, 4) pass
        // the size of 3 and must throw.
        IntArraySubList list = new IntArraySubList(1, 4, values);
        assertEquals(Arrays.asList(6, 7, 8), list);
        assertEquals(7, (int) list.get(1));
        assertEquals(6, (int) list.set(0, 10));
        assertEquals(10, values[1]);
        assertEquals(2, list.indexOf(8));
        assertEquals(-1, list.indexOf(5));
        assertEquals(Arrays.asList(7, 8), list.subList(1, 3));
        assertThrows(IndexOutOfBoundsException.class, () -> list.get(3));
        assertThrows(IndexOutOfBoundsException.class, () -> list.subList(2, 4));
    }

    @Test
    public void commandResultDispatcherReportsStatus() {
        List<Object> heard = new ArrayList<>();
        CommandListener listener = new CommandListener() {
            @Override
            public void onSuccess() {
                heard.add("ok");
            }

            @Override
            public void onError(int code) {
                heard.add(code);
            }
        };
        CommandResultDispatcher dispatcher = new CommandResultDispatcher(new DeviceSession("FileOp"), listener, 1);
        CommandBase<Object, Object> command = new CommandBase<>(3, "deleteFile");
        // The first response, with the command's initial status, must reach onSuccess; after
        // setStatus(2) the second must reach onError with the sub code that
        // BaseError.buildResponseBadStatus gives for 2, 3 and 0.
        dispatcher.onCommandResponse(null, command);
        command.setStatus(2);
        dispatcher.onCommandResponse(null, command);
        assertEquals(List.of("ok", BaseError.buildResponseBadStatus(2, 3, 0).getSubCode()), heard);
    }
}
