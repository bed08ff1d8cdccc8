// Stand-in for BluetoothKit's com.inuker.bluetooth.library.Constants: the result and status codes the project reads.
package com.inuker.bluetooth.library;

public final class Constants {
    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;
    /** getConnectStatus and BleConnectStatusListener report 2 while connected (the project tests "== 2"). */
    public static final int STATUS_DEVICE_CONNECTED = 2;
    public static final int STATUS_DEVICE_DISCONNECTED = 0;

    private Constants() {
    }
}
