/*
 * Callback contract that hands back one picked SubjectEntity.
 */
package com.garretro.daycare.ui.pick.listener;

import com.garretro.daycare.entity.SubjectEntity;

public interface ISubjectPick {

    void onSubjectPick(SubjectEntity entity);
}
