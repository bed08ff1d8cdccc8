// Stand-in for BluetoothKit's BluetoothClient (the project's modified build, with requestMtu, removeNotify and
// clearListeners). It answers from the in-memory peripherals in Peripherals; every callback arrives on the main looper.
package com.inuker.bluetooth.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleMtuResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.UUID;

import static com.inuker.bluetooth.library.Constants.REQUEST_FAILED;
import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;

public class BluetoothClient {
    private final Context context;
    private Handler searchHandler;
    private SearchResponse searchResponse;

    public BluetoothClient(Context context) {
        this.context = context;
    }

    public void connect(final String mac, BleConnectOptions options, final BleConnectResponse response) {
        final Peripherals.Peripheral p = Peripherals.get(mac);
        if (p != null && p.connected) {
            Peripherals.post(() -> response.onResponse(REQUEST_SUCCESS, new BleGattProfile(p.profile())));
        } else if (p != null && p.connectable && Peripherals.isBluetoothOn()) {
            p.connected = true;
            Peripherals.post(() -> response.onResponse(REQUEST_SUCCESS, new BleGattProfile(p.profile())));
            Peripherals.fireStatus(mac, Constants.STATUS_DEVICE_CONNECTED);
        } else {
            // No such device in range: the attempt fails once every try has timed out.
            long wait = options == null ? 0 : (long) options.getConnectTimeout() * (options.getConnectRetry() + 1);
            // The stub never attempts a link: it waits the full timeout for every try and then
            // fails, so a 10000 ms timeout with 2 retries fails after 30000 ms, and null options
            // fail at once.
            new Handler(Looper.getMainLooper()).postDelayed(() -> response.onResponse(REQUEST_FAILED, null), wait);
        }
    }

    public void disconnect(String mac) {
        Peripherals.Peripheral p = Peripherals.get(mac);
        if (p != null && p.connected) {
            p.connected = false;
            p.clearNotify();
            Peripherals.fireStatus(mac, Constants.STATUS_DEVICE_DISCONNECTED);
        }
    }

    public int getConnectStatus(String mac) {
        Peripherals.Peripheral p = Peripherals.get(mac);
        return p != null && p.connected ? Constants.STATUS_DEVICE_CONNECTED : Constants.STATUS_DEVICE_DISCONNECTED;
    }

    public void read(String mac, UUID service, UUID character, final BleReadResponse response) {
        Peripherals.Peripheral p = connected(mac, service, character);
        final byte[] value = p == null ? null : p.getValue(service, character);
        if (value == null) {
            Peripherals.post(() -> response.onResponse(REQUEST_FAILED, null));
        } else {
            final byte[] copy = value.clone();
            Peripherals.post(() -> response.onResponse(REQUEST_SUCCESS, copy));
        }
    }

    public void write(String mac, UUID service, UUID character, byte[] value, final BleWriteResponse response) {
        Peripherals.Peripheral p = connected(mac, service, character);
        if (p == null || value == null) {
            Peripherals.post(() -> response.onResponse(REQUEST_FAILED));
            return;
        }
        Peripherals.post(() -> response.onResponse(REQUEST_SUCCESS));
        p.write(service, character, value.clone());
    }

    public void notify(String mac, UUID service, UUID character, final BleNotifyResponse response) {
        Peripherals.Peripheral p = connected(mac, service, character);
        if (p == null) {
            Peripherals.post(() -> response.onResponse(REQUEST_FAILED));
            return;
        }
        Peripherals.post(() -> response.onResponse(REQUEST_SUCCESS));
        p.addNotify(service, character, response);
    }

    public void removeNotify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        Peripherals.Peripheral p = Peripherals.get(mac);
        if (p != null) p.removeNotify(service, character, response);
    }

    public void requestMtu(String mac, int mtu, final BleMtuResponse response) {
        Peripherals.Peripheral p = Peripherals.get(mac);
        if (p == null || !p.connected) {
            Peripherals.post(() -> response.onResponse(REQUEST_FAILED, null));
        } else {
            // The result is the smaller of the request and the peripheral's limit, so asking for
            // 512 against 247 gives 247; BluetoothKit reports what Android's GATT negotiation
            // returns.
            final int agreed = Math.min(mtu, p.mtu);
            Peripherals.post(() -> response.onResponse(REQUEST_SUCCESS, agreed));
        }
    }

    /** Drops the connect-status listeners and the notify subscriptions registered for this device. */
    public void clearListeners(String mac) {
        Peripherals.clearStatusListeners(mac);
        Peripherals.Peripheral p = Peripherals.get(mac);
        if (p != null) p.clearNotify();
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        Peripherals.addStatusListener(mac, listener);
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        Peripherals.removeStatusListener(mac, listener);
    }

    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        Peripherals.addStateListener(listener);
    }

    public void unregisterBluetoothStateListener(BluetoothStateListener listener) {
        Peripherals.removeStateListener(listener);
    }

    public boolean isBluetoothOpened() {
        return Peripherals.isBluetoothOn();
    }

    public boolean openBluetooth() {
        // Turns the simulated radio on at once and always answers true; BluetoothKit asks the
        // system adapter to enable Bluetooth and returns whether that request was accepted.
        Peripherals.setBluetoothOn(true);
        return true;
    }

    public boolean isBleSupported() {
        // Always true in this stub; BluetoothKit checks whether the device has the BLE feature.
        return true;
    }

    /**
     * Each round of request.getDuration() ms reports every registered peripheral once (at the start of the
     * round); onSearchStopped follows the last round. A new search cancels the running one.
     */
    public void search(SearchRequest request, final SearchResponse response) {
        stopSearch();
        final Handler handler = new Handler(Looper.getMainLooper());
        searchHandler = handler;
        searchResponse = response;
        handler.post(response::onSearchStarted);
        int rounds = Math.max(1, request.getTimes());
        for (int i = 0; i < rounds; i++) {
            handler.postDelayed(() -> {
                if (!Peripherals.isBluetoothOn()) return;
                for (Peripherals.Peripheral p : Peripherals.all()) {
                    response.onDeviceFounded(new SearchResult(p.name, p.mac, p.rssi, p.scanRecord));
                }
            }, (long) i * request.getDuration());
        }
        handler.postDelayed(() -> {
            if (searchHandler == handler) {
                searchHandler = null;
                searchResponse = null;
            }
            response.onSearchStopped();
        }, (long) rounds * request.getDuration());
    }

    public void stopSearch() {
        if (searchHandler == null) return;
        searchHandler.removeCallbacksAndMessages(null);
        final SearchResponse response = searchResponse;
        searchHandler = null;
        searchResponse = null;
        Peripherals.post(response::onSearchCanceled);
    }

    private static Peripherals.Peripheral connected(String mac, UUID service, UUID character) {
        Peripherals.Peripheral p = Peripherals.get(mac);
        return p != null && p.connected && p.has(service, character) ? p : null;
    }
}
