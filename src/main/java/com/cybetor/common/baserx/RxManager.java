/*
 * Holds one owner's disposables. clear disposes all of them, and the container can still be used
 * afterwards.
 */
package com.cybetor.common.baserx;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Collects a screen's subscriptions so they can be cancelled together when it closes.
 */
public class RxManager {
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public void clear() {
        mCompositeDisposable.clear();
    }
}
