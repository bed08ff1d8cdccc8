package com.garretro.blesync.result;

import com.cybetor.common.entity.CommonResult;

import java.util.List;

/**
 * The user's devices as the server lists them; data is null when the field is missing.
 */
public class DeviceListResult extends CommonResult {
    List<DeviceEntity> data;

    public List<DeviceEntity> getData() {
        return data;
    }
}
