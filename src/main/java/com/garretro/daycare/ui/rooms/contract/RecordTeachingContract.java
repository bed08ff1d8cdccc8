/*
 * Single view callback that hands the screen a list of teaching record entities.
 */
package com.garretro.daycare.ui.rooms.contract;

import com.cybetor.common.base.BaseView;
import com.garretro.daycare.entity.RecordTeachingEntity;

import java.util.List;

/**
 * 教学记录
 */
public interface RecordTeachingContract extends BaseView {

    void onRecordTeachingData(List<RecordTeachingEntity> recordList);

}
