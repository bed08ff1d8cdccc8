/*
 * Base presenter that holds its context, view, activity and fragment, all set by the caller
 * through setters. onDestroy clears the activity, fragment and view, but leaves mContext in place.
 */
package com.cybetor.common.base;

import android.content.Context;

import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.base.ui.BaseFragment;

public abstract class BasePresenter<T extends BaseView> {
    public Context mContext;
    private BaseActivity mActivity;
    private BaseFragment mFragment;
    public T mView;
    public void setContext(Context context) { this.mContext = context; }
    public void setVM(T v)
    {
        this.mView = v;
    }
    public void setActivity(BaseActivity activity){this.mActivity = activity;}
    public void setFragment(BaseFragment fragment){this.mFragment = fragment;}
    public BaseActivity getActivity(){return mActivity;}
    public BaseFragment getFragment(){return mFragment;}
    public void onDestroy()
    {
        this.mActivity = null;
        this.mFragment = null;
        this.mView = null;
    }
}
