/*
 * Presenter for a LogQuickNoteContract view; it can add a quick-note entry to the server-side app
 * config through AppApi. It builds the request, shows the waiting indicator, and reports through
 * onLogQuickNoteSuccess or showErrorTip, dismissing the indicator either way.
 */
package com.garretro.daycare.ui.entry.presenter;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.garretro.daycare.api.AppApi;
import com.garretro.daycare.request.AppConfigAddRequest;
import com.garretro.daycare.ui.entry.contract.LogQuickNoteContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * @名称: 创建日记数据展示逻辑处理层
 */
public class LogQuickNotePresenter extends BasePresenter<LogQuickNoteContract> {

    public LogQuickNotePresenter() {
    }

    public void logNote(String babyId, String content) {
    }

    private void addQuickNoteConfig(String babyId, String content) {
        // Builds an add request carrying the baby id, the text and note type 15, a value this
        // method always uses.
        AppConfigAddRequest request = new AppConfigAddRequest();
        request.setBabyid(babyId);
        request.setHandtype("add");
        request.setNotetype(15);
        request.setContent(content);

        if (null != mView) {
            mView.showWaiting();
        }
        // Runs on the io scheduler with callbacks on the main thread; the mView checks cover a
        // view that detached before the response arrived.
        IO.getInstance().execute(AppApi.class)
                .addAppConfigData(request)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onSuccess(CommonResult result) {
                        if (null != mView) {
                            mView.onLogQuickNoteSuccess(result);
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
}
