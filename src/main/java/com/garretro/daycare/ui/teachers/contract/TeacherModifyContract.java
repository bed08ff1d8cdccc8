/*
 * View callbacks for editing a teacher, reporting a successful delete or update.
 */
package com.garretro.daycare.ui.teachers.contract;

import com.cybetor.common.base.BaseView;

public interface TeacherModifyContract extends BaseView {
    void onDeleteSuccess();
    void onUpdateSuccess();
}
