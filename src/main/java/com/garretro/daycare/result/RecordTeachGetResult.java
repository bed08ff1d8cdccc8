/*
 * Wraps a list of RecordTeachingEntity items in data next to the common result fields; only a
 * getter is offered.
 */
package com.garretro.daycare.result;

import com.cybetor.common.entity.CommonResult;
import com.garretro.daycare.entity.RecordTeachingEntity;

import java.util.List;

public class RecordTeachGetResult extends CommonResult {
    List<RecordTeachingEntity> data;

    public List<RecordTeachingEntity> getData() {
        return data;
    }
}
