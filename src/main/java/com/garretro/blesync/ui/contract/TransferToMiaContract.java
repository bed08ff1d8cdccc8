/*
 * Callbacks of a screen that sends Wi-Fi settings to a Mia. They report the Wi-Fi list it sees, a
 * successful send, the Mia coming online with its Wi-Fi status, and the bind result.
 */
package com.garretro.blesync.ui.contract;

import com.cybetor.common.base.BaseView;
import com.garretro.blesync.result.wifi.GetWifiStatusResult;
import com.garretro.blesync.result.wifi.WiFiInfo;

import java.util.List;

public interface TransferToMiaContract extends BaseView {

    void onGetMiaWiFiListData(List<WiFiInfo> wiFiInfoList);

    void onSendWiFiData2MiaSuccess();

    void onMiaOnLine(GetWifiStatusResult result);

    void onBind2MiaSuccess();

    void onBindFailed();
}
