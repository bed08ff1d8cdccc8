/*
 * View callbacks for the teachers list: one delivers the loaded teachers and one reports a deleted
 * teacher.
 */
package com.garretro.daycare.ui.teachers.contract;

import com.cybetor.common.base.BaseView;
import com.garretro.daycare.entity.TeacherEntity;

import java.util.List;

public interface TeachersListContract extends BaseView {

    /**
     * TeachersListActivity ignores a null list and keeps the rows it already shows.
     */
    void onTeachersListData(List<TeacherEntity> list);

    /**
     * teacher is the deleted teacher's name; the list screen matches it ignoring case to find the
     * row to remove.
     */
    void onDeleteTeacherSuccess(String teacher);
}
