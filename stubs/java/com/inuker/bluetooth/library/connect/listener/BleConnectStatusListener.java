// Stand-in for BluetoothKit's BleConnectStatusListener (status 2 = connected, 0 = disconnected).
package com.inuker.bluetooth.library.connect.listener;

public abstract class BleConnectStatusListener {
    public abstract void onConnectStatusChanged(String mac, int status);
}
