package com.cybetor.common.utils;

import com.cybetor.common.SupportApplication;
import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;

/**
 * The app's single Bluetooth client, shared by every screen and service that talks to devices.
 */
public class ClientManager {
    private static BluetoothClient mClient;

    public static synchronized BluetoothClient getClient() {
        if (mClient == null) {
            mClient = new BluetoothClient(SupportApplication.getInstance());
        }
        return mClient;
    }

    /**
     * Connection options for a thermometer connect: three retries, 10 s timeout each.
     */
    public static BleConnectOptions getBleConnectOptions() {
        return new BleConnectOptions.Builder()
                .setConnectRetry(3)
                .setConnectTimeout(10000)
                .build();
    }
}
