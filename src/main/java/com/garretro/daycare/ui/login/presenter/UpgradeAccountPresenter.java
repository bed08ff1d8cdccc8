/*
 * Sends a request that turns the current account into a school account under the given school
 * name, then reports the outcome to the UpgradeAccountContract view. The call runs on the io
 * scheduler and answers on the main thread. On success the cached UserEntity in Hawk storage gets
 * the school name before the view is told, so anything that reads the cached user afterwards sees
 * the new name.
 */
package com.garretro.daycare.ui.login.presenter;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.entity.UserEntity;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.garretro.daycare.api.UserApi;
import com.garretro.daycare.request.UpgradeAccountRequest;
import com.garretro.daycare.ui.login.contract.UpgradeAccountContract;
import com.garretro.daycare.utils.HawkUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UpgradeAccountPresenter extends BasePresenter<UpgradeAccountContract> {

    /**
     * 升级为学校账号
     *
     * @param schoolName the school the account joins
     */
    public void upgrade(String schoolName) {
        if (mView != null) {
            mView.showWaiting();
        }
        IO.getInstance().execute(UserApi.class)
                .upgradeAccount(new UpgradeAccountRequest(schoolName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onSuccess(CommonResult result) {
                        // The cached user gets the school only after the server accepts it; the
                        // home screen shows it as its title.
                        UserEntity userEntity = HawkUtils.getUserEntity();
                        // With no cached user there is nothing to update, and the view is still
                        // told of success.
                        if (userEntity != null) {
                            userEntity.setSchoolname(schoolName);
                            HawkUtils.setUserInfo(userEntity);
                        }
                        if (mView != null) {
                            mView.dismissWaiting();
                            mView.onUpgradeSuccess();
                        }
                    }

                    @Override
                    public void _onError(int code, String errorMsg) {
                        if (mView != null) {
                            // The error tip is shown before the waiting indicator is dismissed,
                            // which is the reverse of the success path's order.
                            mView.showErrorTip(code, errorMsg);
                            mView.dismissWaiting();
                        }
                    }
                });
    }
}
