package com.garretro.daycare.ui.login.listener;

/**
 * Lets a tab fragment hand its request to the hosting activity and drive the activity's shared
 * submit button.
 */
public interface OnFragmentReturnDataListener<T> {

    /**
     * 委托对象返回的数据
     */
    void onRequestData(T data);

    /**
     * 委托对象右侧按钮是否可点击
     */
    void onRightButtonEnable(boolean enable);
}
