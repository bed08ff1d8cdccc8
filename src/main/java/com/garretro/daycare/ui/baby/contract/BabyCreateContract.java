/*
 * View callbacks for creating a baby: the new baby's id, then the uploaded cover URL.
 */
package com.garretro.daycare.ui.baby.contract;

import com.cybetor.common.base.BaseView;

public interface BabyCreateContract extends BaseView {
    void onBabyCreateSuccess(String babyId);
    void onUploadCoverSuccess(String url);
}
