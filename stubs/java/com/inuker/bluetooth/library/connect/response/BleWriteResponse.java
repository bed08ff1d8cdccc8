// Stand-in for BluetoothKit's BleWriteResponse (code 0 = success).
package com.inuker.bluetooth.library.connect.response;

public interface BleWriteResponse {
    void onResponse(int code);
}
