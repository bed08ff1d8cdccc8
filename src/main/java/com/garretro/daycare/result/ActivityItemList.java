/*
 * Response wrapper that adds a list of activity records to CommonResult's fields; data stays null
 * until it is set or filled from a response.
 */
package com.garretro.daycare.result;

import com.cybetor.common.entity.CommonResult;

import java.util.List;

public class ActivityItemList extends CommonResult {
    List<ActivityItemData> data;

    public List<ActivityItemData> getData() {
        return data;
    }

    public void setData(List<ActivityItemData> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ActivityItemList{" +
                "data=" + data +
                '}';
    }
}
