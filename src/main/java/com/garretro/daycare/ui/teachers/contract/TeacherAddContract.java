/*
 * View callbacks for adding a teacher, with a single signal that creation succeeded.
 */
package com.garretro.daycare.ui.teachers.contract;

import com.cybetor.common.base.BaseView;

public interface TeacherAddContract extends BaseView {

    void onCreateSuccess();
}
