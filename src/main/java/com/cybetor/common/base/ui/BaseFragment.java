/*
 * onCreateView inflates and binds the page, creates the presenter, runs the subclass hooks and
 * then wires pull-to-refresh and load-more. Both of those set the page counter and the refresh
 * flag and call lazyLoad, which reads them. resetStateWhenLoadDataSuccess then puts the result
 * into the adapter. onResume and setUserVisibleHint both go through tryLazyLoad, which guards the
 * first load. The presenter and the view binding are released in onDestroy.
 */
package com.cybetor.common.base.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.cybetor.common.app.Constants;
import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.utils.TUtil;
import com.cybetor.common.view.LoadingDialog;
import com.cybetor.common.widget.SupportTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base page. T is the presenter type (created by TUtil, null for a raw subclass), R the list item
 * type. The view is built as: inflate, bind, presenter, initConfig, initPresenter, initView;
 * lazyLoad runs once, the first time the page is resumed while visible. Pull-to-refresh and
 * load-more of the base list are wired only when the subclass hands over its refresh layout and
 * adapter.
 */
public abstract class BaseFragment<T extends BasePresenter, R extends MultiItemEntity> extends Fragment
        implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    public T mPresenter;
    public Context mContext;
    public Activity mActivity;
    /**
     * The page requested by lazyLoad: 1 on refresh, and one higher on each load-more.
     */
    public int mCurrentPage = 1;
    /**
     * True when lazyLoad is loading from page 1 and the result replaces the list; false when the
     * result is appended.
     */
    protected boolean isRefreshMode = true;
    protected List<R> mDataList = new ArrayList<>();

    private View mRootView;
    private Unbinder mBinder;
    /**
     * Set just before the first lazyLoad of the current view. onDestroyView clears it.
     */
    private boolean isLoaded;
    /**
     * Lets the first load run while the page is resumed but not visible.
     */
    private boolean loadableWhenInit;
    private LoadingDialog mLoadingDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        mBinder = ButterKnife.bind(this, mRootView);
        // The page is attached while it builds its view, so the activity is present here.
        mContext = mActivity = getActivity();
        // Unlike BaseActivity, the presenter exists before initConfig, so initConfig can use it.
        mPresenter = TUtil.getT(this, 0);
        if (mPresenter != null) {
            mPresenter.setContext(mContext);
            mPresenter.setFragment(this);
        }
        initConfig();
        initPresenter();
        initView();
        // The refresh layout and adapter getters are read after initView, so the ones built there
        // are wired. Any created later are never wired.
        initRefreshAndLoadMore();
        return mRootView;
    }

    private void initRefreshAndLoadMore() {
        SmartRefreshLayout refreshLayout = getSmartRefreshLayout();
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout layout) {
                    isRefreshMode = true;
                    // A refresh always restarts from page 1. isLoaded is not touched, so it stays
                    // a separate path from the first load.
                    mCurrentPage = 1;
                    lazyLoad();
                }
            });
        }
        BaseRecyclerViewAdapter<R> adapter = getRecyclerViewAdapter();
        if (adapter != null && enableAdapterLoadMore()) {
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    isRefreshMode = false;
                    // For example, after page 1 has loaded, a load-more request asks for page 2,
                    // and the result is appended.
                    mCurrentPage++;
                    lazyLoad();
                }
            }, getRecyclerView());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers pages shown directly, whose visibility hint stays true.
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pages in a pager are resumed before they become visible, so the load is tried again when
        // they are shown. Before the page is resumed, onResume makes the attempt instead.
        if (isResumed()) {
            tryLazyLoad();
        }
    }

    private void tryLazyLoad() {
        if (!isLoaded && mRootView != null && (getUserVisibleHint() || loadableWhenInit)) {
            // The flag is set before lazyLoad runs, so a call to tryLazyLoad during that load does
            // not start a second one.
            isLoaded = true;
            lazyLoad();
        }
    }

    /**
     * Lets the page load on creation without waiting to be shown.
     */
    public void setLoadableWhenInit(boolean loadable) {
        // Must be set before the page is resumed to affect its first load.
        this.loadableWhenInit = loadable;
    }

    public void autoRefresh() {
        SmartRefreshLayout refreshLayout = getSmartRefreshLayout();
        if (refreshLayout != null) {
            // Starts a refresh as if the user had pulled, which ends in the refresh listener
            // above.
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Puts a loaded page into the base adapter, replacing the list on refresh and appending
     * otherwise; a short page ends the load-more.
     */
    public void resetStateWhenLoadDataSuccess(List<R> list) {
        BaseRecyclerViewAdapter<R> adapter = getRecyclerViewAdapter();
        // A null page leaves the adapter and its load-more state untouched.
        if (adapter == null || list == null) return;
        if (isRefreshMode) {
            adapter.setNewData(list);
        } else {
            adapter.addData(list);
        }
        // Any page shorter than PAGE_SIZE, including an empty one, means there are no more pages,
        // and loadMoreEnd stops further requests. A full page only completes the current load.
        if (list.size() < Constants.PAGE_SIZE) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }

    public View getRootView() {
        return mRootView;
    }

    /**
     * A centred line of text for an empty list.
     */
    public View getEmptyView(String text) {
        SupportTextView textView = new SupportTextView(mContext);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        // 24 dp converted to pixels.
        int padding = (int) (24 * mContext.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return textView;
    }

    public void showLoadingView() {
        // mContext is null until onCreateView runs, so no dialog can be made before then.
        if (mContext == null) return;
        if (mLoadingDialog == null) {
            // The fully qualified name is needed because R here is the list item type parameter,
            // which hides the resource class.
            mLoadingDialog = new LoadingDialog(mContext, com.cybetor.common.R.style.CustomDialogTheme);
        }
        mLoadingDialog.showDialog();
    }

    public void dismissLoadingView() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismissDialog();
        }
    }

    public void initConfig() {
    }

    /**
     * Empty default, so a subclass overrides only the click it handles.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public void onDestroyView() {
        dismissLoadingView();
        super.onDestroyView();
        // A page whose view is built again loads again when next shown.
        isLoaded = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released in onDestroy rather than onDestroyView, so it survives while
        // only the view is rebuilt.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (mBinder != null) {
            mBinder.unbind();
            mBinder = null;
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initPresenter();

    protected abstract void initView();

    /**
     * Must read mCurrentPage and isRefreshMode to know which page to fetch.
     */
    protected abstract void lazyLoad();

    protected abstract boolean enableAdapterLoadMore();

    protected abstract RecyclerView getRecyclerView();

    protected abstract SmartRefreshLayout getSmartRefreshLayout();

    protected abstract BaseRecyclerViewAdapter<R> getRecyclerViewAdapter();
}
