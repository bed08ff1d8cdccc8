// Stand-in for BluetoothKit's BleReadResponse (code 0 = success).
package com.inuker.bluetooth.library.connect.response;

public interface BleReadResponse {
    void onResponse(int code, byte[] data);
}
