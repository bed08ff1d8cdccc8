/*
 * Carries one status snapshot of a device (power, Wi-Fi name, voltage, clock, temperature,
 * charging, versions, expiry and MAC address) as a LitePal model, so the same object can be saved
 * as a database row. Being Serializable, it can also go through Java serialization.
 */
package com.garretro.blesync.request;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class Mia2DeviceInfoRequest extends LitePalSupport implements Serializable {
    /**
     * Field names, capital letters included, become LitePal column names and are the keys that
     * reflection-based serializers write, so renaming one changes the data that is stored and
     * sent.
     */
    String DeviceID;
    /**
     * NowPower is a float but Voltage is a String, so any arithmetic on voltage has to parse it
     * first.
     */
    float NowPower;
    String WifiSSID;
    String Voltage;
    String DeviceTime;
    int DeviceTemp;
    String DeviceMessage;
    /**
     * Charge and Expired are plain booleans, so they are false on a newly built object until set.
     */
    boolean Charge;
    String hardVer;
    int feedVer;
    boolean Expired;
    String macaddress;

    /**
     * LitePal needs this no-argument constructor to create instances when it reads rows back.
     */
    public Mia2DeviceInfoRequest() {
    }

    /**
     * Arguments are positional, and wifiSSID, voltage and deviceTime are three Strings in a row,
     * so swapping two of them still compiles.
     */
    public Mia2DeviceInfoRequest(String deviceID, float nowPower, String wifiSSID, String voltage, String deviceTime, int deviceTemp, String deviceMessage, boolean charge, String hardVer, int feedVer, boolean expired, String macaddress) {
        DeviceID = deviceID;
        NowPower = nowPower;
        WifiSSID = wifiSSID;
        Voltage = voltage;
        DeviceTime = deviceTime;
        DeviceTemp = deviceTemp;
        DeviceMessage = deviceMessage;
        Charge = charge;
        this.hardVer = hardVer;
        this.feedVer = feedVer;
        Expired = expired;
        this.macaddress = macaddress;
    }

    public String getHardVer() {
        return hardVer;
    }

    public void setHardVer(String hardVer) {
        this.hardVer = hardVer;
    }

    public float getNowPower() {
        return NowPower;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setNowPower(float nowPower) {
        NowPower = nowPower;
    }

    public String getWifiSSID() {
        return WifiSSID;
    }

    public void setWifiSSID(String wifiSSID) {
        WifiSSID = wifiSSID;
    }

    public String getVoltage() {
        return Voltage;
    }

    public void setVoltage(String voltage) {
        Voltage = voltage;
    }

    public String getDeviceTime() {
        return DeviceTime;
    }

    public void setDeviceTime(String deviceTime) {
        DeviceTime = deviceTime;
    }

    public int getDeviceTemp() {
        return DeviceTemp;
    }

    public void setDeviceTemp(int deviceTemp) {
        DeviceTemp = deviceTemp;
    }

    public String getDeviceMessage() {
        return DeviceMessage;
    }

    public void setDeviceMessage(String deviceMessage) {
        DeviceMessage = deviceMessage;
    }

    public boolean isCharge() {
        return Charge;
    }

    public void setCharge(boolean charge) {
        Charge = charge;
    }

    public int getFeedVer() {
        return feedVer;
    }

    public void setFeedVer(int feedVer) {
        this.feedVer = feedVer;
    }

    public boolean isExpired() {
        return Expired;
    }

    public void setExpired(boolean expired) {
        Expired = expired;
    }

    public String getMacaddress() {
        return macaddress;
    }

    public void setMacaddress(String macaddress) {
        this.macaddress = macaddress;
    }

    /**
     * Prints all twelve fields; a null string shows as 'null' inside the quotes, e.g.
     * WifiSSID='null'.
     */
    @Override
    public String toString() {
        return "Mia2DeviceInfoReq{" +
                "DeviceID='" + DeviceID + '\'' +
                ", NowPower=" + NowPower +
                ", WifiSSID='" + WifiSSID + '\'' +
                ", Voltage='" + Voltage + '\'' +
                ", DeviceTime='" + DeviceTime + '\'' +
                ", DeviceTemp=" + DeviceTemp +
                ", DeviceMessage='" + DeviceMessage + '\'' +
                ", Charge=" + Charge +
                ", hardVer='" + hardVer + '\'' +
                ", feedVer=" + feedVer +
                ", Expired=" + Expired +
                ", macaddress='" + macaddress + '\'' +
                '}';
    }
}
