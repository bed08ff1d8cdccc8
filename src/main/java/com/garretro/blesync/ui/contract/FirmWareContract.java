/*
 * Callbacks a view receives while a firmware upgrade runs. Stage codes arrive through
 * onUpgradeProgress and the transfer percent through onProgress, and the upgrade ends in either
 * completion or a failure code, both with the device's mac.
 */
package com.garretro.blesync.ui.contract;

import com.cybetor.common.base.BaseView;

public interface FirmWareContract extends BaseView {

    /**
     * 0 downloading the file, 1 downloaded, 2 transferring, 3 transferred, 4 complete.
     */
    void onUpgradeProgress(int status);

    /**
     * Transfer progress in percent.
     */
    void onProgress(int progress);

    void onUpgradeComplete(String mac);

    /**
     * status: -1 BLE failed, -2 timeout, -3 file unreadable, -4 wrong version, -5 download failed.
     */
    void onUpgradeFailed(int status, String mac);
}
