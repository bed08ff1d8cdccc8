/*
 * Runs a two-tab sign-up screen where the user registers by phone or by email, and each tab is a
 * fragment inside a view pager. The right toolbar button asks the fragment on the visible page for
 * its form data. Both fragments have this activity as their return-data listener, so the data
 * arrives in onRequestData, which stores the request and passes its fields to the presenter. The
 * presenter answers through the contract methods: on success the main screen opens, and if the
 * account already exists a bottom sheet offers to go to login. Soft-keyboard height changes resize
 * the root container.
 */
package com.garretro.daycare.ui.login.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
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
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.TabEntity;
import com.garretro.daycare.request.RegisterRequest;
import com.garretro.daycare.ui.login.contract.RegisterContract;
import com.garretro.daycare.ui.login.fragment.RegisterWithEmailFragment;
import com.garretro.daycare.ui.login.fragment.RegisterWithPhoneFragment;
import com.garretro.daycare.ui.login.listener.OnFragmentReturnDataListener;
import com.garretro.daycare.ui.login.presenter.RegisterPresenter;
import com.garretro.daycare.ui.main.MainActivity;
import com.garretro.daycare.utils.HawkUtils;
import com.garretro.daycare.utils.TipBottomSheetDialogUtils;
import com.garretro.daycare.view.TipBottomSheetDialog;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the keyboard listener, as the presenter's view contract, and as the listener that
 * receives each fragment's RegisterRequest.
 */
public class Register2Activity extends BaseActivity<RegisterPresenter> implements KeyboardUtils.OnSoftInputChangedListener, RegisterContract, OnFragmentReturnDataListener<RegisterRequest> {
    @BindView(R.id.m_activity_login_scroll_view)
    ScrollView mActivityLoginScrollView;
    @BindView(R.id.sheet_action_left)
    ImageView sheetActionLeft;
    @BindView(R.id.action_title)
    SupportTextView sheetActionTitle;
    @BindView(R.id.sheet_action_right)
    ImageView sheetActionRight;
    @BindView(R.id.m_root_container)
    LinearLayout mRootContainer;
    @BindView(R.id.m_view_pager)
    CustomViewPager mViewPager;
    @BindView(R.id.m_title_tab)
    CommonTabLayout mSwitchView;
    /**
     * Filled in initView with one entry per title, in the same order as the pages.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Indexed by tab position inside the initView loop, so each icon array needs at least as many
     * entries as there are titles (two).
     */
    private int[] mIconUnselectIds = {
            R.drawable.ic_default_uicon, R.drawable.ic_default_uicon};
    private int[] mIconSelectIds = {
            R.drawable.ic_default_uicon, R.drawable.ic_default_uicon};
    /**
     * List order sets the page index: 0 is the phone fragment and 1 is the email fragment. The
     * checks against getCurrentItem() == 0 rely on this order.
     */
    List<BaseFragment> fragmentList;
    RegisterWithPhoneFragment registerWithPhoneFragment;
    RegisterWithEmailFragment registerWithEmailFragment;
    TipBottomSheetDialog sheetDialog;
    /**
     * The last request sent to the presenter, which is null until onRequestData runs.
     * onRegisterComplete and the account-exists dialog read its user name.
     */
    private RegisterRequest request;
    @Override
    protected IToolbar getIToolbar() {
        return null;
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }
    @Override
    protected void initConfig() {
        super.initConfig();
        // Feeds keyboard height changes to onSoftInputChanged. onDestroy unregisters the listener.
        KeyboardUtils.registerSoftInputChangedListener(this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_2;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Phone comes before email here, as in fragmentList, so a tab index is also a page index.
        String[] mTitles = {mContext.getResources().getString(R.string.phone), mContext.getResources().getString(R.string.email)};
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
        mSwitchView.setTabData(mTabEntities);
        mSwitchView.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab to pager direction only; onPageSelected syncs the tab back when the user
                // swipes.
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // SpanUtils applies each setClickSpan to the segment appended just before it, so only the
        // terms text and the policies text are clickable. Each opens its page with ACTION_VIEW in
        // whatever app handles the link.
        SpannableStringBuilder ssbAgree = SpanUtils.with(sheetActionTitle).append(mContext.getResources().getString(R.string.i_have_read)).append(mContext.getResources().getString(R.string.terms)).setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Uri uri = Uri.parse("https://www.app-vendor.example/pages/terms");   //指定网址
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);           //指定Action
                startActivity(intent);
                startAnim();
            }
        }).append(mContext.getResources().getString(R.string.and)).append(mContext.getResources().getString(R.string.policies)).setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Uri uri = Uri.parse("https://www.app-vendor.example/pages/privacy");   //指定网址
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);           //指定Action
                startActivity(intent);
                startAnim();
            }
        }).create();
        sheetActionTitle.setText(ssbAgree);
        sheetActionLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sheetActionRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks for a network before collecting any form data, so nothing is gathered
                // while offline.
                if (!NetUtils.isNetworkAvailable(mContext)) {
                    AlerterUtils.showDelayLongDismissAlerter(Register2Activity.this, mContext.getResources().getString(R.string.internet_no));
                    return;
                }
                // Page 0 is the phone fragment and any other page is the email fragment.
                if (mViewPager.getCurrentItem() == 0) {
                    registerWithPhoneFragment.getRequestData();
                } else {
                    registerWithEmailFragment.getRequestData();
                }
            }
        });
        initViewPager();
    }

    private void initViewPager() {
        fragmentList = new ArrayList<>();
        // Listeners are set here and again in instantiateItem, because the pager may return
        // different fragment instances.
        registerWithEmailFragment = new RegisterWithEmailFragment();
        registerWithEmailFragment.setFragmentReturnDataListener(this);
        registerWithPhoneFragment = new RegisterWithPhoneFragment();
        registerWithPhoneFragment.setFragmentReturnDataListener(this);
        fragmentList.add(registerWithPhoneFragment);
        fragmentList.add(registerWithEmailFragment);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the tab indicator to the swiped page, then calls getRightViewClickable on
                // the fragment that is now shown.
                mSwitchView.setCurrentTab(position);
                if (position == 0) {
                    registerWithPhoneFragment.getRightViewClickable();
                } else {
                    registerWithEmailFragment.getRightViewClickable();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Only the visible page reaches the resumed state; the other page stays started.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // If the FragmentManager already holds a fragment for this position, for example
                // after the activity is recreated, super returns that instance rather than the one
                // built in initViewPager. The fields are repointed and the listener is attached
                // again, so button clicks, dialog actions and returned data all reach the live
                // fragments.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (fragment instanceof RegisterWithPhoneFragment) {
                    registerWithPhoneFragment = (RegisterWithPhoneFragment) fragment;
                    registerWithPhoneFragment.setFragmentReturnDataListener(Register2Activity.this);
                } else if (fragment instanceof RegisterWithEmailFragment) {
                    registerWithEmailFragment = (RegisterWithEmailFragment) fragment;
                    registerWithEmailFragment.setFragmentReturnDataListener(Register2Activity.this);
                }
                return fragment;
            }
        });
    }

    /**
     * 委托对象返回的数据
     */
    @Override
    public void onRequestData(RegisterRequest data) {
        // Checks again because the fragment delivers its data after the button click, and the
        // network may have dropped in between.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            AlerterUtils.showDelayLongDismissAlerter(Register2Activity.this, mContext.getResources().getString(R.string.internet_no));
            return;
        }
        // Stored before the register call so the result callbacks can read the user name that was
        // submitted.
        this.request = data;
        mPresenter.register(data.getUserName(), data.getPwd(), data.getNickname(), data.getSchoolName());
    }

    /**
     * 委托对象右侧按钮是否可点击
     */
    @Override
    public void onRightButtonEnable(boolean enable) {
        setRightViewClickable(enable);
    }

    /**
     * A disabled button is shown at half opacity, and setEnabled(false) stops its click listener
     * from firing.
     */
    private void setRightViewClickable(boolean isEnable) {
        if (isEnable) {
            sheetActionRight.setAlpha(1f);
            sheetActionRight.setEnabled(true);
        } else {
            sheetActionRight.setAlpha(0.5f);
            sheetActionRight.setEnabled(false);
        }
    }

    @Override
    public void initPresenter() {
        mPresenter.setVM(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters by window, which pairs with the registration in initConfig.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }


    @Override
    public void onSoftInputChanged(int height) {
        // Container height is the screen minus the keyboard, minus the navigation bar when one is
        // visible. Example: screen 2340, keyboard 900, navigation bar 126 gives 1314; with the
        // keyboard closed (height 0) it gives 2214.
        int screenHeight = ScreenUtils.getScreenHeight();
        int rootInvisibleHeight;
        if (BarUtils.isNavBarVisible(this)) {
            rootInvisibleHeight = screenHeight - height - BarUtils.getNavBarHeight();
        } else {
            rootInvisibleHeight = screenHeight - height;
        }
        // The check comes after the arithmetic but before any view access, because the keyboard
        // callback can fire after the bindings are cleared.
        if (mRootContainer == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mRootContainer.getLayoutParams();
        layoutParams.height = rootInvisibleHeight;

        mRootContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void onRegisterComplete() {
        // Holds whatever user name the submitting tab supplied, which may be a phone number rather
        // than an email.
        String email = request.getUserName();
        HawkUtils.setLastUserName(email);
        // An empty name is still saved as the last user name, but it is not set as the crash
        // report user id.
        if (!TextUtils.isEmpty(email)) {
            CrashReport.setUserId(email);
        }
        startActivity(MainActivity.class);
        startAnim();
        // Closes the activities above MainActivity and keeps MainActivity itself, which removes
        // the sign-up flow from the back stack.
        ActivityUtils.finishToActivity(MainActivity.class, false);
    }

    @Override
    public void onAccountExits() {
        showLogOutDialog();
    }

    private void showLogOutDialog() {
        String message = mContext.getResources().getString(R.string.register_account_exits);
        String leftText = mContext.getResources().getString(R.string.no_upper);
        String rightText = mContext.getResources().getString(R.string.yes_upper);
        // The left action clears the input on the current tab. The right action dismisses the
        // sheet, opens login with the submitted user name in the "initAccount" extra, and finishes
        // this screen.
        sheetDialog = TipBottomSheetDialogUtils.getSheetDialogAllParams(mContext, message, leftText, rightText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mViewPager.getCurrentItem() == 0) {
                            registerWithPhoneFragment.clearInput();
                        } else {
                            registerWithEmailFragment.clearInput();
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sheetDialog.dismiss();
                        Intent intent = new Intent(mContext, Login2Activity.class);
                        intent.putExtra("initAccount", request.getUserName());
                        startActivity(intent);
                        startAnim();
                        finish();
                    }
                });
        sheetDialog.show();
    }

    @Override
    public void showErrorTip(int code, String msg) {
        // The code argument is ignored; only the message is shown, as a long toast.
        ToastUtils.showLong(msg);
    }

    @Override
    public void showWaiting() {
        showLoadingView();
    }

    @Override
    public void dismissWaiting() {
        dismissLoadingView();
    }
}
