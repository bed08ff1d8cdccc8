// Stand-in for FastBle's BleManager: scans report the in-memory peripherals of the BluetoothKit stand-in
// (com.inuker.bluetooth.library.Peripherals); callbacks arrive on the main looper.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.inuker.bluetooth.library.Peripherals;

import java.util.ArrayList;
import java.util.List;

public class BleManager {
    private static final BleManager INSTANCE = new BleManager();

    private Application context;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private Handler scanHandler;
    private BleScanCallback scanCallback;
    private List<BleDevice> found;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public boolean isBlueEnable() {
        return Peripherals.isBluetoothOn();
    }

    public void enableBluetooth() {
        Peripherals.setBluetoothOn(true);
    }

    /** Reports every registered peripheral once, then onScanFinished when the scan rule's timeout has passed. */
    public void scan(final BleScanCallback callback) {
        cancelScan();
        final Handler handler = new Handler(Looper.getMainLooper());
        final List<BleDevice> list = new ArrayList<>();
        scanHandler = handler;
        scanCallback = callback;
        found = list;
        final boolean on = Peripherals.isBluetoothOn();
        handler.post(() -> {
            callback.onScanStarted(on);
            if (!on) return;
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            for (Peripherals.Peripheral p : Peripherals.all()) {
                BleDevice device = new BleDevice(adapter.getRemoteDevice(p.mac), p.rssi, p.scanRecord,
                        SystemClock.elapsedRealtimeNanos());
                list.add(device);
                callback.onScanning(device);
            }
        });
        if (!on) return;
        handler.postDelayed(() -> {
            if (scanHandler == handler) scanHandler = null;
            callback.onScanFinished(list);
        }, scanRule.getScanTimeOut());
    }

    public void cancelScan() {
        if (scanHandler == null) return;
        scanHandler.removeCallbacksAndMessages(null);
        final BleScanCallback callback = scanCallback;
        final List<BleDevice> list = found;
        scanHandler = null;
        new Handler(Looper.getMainLooper()).post(() -> callback.onScanFinished(list));
    }

    public void destroy() {
        if (scanHandler != null) scanHandler.removeCallbacksAndMessages(null);
        scanHandler = null;
    }
}
