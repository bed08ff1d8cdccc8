/*
 * Adapter for the BLE scan list. Each row shows a rewritten device name, a fixed "mia2" subtitle
 * and a nearby marker, and passes taps on the row container to the activity's child click
 * listener.
 */
package com.garretro.blesync.ui.adapter;

import android.content.Context;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.garretro.blesync.R;
import com.garretro.blesync.result.ble.BleItemDevice;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 蓝牙列表适配器
 */
public class BleItemAdapter extends BaseRecyclerViewAdapter<BleItemDevice> {

    public BleItemAdapter(Context context, List<BleItemDevice> data) {
        super(context, data);
        // Registers a single view type, 0, with the item_ble_list layout.
        addItemType(0, R.layout.item_ble_list);
    }


    @Override
    protected void convert(BaseViewHolder helper, BleItemDevice item) {
        String deviceName;
        // Names containing "mia-A" keep a "mia-" prefix and names containing "mia-B" get "mia2-",
        // both after dropping the first four characters: "mia-B45" becomes "mia2-B45", while
        // "mia-A12" stays "mia-A12".
        if (item.getDeviceName().contains("mia-A")) {
            deviceName = "mia-" + (item.getDeviceName().substring(4));
        } else if (item.getDeviceName().contains("mia-B")) {
            deviceName = "mia2-" + (item.getDeviceName().substring(4));
        } else {
            deviceName = item.getDeviceName();
        }
        helper.setText(R.id.item_device_title, deviceName);
        helper.setText(R.id.item_device_sub_title, "mia2");
        // Only signals stronger than -60 show the nearby marker: -55 shows it, while -60 and -70
        // hide it.
        if (item.getRssi() > -60) {
            helper.setVisible(R.id.item_device_near_by, true);
        } else {
            helper.setVisible(R.id.item_device_near_by, false);
        }
        // Makes the row container a child click target, which reaches onItemChildClick in the
        // activity.
        helper.addOnClickListener(R.id.m_container);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }
}
