/*
 * Callbacks for editing a baby: a saved change, a removal, and a new cover image URL.
 */
package com.garretro.daycare.ui.baby.contract;

import com.cybetor.common.base.BaseView;

public interface BabyModifyContract extends BaseView {
    void onBabyModifySuccess();
    void onRemoveSuccess();
    void onUploadCoverSuccess(String coverUrl);
}
