/*
 * Renders each DeviceEntity as an item_devices row in a single view type. The row shows a display
 * name derived from the serial, the baby's name and avatar, and the device's found state. A found
 * device gets the primary background and a detail panel with battery, firmware and feeding status.
 * A device that was not found gets a different background and a status tip instead. getBatteryInfo
 * maps a battery percentage to one of six icons.
 */
package com.garretro.daycare.ui.main;

import android.content.Context;
import android.text.TextUtils;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.utils.GlideUtils;
import com.cybetor.common.view.CircleImageView;
import com.garretro.blesync.result.DeviceEntity;
import com.garretro.daycare.R;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MainDeviceAdapter extends BaseRecyclerViewAdapter<DeviceEntity> {

    MainDeviceAdapter(Context context, List<DeviceEntity> data){
        super(context, data);
        addItemType(0, R.layout.item_devices);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeviceEntity item) {
        // A serial containing "mia-A" becomes "mia-" plus its last four characters, for example
        // "X-mia-A001234" gives "mia-1234". A serial containing "mia-B" gets "mia2-" instead, and
        // any other serial is shown unchanged. Such a serial always has at least five characters,
        // so the substring start is never negative.
        String devicesName;
        if(item.getSn().contains("mia-A")){
            devicesName = "mia-" + item.getSn().substring(item.getSn().length() - 4);
        }else if(item.getSn().contains("mia-B")){
            devicesName = "mia2-" + item.getSn().substring(item.getSn().length() - 4);
        }else{
            devicesName = item.getSn();
        }

        // The string resource R.string.s is appended directly after the baby's name.
        helper.setText(R.id.m_devices_baby_name, item.getBabyName() + mContext.getResources().getString(R.string.s));
        helper.setText(R.id.m_devices_name, devicesName);

        CircleImageView cv = (CircleImageView) helper.getView(R.id.m_devices_baby_icon);
        GlideUtils.loadBabyCoverImage(mContext, item.getBabyIcon(), cv);

        // Both branches set the visibility of the same five views, so a recycled row never keeps
        // the layout of the device it showed before.
        if(item.isDeviceFind()){
            helper.setBackgroundRes(R.id.m_item_devices_container, R.drawable.shape_round_bg_color_primary_8);
            helper.setVisible(R.id.m_devices_battery_container, true);
            helper.setVisible(R.id.m_devices_mia_tip, true);
            helper.setVisible(R.id.m_devices_status_tip, false);
            helper.setVisible(R.id.m_devices_sync_time, true);
            helper.setVisible(R.id.m_devices_firmware, true);

            // A charging device shows the charging text and icon in place of the percentage.
            if(item.isCharge()){
                helper.setText(R.id.m_devices_battery, mContext.getResources().getString(R.string.action_charging));
                helper.setImageResource(R.id.m_devices_battery_img, R.drawable.battery_charching);
            }else{
                helper.setText(R.id.m_devices_battery, item.getDeviceElectricity() + "%");
                helper.setImageResource(R.id.m_devices_battery_img, getBatteryInfo(item.getDeviceElectricity()));
            }

            // TextUtils.isEmpty treats null and "" alike, so a device without a firmware version
            // shows "-". Otherwise the version is shown prefixed with "v".
            if(TextUtils.isEmpty(item.getHardversion())){
                helper.setText(R.id.m_devices_firmware, "-");
            }else{
                helper.setText(R.id.m_devices_firmware, "v" + item.getHardversion());
            }

            if(item.isFeeding()){
                helper.setText(R.id.m_devices_status, mContext.getResources().getString(R.string.feeding));
            }else{
                // Cleared explicitly, so a reused row does not keep the feeding text from another
                // device.
                helper.setText(R.id.m_devices_status, "");
            }
        }else{
            helper.setBackgroundRes(R.id.m_item_devices_container, R.drawable.shape_round_bg_color_f26a3fd_8);
            helper.setVisible(R.id.m_devices_battery_container, false);
            helper.setVisible(R.id.m_devices_sync_time, false);
            helper.setVisible(R.id.m_devices_mia_tip, false);
            helper.setVisible(R.id.m_devices_status_tip, true);
            helper.setVisible(R.id.m_devices_firmware, false);
        }
    }

    /**
     * Uses half-open buckets: below 10 gives the empty icon, [10,20) battery20, [20,40) battery40,
     * [40,60) battery60 and [60,80) battery80. From 80 up it gives battery100. For example, 35.0
     * yields battery40. NaN matches no comparison and returns 0.
     */
    private int getBatteryInfo(double electricity){
        int batteryRes = 0;
        if(electricity < 10.0){
            batteryRes = R.drawable.battery_no;
        }else if(electricity >= 10.0 && electricity < 20.0){
            batteryRes = R.drawable.battery20;
        }else if(electricity >= 20.0 && electricity < 40.0){
            batteryRes = R.drawable.battery40;
        }else if(electricity >= 40.0 && electricity < 60.0){
            batteryRes = R.drawable.battery60;
        }else if(electricity >= 60.0 && electricity < 80.0){
            batteryRes = R.drawable.battery80;
        }else if(electricity >= 80.0){
            batteryRes = R.drawable.battery100;
        }
        return batteryRes;
    }
}
