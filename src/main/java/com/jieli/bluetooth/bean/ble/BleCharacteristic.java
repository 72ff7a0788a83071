/*
 * Describes one GATT characteristic to use on a device: its service and characteristic UUIDs, a
 * bitmask of properties it must support, and a primary flag. Identity rests on the two UUIDs
 * alone, so sets and lists match entries regardless of properties or the flag.
 */
package com.jieli.bluetooth.bean.ble;

import java.util.UUID;

public class BleCharacteristic {
    private final UUID serviceUUID;
    private final UUID characteristicUUID;
    private final int requiredProperty;
    private final boolean isPrimary;

    public BleCharacteristic(UUID serviceUUID, UUID characteristicUUID, int requiredProperty) {
        this(serviceUUID, characteristicUUID, requiredProperty, false);
    }

    public BleCharacteristic(UUID serviceUUID, UUID characteristicUUID, int requiredProperty, boolean isPrimary) {
        this.serviceUUID = serviceUUID;
        this.characteristicUUID = characteristicUUID;
        this.requiredProperty = requiredProperty;
        this.isPrimary = isPrimary;
    }

    public UUID getCharacteristicUUID() {
        return characteristicUUID;
    }

    public int getRequiredProperty() {
        return requiredProperty;
    }

    public UUID getServiceUUID() {
        return serviceUUID;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    /**
     * True only when every bit of property is also set in requiredProperty: with requiredProperty
     * 0b1100, hasProperty(0b0100) is true, hasProperty(0b0110) is false, and hasProperty(0) is
     * always true.
     */
    public boolean hasProperty(int property) {
        return (requiredProperty & property) == property;
    }

    /**
     * Compares only the two UUIDs, ignoring requiredProperty and isPrimary; both UUIDs of this
     * object are dereferenced, so they must be non-null.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BleCharacteristic)) return false;
        BleCharacteristic characteristic = (BleCharacteristic) obj;
        return serviceUUID.equals(characteristic.getServiceUUID()) && characteristicUUID.equals(characteristic.getCharacteristicUUID());
    }

    /**
     * Sums the hashes of the same two UUIDs that equals compares, so equal objects get equal
     * hashes.
     */
    @Override
    public int hashCode() {
        return serviceUUID.hashCode() + characteristicUUID.hashCode();
    }

    @Override
    public String toString() {
        return "BleCharacteristic{" +
                "serviceUUID=" + serviceUUID +
                ", characteristicUUID=" + characteristicUUID +
                ", requiredProperty=" + requiredProperty +
                ", isPrimary=" + isPrimary +
                '}';
    }
}
