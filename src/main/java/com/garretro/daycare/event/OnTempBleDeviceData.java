/*
 * Carries one update from the temperature BLE device, a connection status code and a temperature
 * reading, set either through the two-argument constructor or through the setters.
 */
package com.garretro.daycare.event;

/**
 * 功能描述：连接的体温蓝牙设备状态事件，连接/断开 & 温度数据
 */
public class OnTempBleDeviceData {
    public float getTemperature() {
        return temperature;
    }

    public int getBleConnectChangeStatus() {
        return bleConnectChangeStatus;
    }

    //连接状态 2:连接 0：断开
    private int bleConnectChangeStatus;
    private float temperature;

    /**
     * Leaves status 0 and temperature 0.0, and the status field comment reads 0 as disconnected.
     */
    public OnTempBleDeviceData(){

    }

    public OnTempBleDeviceData(int bleConnectChangeStatus, float temperature) {
        this.bleConnectChangeStatus = bleConnectChangeStatus;
        this.temperature = temperature;
    }

    public void setBleConnectChangeStatus(int bleConnectChangeStatus) {
        this.bleConnectChangeStatus = bleConnectChangeStatus;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }
}
