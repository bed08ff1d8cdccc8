/*
 * Methods a screen implements for its waiting indicator and error display.
 */
package com.cybetor.common.base;

/**
 * View side of the MVP contracts: a waiting indicator and an error tip.
 */
public interface BaseView {
    void showWaiting();

    void dismissWaiting();

    void showErrorTip(int code, String msg);
}
