// Stand-in for the earbuds themselves (a device, not to be had here): the simulated earbuds the SDK stand-in talks to.
// Which earbuds exist is the system property "pelvolin.earbuds" (ADDRESS=NAME pairs, separated by ',' or ';');
// without it one pair "10:20:30:40:50:60=JL Buds" exists. The console adds more (command "earbud-add").
package com.jieli.bluetooth.simulation;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.CommandBase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SimulatedEarbuds {
    public static final String PROPERTY = "pelvolin.earbuds";
    public static final String DEFAULT = "10:20:30:40:50:60=JL Buds";

    /** The phone side: receives what an earbud sends by itself. */
    public interface Link {
        void onDeviceCommand(Earbud from, CommandBase command);
    }

    private static final Map<String, Earbud> EARBUDS = new LinkedHashMap<>();
    private static boolean loaded;
    private static volatile Link link;

    private SimulatedEarbuds() {
    }

    private static void load() {
        if (loaded) return;
        loaded = true;
        String setting = System.getProperty(PROPERTY, DEFAULT);
        for (String pair : setting.split("[,;]")) {
            int eq = pair.indexOf('=');
            if (eq > 0) add(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
    }

    public static synchronized List<Earbud> all() {
        load();
        return new ArrayList<>(EARBUDS.values());
    }

    public static synchronized Earbud find(String address) {
        load();
        return address == null ? null : EARBUDS.get(address.toUpperCase());
    }

    /** Adds (or renames) an earbud; null for an address that is not a Bluetooth address. */
    public static synchronized Earbud add(String address, String name) {
        load();
        if (address == null || !BluetoothAdapter.checkBluetoothAddress(address.toUpperCase())) return null;
        String key = address.toUpperCase();
        Earbud earbud = EARBUDS.get(key);
        if (earbud == null) {
            earbud = new Earbud(key, name, -45 - 5 * EARBUDS.size());
            EARBUDS.put(key, earbud);
        } else {
            earbud.name = name;
        }
        return earbud;
    }

    /** Forgets every earbud and reads the setting again (tests). */
    public static synchronized void reset() {
        EARBUDS.clear();
        loaded = false;
    }

    public static void setLink(Link l) {
        link = l;
    }

    static void send(Earbud from, CommandBase command) {
        Link l = link;
        if (l != null) l.onDeviceCommand(from, command);
    }

    /**
     * The platform device gets its name from the earbud with that address. Under Robolectric the
     * framework's BluetoothDevice keeps its name in its shadow, reached here by reflection.
     */
    public static BluetoothDevice named(BluetoothDevice device) {
        Earbud earbud = device == null ? null : find(device.getAddress());
        if (earbud == null) return device;
        try {
            Object shadow = Class.forName("org.robolectric.shadow.api.Shadow")
                    .getMethod("extract", Object.class).invoke(null, device);
            shadow.getClass().getMethod("setName", String.class).invoke(shadow, earbud.name);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // not under Robolectric: the platform names the device
        }
        return device;
    }

    /** Turns the phone's Bluetooth adapter on (under Robolectric it starts off). */
    public static void enableAdapter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || adapter.isEnabled()) return;
        try {
            Object shadow = Class.forName("org.robolectric.shadow.api.Shadow")
                    .getMethod("extract", Object.class).invoke(null, adapter);
            shadow.getClass().getMethod("setEnabled", boolean.class).invoke(shadow, true);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // not under Robolectric: the user turns Bluetooth on
        }
    }
}
