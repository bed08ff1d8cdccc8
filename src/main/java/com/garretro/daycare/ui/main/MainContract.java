/*
 * Callbacks that MainPresenter makes on the main screen, each handing it rooms, devices, teachers,
 * the full main result, a room lock change or app upgrade info.
 */
package com.garretro.daycare.ui.main;

import com.cybetor.common.base.BaseView;
import com.garretro.blesync.result.DeviceEntity;
import com.garretro.daycare.entity.RoomEntity;
import com.garretro.daycare.entity.TeacherEntity;
import com.garretro.daycare.result.AppConfigResult;
import com.garretro.daycare.result.MainResult;

import java.util.List;

public interface MainContract extends BaseView{
    void onMainData(MainResult mainResult);
    /**
     * MainPresenter passes the new state on success and the unchanged original state on failure,
     * with the row position for either.
     */
    void onSwitchedLockState(boolean isLocking, int position);
    void onRoomList(List<RoomEntity> roomEntityList);
    void onDeviceList(List<DeviceEntity> deviceEntityList);
    void onTeacherList(List<TeacherEntity> teacherEntityList);
    void onAppUpgradeInfo(AppConfigResult.AppVersionInfoBean appVersionInfoBean);
}
