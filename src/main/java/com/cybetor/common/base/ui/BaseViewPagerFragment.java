/*
 * Base for fragments that host a list of child fragments. Once its view exists and the list is
 * non-empty, it calls autoRefresh and marks only the first child as loadable on init.
 */
package com.cybetor.common.base.ui;

import android.os.Bundle;
import android.view.View;

import com.cybetor.common.base.BasePresenter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseViewPagerFragment<T extends BasePresenter, R extends MultiItemEntity> extends BaseFragment<T, R> {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getFragmentListData() != null && getFragmentListData().size() > 0) {
            autoRefresh();
            getFragmentListData().get(0).setLoadableWhenInit(true);
        }
    }

    protected abstract List<BaseFragment> getFragmentListData();
}
