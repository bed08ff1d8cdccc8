/*
 * Builds the screen's content, binds views and gives the presenter its context and activity before
 * the subclass hooks run. A loading dialog is created on first use and reused after that. Starting
 * another screen and finishing this one both apply slide animations. The presenter is released in
 * onPause once the activity is finishing, and the view binding is released in onDestroy.
 */
package com.cybetor.common.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cybetor.common.R;
import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.utils.TUtil;
import com.cybetor.common.view.LoadingDialog;

/**
 * Base screen. T is the presenter type, created from the first generic argument by TUtil (null for
 * a raw subclass). onCreate runs: content (with the toolbar from getIToolbar above it),
 * initConfig, view binding, presenter, initPresenter, initView.
 */
public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity {

    public T mPresenter;
    public Context mContext;
    public Activity mActivity;
    protected Unbinder mBinder;

    /**
     * The page counter starts at 1 and the refresh flag starts true. The base class never changes
     * them, so subclasses keep them in step with their own loading.
     */
    public int mCurrentPage = 1;
    protected boolean isRefreshMode = true;

    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields refer to this activity.
        mContext = mActivity = this;
        // The content must be set before ButterKnife.bind, which looks up the annotated views in
        // it. Because initConfig also runs before binding, it cannot use bound views.
        setContentWithToolbar();
        initConfig();
        mBinder = ButterKnife.bind(this);
        // Index 0 selects the first generic argument of this class's declared type.
        mPresenter = TUtil.getT(this, 0);
        if (mPresenter != null) {
            // The presenter gets its context and activity before initPresenter, so subclass setup
            // can already rely on them.
            mPresenter.setContext(mContext);
            mPresenter.setActivity(this);
        }
        initPresenter();
        initView(savedInstanceState);
    }

    /**
     * The layout fills the screen below the toolbar; without a toolbar it is the whole content.
     */
    private void setContentWithToolbar() {
        IToolbar iToolbar = getIToolbar();
        if (iToolbar == null) {
            setContentView(getLayoutId());
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(iToolbar.getToolbar(), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The content is inflated against root so its layout attributes resolve, but it is not
        // attached here. It is added next with its own params.
        View content = getLayoutInflater().inflate(getLayoutId(), root, false);
        // Height 0 with weight 1 makes the content fill all the height the toolbar leaves free.
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }

    protected void initConfig() {
    }

    abstract protected int getLayoutId();

    abstract protected void initView(Bundle savedInstanceState);

    public abstract void initPresenter();

    /**
     * The toolbar shown above the content, or null for none.
     */
    abstract protected IToolbar getIToolbar();

    abstract protected boolean enableSwipeBack();

    public void showLoadingView() {
        // Keeps a dialog window from being attached to an activity that is already going away.
        if (isFinishing()) return;
        if (mLoadingDialog == null) {
            // Created once and reused on later calls.
            mLoadingDialog = new LoadingDialog(this, R.style.CustomDialogTheme);
        }
        mLoadingDialog.showDialog();
    }

    public void dismissLoadingView() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismissDialog();
        }
    }

    public void startAnim() {
        overridePendingTransition(R.anim.open_activity_to_from100p_to0_anim, R.anim.open_activity_to_from0_to100np_anim);
    }

    /**
     * The transition override has to follow the start call directly to apply to this launch.
     */
    public void startActivity(Class<?> c) {
        startActivity(new Intent(this, c));
        startAnim();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the closing transition replaces the default one.
        overridePendingTransition(R.anim.open_activity_to_from_n100p_to0_anim, R.anim.open_activity_to_from0_to100p_anim);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing the presenter here, once finishing is known, happens earlier than onDestroy
        // would.
        if (isFinishing() && mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity's window goes away, so its window does not
        // outlive the activity.
        dismissLoadingView();
        super.onDestroy();
        if (mBinder != null) {
            mBinder.unbind();
            mBinder = null;
        }
    }
}
