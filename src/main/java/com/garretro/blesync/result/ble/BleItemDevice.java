package com.garretro.blesync.result.ble;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.clj.fastble.data.BleDevice;

/**
 * Scan result row for a multi-type list adapter; adds a bind status and a display name on top of
 * the BLE device data.
 */
public class BleItemDevice extends BleDevice implements MultiItemEntity {
    /**
     * Starts at 0 until setBindStatus is called; only this class stores it, so the adapter decides
     * what each value means.
     */
    int bindStatus = 0;
    String deviceName;

    public BleItemDevice(BluetoothDevice device) {
        super(device);
    }

    public BleItemDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestampNanos) {
        super(device, rssi, scanRecord, timestampNanos);
    }

    protected BleItemDevice(Parcel in) {
        super(in);
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    @Override
    public String toString() {
        return "BleItemDevice{" +
                "deviceName='" + deviceName + '\'' +
                ", bindStatus=" + bindStatus +
                '}';
    }

    /**
     * Every instance reports item type 0, so all rows of this kind use the same layout in the
     * adapter.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
