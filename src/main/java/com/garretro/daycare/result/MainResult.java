/*
 * Bundles four lists, devices, subjects, rooms and teachers, with the common result fields; each
 * has a getter and no setter.
 */
package com.garretro.daycare.result;

import com.cybetor.common.entity.CommonResult;
import com.garretro.blesync.result.DeviceEntity;
import com.garretro.daycare.entity.RoomEntity;
import com.garretro.daycare.entity.SubjectEntity;
import com.garretro.daycare.entity.TeacherEntity;

import java.util.List;

public class MainResult extends CommonResult {
    /**
     * The fields are package-private and have no initializer, so each getter returns null until
     * something assigns that list.
     */
    List<DeviceEntity> devices;
    List<SubjectEntity> subjects;
    List<RoomEntity> rooms;
    List<TeacherEntity> teachers;

    public List<DeviceEntity> getDevices() {
        return devices;
    }

    public List<SubjectEntity> getSubjects() {
        return subjects;
    }

    public List<RoomEntity> getRooms() {
        return rooms;
    }

    public List<TeacherEntity> getTeachers() {
        return teachers;
    }
}
