/*
 * Sends snack records for one or more babies, optionally with a photo, and loads the list of snack
 * foods offered for a baby. addLogSnackRecord first compresses any photo with Luban, then hands
 * the Base64 image to requestData, which builds the request and posts it through RecordApi.
 * getAppConfigData fetches the app configuration, caches it in Hawk, replaces the baby's stored
 * food rows in LitePal and then calls getLocalBabyFood, which reads those rows back, localizes
 * known names and passes them to the view. Network results are observed on the main thread, and
 * each callback dismisses the waiting indicator that the request showed.
 */
package com.garretro.daycare.ui.entry.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.cybetor.common.utils.FilePathUtils;
import com.blankj.utilcode.util.LogUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.api.AppApi;
import com.garretro.daycare.api.RecordApi;
import com.garretro.daycare.request.BabyHandTypeRequest;
import com.garretro.daycare.request.LogSnackAddRequest;
import com.garretro.daycare.request.LogSnackBeanRequest;
import com.garretro.daycare.request.LogSnackChildRequest;
import com.garretro.daycare.result.AppConfigResult;
import com.garretro.daycare.result.BabyFood;
import com.garretro.daycare.result.SnacksBean;
import com.garretro.daycare.ui.entry.contract.LogSnackInfantContract;
import com.garretro.daycare.utils.Base64Utils;
import com.orhanobut.hawk.Hawk;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.callback.SaveCallback;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class LogSnackInfantPresenter extends BasePresenter<LogSnackInfantContract> {

    /**
     * Entry point for saving a snack log; the view's waiting indicator stays up until
     * requestData's subscriber reports success or error. The same time and snack list are applied
     * to every baby id in babyIdArray.
     */
    public void addLogSnackRecord(Context context, final String teacher, final List<String> babyIdArray, final long datatime,
                                  final List<SnacksBean> snacksBeanList, final String imgPath) {
        // The view may already be detached, so view calls here are guarded.
        if (mView != null) {
            mView.showWaiting();
        }
        // A null or empty path skips compression and sends the record without a photo.
        if (!TextUtils.isEmpty(imgPath)) {
            File file = new File(imgPath);
            // Luban runs asynchronously, so the request is only sent from its callbacks. If
            // compression fails, onError logs and sends the original image uncompressed, or no
            // photo if it cannot be read.
            Luban.with(context)
                    .load(file)
                    .ignoreBy(500)
                    .setTargetDir(FilePathUtils.getImageCropPath())
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            LogUtils.e("开始压缩：" + imgPath);
                        }

                        @Override
                        public void onSuccess(File file) {
                            // Luban writes the compressed copy into the crop directory; that copy,
                            // not the original, is encoded and sent.
                            String base64Image = Base64Utils.imageToBase64(file.getAbsolutePath());
                            requestData(teacher, babyIdArray, datatime, snacksBeanList, base64Image);
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.e(e.getMessage());
                            String base64Image = Base64Utils.imageToBase64(imgPath);
                            requestData(teacher, babyIdArray, datatime, snacksBeanList, base64Image);
                        }
                    }).launch();    //启动压缩
        } else {
            // With no photo, requestData leaves the request's photos unset.
            requestData(teacher, babyIdArray, datatime, snacksBeanList, null);
        }
    }


    /**
     * Builds one child entry per baby id, each with its own copies of the snack entries, all
     * sharing datatime; for example, 2 babies and 3 snacks give 2 entries of 3 snacks, 6 snack
     * objects in all. An empty babyIdArray sends a request with an empty data list.
     */
    private void requestData(String teacher, List<String> babyIdArray,
                             long datatime, List<SnacksBean> snacksBeanList,
                             String imgBase64) {
        LogSnackAddRequest request = new LogSnackAddRequest();
        List<LogSnackChildRequest> data = new ArrayList<>();
        for (String babyid : babyIdArray) {
            LogSnackChildRequest d = new LogSnackChildRequest();
            d.setBabyid(babyid);
            d.setDatatime(datatime);
            List<LogSnackBeanRequest> snacks = new ArrayList<>();
            // Fresh LogSnackBeanRequest objects are made for each baby, so no entry shares snack
            // objects with another; only eatinfo and snackName are copied.
            for (int j = 0; j < snacksBeanList.size(); j++) {
                LogSnackBeanRequest snack = new LogSnackBeanRequest();
                snack.setEatinfo(snacksBeanList.get(j).getEatinfo());
                snack.setSnackName(snacksBeanList.get(j).getSnackName());
                snacks.add(snack);
            }
            d.setSnacks(snacks);
            data.add(d);
        }
        request.setTeacher(teacher);
        request.setData(data);
        // The photo goes as a one-element array holding the Base64 string; a null or empty
        // encoding leaves the field unset rather than sending an empty entry.
        if (!TextUtils.isEmpty(imgBase64)) {
            String[] photos = new String[1];
            photos[0] = imgBase64;
            request.setPhotos(photos);
        }
        // The call runs on the io scheduler and its result is observed on the main thread, so the
        // callbacks below may touch the view directly.
        IO.getInstance().execute(RecordApi.class)
                .addMultipleSnackRecord(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onSuccess(CommonResult data) {
                        if (mView != null) {
                            mView.onLogSnackSuccess(data);
                            mView.dismissWaiting();
                        }
                    }

                    @Override
                    public void _onError(int code, String error) {
                        if (mView != null) {
                            mView.showErrorTip(code, error);
                            mView.dismissWaiting();
                        }
                    }
                });
    }


    /**
     * Fetches the app configuration for babyId, replaces this baby's stored food list with the one
     * returned and then shows the stored list; on a network error it shows the error and falls
     * back to whatever foods were stored before.
     */
    public void getAppConfigData(final String babyId) {
        mView.showWaiting();
        BabyHandTypeRequest request = new BabyHandTypeRequest("getAppConfig",babyId);
        IO.getInstance().execute(AppApi.class)
                .getAppConfigData(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<AppConfigResult>() {
                    @Override
                    public void _onSuccess(AppConfigResult data) {
                        // The whole result is cached under APP_CONFIG before the food list is
                        // checked, so it is stored even when it carries no foods.
                        Hawk.put("APP_CONFIG",data);
                        List<String> foodArray = data.getFood();
                        List<BabyFood> babyFoodList = new ArrayList<>();
                        // A null or empty food list leaves the stored foods untouched, and the view
                        // only has its waiting indicator dismissed.
                        if (foodArray != null && !foodArray.isEmpty()) {

                            for (String food : foodArray) {
                                BabyFood babyFood = new BabyFood();
                                babyFood.setBabyId(babyId);
                                babyFood.setFood(food);
                                babyFoodList.add(babyFood);
                            }

                            // Old rows for this baby are deleted first, synchronously, so the
                            // async save below replaces the list instead of appending duplicates.
                            LitePal.deleteAll(BabyFood.class, "babyid = ?", babyId);

                            // onFinish does not check the success flag: the list is read back from
                            // LitePal either way, so after a failed save the view gets whatever
                            // rows remain, possibly none.
                            LitePal.saveAllAsync(babyFoodList).listen(new SaveCallback() {
                                @Override
                                public void onFinish(boolean success) {
                                    if (mView != null) {
                                        getLocalBabyFood(babyId);
                                    }
                                }
                            });
                        } else if (mView != null) {
                            mView.dismissWaiting();
                        }
                    }

                    @Override
                    public void _onError(int code, String error) {
                        // After the error tip the locally stored foods are still loaded, which
                        // also dismisses the waiting indicator.
                        if (mView != null) {
                            mView.showErrorTip(code, error);
                            getLocalBabyFood(babyId);
                        }
                    }
                });
    }


    /**
     * Reads this baby's stored foods and maps known English keys to localized strings, preserving
     * order. For example, "homemade" and "Homemade Food" both become the snack_homemade_food
     * string. Unknown names pass through as stored. With no stored rows, the view only has its
     * waiting indicator dismissed.
     */
    private void getLocalBabyFood(String babyId) {
        List<BabyFood> babyFoods = LitePal.where("babyid = ?", babyId).find(BabyFood.class);
        if (babyFoods != null && !babyFoods.isEmpty()) {
            String[] foodNameArray = new String[babyFoods.size()];
            for (int i = 0; i < babyFoods.size(); i++) {
                BabyFood babyFood = babyFoods.get(i);
                String foodName;
                // Each comparison is case-insensitive, so "cereal" and "CEREAL" both map to
                // snack_cereal; a null food name matches none of them and is passed through as
                // null.
                if ("Cereal".equalsIgnoreCase(babyFood.getFood())) {
                    foodName = mContext.getResources().getString(R.string.snack_cereal);
                } else if ("Fish".equalsIgnoreCase(babyFood.getFood())) {
                    foodName = mContext.getResources().getString(R.string.snack_fish);
                } else if ("Fruit".equalsIgnoreCase(babyFood.getFood())) {
                    foodName = mContext.getResources().getString(R.string.snack_fruit);
                } else if ("Homemade Food".equalsIgnoreCase(babyFood.getFood())
                        || "Homemade".equalsIgnoreCase(babyFood.getFood())) {
                    foodName = mContext.getResources().getString(R.string.snack_homemade_food);
                } else if ("Prepackaged".equalsIgnoreCase(babyFood.getFood())) {
                    foodName = mContext.getResources().getString(R.string.snack_prepackaged);
                } else if ("Puree".equalsIgnoreCase(babyFood.getFood())) {
                    foodName = mContext.getResources().getString(R.string.snack_puree);
                } else if ("Vegetable".equalsIgnoreCase(babyFood.getFood())) {
                    foodName = mContext.getResources().getString(R.string.snack_vegetable);
                } else if ("Yogurt".equalsIgnoreCase(babyFood.getFood())) {
                    foodName = mContext.getResources().getString(R.string.snack_yogurt);
                } else {
                    foodName = babyFood.getFood();
                }
                foodNameArray[i] = foodName;
            }
            // The names are copied into an ArrayList so the view receives a resizable list rather
            // than the fixed-size Arrays.asList view.
            List<String> babyFoodList = new ArrayList<>();
            babyFoodList.addAll(Arrays.asList(foodNameArray));
            mView.dismissWaiting();
            mView.onGetBabyFood(babyFoodList);
        } else {
            mView.dismissWaiting();
        }
    }

}
