package com.garretro.blesync.request;

/**
 * Wi-Fi settings POSTed as JSON to the Mia1 hotspot (sys/network); dhcp is 1 to let the device
 * take its address from the router.
 */
public class SetWifiRequest {
    String ssid;
    int security;
    int channel;
    String password;
    int dhcp;

    public SetWifiRequest(String ssid, int security, int channel, String password, int dhcp) {
        this.ssid = ssid;
        this.security = security;
        this.channel = channel;
        this.password = password;
        this.dhcp = dhcp;
    }

    @Override
    public String toString() {
        return "SetWifiRequest{" +
                "ssid='" + ssid + '\'' +
                ", security=" + security +
                ", channel=" + channel +
                ", dhcp=" + dhcp +
                '}';
    }
}
