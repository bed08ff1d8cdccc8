/*
 * Runs a login screen with two tabs, phone and email, each shown as a fragment in a view pager
 * that stays in step with a tab bar. A tap on the right toolbar button asks the visible fragment
 * for its data. The fragment hands a LoginRequest back through onRequestData, which checks the
 * network and passes it to the presenter. The presenter answers through the LoginContract
 * callbacks: waiting, error, login complete (opens the main screen) and account upgrade. The
 * fragments also set whether the shared right button is enabled, and a keyboard listener, active
 * only while resumed, resizes the root container.
 */
package com.garretro.daycare.ui.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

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
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.TabEntity;
import com.garretro.daycare.request.LoginRequest;
import com.garretro.daycare.ui.login.contract.LoginContract;
import com.garretro.daycare.ui.login.fragment.LoginWithEmailFragment;
import com.garretro.daycare.ui.login.fragment.LoginWithPhoneFragment;
import com.garretro.daycare.ui.login.listener.OnFragmentReturnDataListener;
import com.garretro.daycare.ui.login.presenter.LoginPresenter;
import com.garretro.daycare.ui.main.MainActivity;
import com.garretro.daycare.utils.HawkUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class Login2Activity extends BaseActivity<LoginPresenter>
        implements KeyboardUtils.OnSoftInputChangedListener, LoginContract,
        OnFragmentReturnDataListener<LoginRequest> {

    @BindView(R.id.sheet_action_left)
    ImageView sheetActionLeft;
    @BindView(R.id.sheet_action_right)
    ImageView sheetActionRight;
    /**
     * Tab bar entries, filled once in initView in the same order as fragmentList, so tab index and
     * page index match.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Both states use the same drawable, indexed per tab; each array must have at least as many
     * entries as there are titles.
     */
    private int[] mIconUnselectIds = {R.drawable.ic_default_uicon, R.drawable.ic_default_uicon};
    private int[] mIconSelectIds = {R.drawable.ic_default_uicon, R.drawable.ic_default_uicon};
    /**
     * Points at the fragment the pager really shows; instantiateItem may replace it with a
     * restored instance.
     */
    private LoginWithPhoneFragment loginWithPhoneFragment;
    private LoginWithEmailFragment loginWithEmailFragment;

    @BindView(R.id.m_root_container)
    LinearLayout mRootContainer;
    @BindView(R.id.m_view_pager)
    CustomViewPager mViewPager;
    @BindView(R.id.m_title_tab)
    CommonTabLayout mSwitchView;

    @BindView(R.id.m_activity_login_scroll_view)
    ScrollView mActivityLoginScrollView;

    private List<BaseFragment> fragmentList;

    @Override
    public void initPresenter() {
        // Gives the presenter this screen as the target for its LoginContract callbacks.
        mPresenter.setVM(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_2;
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        // Whether the nav bar is visible changes the height that onSoftInputChanged computes.
        BarUtils.setNavBarVisibility(this, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so keyboard changes reach this screen
        // only while it is in the foreground.
        KeyboardUtils.registerSoftInputChangedListener(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        String[] title = new String[]{mContext.getResources().getString(R.string.phone),
                mContext.getResources().getString(R.string.email)};

        // Index 0 is phone and 1 is email, which matches the order of the pages added in
        // initViewPager.
        for (int i = 0; i < title.length; i++) {
            mTabEntities.add(new TabEntity(title[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }

        mSwitchView.setTabData(mTabEntities);
        //添加监听事件
        mSwitchView.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // A tap on a tab moves the pager; onPageSelected keeps the other direction in
                // step.
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        sheetActionRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked before asking a fragment for data, so nothing is built while offline;
                // onRequestData checks again before sending.
                if (!NetUtils.isNetworkAvailable(mContext)) {
                    AlerterUtils.showDelayLongDismissAlerter(Login2Activity.this,
                            mContext.getResources().getString(R.string.internet_no));
                    return;
                }
                // Page 0 is the phone fragment because it is added to fragmentList first.
                if (mViewPager.getCurrentItem() == 0) {
                    loginWithPhoneFragment.getRequestData();
                } else {
                    loginWithEmailFragment.getRequestData();
                }

            }
        });
        sheetActionLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initViewPager();
    }

    /**
     * 初始化ViewPager的页面
     */
    private void initViewPager() {
        fragmentList = new ArrayList<>();
        loginWithEmailFragment = new LoginWithEmailFragment();
        loginWithPhoneFragment = new LoginWithPhoneFragment();
        loginWithEmailFragment.setFragmentReturnDataListener(this);
        loginWithPhoneFragment.setFragmentReturnDataListener(this);

        //传递登录账号数据
        Bundle bundle = new Bundle();
        // Account to prefill: an intent extra wins, then the last saved user name; if neither
        // exists the bundle stays empty and no key is set.
        if (getIntent().hasExtra("initAccount")) {
            bundle.putString("initAccount", getIntent().getStringExtra("initAccount"));
        } else {
            String userName = HawkUtils.getLastUserName();
            if (!TextUtils.isEmpty(userName)) {
                //设置初始值给下面两个界面
                bundle.putString("initAccount", userName);
            }
        }
        // Both fragments get the same Bundle instance, so both see the same initial account.
        loginWithEmailFragment.setArguments(bundle);
        loginWithPhoneFragment.setArguments(bundle);

        //把Fragment添加到List集合里面
        fragmentList.add(loginWithPhoneFragment);
        fragmentList.add(loginWithEmailFragment);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The right button is shared, so the newly shown fragment must report its own
                // enabled state again; otherwise the button keeps the state the previous page set.
                mSwitchView.setCurrentTab(position);
                if (position == 0) {
                    //进行按钮的可用性颜色的初始化处理
                    loginWithPhoneFragment.getRightViewClickable();
                } else {
                    //进行按钮的可用性颜色的初始化处理
                    loginWithEmailFragment.getRightViewClickable();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // With this behaviour only the visible page reaches RESUMED, and the other page stops at
        // STARTED.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After the activity is recreated, the fragment manager can return a restored
                // fragment here without calling getItem. The fields are pointed at it and the
                // listener is attached again; otherwise clicks would reach the unattached
                // instances made in initViewPager.
                Object item = super.instantiateItem(container, position);
                if (item instanceof LoginWithPhoneFragment) {
                    loginWithPhoneFragment = (LoginWithPhoneFragment) item;
                    loginWithPhoneFragment.setFragmentReturnDataListener(Login2Activity.this);
                } else if (item instanceof LoginWithEmailFragment) {
                    loginWithEmailFragment = (LoginWithEmailFragment) item;
                    loginWithEmailFragment.setFragmentReturnDataListener(Login2Activity.this);
                }
                return item;
            }

            @Override
            public int getCount() {
                // Always 2, the phone and email pages.
                return fragmentList.size();
            }
        });

    }


    @Override
    public void onRequestData(LoginRequest request) {
        if (!NetUtils.isNetworkAvailable(mContext)) {
            AlerterUtils.showDelayLongDismissAlerter(Login2Activity.this,
                    mContext.getResources().getString(R.string.internet_no));
            return;
        }
        // The presenter runs the login and reports back through the contract callbacks.
        mPresenter.login(request);
    }

    @Override
    public void onRightButtonEnable(boolean enable) {
        setRightViewClickable(enable);
    }

    /**
     * A disabled button is half transparent and does not take clicks.
     */
    private void setRightViewClickable(boolean clickable) {
        if (clickable) {
            sheetActionRight.setAlpha(1.0f);
            sheetActionRight.setEnabled(true);
        } else {
            sheetActionRight.setAlpha(0.5f);
            sheetActionRight.setEnabled(false);
        }
    }

    @Override
    public void onSoftInputChanged(int height) {
        // Screen height minus keyboard height, minus the nav bar when it shows; for example 2000 −
        // 800 − 100 = 1100 px, which becomes the container height.
        int bottomMargin;
        if (BarUtils.isNavBarVisible(this)) {
            bottomMargin = (ScreenUtils.getScreenHeight() - height) - BarUtils.getNavBarHeight();
        } else {
            bottomMargin = ScreenUtils.getScreenHeight() - height;
        }

        int marginHeight = bottomMargin;
        // The view can be null once the bindings have been cleared.
        if (mRootContainer == null) {
            return;
        }
        mRootContainer.getLayoutParams().height = marginHeight;
        mRootContainer.setLayoutParams(mRootContainer.getLayoutParams());
    }

    @Override
    public void onLoginComplete() {
        //进行登录成功
        String userName = HawkUtils.getLastUserName();
        //设置用户名称，便于进行crash排查
        if (!TextUtils.isEmpty(userName)) {
            // Tags later crash reports with the user name.
            CrashReport.setUserId(userName);
        }
        //跳转到主界面
        ActivityUtils.startActivity(MainActivity.class);
        startAnim();
        // MainActivity is started first so it is in the stack; every activity above it, this login
        // screen included, is then finished, and MainActivity itself stays open.
        ActivityUtils.finishToActivity(MainActivity.class, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Stored data is cleared only when request 10 returns result 11.
        if (requestCode == 10 && resultCode == 11) {
            HawkUtils.clearAllDataNoAction();
        }

    }

    @Override
    public void onUpgradeAccount() {
        String userName = HawkUtils.getLastUserName();
        //设置用户名称，便于进行crash排查
        if (!TextUtils.isEmpty(userName)) {
            CrashReport.setUserId(userName);
        }
        // Unlike onLoginComplete, this screen stays open under the upgrade screen.
        ActivityUtils.startActivity(UpgradeAccountActivity.class);
        startAnim();
    }

    @Override
    public void showErrorTip(int code, String msg) {
        // Code 2000 shows a fixed tip picked by the current tab. Any other code shows the server
        // message, but only if that message is not empty.
        if (code == 2000) {
            if (mViewPager.getCurrentItem() == 0) {
                //密码错误
                ToastUtils.showLong(mContext.getResources().getString(R.string.tip_invalid_pwd_user_name_with_phone));
            } else {
                //密码错误
                ToastUtils.showLong(mContext.getResources().getString(R.string.tip_invalid_pwd_user_name));
            }
        } else {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showLong(msg);
            }
        }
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
    protected boolean enableSwipeBack() {
        // Swipe-to-go-back is turned off for this screen.
        return false;
    }

    @Override
    protected IToolbar getIToolbar() {
        // No toolbar object is given; this screen uses its own sheet action buttons.
        return null;
    }
}
