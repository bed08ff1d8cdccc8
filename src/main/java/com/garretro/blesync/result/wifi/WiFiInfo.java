package com.garretro.blesync.result.wifi;

/**
 * One network seen by the Mia1 scan.
 */
public class WiFiInfo {
    private String ssid;
    private String bssid;
    private int security;
    private int channel;
    private int rssi;
    private int nf;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public int getSecurity() {
        return security;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setNf(int nf) {
        this.nf = nf;
    }

    @Override
    public String toString() {
        return "WiFiInfo{" +
                "ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", security=" + security +
                ", channel=" + channel +
                ", rssi=" + rssi +
                ", nf=" + nf +
                '}';
    }
}
