/*
 * Decodes one beacon payload into fields the app reads. The constructor takes the serial, MAC, a
 * low-version flag and raw bytes, and parses firmware version, a data counter, tilt, battery level
 * and charging state from fixed offsets only when the device is not marked low-version.
 * Low-version events keep default field values, so version stays null and the numeric fields stay
 * 0. Readers use isTilt and isCharge, which turn the stored codes into booleans, and babyId is
 * filled in later through its setter.
 */
package com.garretro.daycare.event;

import android.util.Log;

import com.cybetor.common.utils.ByteUtil;

/**
 * beacon数据事件
 */
public class BeaconEvent {
    private String mac;
    private String sn;
    //固件版本，major.minor.revision
    private String version;
    //是否是低版本设备
    private boolean isLowVersion;
    //数据编号自增，由0x0000向0xFFFF自增
    private int dataNumber;
    //0:未倾斜,1:倾斜
    private int tilt;
    //电量，0-100
    private int batteryLevel;
    //充电状态，0:放电,1:充电
    private int batteryStatus;

    private String babyId;

    public BeaconEvent() {
    }

    public BeaconEvent(String sn, String mac, boolean isLowVersion, byte[] beaconByte) {
        this.mac = mac;
        this.sn = sn;
        this.isLowVersion = isLowVersion;

        // Parsing reads byte indexes 0 through 7, so a non-low-version payload needs at least 8
        // bytes: one byte each for major, minor and revision, two bytes from index 3 for the
        // counter, then one byte each for tilt, battery level and charging state.
        if (!isLowVersion) {
            long major = ByteUtil.getLong(beaconByte, 0, 1, false);
            long minor = ByteUtil.getLong(beaconByte, 1, 1, false);
            long revision = ByteUtil.getLong(beaconByte, 2, 1, false);
            long dataNumber = ByteUtil.getLong(beaconByte, 3, 2, false);
            long tilt = ByteUtil.getLong(beaconByte, 5, 1, false);//0:未倾斜,1:倾斜
            long batteryLevel = ByteUtil.getLong(beaconByte, 6, 1, false);//电量，0-100
            long batteryStatus = ByteUtil.getLong(beaconByte, 7, 1, false);//充电状态，0:放电,1:充电

            setDataNumber((int) dataNumber);
            // The three version bytes are joined with dots, so bytes 1, 4 and 2 give the string
            // 1.4.2.
            setVersion(major + "." + minor + "." + revision);
            setBatteryStatus((int) batteryStatus);
            setBatteryLevel((int) batteryLevel);
            setTilt((int) tilt);
            // Logs the decoded values at error level under the tag beacon.
            Log.e("beacon", "sn = " + sn + ", mac = " + mac + ", 固件版本=" + major + "." + minor + "." + revision +
                    ", dataNumber=" + dataNumber + ", 倾斜=" + tilt + ", 电量=" + batteryLevel + ", 充电=" + batteryStatus);
        }
    }

    public String getBabyId() {
        return babyId;
    }

    public void setBabyId(String babyId) {
        this.babyId = babyId;
    }

    public boolean isLowVersion() {
        return isLowVersion;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getDataNumber() {
        return dataNumber;
    }

    public void setDataNumber(int dataNumber) {
        this.dataNumber = dataNumber;
    }

    /**
     * Only the code 1 counts as tilted; 0 and any other value read as false.
     */
    public boolean isTilt() {
        return tilt == 1;
    }

    public void setTilt(int tilt) {
        this.tilt = tilt;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    /**
     * Only status 1 reads as charging; every other value, including the default 0, reads as false.
     */
    public boolean isCharge() {
        return batteryStatus == 1;
    }

    public void setBatteryStatus(int batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    @Override
    public String toString() {
        return "BeaconEvent{" +
                "mac='" + mac + '\'' +
                ", sn='" + sn + '\'' +
                ", version='" + version + '\'' +
                ", isLowVersion=" + isLowVersion +
                ", dataNumber=" + dataNumber +
                ", tilt=" + tilt +
                ", batteryLevel=" + batteryLevel +
                ", batteryStatus=" + batteryStatus +
                ", babyId='" + babyId + '\'' +
                '}';
    }
}
