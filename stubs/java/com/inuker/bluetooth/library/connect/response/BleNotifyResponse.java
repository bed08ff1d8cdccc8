// Stand-in for BluetoothKit's BleNotifyResponse: onResponse reports whether notify was enabled, onNotify each packet.
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

public interface BleNotifyResponse {
    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
