/*
 * RxJava observer for CommonResult replies that routes each item by the server's resCode before
 * calling the subclass. It follows the same null handling, message-text error sorting and callback
 * exception catching as the list variant. Note that only a few codes reach _onError; every other
 * code counts as success.
 */
package com.cybetor.common.http.io;

import android.util.Log;

import com.cybetor.common.R;
import com.cybetor.common.SupportApplication;
import com.cybetor.common.entity.CommonResult;
import com.blankj.utilcode.util.LogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 实体数据和网络状态回调
 */
public abstract class SupportSubscriber<T extends CommonResult> implements Observer<T> {
    private Disposable mDisposable;
    private T mOnNextData;

    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
    }

    @Override
    public void onNext(T data) {
        mOnNextData = data;
        try {
            if (data != null) {
                // Both 0 and 1000 count as success.
                if (data.resCode == 0 || data.resCode == 1000) {
                    _onSuccess(data);
                } else {
                    Log.e("success","onError:" + data.resCode + " , " + data.message);
                    // 501 goes to _onError with the server message unchanged, which may be null.
                    if (data.resCode == 501) {// token失效
                        _onError(data.resCode, data.message);
                    } else if (data.resCode == 2000 || data.resCode == 3000) {
                        // For 2000 and 3000, a null message is replaced with an empty string.
                        if (data.message == null) {
                            _onError(data.resCode, "");
                        } else {
                            _onError(data.resCode, data.message);
                        }
                    } else {
                        // -101 gets the localized no-internet string instead of the server
                        // message.
                        if (data.resCode == -101) {
                            _onError(-101
                                    , SupportApplication.getInstance().getString(R.string.internet_no));
                        } else if (data.resCode == 1006) {
                            // 1006 is translated to text through ErrorCode.
                            String error = ErrorCode.getError(SupportApplication.getInstance(), data.resCode);
                            _onError(data.resCode, error);
                        } else {
                            // Any other code reaches _onSuccess, so a reply with, say, resCode
                            // 1234 is treated as success and subclasses must check resCode
                            // themselves.
                            _onSuccess(data);
                        }
                    }
                }
            } else {
                _onError(-1,
                        SupportApplication.getInstance().getString(R.string.error_parse));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消订阅
     */
    private void doDispose() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.e("LogOut---onError:" + e.getMessage());
        try {
            // The first match wins here: a 408 is reported as 503, and any other message,
            // including a null one, gives -101.
            if (e.getMessage() != null && e.getMessage().contains("500 Internal Server Error")) {
                _onError(500, e.getMessage());
            } else if (e.getMessage() != null && e.getMessage().contains("404")) {
                _onError(404, e.getMessage());
            } else if (e.getMessage() != null && (e.getMessage().contains("503") || e.getMessage().contains("408"))) {
                _onError(503, "time out");
            } else if (e.getMessage() != null && e.getMessage().contains("504")) {
                _onError(504, "网络不可用");
            } else {
                _onError(-101, e.getMessage());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onComplete() {
        doDispose();
    }

    public abstract void _onSuccess(T t);

    public abstract void _onError(int code, String errorMsg);
}
