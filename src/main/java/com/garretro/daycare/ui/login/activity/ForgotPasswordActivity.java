/*
 * Runs a single-field password-reset form that accepts only an email address. Each text change
 * rechecks the address and enables the right toolbar button only for a non-empty valid email.
 * Tapping the button checks the network and passes the text to the presenter's sendEmail, which
 * answers through the contract callbacks. A soft-input listener is registered in initConfig and
 * removed in onDestroy. It keeps the root container sized to the space above the keyboard.
 */
package com.garretro.daycare.ui.login.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.utils.AlerterUtils;
import com.cybetor.common.utils.NetUtils;
import com.cybetor.common.view.DeniedPermissionDialog;
import com.cybetor.common.widget.SupportEditView;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.module.filter.NoEnterInputFilter;
import com.garretro.daycare.module.filter.NoSpaceInputFilter;
import com.garretro.daycare.ui.login.contract.ForgotPasswordContract;
import com.garretro.daycare.ui.login.presenter.ForgotPasswordPresenter;
import com.garretro.daycare.utils.HawkUtils;

public class ForgotPasswordActivity extends BaseActivity<ForgotPasswordPresenter> implements ForgotPasswordContract,
        KeyboardUtils.OnSoftInputChangedListener {


    @BindView(R.id.sheet_action_left)
    ImageView sheetActionLeft;
    @BindView(R.id.sheet_action_right)
    ImageView sheetActionRight;
    @BindView(R.id.m_email_edit_view)
    SupportEditView mEmailEditView;
    @BindView(R.id.m_email_edit_view_clear)
    ImageView mEmailEditViewClear;
    @BindView(R.id.m_root_container)
    LinearLayout mRootContainer;

    DeniedPermissionDialog sheetDialog;


    @Override
    public void initPresenter() {
        mPresenter.setVM(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forgot_password;
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        // Registered here and removed only in onDestroy, so resizing keeps running while the
        // activity is paused.
        KeyboardUtils.registerSoftInputChangedListener(this, this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Clearing the text fires the watcher below, which disables the send button.
        mEmailEditViewClear.setOnClickListener((v) -> mEmailEditView.setText(""));
        // Both filters are applied to every edit, in array order.
        InputFilter[] filters = {new NoEnterInputFilter(), new NoSpaceInputFilter()};
        mEmailEditView.setFilters(filters);

        mEmailEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rechecks on every change, including changes made in code with setText.
                checkOkBtnEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sheetActionLeft.setOnClickListener((v) -> {
            finish();
        });

        sheetActionRight.setOnClickListener((v) -> {
            if (!NetUtils.isNetworkAvailable(mContext)) {
                AlerterUtils.showDelayLongDismissAlerter(this,
                        mContext.getResources().getString(R.string.internet_no));
                return;
            }
            String email = mEmailEditView.getText().toString();
            mPresenter.sendEmail(email);
        });


        // The saved user name is pre-filled only when it is an email, since this form sends by
        // email only.
        String lastUserName = HawkUtils.getLastUserName();
        if (!TextUtils.isEmpty(lastUserName)) {
            if (RegexUtils.isEmail(lastUserName)) {
                mEmailEditView.setText(lastUserName);
            }
        }

        // Covers the case where nothing was pre-filled. A pre-filled value has already triggered
        // the check through the watcher.
        checkOkBtnEnable();

    }

    /**
     * Blank text and text that fails RegexUtils.isEmail both disable the button, and only text
     * that passes enables it.
     */
    private void checkOkBtnEnable() {
        String email = mEmailEditView.getText().toString();
        if (TextUtils.isEmpty(email)) {
            setRightViewClickable(false);
            return;
        }

        if (!RegexUtils.isEmail(email)) {
            setRightViewClickable(false);
            return;
        }
        setRightViewClickable(true);


    }

    @Override
    protected IToolbar getIToolbar() {
        return null;
    }


    private void setRightViewClickable(boolean isEnable) {
        if (isEnable) {
            sheetActionRight.setAlpha(1F);
            sheetActionRight.setEnabled(true);
        } else {
            sheetActionRight.setAlpha(0.5F);
            sheetActionRight.setEnabled(false);
        }
    }

    @Override
    public void onSendSuccess() {
        // Unlike the tabbed screen, success always shows the confirmation dialog.
        showSendSuccessDialog();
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
                // The finish runs 200 ms after the dialog is dismissed, posted on the button's
                // message queue.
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
        // Only code 2000 shows an alert. Every code is logged.
        if (code == 2000) {
            AlerterUtils.showDelayLongDismissAlerter(this,
                    mContext.getResources().getString(R.string.forget_password_error_tip));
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
        // For example, with screen 1800, keyboard 700 and bar 80, the container becomes 1020 with
        // the bar visible and 1100 without it.
        if (BarUtils.isNavBarVisible(this)) {
            screenHeight = ScreenUtils.getScreenHeight() - height;
            softInputHeight = BarUtils.getNavBarHeight();
        } else {
            screenHeight = ScreenUtils.getScreenHeight();
        }
        int remain = screenHeight - softInputHeight;
        // Guards against a callback arriving after the bindings have been released.
        if (mRootContainer == null) {
            return;
        }

        mRootContainer.getLayoutParams().height = remain;
        mRootContainer.setLayoutParams(mRootContainer.getLayoutParams());
    }
}
