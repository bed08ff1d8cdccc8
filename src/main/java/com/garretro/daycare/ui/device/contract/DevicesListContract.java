/*
 * Declares the callbacks a device-list screen receives: the device list, device removal, baby
 * binding success or failure, and per-device progress, upgrade progress, completion and failure,
 * each keyed by a device address. It also holds integer step codes in two ranges: 0 to 6 and -1 to
 * -13.
 */
package com.garretro.daycare.ui.device.contract;

import com.cybetor.common.base.BaseView;
import com.garretro.blesync.result.DeviceEntity;

import java.util.List;

public interface DevicesListContract extends BaseView {
    /**
     * Step codes run 0 to 6, so any non-negative value falls in this group.
     */
    int STEP_OAD_DOWNLOADING = 0;
    int STEP_OAD_DOWNLOADED = 1;
    int STEP_TRANSFERRING = 2;
    int STEP_TRANSMITTED = 3;
    int STEP_UPGRADE_COMPLETE = 4;
    int STEP_WAITING = 5;
    int STEP_CHECKING = 6;

    /**
     * Error codes count down from -1 to -13, so a negative sign alone separates them from the
     * steps above.
     */
    int STEP_ERROR_NET = -1;
    int STEP_ERROR_TIME_OUT = -2;
    int STEP_ERROR_TRANSFORM_FAILED = -3;
    int STEP_ERROR_BLE_CONNECTED_FAILED = -4;
    int STEP_ERROR_BLE_MTU = -5;
    int STEP_ERROR_BLE_FFC1 = -6;
    int STEP_ERROR_BLE_FFC2 = -7;
    int STEP_ERROR_BLE_FFC5 = -8;
    int STEP_ERROR_BLE_RECONNECTED_FAILED = -9;
    int STEP_ERROR_BLE_READ_INFO = -10;
    int STEP_ERROR_BLE_WRITE_TIME_ZONE = -11;
    int STEP_ERROR_BLE_WRITE_TIME = -12;
    int STEP_ERROR_DOWNLOAD_URL_EMPTY = -13;

    void onDevicesListData(List<DeviceEntity> list);

    void onRemoveDevice(DeviceEntity data);

    void onBabyBond(DeviceEntity data);

    void onBabyBondFail();

    void onProgress(String address, int progress);

    void onUpgradeProgress(String address, int progress);

    void onUpgradeComplete(String address);

    /**
     * errorCode is a plain int, so the caller may pass any value, including ones outside the -1 to
     * -13 range.
     */
    void onUpgradeFailed(String address, int errorCode);

}
