// Part of the BluetoothKit / FastBle stand-ins (not in either library): the in-memory BLE peripherals that
// BluetoothClient and com.clj.fastble.BleManager answer from. A test or the start registers them; no radio is used.
package com.inuker.bluetooth.library;

import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps static maps of fake peripherals and of per-MAC status listeners, both keyed by the
 * upper-cased MAC, plus a list of Bluetooth-state listeners. Status changes, notifications, write
 * handlers and state changes are all posted to the main looper instead of being called inline, so
 * their effects appear only once that looper runs. Turning Bluetooth off drops every connected
 * peripheral before state listeners are told, and clear() resets everything between tests.
 */
public final class Peripherals {

    /** Called (on the main looper, after the write's response) for every accepted write; may queue notifications. */
    public interface WriteHandler {
        void onWrite(Peripheral peripheral, UUID service, UUID character, byte[] value);
    }

    public static final class Write {
        public final UUID service;
        public final UUID character;
        public final byte[] value;

        Write(UUID service, UUID character, byte[] value) {
            this.service = service;
            this.character = character;
            this.value = value;
        }
    }

    public static final class Peripheral {
        public final String mac;
        public String name;
        public int rssi;
        public byte[] scanRecord;
        /** False: connect attempts fail after the connect timeout. */
        public boolean connectable = true;
        /** The largest MTU the peripheral accepts. */
        public int mtu = 247;
        private final Map<UUID, Map<UUID, byte[]>> services = new LinkedHashMap<>();
        /**
         * Notification packets per "service/character" key, held until notify is enabled while
         * connected.
         */
        private final Map<String, Deque<byte[]>> queued = new LinkedHashMap<>();
        private final Map<String, List<BleNotifyResponse>> notifying = new LinkedHashMap<>();
        private final List<Write> writes = new ArrayList<>();
        private WriteHandler writeHandler;
        boolean connected;

        Peripheral(String mac) {
            this.mac = mac;
        }

        /** Declares a characteristic (writable / notifying) without a readable value. */
        public Peripheral characteristic(UUID service, UUID character) {
            Map<UUID, byte[]> chars = services.get(service);
            if (chars == null) services.put(service, chars = new LinkedHashMap<>());
            if (!chars.containsKey(character)) chars.put(character, null);
            return this;
        }

        /** Declares a characteristic with the value a read returns. */
        public Peripheral value(UUID service, UUID character, byte[] value) {
            characteristic(service, character);
            services.get(service).put(character, value);
            return this;
        }

        public byte[] getValue(UUID service, UUID character) {
            Map<UUID, byte[]> chars = services.get(service);
            return chars == null ? null : chars.get(character);
        }

        public boolean has(UUID service, UUID character) {
            Map<UUID, byte[]> chars = services.get(service);
            return chars != null && chars.containsKey(character);
        }

        /** Queues notification packets; they are delivered once notify is enabled on that characteristic (at once if it is). */
        public Peripheral notification(UUID service, UUID character, byte[]... packets) {
            characteristic(service, character);
            Deque<byte[]> q = queued.get(key(service, character));
            if (q == null) queued.put(key(service, character), q = new ArrayDeque<>());
            for (byte[] p : packets) q.add(p);
            flush(service, character);
            return this;
        }

        public Peripheral onWrite(WriteHandler handler) {
            writeHandler = handler;
            return this;
        }

        public List<Write> getWrites() {
            return writes;
        }

        public boolean isConnected() {
            return connected;
        }

        public boolean isNotifying(UUID service, UUID character) {
            List<BleNotifyResponse> l = notifying.get(key(service, character));
            return connected && l != null && !l.isEmpty();
        }

        /** The peripheral drops the link (out of range, powered off): status listeners hear 0. */
        public void drop() {
            if (!connected) return;
            connected = false;
            notifying.clear();
            fireStatus(mac, Constants.STATUS_DEVICE_DISCONNECTED);
        }

        Map<UUID, List<UUID>> profile() {
            Map<UUID, List<UUID>> map = new LinkedHashMap<>();
            for (Map.Entry<UUID, Map<UUID, byte[]>> e : services.entrySet()) {
                map.put(e.getKey(), new ArrayList<>(e.getValue().keySet()));
            }
            return map;
        }

        void addNotify(UUID service, UUID character, BleNotifyResponse response) {
            List<BleNotifyResponse> l = notifying.get(key(service, character));
            if (l == null) notifying.put(key(service, character), l = new ArrayList<>());
            if (response != null && !l.contains(response)) l.add(response);
            flush(service, character);
        }

        void removeNotify(UUID service, UUID character, BleNotifyResponse response) {
            List<BleNotifyResponse> l = notifying.get(key(service, character));
            if (l == null) return;
            if (response == null) l.clear();
            else l.remove(response);
        }

        void clearNotify() {
            notifying.clear();
        }

        void write(final UUID service, final UUID character, final byte[] value) {
            writes.add(new Write(service, character, value));
            final WriteHandler h = writeHandler;
            if (h != null) post(() -> h.onWrite(this, service, character, value));
        }

        /**
         * Sends nothing unless connected with a subscriber; each packet is posted alone and checks
         * the link again when it runs, so a drop before then discards it, and subscribers are
         * copied so one can unsubscribe mid-delivery.
         */
        private void flush(final UUID service, final UUID character) {
            if (!isNotifying(service, character)) return;
            Deque<byte[]> q = queued.get(key(service, character));
            while (q != null && !q.isEmpty()) {
                final byte[] packet = q.poll();
                post(() -> {
                    List<BleNotifyResponse> l = notifying.get(key(service, character));
                    if (!connected || l == null) return;
                    for (BleNotifyResponse r : new ArrayList<>(l)) r.onNotify(service, character, packet);
                });
            }
        }

        private static String key(UUID service, UUID character) {
            return service + "/" + character;
        }
    }

    private static final Map<String, Peripheral> PERIPHERALS = new LinkedHashMap<>();
    private static final Map<String, List<BleConnectStatusListener>> STATUS_LISTENERS = new LinkedHashMap<>();
    private static final List<BluetoothStateListener> STATE_LISTENERS = new ArrayList<>();
    private static boolean bluetoothOn = true;

    private Peripherals() {
    }

    /** Registers (or replaces) a peripheral that advertises the given name, RSSI and scan-record bytes. */
    public static Peripheral add(String mac, String name, int rssi, byte[] scanRecord) {
        Peripheral p = new Peripheral(norm(mac));
        p.name = name;
        p.rssi = rssi;
        p.scanRecord = scanRecord;
        PERIPHERALS.put(p.mac, p);
        return p;
    }

    public static Peripheral get(String mac) {
        return mac == null ? null : PERIPHERALS.get(norm(mac));
    }

    public static Collection<Peripheral> all() {
        return new ArrayList<>(PERIPHERALS.values());
    }

    public static void remove(String mac) {
        Peripheral p = get(mac);
        if (p != null) {
            p.drop();
            PERIPHERALS.remove(p.mac);
        }
    }

    /** Forgets all peripherals and listeners and turns Bluetooth back on. */
    public static void clear() {
        PERIPHERALS.clear();
        STATUS_LISTENERS.clear();
        STATE_LISTENERS.clear();
        bluetoothOn = true;
    }

    public static boolean isBluetoothOn() {
        return bluetoothOn;
    }

    public static void setBluetoothOn(final boolean on) {
        if (bluetoothOn == on) return;
        bluetoothOn = on;
        if (!on) {
            for (Peripheral p : all()) p.drop();
        }
        for (final BluetoothStateListener l : new ArrayList<>(STATE_LISTENERS)) {
            post(() -> l.onBluetoothStateChanged(on));
        }
    }

    static void addStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> l = STATUS_LISTENERS.get(norm(mac));
        if (l == null) STATUS_LISTENERS.put(norm(mac), l = new ArrayList<>());
        if (listener != null && !l.contains(listener)) l.add(listener);
    }

    static void removeStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> l = STATUS_LISTENERS.get(norm(mac));
        if (l != null) l.remove(listener);
    }

    static void clearStatusListeners(String mac) {
        STATUS_LISTENERS.remove(norm(mac));
    }

    static void addStateListener(BluetoothStateListener listener) {
        if (listener != null && !STATE_LISTENERS.contains(listener)) STATE_LISTENERS.add(listener);
    }

    static void removeStateListener(BluetoothStateListener listener) {
        STATE_LISTENERS.remove(listener);
    }

    static void fireStatus(final String mac, final int status) {
        List<BleConnectStatusListener> l = STATUS_LISTENERS.get(norm(mac));
        if (l == null) return;
        for (final BleConnectStatusListener listener : new ArrayList<>(l)) {
            post(() -> listener.onConnectStatusChanged(mac, status));
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * Locale.US keeps case folding stable, so "aa:bb" and "AA:BB" find one peripheral; get() tests
     * null first since this would throw on it.
     */
    static String norm(String mac) {
        return mac.toUpperCase(Locale.US);
    }
}
