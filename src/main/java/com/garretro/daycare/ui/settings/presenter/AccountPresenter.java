/*
 * Presenter that carries out account edits for a view. Each public call shows the waiting state,
 * sends one UserApi request on an I/O thread and handles the reply on the main thread. On success
 * the cached user entity is first changed to match and saved back, and only then is the view told.
 * On error the view shows the tip and leaves the waiting state. Every view call sits behind a null
 * check, so a detached view only skips the UI step and the cache is still updated.
 */
package com.garretro.daycare.ui.settings.presenter;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.entity.UserEntity;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.cybetor.common.http.manager.TokenManager;
import com.garretro.daycare.api.UserApi;
import com.garretro.daycare.request.UserInfoUpdateRequest;
import com.garretro.daycare.result.UserIconResult;
import com.garretro.daycare.ui.settings.contract.AccountContract;
import com.garretro.daycare.utils.HawkUtils;
import com.orhanobut.hawk.Hawk;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AccountPresenter extends BasePresenter<AccountContract> {

    /**
     * 更新用户信息
     *
     * @param newNickName 新的名称
     */
    public void updateUserInfo(String newNickName) {
        if (mView != null) {
            mView.showWaiting();
        }
        IO.getInstance().execute(UserApi.class)
                .updateUserInfo(new UserInfoUpdateRequest(newNickName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onSuccess(CommonResult result) {
                        // The stored entity is read, its nickname is replaced with the value just
                        // sent, and it is written back under the same key. The reply body itself
                        // is not used.
                        UserEntity userEntity = Hawk.get("BaseKey_UserEntity");
                        userEntity.setNickname(newNickName);
                        Hawk.put("BaseKey_UserEntity", userEntity);
                        if (mView != null) {
                            mView.dismissWaiting();
                            mView.onUserInfoUpdateComplete();
                        }
                    }

                    @Override
                    public void _onError(int code, String errorMsg) {
                        if (mView != null) {
                            mView.showErrorTip(code, errorMsg);
                            mView.dismissWaiting();
                        }
                    }
                });
    }

    /**
     * 上传用户头像
     *
     * @param imageToTransform
     */
    public void doUploadUserIcon(File imageToTransform) {
        if (mView != null) {
            mView.showWaiting();
        }
        String token = TokenManager.getTokenInfo().getAccessToken();
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), imageToTransform);
        IO.getInstance().execute(UserApi.class)
                .uploadUserIcon(requestBody,token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<UserIconResult>() {
                    @Override
                    public void _onSuccess(UserIconResult result) {
                        // Waiting is not dismissed here. uploadLocalBabyInfo does that after it
                        // saves the image path the server returned.
                        uploadLocalBabyInfo(result.imgsrc);
                    }

                    @Override
                    public void _onError(int code, String errorMsg) {
                        if (mView != null) {
                            mView.showErrorTip(code,errorMsg);
                            mView.dismissWaiting();
                        }
                    }
                });
    }

    /**
     * 获取到图片之后更新本地的用户信息
     * @param imgSrc
     */
    private void uploadLocalBabyInfo(String imgSrc) {
            // Runs on the main thread after a successful upload. The returned image path is stored
            // on the cached user through HawkUtils before the view gets the same path.
            UserEntity user =  HawkUtils.getUserEntity();
            user.setUserimg(imgSrc);
            HawkUtils.setUserInfo(user);//保存一遍
            if(mView != null) {
                mView.dismissWaiting();
                mView.onUserIconUpdate(imgSrc);
            }
    }
}
