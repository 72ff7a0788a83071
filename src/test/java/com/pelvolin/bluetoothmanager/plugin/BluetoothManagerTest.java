/*
 * Tests the "bluetooth_manager" method channel against simulated earbuds: scanning, connecting,
 * switching and disconnecting, history and reconnects, device info, EQ, key settings, voice mode,
 * alarm bells and custom commands. setUp releases the controller, resets the simulator, adds a
 * second earbud at address B, builds MainActivity and expects init to answer 0, so each test
 * starts from the same two-earbud state. Method calls return status codes or values, while
 * asynchronous results arrive as calls from the plugin, which event() waits for by name, device
 * address and one argument. The last test checks, without the channel, that the callback managers
 * move deliveries from a worker thread onto the main looper.
 */
package com.pelvolin.bluetoothmanager.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.jieli.bluetooth.bean.device.eq.EqInfo;
import com.jieli.bluetooth.impl.callback.OnRcspCallbackManager;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallbackManager;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspCallback;
import com.jieli.bluetooth.simulation.Earbud;
import com.jieli.bluetooth.simulation.SimulatedEarbuds;
import com.jieli.bluetooth.tool.callback.BluetoothCallbackManager;
import com.jieli.bluetooth.interfaces.bluetooth.BluetoothCallbackImpl;
import com.jieli.bluetooth.utils.BluetoothUtil;
import com.pelvolin.MainActivity;
import com.pelvolin.console.DartSide;

import android.os.Handler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BluetoothManagerTest {
    private static final String CH = "bluetooth_manager";
    private static final String A = "10:20:30:40:50:60";
    private static final String B = "10:20:30:40:50:61";

    private MainActivity activity;
    private DartSide dart;

    @Before
    public void setUp() {
        // The controller is a singleton that outlives each test, so it is released before a new
        // activity initialises it again.
        RCSPController.release();
        SimulatedEarbuds.reset();
        // Only B is added, yet scans and connections find an earbud at A, so the reset simulator
        // already contains A.
        SimulatedEarbuds.add(B, "Second Buds");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = new DartSide(activity.getFlutterEngine());
        assertEquals(0, dart.invoke(CH, "init", null));
    }

    private Object call(String method, Object args) {
        return dart.invoke(CH, method, args);
    }

    /**
     * Builds a HashMap from key/value pairs (an odd count throws); tests compare it with the
     * plugin's maps by content.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new java.util.HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Waits for an event whose device (or top-level) address and extra field match. */
    private DartSide.Received event(String name, String address, String key, Object value) {
        // Matches any call received on this channel with the given name; a null address or key
        // skips that part of the match, and the limit is 3000.
        DartSide.Received r = dart.await(x -> x.channel.equals(CH) && x.name.equals(name)
                && (address == null || address.equals(addressOf(x)))
                && (key == null || value.equals(x.arg(key))), 3000);
        // A missing event fails with a message naming the event and the expected argument.
        assertNotNull(name + " " + key + "=" + value, r);
        return r;
    }

    private static Object addressOf(DartSide.Received r) {
        Object device = r.arg("device");
        // Events carry the address either inside a "device" map or as a top-level "address"
        // argument; both forms are accepted.
        return device instanceof Map ? ((Map<?, ?>) device).get("address") : r.arg("address");
    }

    private void connect(String address) {
        // 0 only means the request was accepted; the helper then waits for connect_status 1 on
        // that address.
        assertEquals(0, call("connectDevice", map("address", address)));
        event("onConnection", address, "connect_status", 1);
    }

    @Test
    public void platformVersionAndLog() {
        // The reported version follows the sdk 35 set in @Config.
        assertEquals("Android 15", call("getPlatformVersion", null));
        assertEquals(0, call("setLog", map("log", true)));
        assertEquals(0, call("init", null));
        // A plugin of a new engine sets itself up though the controller is already initialised.
        DartSide second = new DartSide(Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine());
        // The second engine gets its own plugin, and init and stopScan on it both answer 0 while
        // the first controller is still set up.
        assertEquals(0, second.invoke(CH, "init", null));
        assertEquals(0, second.invoke(CH, "stopScan", null));
    }

    @Test
    public void scanReportsEarbudsAndConnectsAHistoryDevice() {
        assertEquals(0, call("startScan", map("time", 600)));
        // The first earbud is reported not connected, with rssi -45 and its name.
        DartSide.Received found = event("discoveryDevices", A, "connected", false);
        assertEquals(-45, (int) found.arg("rssi"));
        assertEquals("JL Buds", found.arg("name"));
        event("discoveryDevices", B, null, null);
        assertEquals(0, call("stopScan", null));

        connect(A);
        assertEquals(0, call("disconnectDevice", map("name", "JL Buds", "address", A)));
        event("onConnection", A, "connect_status", 0);
        // Clearing the received calls keeps earlier onConnection events from satisfying the next
        // wait.
        dart.received.clear();
        assertEquals(0, call("startScan", map("time", 600)));
        // A is in the history and nothing is in use, so its advertisement connects it.
        event("onConnection", A, "connect_status", 1);
    }

    @Test
    public void connectSwitchAndDisconnect() {
        // A call with no address is refused with -1, and nothing is connected yet.
        assertEquals(-1, call("connectDevice", map()));
        assertEquals(new ArrayList<>(), call("getConnectedDevice", null));
        connect(A);
        // 12 is BluetoothDevice.BOND_BONDED.
        event("onBondStatus", A, "bond_status", 12);
        connect(B);
        // The list keeps the order in which the devices connected.
        assertEquals(Arrays.asList(map("name", "JL Buds", "address", A),
                map("name", "Second Buds", "address", B)), call("getConnectedDevice", null));
        assertEquals(0, call("switchConnectedDevice", map("name", "Second Buds", "address", B)));
        // Lets the switch take effect before the device in use is read.
        DartSide.run(100);
        assertEquals(map("name", "Second Buds", "address", B), call("getUsingDevice", null));
        // The name has to match the device as well, so a wrong name is refused with -1 even though
        // the address is connected.
        assertEquals(-1, call("disconnectDevice", map("name", "Other", "address", B)));
        assertEquals(0, call("disconnectDevice", map("name", "Second Buds", "address", B)));
        event("onConnection", B, "connect_status", 0);
        // Once B is gone, the device in use returns to A.
        assertEquals(map("name", "JL Buds", "address", A), call("getUsingDevice", null));
    }

    @Test
    public void historyReconnectRemoveAndClear() {
        connect(A);
        connect(B);
        call("disconnectDevice", map("name", "JL Buds", "address", A));
        event("onConnection", A, "connect_status", 0);
        // History lists B first and then A, each with its current connected flag.
        assertEquals(Arrays.asList(map("name", "Second Buds", "address", B, "connected", true),
                map("name", "JL Buds", "address", A, "connected", false)), call("getHistoryDevice", null));

        // An address that is not in the history is refused with -1.
        assertEquals(-1, call("reconnect", map("address", "AA:AA:AA:AA:AA:AA")));
        // Two reconnects queued: the second is still tried once the first has connected.
        call("disconnectDevice", map("name", "Second Buds", "address", B));
        event("onConnection", B, "connect_status", 0);
        dart.received.clear();
        ((BluetoothManager) activity.getFlutterEngine().getPlugins().get(BluetoothManager.class)).reconnectHistory(B, null);
        assertEquals(0, call("reconnect", map("address", A)));
        // A is already connected by the time the reconnect call returns.
        assertTrue(RCSPController.getInstance().isDeviceConnected(BluetoothUtil.getRemoteDevice(A)));
        event("onConnection", B, "connect_status", 1);

        // Removal needs both name and address to match.
        assertEquals(0, call("removeHistoryDevice", map("name", "JL", "address", A)));
        assertEquals(2, ((List<?>) call("getHistoryDevice", null)).size());
        assertEquals(0, call("removeHistoryDevice", map("name", "JL Buds", "address", A)));
        assertEquals(1, ((List<?>) call("getHistoryDevice", null)).size());
        // Clearing the history leaves an empty list.
        assertEquals(0, call("clearHistoryDeviceRecord", null));
        assertEquals(new ArrayList<>(), call("getHistoryDevice", null));
    }

    @Test
    public void usingDeviceAndDeviceInfo() {
        // With no device connected both calls fail with ASYNC_ERROR.
        assertEquals("ASYNC_ERROR", ((DartSide.Error) call("getUsingDevice", null)).code);
        assertEquals("ASYNC_ERROR", ((DartSide.Error) call("getDeviceInfo", null)).code);
        connect(A);
        Map<?, ?> info = (Map<?, ?>) call("getDeviceInfo", null);
        // edrAddr is the device address with the colons removed.
        assertEquals("102030405060", info.get("edrAddr"));
        assertEquals("JL Buds", info.get("name"));
        assertEquals(4, info.get("sdkType"));
        assertEquals(78, info.get("quantity"));
    }

    @Test
    public void deviceConnectionIsConnectedConnectingOrNone() {
        BluetoothManager plugin = (BluetoothManager) activity.getFlutterEngine().getPlugins().get(BluetoothManager.class);
        BluetoothDevice a = BluetoothUtil.getRemoteDevice(A);
        // Connecting through the controller, not the channel, lets the state be read while the
        // connection is still pending: 3 before onConnection, 1 after it, and 0 for a device never
        // connected or for null.
        RCSPController.getInstance().getBluetoothManager().connect(a, 1);
        assertEquals(3, plugin.getDeviceConnection(a));
        event("onConnection", A, "connect_status", 1);
        assertEquals(1, plugin.getDeviceConnection(a));
        assertEquals(0, plugin.getDeviceConnection(BluetoothUtil.getRemoteDevice(B)));
        assertEquals(0, plugin.getDeviceConnection(null));
    }

    @Test
    public void eqIsKeptAndReportedWithPresets() {
        connect(A);
        // The EQ arrives as JSON text; the value 200 is kept as the byte (byte) 200, which the
        // assertion below compares.
        assertEquals(0, call("configureEqInfo", "{\"mode\":6,\"dynamic\":true,\"value\":[1,2,200],\"freqs\":[100,1000,8000]}"));
        // getEqInfo only answers 0; the EQ itself comes back as an onEqChange event, followed by
        // an onEqPreset event.
        assertEquals(0, call("getEqInfo", null));
        Map<?, ?> eq = event("onEqChange", A, null, null).arg("eqInfo");
        assertEquals(6, eq.get("mode"));
        assertEquals(true, eq.get("dynamic"));
        assertTrue(Arrays.equals(new byte[]{1, 2, (byte) 200}, (byte[]) eq.get("value")));
        assertEquals(3, ((Map<?, ?>) event("onEqPreset", A, null, null).arg("eqPresetInfo")).get("number"));

        // Text that is not JSON gives no EqInfo; the earbuds keep theirs.
        assertEquals("ASYNC_ERROR", ((DartSide.Error) call("configureEqInfo", "not json")).code);
        EqInfo kept = SimulatedEarbuds.find(A).eqInfo();
        // After the failed call, the earbud still holds the mode and frequencies from the first
        // configuration.
        assertEquals(6, kept.getMode());
        assertTrue(Arrays.equals(new int[]{100, 1000, 8000}, kept.getFreqs()));
    }

    @Test
    public void keySettingsShowInTheNextAdvInfo() {
        connect(A);
        dart.received.clear();
        // A value that is not an Int is refused with the whole list.
        assertEquals("ASYNC_ERROR", ((DartSide.Error) call("configureKeySetting",
                Arrays.asList(map("keyNum", 1, "action", 1, "function", "x")))).code);
        assertEquals(0, call("configureKeySetting", Arrays.asList(map("keyNum", 2, "action", 1, "function", 7))));
        assertEquals(0, call("getAdvInfo", null));
        List<?> keys = (List<?>) ((Map<?, ?>) event("onAdvInfo", A, null, null).arg("advInfo")).get("keySettingsList");
        // The list holds at least three entries, and the setting for key 2 sits at index 2, so a
        // list index is not the keyNum.
        assertEquals(map("keyNum", 1, "action", 1, "function", 1), keys.get(0));
        assertEquals(map("keyNum", 2, "action", 1, "function", 7), keys.get(2));
    }

    @Test
    public void voiceModeSetGetAndDeviceInfo() {
        connect(A);
        Map<String, Object> mode = map("mode", 2, "leftMax", 10, "leftCurVal", 4, "rightMax", 10, "rightCurVal", 5);
        assertEquals(0, call("setVoiceMode", mode));
        // getVoiceMode answers with the same map that setVoiceMode sent.
        assertEquals(mode, call("getVoiceMode", null));
        SimulatedEarbuds.find(A).sendSystemInfo();
        // When the earbud pushes its system info, the voice mode is sent to Dart as a
        // voiceModeInfo event with the same map.
        assertEquals(mode, event("voiceModeInfo", null, "leftCurVal", 4).value);
    }

    @Test
    public void alarmBellAuditionAndStop() {
        // Without a connected device, both alarm-bell calls answer -1.
        assertEquals(-1, call("auditionAlarmBell", null));
        assertEquals(-1, call("stopPlayAlarmBell", null));
        connect(A);
        Earbud earbud = SimulatedEarbuds.find(A);
        // The bells read for A arrive while B, with none loaded, is in use: nothing plays.
        connect(B);
        assertEquals(0, call("auditionAlarmBell", null));
        RCSPController.getInstance().getBluetoothManager().switchConnectedDevice(BluetoothUtil.getRemoteDevice(B));
        DartSide.run(200);
        assertEquals(-1, SimulatedEarbuds.find(B).auditioningBell());
        RCSPController.getInstance().getBluetoothManager().switchConnectedDevice(BluetoothUtil.getRemoteDevice(A));
        assertEquals(0, call("auditionAlarmBell", null));
        // The result of runUntil is not asserted here; the next line checks the bell.
        DartSide.runUntil(() -> earbud.auditioningBell() == 1, 2000);
        assertEquals(1, earbud.auditioningBell());
        assertEquals(0, call("stopPlayAlarmBell", null));
        // Stopping takes effect before the call returns, so no bell is playing right after it.
        assertEquals(-1, earbud.auditioningBell());
    }

    @Test
    public void customCommandAndWhatTheEarbudsSend() {
        connect(A);
        Earbud earbud = SimulatedEarbuds.find(A);
        // Text is sent as its bytes; "customCmdByte" sends the number 5 as a single byte.
        assertEquals(0, call("sendCustomCmd", map("customCmdText", "hello")));
        assertEquals("hello", new String(earbud.customCommands().get(0)));
        assertEquals(0, call("sendCustomCmd", map("customCmdByte", 5)));
        assertTrue(Arrays.equals(new byte[]{5}, earbud.customCommands().get(1)));

        earbud.sendCustom("{\"cmd\":\"3\"}".getBytes());
        // JSON whose "cmd" is "3" gives onTranslateMode with mode "3" and the whole text as its
        // keyword; the JSON without "cmd" on the next lines gives mode "100".
        assertEquals("{\"cmd\":\"3\"}", event("onTranslateMode", A, "mode", "3").arg("keyword"));
        earbud.sendCustom("{\"word\":\"hi\"}".getBytes());
        event("onTranslateMode", A, "mode", "100");
        dart.received.clear();
        earbud.notifyAdvInfo();
        // An advertisement pushed by the earbud reaches Dart as onAdvInfo, here with left quantity
        // 80; requestAdvOp(0) also ends in an onAdvInfo carrying the device name.
        assertEquals(80, ((Map<?, ?>) event("onAdvInfo", A, null, null).arg("advInfo")).get("leftDeviceQuantity"));
        dart.received.clear();
        earbud.requestAdvOp(0);
        assertEquals("JL Buds", ((Map<?, ?>) event("onAdvInfo", A, null, null).arg("advInfo")).get("deviceName"));
    }

    @Test
    public void fanOutManagersDeliverOnTheMainThread() throws Exception {
        List<Thread> threads = new ArrayList<>();
        BTRcspEventCallbackManager rcsp = new BTRcspEventCallbackManager();
        rcsp.addBTRcspEventCallback(new BTRcspEventCallback() {
            @Override
            public void onEqChange(BluetoothDevice device, EqInfo eqInfo) {
                threads.add(Thread.currentThread());
            }
        });
        BluetoothCallbackManager bt = new BluetoothCallbackManager(new Handler(Looper.getMainLooper()));
        bt.addCallback(new BluetoothCallbackImpl() {
            @Override
            public void onConnection(BluetoothDevice device, int status) {
                threads.add(Thread.currentThread());
            }
        });
        OnRcspCallbackManager op = new OnRcspCallbackManager(new Handler(Looper.getMainLooper()));
        op.addListener(new OnRcspCallback() {
            @Override
            public void onConnectStateChange(BluetoothDevice device, int status) {
                threads.add(Thread.currentThread());
            }
        });
        Thread worker = new Thread(() -> {
            rcsp.onEqChange(null, null);
            bt.onConnection(null, 1);
            op.onConnectStateChange(null, 1);
        });
        worker.start();
        worker.join();
        // Nothing ran on the worker itself, so every delivery was posted to the main looper and
        // has not run yet.
        assertTrue(threads.isEmpty());
        // Pumping the main looper runs the three posted deliveries.
        DartSide.runUntil(() -> threads.size() == 3, 2000);
        Thread main = Looper.getMainLooper().getThread();
        assertEquals(Arrays.asList(main, main, main), threads);
    }
}
