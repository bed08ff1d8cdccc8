package com.garretro.blesync.manager;

import com.inuker.bluetooth.library.BluetoothClient;

/**
 * Bluetooth client for the blesync screens and the sync services. It hands on to
 * com.cybetor.common.utils.ClientManager, so the whole app shares one BluetoothClient.
 */
public class ClientManager {

    public static BluetoothClient getClient() {
        return com.cybetor.common.utils.ClientManager.getClient();
    }
}
