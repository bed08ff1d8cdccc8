/*
 * Binds device rows, with assigned devices as type 0 and unassigned ones as type 1. A group title
 * appears above the first row of each run of equal types. Type 0 rows show a formatted serial and
 * the baby avatar, plus battery and firmware details for product "F0102" only. Type 1 rows show
 * battery only after a version check. getSN, getBatteryInfo and setDeviceType are the helpers that
 * convert fills the rows with.
 */
package com.garretro.daycare.ui.device.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.utils.GlideUtils;
import com.cybetor.common.utils.VersionUtils;
import com.cybetor.common.view.CircleImageView;
import com.garretro.blesync.result.DeviceEntity;
import com.garretro.daycare.R;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daimajia.swipe.SwipeLayout;

import java.util.List;

public class DevicesListAdapter extends BaseRecyclerViewAdapter<DeviceEntity> {
    public DevicesListAdapter(Context context, List<DeviceEntity> data) {
        super(context, data);
        addItemType(0, R.layout.item_devices_list);
        addItemType(1, R.layout.item_devices_ble_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceEntity item) {
        // One row sits ahead of the data, so subtracting 1 gives item's index in getData(). This
        // is what lets position - 1 reach the previous device.
        int position = helper.getAdapterPosition() - 1;
        // The group title shows only where the type changes. For types [0, 0, 1], index 0 shows
        // "assigned", index 1 hides the title, and index 2 shows "unassigned". Index 0 skips the
        // lookback, which would otherwise read index -1.
        if (position != 0) {
            if (getData().get(position - 1).getDeviceType() == item.getDeviceType()) {
                helper.setGone(R.id.item_device_name_group_container, false);
            } else {
                setDeviceType(helper, item);
            }
        } else {
            setDeviceType(helper, item);
        }
        if (item.getDeviceType() == 0) {
            SwipeLayout swipe = helper.getView(R.id.m_swipe_layout);
            // Closes a recycled swipe row without animation, so a row left open does not reappear
            // on another device.
            if (swipe != null)
                swipe.close(false);
            helper.setText(R.id.item_device_name, getSN(item.getSn(), item.getProductNumber()));
            CircleImageView babyCoverImg = helper.getView(R.id.item_device_baby_cover);
            GlideUtils.loadBabyCoverImage(mContext, item.getBabyIcon(), babyCoverImg);
            // While upgrading, the battery, firmware and baby name fields are not set, so they
            // keep whatever this recycled holder showed before.
            if (!item.isUpgrading()) {
                if (item.getProductNumber().equalsIgnoreCase("F0102")) {
                    helper.setVisible(R.id.item_device_sync_battery_icon, true);
                    helper.setVisible(R.id.item_device_sync_battery, true);
                    if (item.isCharge()) {
                        helper.setImageResource(R.id.item_device_sync_battery_icon, R.drawable.battery_charching);
                        helper.setText(R.id.item_device_sync_battery, mContext.getResources().getString(R.string.action_charging));
                    } else {
                        helper.setText(R.id.item_device_sync_battery, item.getDeviceElectricity() + "%");
                        helper.setImageResource(R.id.item_device_sync_battery_icon, getBatteryInfo(item.getDeviceElectricity()));
                    }
                    // An empty hardware version shows "-" and still makes the update button
                    // visible.
                    if (TextUtils.isEmpty(item.getHardversion())) {
                        helper.setVisible(R.id.item_device_firmware_update, true);
                        helper.setText(R.id.item_device_firmware_version, "-");
                    } else {
                        helper.setText(R.id.item_device_firmware_version, "v" + item.getHardversion());
                        // The button shows only when there is new-version info with a non-empty
                        // version and compareWithLong(current, new) returns true.
                        boolean visible = item.getNewHardVersionInfo() != null && !TextUtils.isEmpty(item.getNewHardVersionInfo().getNewversion()) ? VersionUtils.compareWithLong(item.getHardversion(), item.getNewHardVersionInfo().getNewversion()) : false;
                        helper.setVisible(R.id.item_device_firmware_update, visible);//有新版本
                    }
                } else {
                    helper.setText(R.id.item_device_firmware_version, "-");
                    helper.setVisible(R.id.item_device_firmware_update, false);//有新版本
                    helper.setVisible(R.id.item_device_sync_battery_icon, false);
                    helper.setVisible(R.id.item_device_sync_battery, false);
                }
                helper.setText(R.id.item_device_baby_name, item.getBabyName());
            }
            // Only assigned rows register the delete action.
            helper.addOnClickListener(R.id.delete);
        } else if (item.getDeviceType() == 1) {
            // Battery details show only when compareWithLong returns false. Missing new-version
            // info hides them.
            boolean visible = item.getNewHardVersionInfo() != null && !TextUtils.isEmpty(item.getNewHardVersionInfo().getNewversion()) ? !VersionUtils.compareWithLong(item.getHardversion(), item.getNewHardVersionInfo().getNewversion()) : false;
            if (visible) {//不需要升级（升级后的版本等于或者小于当前版本）
                helper.setVisible(R.id.item_device_sync_battery_icon, true);
                helper.setVisible(R.id.item_device_sync_battery, true);
                if (item.isCharge()) {
                    helper.setImageResource(R.id.item_device_sync_battery_icon, R.drawable.battery_charching);
                    helper.setText(R.id.item_device_sync_battery, mContext.getResources().getString(R.string.action_charging));
                } else {
                    helper.setText(R.id.item_device_sync_battery, item.getDeviceElectricity() + "%");
                    helper.setImageResource(R.id.item_device_sync_battery_icon, getBatteryInfo(item.getDeviceElectricity()));
                }
            } else {
                helper.setVisible(R.id.item_device_sync_battery_icon, false);
                helper.setVisible(R.id.item_device_sync_battery, false);
            }
            helper.setText(R.id.item_device_baby_name, mContext.getResources().getString(R.string.assigned_to));
            // The product number is null here, so getSN never applies the "mia2" rewrite to
            // unassigned devices.
            helper.setText(R.id.item_device_name, getSN(item.getSn(), null));
        }
        // These listeners are registered for every device type.
        helper.addOnClickListener(R.id.item_device_baby_cover);
        helper.addOnClickListener(R.id.item_device_baby_name);
        helper.addOnClickListener(R.id.item_device_baby_container);
        helper.addOnClickListener(R.id.item_device_firmware_update);
    }

    /**
     * sn must be non-null, because its length is read first. An 18-character serial loses its last
     * character, leaving 17. For product "F0102", a serial without "mia2" has every "mia"
     * replaced, so "miaX" becomes "mia2X".
     */
    private String getSN(String sn, String productNo) {
        if (sn.length() == 18) sn = sn.substring(0, 17);
        if (!TextUtils.isEmpty(productNo) && productNo.equalsIgnoreCase("F0102") && !sn.contains("mia2"))
            sn = sn.replace("mia", "mia2");
        return sn;
    }

    /**
     * Type 0 gets the "assigned" title and any other type gets "unassigned"; the group icon is
     * hidden in both cases.
     */
    private void setDeviceType(BaseViewHolder helper, DeviceEntity item) {
        if (item.getDeviceType() == 0) {
            helper.setVisible(R.id.item_device_name_group_container, true);
            helper.setVisible(R.id.item_device_name_group_img, false);
            helper.setText(R.id.item_device_name_group, mContext.getResources().getString(R.string.assigned));
        } else {
            helper.setVisible(R.id.item_device_name_group_container, true);
            helper.setVisible(R.id.item_device_name_group_img, false);
            helper.setText(R.id.item_device_name_group, mContext.getResources().getString(R.string.unassigned));
        }
    }

    /**
     * Maps a charge percentage to a battery icon, with lower bounds inclusive. For example, 35
     * falls in [20, 40) and gives battery40, and 80 or more gives battery100. NaN fails every
     * comparison, so it returns 0.
     */
    private int getBatteryInfo(double electricity) {
        int resId = 0;
        if (electricity < 10.0)
            resId = R.drawable.battery_no;
        else if (electricity >= 10 && electricity < 20)
            resId = R.drawable.battery20;
        else if (electricity >= 20 && electricity < 40)
            resId = R.drawable.battery40;
        else if (electricity >= 40 && electricity < 60)
            resId = R.drawable.battery60;
        else if (electricity >= 60 && electricity < 80)
            resId = R.drawable.battery80;
        else if (electricity >= 80)
            resId = R.drawable.battery100;
        return resId;
    }

}
