/*
 * Presenter that sends baby activity create and delete calls to the server and reports the outcome
 * to an ActivityCreateContract view. Every request subscribes on the RxJava io scheduler and
 * delivers its callbacks on the Android main thread. Each callback checks mView first, because the
 * view may have detached while the request was in flight. The create methods show a waiting
 * indicator before the call and dismiss it in both the success and the failure callback; deletion
 * shows none. A private config loader also caches the server's app config with Hawk and replaces
 * the baby's locally stored food list in LitePal.
 */
package com.garretro.daycare.ui.entry.presenter;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.garretro.daycare.api.ActivityApi;
import com.garretro.daycare.api.AppApi;
import com.garretro.daycare.request.ActivityAddUpdateDiaperRequest;
import com.garretro.daycare.request.ActivityItemDeleteRequest;
import com.garretro.daycare.request.BabyHandTypeRequest;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.result.AppConfigResult;
import com.garretro.daycare.result.BabyFood;
import com.garretro.daycare.ui.entry.contract.ActivityCreateContract;
import com.garretro.daycare.utils.DBUtils;
import com.orhanobut.hawk.Hawk;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.callback.SaveCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

/**
 * @名称: 类型录入数据网络操作逻辑层
 */
public class EntryPresenter extends BasePresenter<ActivityCreateContract> {

    public EntryPresenter() {
    }

    /**
     * 获取应用配置
     *
     * @param babyId
     */
    private void getAppConfigData(final String babyId) {
        if (null != mView) {
            mView.showWaiting();
        }
        // The request pairs the handtype string getAppConfig with the given baby id.
        BabyHandTypeRequest babyHandTypeRequest = new BabyHandTypeRequest("getAppConfig", babyId);
        IO.getInstance().execute(AppApi.class)
                .getAppConfigData(babyHandTypeRequest)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<AppConfigResult>() {
                    @Override
                    public void _onSuccess(AppConfigResult result) {
                        // Caches the whole config in Hawk under the APP_CONFIG key, replacing any
                        // value already stored there.
                        Hawk.put("APP_CONFIG", result);
                        List<String> food = result.getFood();
                        // Declared final so that the nested database callbacks below can capture
                        // it.
                        final List<BabyFood> foodList = new ArrayList<>();
                        // A null or empty food list skips both the delete and the save, so any
                        // rows already stored for this baby stay untouched.
                        if (null != food && !food.isEmpty()) {
                            // Builds one BabyFood row per food name, each tagged with the babyId;
                            // for example, the names rice and apple give two rows that share the
                            // same id.
                            for (String foodName : food) {
                                BabyFood localBabyFood = new BabyFood();
                                localBabyFood.setBabyId(babyId);
                                localBabyFood.setFood(foodName);
                                foodList.add(localBabyFood);
                            }
                            // Old rows for this baby are deleted first, and the new rows are saved
                            // only inside the delete callback, so the saved list replaces the old
                            // one instead of adding duplicates. The save runs whatever
                            // rowsAffected is, including zero.
                            DBUtils.deleteAllBabyFoodByBabyId(babyId, new UpdateOrDeleteCallback() {
                                @Override
                                public void onFinish(int rowsAffected) {
                                    LitePal.saveAllAsync(foodList).listen(new SaveCallback() {
                                        @Override
                                        public void onFinish(boolean success) {

                                        }
                                    });
                                }
                            });
                        }
                    }

                    @Override
                    public void _onError(int code, String message) {
                        // On an error only a tip is shown; nothing is cached and nothing is
                        // written to the database.
                        if (null != mView) {
                            mView.showErrorTip(code, message);
                        }
                    }
                });
    }

    /**
     * 提交换尿布操作
     *
     * @param activityAddUpdateDiaperRequest
     */
    public void postDiaperActivityData(ActivityAddUpdateDiaperRequest activityAddUpdateDiaperRequest) {
        // The indicator shown here is dismissed in whichever of the two callbacks fires.
        if (null != mView) {
            mView.showWaiting();
        }
       // Uses the diaper endpoint with its own request type; the result handling is the same as in
       // postActivityData.
       IO.getInstance().execute(ActivityApi.class)
                .postBabyDiaperActivityData(activityAddUpdateDiaperRequest)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onSuccess(CommonResult result) {
                        if (null != mView) {
                            mView.onDataCreated(result);
                            mView.dismissWaiting();
                        }
                    }

                    @Override
                    public void _onError(int code, String message) {
                        if (null != mView) {
                            mView.showErrorTip(code, message);
                            mView.dismissWaiting();
                        }
                    }
                });
    }

    /**
     * Posts a generic activity item and reports the server result through onDataCreated, the same
     * callback that the diaper and delete calls use.
     */
    public void postActivityData(ActivityItemData activityItemData) {
        if (null != mView) {
            mView.showWaiting();
        }
        IO.getInstance().execute(ActivityApi.class)
                .postBabyActivityData(activityItemData)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onSuccess(CommonResult result) {
                        if (null != mView) {
                            mView.onDataCreated(result);
                            mView.dismissWaiting();
                        }
                    }

                    @Override
                    public void _onError(int code, String message) {
                        if (null != mView) {
                            mView.showErrorTip(code, message);
                            mView.dismissWaiting();
                        }
                    }
                });
    }

    /**
     * 删除活动数据
     *
     * @param activityItemDeleteRequest
     */
    public void deleteActivityData(ActivityItemDeleteRequest activityItemDeleteRequest) {
        // No waiting indicator is shown for deletion, so neither callback dismisses one.
        IO.getInstance().execute(ActivityApi.class)
                .deleteBabyActivityData(activityItemDeleteRequest)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onSuccess(CommonResult result) {
                        // Success reuses onDataCreated, so the view receives delete results in the
                        // same callback as newly created items.
                        if (null != mView) {
                            mView.onDataCreated(result);
                        }
                    }

                    @Override
                    public void _onError(int code, String message) {
                        if (null != mView) {
                            mView.showErrorTip(code, message);
                        }
                    }
                });
    }

}
