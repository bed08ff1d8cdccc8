package com.garretro.blesync.result.wifi;

import java.util.List;

/**
 * Scan list from the Mia1 hotspot: each network is an array
 * [ssid, bssid, security, channel, rssi, nf], numbers arriving as doubles.
 */
public class WiFiListInfo {
    private List<Object[]> networks;

    public List<Object[]> getNetworks() {
        return networks;
    }
}
