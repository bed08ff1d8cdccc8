/*
 * View callback that receives the created leave message once a quick note is added.
 */
package com.garretro.daycare.ui.entry.contract;

import com.cybetor.common.base.BaseView;
import com.garretro.daycare.result.BabyLeaveMessage;

public interface QuickNoteModifyContract extends BaseView {
    void onAddSuccess(BabyLeaveMessage result);

}
