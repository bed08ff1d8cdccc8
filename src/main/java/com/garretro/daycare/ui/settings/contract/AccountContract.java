/*
 * Interface of callbacks through which a view learns that an avatar upload or a user-info update
 * has finished.
 */
package com.garretro.daycare.ui.settings.contract;

import com.cybetor.common.base.BaseView;

public interface AccountContract extends BaseView {

    /**
     * 更新用户头像
     * @param url  头像地址
     */
    void  onUserIconUpdate(String url);

    void onUserInfoUpdateComplete();
}
