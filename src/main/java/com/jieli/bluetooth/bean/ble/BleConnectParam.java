/*
 * Collects the options for a BLE connection attempt: reconnect and retry policy, MTU, preferred
 * PHY, transport, bonding mode and the characteristics to use. Setters return the same instance so
 * options can be chained. canRetry changes state as a side effect of being asked, spending one
 * unit of the retry budget per true result. The characteristic helpers filter the registered list
 * by property bits to pick characteristics for a given use such as writing.
 */
package com.jieli.bluetooth.bean.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;

import com.jieli.bluetooth.bean.base.ConnectParam;
import com.jieli.bluetooth.constant.BluetoothConstant;

import java.util.ArrayList;
import java.util.List;

public class BleConnectParam extends ConnectParam {
    private boolean reconnect = true;
    private boolean isMandatoryUseBLE = false;
    private int mtu = 20;
    /**
     * Final but mutable: callers register characteristics by adding to the list returned from
     * getBleCharacteristics.
     */
    private final List<BleCharacteristic> bleCharacteristics = new ArrayList<>();
    private boolean isUseBleBondWay = false;
    @Deprecated
    private boolean isAutoConnectBle = false;
    private int preferredPhy = BluetoothDevice.PHY_LE_1M_MASK;
    private int transport;
    private long reconnectDelay;
    /**
     * Remaining retries, decremented by canRetry; starts at one.
     */
    private int retryLimit = 1;

    /**
     * Both constructors fix transport to TRANSPORT_LE; setTransport can change it afterwards.
     */
    public BleConnectParam(){
        super(0);
        transport = BluetoothDevice.TRANSPORT_LE;
    }

    public BleConnectParam(long timeout) {
        super(0, timeout);
        transport = BluetoothDevice.TRANSPORT_LE;
    }

    /**
     * Consumes one retry per true result: with the default limit of 1, the first call returns true
     * and drops the limit to 0, and every later call returns false. A zero or negative limit never
     * allows a retry.
     */
    public boolean canRetry() {
        if (retryLimit > 0) {
            retryLimit--;
            return true;
        }
        return false;
    }

    /**
     * Builds a new list of the registered characteristics whose property mask contains all bits of
     * requiredProperty, keeping registration order; an empty registry gives an empty list.
     */
    public List<BleCharacteristic> getBleCharacteristicList(int requiredProperty) {
        List<BleCharacteristic> list = new ArrayList<>();
        for (BleCharacteristic characteristic : getBleCharacteristics()) {
            if (characteristic.hasProperty(requiredProperty)) {
                list.add(characteristic);
            }
        }
        return list;
    }

    /**
     * Returns the live backing list, not a copy, so changes made through it affect later lookups
     * and filtering.
     */
    public List<BleCharacteristic> getBleCharacteristics() {
        return bleCharacteristics;
    }

    /**
     * Lists write-without-response characteristics first, then those with plain write; a
     * characteristic with both bits set is picked up by both passes and appears twice.
     */
    public List<BleCharacteristic> getBleWriteCharacteristicList() {
        List<BleCharacteristic> list = new ArrayList<>(getBleCharacteristicList(BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE));
        list.addAll(getBleCharacteristicList(BluetoothGattCharacteristic.PROPERTY_WRITE));
        return list;
    }

    public int getMtu() {
        return mtu;
    }

    public int getPreferredPhy() {
        return preferredPhy;
    }

    public long getReconnectDelay() {
        return reconnectDelay;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public int getTransport() {
        return transport;
    }

    @Deprecated
    public boolean isAutoConnectBle() {
        return isAutoConnectBle;
    }

    public boolean isMandatoryUseBLE() {
        return isMandatoryUseBLE;
    }

    public boolean isReconnect() {
        return reconnect;
    }

    public boolean isUseBleBondWay() {
        return isUseBleBondWay;
    }

    @Deprecated
    public BleConnectParam setAutoConnectBle(boolean autoConnectBle) {
        isAutoConnectBle = autoConnectBle;
        return this;
    }

    public BleConnectParam setMandatoryUseBLE(boolean mandatoryUseBLE) {
        isMandatoryUseBLE = mandatoryUseBLE;
        return this;
    }

    public BleConnectParam setMtu(int mtu) {
        this.mtu = mtu;
        return this;
    }

    public BleConnectParam setPreferredPhy(int preferredPhy) {
        this.preferredPhy = preferredPhy;
        return this;
    }

    public BleConnectParam setReconnect(boolean reconnect) {
        this.reconnect = reconnect;
        return this;
    }

    public BleConnectParam setReconnectDelay(long reconnectDelay){
        this.reconnectDelay = reconnectDelay;
        return this;
    }

    public BleConnectParam setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
        return this;
    }

    public BleConnectParam setTransport(int transport) {
        this.transport = transport;
        return this;
    }

    public BleConnectParam setUseBleBondWay(boolean useBleBondWay) {
        isUseBleBondWay = useBleBondWay;
        return this;
    }

    @Override
    public String toString() {
        return "BleConnectParam{" +
                "reconnect=" + reconnect +
                ", isMandatoryUseBLE=" + isMandatoryUseBLE +
                ", mtu=" + mtu +
                ",\n bleCharacteristics=" + bleCharacteristics +
                ",\n isUseBleBondWay=" + isUseBleBondWay +
                ", isAutoConnectBle=" + isAutoConnectBle +
                ", preferredPhy=" + BluetoothConstant.printPhyMask(preferredPhy) +
                ", transport=" + BluetoothConstant.printBleTransport(transport) +
                ", reconnectDelay=" + reconnectDelay +
                ", retryLimit=" + retryLimit +
                '}';
    }
}
