// Stand-in for BluetoothKit's BleGattProfile: the services and characteristics found on connect.
package com.inuker.bluetooth.library.model;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleGattProfile {
    private final Map<UUID, List<UUID>> services;

    public BleGattProfile(Map<UUID, List<UUID>> services) {
        this.services = services;
    }

    /**
     * BluetoothKit returns BleGattService objects here, not this UUID map.
     */
    public Map<UUID, List<UUID>> getServices() {
        return services;
    }

    public boolean containsCharacter(UUID service, UUID character) {
        List<UUID> chars = services.get(service);
        return chars != null && chars.contains(character);
    }

    @Override
    public String toString() {
        return "BleGattProfile" + services;
    }
}
