/*
 * Callbacks a view receives after an attempt to bind a device; success and failure both hand back
 * the device's mac.
 */
package com.garretro.blesync.ui.contract;

import com.cybetor.common.base.BaseView;

public interface BindMia2Contract extends BaseView {

    /**
     * The device is bound on the server and stored locally; mac is the device's address.
     */
    void onBindSuccess(String mac);

    void onBindFailed(String mac);
}
