/*
 * Checks connectivity on each broadcast it receives and starts the local data sync only when a
 * network is available; without a network the broadcast is ignored.
 */
package com.garretro.daycare.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cybetor.common.utils.NetUtils;
import com.garretro.daycare.utils.MainSyncUtils;

/**
 * Registered by the main screen for connectivity changes: when the network is back, the activity
 * records logged while offline are pushed to the server.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // This test runs on every delivered broadcast, so syncLocalData is called again for each
        // broadcast that finds a network.
        if (NetUtils.isNetworkAvailable(context)) {
            MainSyncUtils.syncLocalData();
        }
    }
}
