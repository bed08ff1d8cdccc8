/*
 * Runs a password-reset screen with a phone tab and an email tab, shown as two fragments in a view
 * pager whose tab strip and pages stay in step. The right toolbar button asks the fragment on
 * screen for its request data. That fragment hands a ResetPwdRequest back through onRequestData,
 * which passes it to the presenter's sendEmail. The presenter then reports back through
 * showWaiting, dismissWaiting, onSendSuccess and showErrorTip, and the page index picks the
 * success and error handling. A soft-input listener is registered in onResume and removed in
 * onPause. While registered, it resizes the root container so the form fits above the keyboard.
 */
package com.garretro.daycare.ui.login.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.base.ui.BaseFragment;
import com.cybetor.common.utils.AlerterUtils;
import com.cybetor.common.utils.NetUtils;
import com.cybetor.common.view.CustomViewPager;
import com.cybetor.common.view.DeniedPermissionDialog;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.TabEntity;
import com.garretro.daycare.request.ResetPwdRequest;
import com.garretro.daycare.ui.login.contract.ForgotPasswordContract;
import com.garretro.daycare.ui.login.fragment.ResetPasswordWithEmailFragment;
import com.garretro.daycare.ui.login.fragment.ResetPasswordWithPhoneFragment;
import com.garretro.daycare.ui.login.listener.OnFragmentReturnDataListener;
import com.garretro.daycare.ui.login.presenter.ForgotPasswordPresenter;
import com.garretro.daycare.utils.HawkUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class ForgotPassword2Activity extends BaseActivity<ForgotPasswordPresenter> implements
        ForgotPasswordContract,
        KeyboardUtils.OnSoftInputChangedListener ,
        OnFragmentReturnDataListener<ResetPwdRequest>{



    /**
     * Tab entities built in initView, one per title, and handed to the tab strip.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Parallel to the titles array in initView and indexed by the same i, so it needs at least as
     * many entries as there are titles, or the loop throws ArrayIndexOutOfBoundsException.
     */
    private int[] mIconUnselectIds = {
            R.drawable.ic_default_uicon,
            R.drawable.ic_default_uicon};
    private int[] mIconSelectIds = {
            R.drawable.ic_default_uicon,
            R.drawable.ic_default_uicon};

    /**
     * Page order matters: index 0 is the phone fragment and index 1 the email fragment, and every
     * getCurrentItem() check in this class relies on that order.
     */
    private List<BaseFragment> fragmentList;
    /**
     * Reassigned in instantiateItem so it points at the instance the pager actually shows, which
     * may not be the one created in initViewPager.
     */
    private ResetPasswordWithPhoneFragment resetPasswordWithPhoneFragment;
    private ResetPasswordWithEmailFragment resetPasswordWithEmailFragment;

    @BindView(R.id.sheet_action_left)
    ImageView sheetActionLeft;
    @BindView(R.id.sheet_action_right)
    ImageView sheetActionRight;
    @BindView(R.id.m_root_container)
    LinearLayout mRootContainer;
    @BindView(R.id.m_view_pager)
    CustomViewPager mViewPager;
    @BindView(R.id.m_title_tab)
    CommonTabLayout mSwitchView;
    /**
     * Held in a field so the button's click listener can dismiss the dialog it belongs to.
     */
    DeniedPermissionDialog sheetDialog;

    @Override
    public void initPresenter() {
        mPresenter.setVM(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forgot_password_2;
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    protected void initConfig() {
        super.initConfig();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so the root container is only resized
        // while the screen is in the foreground.
        KeyboardUtils.registerSoftInputChangedListener(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {


        String[] titles = {
                mContext.getResources().getString(R.string.phone),
                mContext.getResources().getString(R.string.email)};
        // Builds one tab per title, pairing titles[i] with the i-th selected and unselected icon.
        for (int i = 0; i < titles.length; i++) {
            mTabEntities.add(new TabEntity(titles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }

        mSwitchView.setTabData(mTabEntities);
        // Selecting a tab moves the pager. The reverse direction, from pager to tab, is handled in
        // onPageSelected.
        mSwitchView.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        sheetActionLeft.setOnClickListener((v) -> finish());

        // The fragment fields used here are set later in initViewPager, but this lambda only reads
        // them at click time, after initView has finished.
        sheetActionRight.setOnClickListener((v) -> {
            if (!NetUtils.isNetworkAvailable(mContext)) {
                AlerterUtils.showDelayLongDismissAlerter(this,
                        mContext.getResources().getString(R.string.internet_no));
                return;
            }
            // Page 0 is the phone fragment, so any other page is treated as email.
            if(mViewPager.getCurrentItem()==0){
                resetPasswordWithPhoneFragment.getRequestData();
            }else {
                resetPasswordWithEmailFragment.getRequestData();
            }
        });

        initViewPager();
    }

    private void initViewPager() {
        fragmentList = new ArrayList<>();
        // Both fragments report back to this activity through the OnFragmentReturnDataListener
        // callbacks onRequestData and onRightButtonEnable.
        resetPasswordWithEmailFragment = new ResetPasswordWithEmailFragment();
        resetPasswordWithPhoneFragment = new ResetPasswordWithPhoneFragment();
        resetPasswordWithEmailFragment.setFragmentReturnDataListener(this);
        resetPasswordWithPhoneFragment.setFragmentReturnDataListener(this);
        // One Bundle object is given to both fragments as their arguments, so both get the same
        // pre-filled account.
        Bundle bundle = new Bundle();
        // The intent extra wins. Without it, the last saved user name is used when it is
        // non-empty, and otherwise the bundle stays empty.
        if (getIntent().hasExtra("initAccount")) {
            bundle.putString("initAccount",getIntent().getStringExtra("initAccount"));
        }else {
            String lastUserName = HawkUtils.getLastUserName();
            if (!TextUtils.isEmpty(lastUserName)) {
                bundle.putString("initAccount",lastUserName);
            }
        }
        resetPasswordWithEmailFragment.setArguments(bundle);
        resetPasswordWithPhoneFragment.setArguments(bundle);
        fragmentList.add(resetPasswordWithPhoneFragment);
        fragmentList.add(resetPasswordWithEmailFragment);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step when the user swipes instead of tapping a tab.
                mSwitchView.setCurrentTab(position);

                // Position 0 is the phone fragment and any other position the email fragment,
                // matching the order in fragmentList.
                if (position == 0) {
                    resetPasswordWithPhoneFragment.getRightViewClickable();
                } else {
                    resetPasswordWithEmailFragment.getRightViewClickable();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches the resumed
        // state, and the other is held at started.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                if (item instanceof ResetPasswordWithPhoneFragment) {
                    resetPasswordWithPhoneFragment = (ResetPasswordWithPhoneFragment) item;
                    resetPasswordWithPhoneFragment.setFragmentReturnDataListener(ForgotPassword2Activity.this);
                } else if (item instanceof ResetPasswordWithEmailFragment) {
                    resetPasswordWithEmailFragment = (ResetPasswordWithEmailFragment) item;
                    resetPasswordWithEmailFragment.setFragmentReturnDataListener(ForgotPassword2Activity.this);
                }
                return item;
            }

            @Override
            public int getCount() {
                // Always 2, from the two fragments added in initViewPager.
                return fragmentList.size();
            }
        });
    }

    @Override
    protected IToolbar getIToolbar() {
        return null;
    }

    @Override
    public void onRequestData(ResetPwdRequest request) {

        // When offline, an alert is shown and the request is dropped. Otherwise it goes to
        // sendEmail whichever tab built it.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            AlerterUtils.showDelayLongDismissAlerter(this,
                    mContext.getResources().getString(R.string.internet_no));
            return;
        }
        mPresenter.sendEmail(request);
    }

    @Override
    public void onRightButtonEnable(boolean isEnable) {
        setRightViewClickable(isEnable);
    }

    @Override
    public void onSendSuccess() {
        // Page 1 (email) shows a confirmation dialog before closing. Page 0 shows a short toast
        // and finishes at once.
        if(mViewPager.getCurrentItem()==1){
            showSendSuccessDialog();
        }else {
            ToastUtils.showShort(R.string.success);
            finish();
        }
    }


    /**
     * Disabled is shown as half opacity. setEnabled(false) also stops the click listener from
     * firing.
     */
    private void setRightViewClickable(boolean isEnable) {
        if (isEnable) {
            sheetActionRight.setAlpha(1F);
            sheetActionRight.setEnabled(true);
        } else {
            sheetActionRight.setAlpha(0.5F);
            sheetActionRight.setEnabled(false);
        }
    }

    private void showSendSuccessDialog() {
        String send = mContext.getResources().getString(R.string.ok_upper);
        sheetDialog = new DeniedPermissionDialog(mContext);
        sheetDialog.setTitleText(R.string.tip_forget_pwd_send_success);
        sheetDialog.setGoSettingText(send);
        sheetDialog.setOnGoSettingsClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetDialog.dismiss();
                // The finish runs 200 ms later on the button's message queue, after dismiss() has
                // returned.
                sheetActionRight.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
            }
        });
        sheetDialog.show();
    }

    @Override
    public void showErrorTip(int code, String msg) {
        // Only code 2000 shows an alert, with the message chosen by the current page. Every code,
        // 2000 included, is logged.
        if (code == 2000) {
            if(mViewPager.getCurrentItem() ==0){
                AlerterUtils.showDelayLongDismissAlerter(this,
                        mContext.getResources().getString(R.string.forget_password_error_tip_for_phone));
            }else {
                AlerterUtils.showDelayLongDismissAlerter(this,
                        mContext.getResources().getString(R.string.forget_password_error_tip));
            }

        }
        LogUtils.e(code, msg);
    }

    @Override
    public void showWaiting() {
        showLoadingView();
    }

    @Override
    public void dismissWaiting() {
        dismissLoadingView();
    }


    @Override
    public void onSoftInputChanged(int height) {
        // Resize the root container to the space left by the soft input (and navigation bar)
        int screenHeight, softInputHeight = height;
        // With a navigation bar, the room left is screen minus keyboard minus bar. For example,
        // screen 2000, keyboard 800 and bar 100 give 1100. Without one, it is screen minus
        // keyboard, so 2000 - 800 = 1200. When the keyboard hides (height 0), the container grows
        // back to 1900 or 2000.
        if (BarUtils.isNavBarVisible(this)) {
            screenHeight = ScreenUtils.getScreenHeight() - height;
            softInputHeight = BarUtils.getNavBarHeight();
        } else {
            screenHeight = ScreenUtils.getScreenHeight();
        }
        int remain = screenHeight - softInputHeight;
        // The fields are cleared when the bindings are released, so a late keyboard callback
        // returns here instead of throwing.
        if (mRootContainer == null) {
            return;
        }

        mRootContainer.getLayoutParams().height = remain;
        // Setting the same params object back makes the container lay itself out again with the
        // new height.
        mRootContainer.setLayoutParams(mRootContainer.getLayoutParams());
    }

}
