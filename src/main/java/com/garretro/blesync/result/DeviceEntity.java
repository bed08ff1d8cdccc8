/*
 * Represents one device as it is shown in a list and stored locally. As a LitePal model, its
 * non-ignored fields are saved as columns. As a MultiItemEntity, its item type is the device type,
 * which lets a multi-layout adapter pick a row layout for each type. Firmware-update details are
 * persisted as a JSON string and turned into a NewHardVersionInfoBean on demand. The three
 * @Column(ignore = true) fields (that bean, the icon and the found flag) live only in memory, and
 * the MAC address getter normalizes case.
 */
package com.garretro.blesync.result;

import android.text.TextUtils;

import com.cybetor.common.utils.JsonUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.reflect.TypeToken;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class DeviceEntity extends LitePalSupport implements MultiItemEntity {
    private String deviceName;
    private String macaddress;
    private int deviceElectricity;
    private boolean charge;
    private String time;

    /**
     * Held as an int, so a value above 2147483647, such as a timestamp in milliseconds, cannot
     * fit.
     */
    private int devicetimestamp;

    private String deviceTimeZone;

    private String wifi;
    private String hardversion;
    /**
     * Not persisted; getNewHardVersionInfo rebuilds it from newHardVersionInfoString, so it is
     * lost on reload from the database unless that string was set.
     */
    @Column(ignore = true)
    private NewHardVersionInfoBean newHardVersionInfo;
    /**
     * Persisted JSON form of the update info, and the only form in which the bean survives a
     * database round trip.
     */
    private String newHardVersionInfoString;
    private String sn;
    private String ProductNumber;
    private int DataNumber;
    private String babyid;
    private String deviceAccessToken;
    private String deviceOnlineAddress;
    private int deviceChannelNo;
    private int deviceStatus;
    private int deviceType;
    private String babyName;
    /**
     * Saved as a column like the other unannotated fields, so a flag left true is still true after
     * the entity is reloaded.
     */
    private boolean isUpgrading = false;
    /**
     * Raw integer whose only reader is isFeeding; it has no getter.
     */
    private int tilt;
    @Column(ignore = true)
    private String babyIcon;//宝宝头像

    /**
     * Memory-only flag that starts false on every new or reloaded instance.
     */
    @Column(ignore = true)
    private boolean deviceFind = false;


    public boolean isDeviceFind() {
        return deviceFind;
    }

    public void setDeviceFind(boolean deviceFind) {
        this.deviceFind = deviceFind;
    }

    public String getBabyIcon() {
        return babyIcon;
    }

    public void setBabyIcon(String babyIcon) {
        this.babyIcon = babyIcon;
    }

    public boolean isUpgrading() {
        return isUpgrading;
    }

    public void setUpgrading(boolean upgrading) {
        isUpgrading = upgrading;
    }

    /**
     * True only when tilt is exactly 1; 0, 2 or any other value reads as not feeding.
     */
    public boolean isFeeding() {
        return tilt == 1;
    }

    public void setTilt(int tilt) {
        this.tilt = tilt;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getBabyName() {
        return babyName;
    }

    public void setBabyName(String babyName) {
        this.babyName = babyName;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setNewHardVersionInfoString(String newHardVersionInfoString) {
        this.newHardVersionInfoString = newHardVersionInfoString;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Returns the stored address in upper case, e.g. "a4:c1:0f" becomes "A4:C1:0F", and returns ""
     * for null or empty, so callers can compare addresses without null checks. The field itself
     * keeps its original case.
     */
    public String getMacaddress() {
        return TextUtils.isEmpty(macaddress) ? "" : macaddress.toUpperCase();
    }

    public void setMacaddress(String macaddress) {
        this.macaddress = macaddress;
    }

    public int getDeviceElectricity() {
        return deviceElectricity;
    }

    public void setDeviceElectricity(int deviceElectricity) {
        this.deviceElectricity = deviceElectricity;
    }

    public boolean isCharge() {
        return charge;
    }

    public void setCharge(boolean charge) {
        this.charge = charge;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getDevicetimestamp() {
        return devicetimestamp;
    }

    public void setDevicetimestamp(int devicetimestamp) {
        this.devicetimestamp = devicetimestamp;
    }

    public String getDeviceTimeZone() {
        return deviceTimeZone;
    }

    public void setDeviceTimeZone(String deviceTimeZone) {
        this.deviceTimeZone = deviceTimeZone;
    }

    public String getWifi() {
        return wifi;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }

    public String getHardversion() {
        return hardversion;
    }

    public void setHardversion(String hardversion) {
        this.hardversion = hardversion;
    }

    /**
     * Whenever newHardVersionInfoString is non-empty, it is parsed again on every call and
     * replaces any bean set through setNewHardVersionInfo. If there is no string and no bean, or
     * parsing yields null, an empty bean is created and kept, so the result is never null.
     */
    public NewHardVersionInfoBean getNewHardVersionInfo() {
        if (!TextUtils.isEmpty(newHardVersionInfoString)) {
            newHardVersionInfo = JsonUtils.fromJson(newHardVersionInfoString, new TypeToken<NewHardVersionInfoBean>() {
            }.getType());
        }
        if (newHardVersionInfo == null) {
            newHardVersionInfo = new NewHardVersionInfoBean();
        }
        return newHardVersionInfo;
    }

    /**
     * Only sets the in-memory bean; it is not saved, and the getter overwrites it while
     * newHardVersionInfoString is non-empty.
     */
    public void setNewHardVersionInfo(NewHardVersionInfoBean newHardVersionInfo) {
        this.newHardVersionInfo = newHardVersionInfo;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getProductNumber() {
        return ProductNumber;
    }

    public void setProductNumber(String productNumber) {
        ProductNumber = productNumber;
    }

    public int getDataNumber() {
        return DataNumber;
    }

    public void setDataNumber(int dataNumber) {
        DataNumber = dataNumber;
    }

    public String getBabyid() {
        return babyid;
    }

    public void setBabyid(String babyid) {
        this.babyid = babyid;
    }

    public String getDeviceAccessToken() {
        return deviceAccessToken;
    }

    public void setDeviceAccessToken(String deviceAccessToken) {
        this.deviceAccessToken = deviceAccessToken;
    }

    public String getDeviceOnlineAddress() {
        return deviceOnlineAddress;
    }

    public void setDeviceOnlineAddress(String deviceOnlineAddress) {
        this.deviceOnlineAddress = deviceOnlineAddress;
    }

    public int getDeviceChannelNo() {
        return deviceChannelNo;
    }

    public void setDeviceChannelNo(int deviceChannelNo) {
        this.deviceChannelNo = deviceChannelNo;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public DeviceEntity() {
    }

    /**
     * Returning deviceType means rows are told apart by device type; an entity whose type was
     * never set reports 0.
     */
    @Override
    public int getItemType() {
        return deviceType;
    }

    /**
     * Reads the fields directly, so macaddress keeps its stored case and newHardVersionInfo prints
     * null until the getter has built it. babyName, deviceType, tilt, the upgrading and found
     * flags, the icon and the JSON string are left out.
     */
    @Override
    public String toString() {
        return "DeviceEntity{" +
                "deviceName='" + deviceName + '\'' +
                ", macaddress='" + macaddress + '\'' +
                ", deviceElectricity=" + deviceElectricity +
                ", charge=" + charge +
                ", time='" + time + '\'' +
                ", devicetimestamp=" + devicetimestamp +
                ", deviceTimeZone='" + deviceTimeZone + '\'' +
                ", wifi='" + wifi + '\'' +
                ", hardversion='" + hardversion + '\'' +
                ", newHardVersionInfo=" + newHardVersionInfo +
                ", sn='" + sn + '\'' +
                ", ProductNumber='" + ProductNumber + '\'' +
                ", DataNumber=" + DataNumber +
                ", babyid='" + babyid + '\'' +
                ", deviceAccessToken='" + deviceAccessToken + '\'' +
                ", deviceOnlineAddress='" + deviceOnlineAddress + '\'' +
                ", deviceChannelNo=" + deviceChannelNo +
                ", deviceStatus=" + deviceStatus +
                '}';
    }

    /**
     * Firmware-update details parsed from newHardVersionInfoString; a default instance has status
     * 0 and all strings null.
     */
    public static class NewHardVersionInfoBean {

        private int status;
        private String newversion;
        private String upgradeLog;
        private String downloadAddress;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getNewversion() {
            return newversion;
        }

        public void setNewversion(String newversion) {
            this.newversion = newversion;
        }

        public String getUpgradeLog() {
            return upgradeLog;
        }

        public void setUpgradeLog(String upgradeLog) {
            this.upgradeLog = upgradeLog;
        }

        public String getDownloadAddress() {
            return downloadAddress;
        }

        public void setDownloadAddress(String downloadAddress) {
            this.downloadAddress = downloadAddress;
        }

        @Override
        public String toString() {
            return "NewHardVersionInfoBean{" +
                    "status=" + status +
                    ", newversion='" + newversion + '\'' +
                    ", upgradeLog='" + upgradeLog + '\'' +
                    ", downloadAddress=" + downloadAddress +
                    '}';
        }
    }
}
