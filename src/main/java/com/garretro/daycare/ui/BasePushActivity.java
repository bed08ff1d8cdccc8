/*
 * Base for presenter-driven screens built on the push notification click activity. onCreate sets
 * the layout, applies config, binds views and hands the presenter its context, then calls
 * initPresenter and initView in that order. It reports resume and pause to the Umeng analytics
 * agent. Once the activity is finishing, it tears down the presenter and the RxManager. Activity
 * starts and finish are wrapped in slide animations.
 */
package com.garretro.daycare.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.baserx.RxManager;
import com.cybetor.common.utils.TUtil;
import com.blankj.utilcode.util.BarUtils;
import com.garretro.daycare.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengNotifyClickActivity;

public abstract class BasePushActivity<T extends BasePresenter> extends UmengNotifyClickActivity {

    public Bundle savedInstanceState;
    public T mPresenter;
    public Context mContext;
    protected Unbinder mBinder;
    public RxManager mRxManager;

    public int mCurrentPage = 1;
    protected boolean isRefreshMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        mContext = this;
        mRxManager = new RxManager();
        // setContentView comes before ButterKnife.bind, which looks up the layout's views, so
        // subclasses see bound views in initPresenter and initView.
        setContentView(getLayoutId());
        initConfig();
        mBinder = ButterKnife.bind(this);
        // TUtil.getT may yield null; only a non-null presenter receives the context.
        mPresenter = TUtil.getT(this, 0);
        if (mPresenter != null)
            mPresenter.setContext(mContext);
        initPresenter();
        initView(savedInstanceState);
    }

    protected void initConfig() {
        BarUtils.setStatusBarLightMode(this, true);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Cleanup runs in onPause when finishing, so the presenter and its subscriptions are
        // released without waiting for onDestroy.
        if (isFinishing()) {
            if (mPresenter != null)
                this.mPresenter.onDestroy();
            if (this.mRxManager != null)
                this.mRxManager.clear();
        }
    }

    abstract protected int getLayoutId();

    public void startActivity(Class<?> c) {
        startActivity(c, null);
    }


    public void startAnim() {
        overridePendingTransition(R.anim.open_activity_to_from100p_to0_anim, R.anim.open_activity_to_from0_to100np_anim);
    }

    abstract protected void initView(Bundle savedInstanceState);


    public abstract void initPresenter();

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.open_activity_to_from_n100p_to0_anim, R.anim.open_activity_to_from0_to100p_anim);
    }

    /**
     * The bundle is optional; startAnim runs right after startActivity so the slide transition
     * applies to this launch.
     */
    public void startActivity(Class<?> c, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, c);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
        startAnim();
    }


}
