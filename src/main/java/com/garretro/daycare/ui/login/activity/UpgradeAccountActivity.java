/*
 * Screen that takes an email and enables its confirm action once the field is non-empty. When the
 * network is available, it passes the text to the presenter's upgrade call. Success opens the main
 * screen and finishes the activities above it, while back sets result code 11 before closing. As
 * on the registration screen, a keyboard listener resizes the root container to the space left
 * above the keyboard. Here it is registered in initConfig and removed only in onDestroy.
 */
package com.garretro.daycare.ui.login.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.utils.AlerterUtils;
import com.cybetor.common.utils.NetUtils;
import com.cybetor.common.widget.SupportEditView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.module.filter.NoEnterInputFilter;
import com.garretro.daycare.ui.login.contract.UpgradeAccountContract;
import com.garretro.daycare.ui.login.presenter.UpgradeAccountPresenter;
import com.garretro.daycare.ui.main.MainActivity;

public class UpgradeAccountActivity extends BaseActivity<UpgradeAccountPresenter> implements UpgradeAccountContract, KeyboardUtils.OnSoftInputChangedListener {

    @BindView(R.id.m_email_edit_view)
    SupportEditView mEmailEditView;
    @BindView(R.id.m_email_edit_view_clear)
    ImageView mEmailEditViewClear;
    @BindView(R.id.sheet_action_left)
    ImageView sheetActionLeft;
    @BindView(R.id.sheet_action_right)
    ImageView sheetActionRight;
    @BindView(R.id.m_root_container)
    LinearLayout mRootContainer;

    @Override
    public void initPresenter() {
        mPresenter.setVM(this);
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        // Registered once at setup and removed in onDestroy, rather than on each resume and pause.
        KeyboardUtils.registerSoftInputChangedListener(this, this);
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity. The left button
        // calls finish directly and sets no result.
        setResult(11);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    protected IToolbar getIToolbar() {
        return null;
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upgrade_account;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The email field only blocks line breaks here; no length limit or email-format check
        // applies.
        mEmailEditViewClear.setOnClickListener(view -> mEmailEditView.setText(""));

        mEmailEditView.setFilters(new InputFilter[]{new NoEnterInputFilter()});

        mEmailEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkOkBtnEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sheetActionLeft.setOnClickListener(view -> finish());

        // The email is sent exactly as typed, without trimming.
        sheetActionRight.setOnClickListener(view -> {
            if (!NetUtils.isNetworkAvailable(mContext)) {
                AlerterUtils.showDelayLongDismissAlerter(this, mContext.getResources().getString(R.string.internet_no));
                return;
            }
            String email = mEmailEditView.getText().toString();
            mPresenter.upgrade(email);

        });

        //进来默认设置确定按钮不可用
        checkOkBtnEnable();
    }

    /**
     * Only emptiness is tested, on the untrimmed text, so a lone space already enables the confirm
     * action.
     */
    private void checkOkBtnEnable() {
        String email = mEmailEditView.getText().toString();
        if (TextUtils.isEmpty(email)) {
            setRightViewClickable(false);
            return;
        }

        setRightViewClickable(true);
    }

    /**
     * Uses the same half-opacity disabled state as the registration screen; a disabled view does
     * not deliver clicks.
     */
    private void setRightViewClickable(boolean isClickable) {
        if (isClickable) {
            sheetActionRight.setAlpha(1f);
            sheetActionRight.setEnabled(true);
        } else {
            sheetActionRight.setAlpha(0.5f);
            sheetActionRight.setEnabled(false);
        }
    }

    @Override
    public void showErrorTip(int errorCode, String msg) {

    }

    @Override
    public void onUpgradeSuccess() {
        // Starts the main screen, then finishToActivity with false closes the activities above
        // MainActivity and leaves it on top.
        ActivityUtils.startActivity(MainActivity.class);
        startAnim();
        ActivityUtils.finishToActivity(MainActivity.class, false);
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
        //根据软键盘高度调整根布局高度
        int hh = ScreenUtils.getScreenHeight();
        // Uses the same arithmetic as registration. Screen 2000, keyboard 800 and bar 120 give
        // 1080; without a bar the result is 1200.
        if (BarUtils.isNavBarVisible(this)) {
            hh = hh - height;
            height = BarUtils.getNavBarHeight();
        }
        hh = hh - height;
        if (mRootContainer == null) return;
        mRootContainer.getLayoutParams().height = hh;
        mRootContainer.setLayoutParams(mRootContainer.getLayoutParams());
    }
}
