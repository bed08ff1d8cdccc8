// Stand-in for BluetoothKit's SearchResult: one advertisement seen during a search.
package com.inuker.bluetooth.library.search;

import android.text.TextUtils;

import java.util.Arrays;

public class SearchResult {
    public int rssi;
    public byte[] scanRecord;
    private final String name;
    private final String address;

    /**
     * BluetoothKit builds this from a BluetoothDevice; this stub takes name and address strings.
     */
    public SearchResult(String name, String address, int rssi, byte[] scanRecord) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    /** The advertised name, or "NULL" (as BluetoothKit answers) for a device that advertises none. */
    public String getName() {
        return TextUtils.isEmpty(name) ? "NULL" : name;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return "SearchResult{name=" + name + ", address=" + address + ", rssi=" + rssi
                + ", scanRecord=" + Arrays.toString(scanRecord) + "}";
    }
}
