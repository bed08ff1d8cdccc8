// Stand-in for BluetoothKit's BleMtuResponse (code 0 = success).
package com.inuker.bluetooth.library.connect.response;

public interface BleMtuResponse {
    void onResponse(int code, Integer mtu);
}
