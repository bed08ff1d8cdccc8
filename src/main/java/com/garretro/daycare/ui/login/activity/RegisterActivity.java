/*
 * Registration screen that collects name, school name, email and password, and keeps the confirm
 * action disabled until the inputs pass local checks. Once the network is available, it hands the
 * trimmed values to the presenter. Every text change on the four fields runs checkOkBtnEnable,
 * which switches the right-hand action through setRightViewClickable. The presenter answers
 * through the contract callbacks. On success the email is stored and the main screen opens. When
 * the account already exists, a bottom sheet either clears the form or moves to login with the
 * email prefilled. A keyboard listener, registered in onResume and removed in onPause, resizes the
 * root layout to the space above the keyboard.
 */
package com.garretro.daycare.ui.login.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.utils.AlerterUtils;
import com.cybetor.common.utils.NetUtils;
import com.cybetor.common.widget.SupportEditView;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.module.filter.LengthLimitInputFilter;
import com.garretro.daycare.module.filter.NoEnterInputFilter;
import com.garretro.daycare.module.filter.NoSpaceEnterInputFilter;
import com.garretro.daycare.ui.login.contract.RegisterContract;
import com.garretro.daycare.ui.login.presenter.RegisterPresenter;
import com.garretro.daycare.ui.main.MainActivity;
import com.garretro.daycare.utils.HawkUtils;
import com.garretro.daycare.utils.TipBottomSheetDialogUtils;
import com.garretro.daycare.view.TipBottomSheetDialog;
import com.tencent.bugly.crashreport.CrashReport;

public class RegisterActivity extends BaseActivity<RegisterPresenter> implements KeyboardUtils.OnSoftInputChangedListener, RegisterContract {

    @BindView(R.id.m_name)
    SupportEditView mName;
    @BindView(R.id.m_name_clear)
    ImageView mNameClear;
    @BindView(R.id.m_email_edit_view)
    SupportEditView mEmailEditView;
    @BindView(R.id.m_email_edit_view_clear)
    ImageView mEmailEditViewClear;
    @BindView(R.id.m_password_edit_view)
    SupportEditView mPasswordEditView;
    @BindView(R.id.m_password_edit_view_change)
    CheckBox mPasswordEditViewChange;
    @BindView(R.id.m_activity_login_scroll_view)
    ScrollView mActivityLoginScrollView;
    @BindView(R.id.sheet_action_left)
    ImageView sheetActionLeft;
    @BindView(R.id.action_title)
    SupportTextView sheetActionTitle;
    @BindView(R.id.sheet_action_right)
    ImageView sheetActionRight;
    @BindView(R.id.sheet_action_container)
    CardView sheetActionContainer;
    @BindView(R.id.m_root_container)
    LinearLayout mRootContainer;
    /**
     * Kept as a field so the confirm handler inside showLogOutDialog can dismiss the dialog it
     * belongs to; it is reassigned each time the dialog is built.
     */
    TipBottomSheetDialog sheetDialog;
    @BindView(R.id.m_school_name_edit_view)
    SupportEditView mSchoolNameEditView;
    @BindView(R.id.m_school_name_edit_view_clear)
    ImageView mSchoolNameEditViewClear;

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    public void initPresenter() {
        // Gives the presenter this activity as its view, so results come back through the contract
        // methods below.
        mPresenter.setVM(this);
    }

    @Override
    public void onSoftInputChanged(int height) {
        //根据软键盘高度调整根布局高度
        int hh = ScreenUtils.getScreenHeight();
        // With a navigation bar shown, both the keyboard height and the bar height are subtracted.
        // For example, screen 2000, keyboard 800 and bar 120 give 1080. Without a bar only the
        // keyboard comes off, so 2000 - 800 = 1200.
        if (BarUtils.isNavBarVisible(this)) {
            hh = hh - height;
            height = BarUtils.getNavBarHeight();
        }
        hh = hh - height;
        // The container field is null before binding and after unbind, so the resize stops there.
        if (mRootContainer == null) return;
        mRootContainer.getLayoutParams().height = hh;
        // Changing the height inside the existing params does not relayout by itself; setting them
        // back requests a new layout pass.
        mRootContainer.setLayoutParams(mRootContainer.getLayoutParams());
    }

    @Override
    protected void initConfig() {
        super.initConfig();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is paired with the removal in onPause, so only the screen in the foreground
        // reacts to the keyboard.
        KeyboardUtils.registerSoftInputChangedListener(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    protected IToolbar getIToolbar() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // SpanUtils applies each setClickSpan to the text appended just before it. Only the terms
        // string and the policies string are tappable, and each opens its web page through
        // whatever app handles ACTION_VIEW.
        SpannableStringBuilder s = SpanUtils.with(sheetActionTitle)
                .append(mContext.getResources().getString(R.string.i_have_read))
                .append(mContext.getResources().getString(R.string.terms))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Uri uri = Uri.parse("https://www.vendor-site.example/pages/terms");
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                        startAnim();
                    }
                })
                .append(mContext.getResources().getString(R.string.and))
                .append(mContext.getResources().getString(R.string.policies))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Uri uri = Uri.parse("https://www.vendor-site.example/pages/privacy");
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                        startAnim();
                    }
                })
                .create();
        sheetActionTitle.setText(s);


        // Each clear icon empties its field, and that field's watcher then re-runs
        // checkOkBtnEnable, so the confirm action disables at once.
        mNameClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mName.setText("");
            }
        });

        mEmailEditViewClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmailEditView.setText("");
            }
        });

        mSchoolNameEditViewClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSchoolNameEditView.setText("");
            }
        });

        mPasswordEditViewChange.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (mPasswordEditViewChange.isChecked()) {
                    mPasswordEditView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mPasswordEditView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Swapping the transformation can move the cursor, so it is placed back after the
                // last character.
                mPasswordEditView.setSelection(mPasswordEditView.getText().length());
            }
        });

        // All four watchers act the same way: any edit re-checks whether the form is complete,
        // using onTextChanged only.
        mName.addTextChangedListener(new TextWatcher() {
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

        mSchoolNameEditView.addTextChangedListener(new TextWatcher() {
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

        mPasswordEditView.addTextChangedListener(new TextWatcher() {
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

        // Name and school name get NoEnterInputFilter with a LengthLimitInputFilter of 20. Email
        // gets only NoSpaceEnterInputFilter, and password gets both kinds. The 20 on the password
        // matches the upper bound checked in checkOkBtnEnable.
        mName.setFilters(new InputFilter[]{new NoEnterInputFilter(), new LengthLimitInputFilter(20)});
        mSchoolNameEditView.setFilters(new InputFilter[]{new NoEnterInputFilter(), new LengthLimitInputFilter(20)});
        mEmailEditView.setFilters(new InputFilter[]{new NoSpaceEnterInputFilter()});
        mPasswordEditView.setFilters(new InputFilter[]{new NoSpaceEnterInputFilter(), new LengthLimitInputFilter(20)});
        sheetActionLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.finish();
            }
        });

        sheetActionRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });

        //进来默认设置确定按钮不可用
        checkOkBtnEnable();
    }

    /**
     * Stops with an alert when no network is available. Otherwise it trims all four inputs, as
     * checkOkBtnEnable does, and passes them in the presenter's order: email, password, name,
     * school name.
     */
    private void register() {
        //网络检查
        if (!NetUtils.isNetworkAvailable(mContext)) {
            AlerterUtils.showDelayLongDismissAlerter(this, mContext.getResources().getString(R.string.internet_no));
            return;
        }
        String name = mName.getText().toString().trim();
        String email = mEmailEditView.getText().toString().trim();
        String password = mPasswordEditView.getText().toString().trim();
        String school_name = mSchoolNameEditView.getText().toString().trim();
        mPresenter.register(email, password, name, school_name);
    }

    /**
     * Checks run in order, and the first failure disables the confirm action. Name, school name
     * and email must be non-empty after trimming, the email must satisfy RegexUtils.isEmail, and
     * the trimmed password must be 6 to 20 characters. For example, "abc12" has 5 characters and
     * keeps the action disabled, while "abc123" enables it if the other fields pass.
     */
    private void checkOkBtnEnable() {
        String name = mName.getText().toString().trim();
        String email = mEmailEditView.getText().toString().trim();
        String password = mPasswordEditView.getText().toString().trim();
        String school_name = mSchoolNameEditView.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            setRightViewClickable(false);
            return;
        }

        if (TextUtils.isEmpty(school_name)) {
            setRightViewClickable(false);
            return;
        }

        if (TextUtils.isEmpty(email)) {
            setRightViewClickable(false);
            return;
        }

        if (!RegexUtils.isEmail(email)) {
            setRightViewClickable(false);
            return;
        }

        if (password.length() > 20 || password.length() < 6) {
            setRightViewClickable(false);
            return;
        }

        setRightViewClickable(true);
    }

    /**
     * The disabled state shows as half opacity, and setEnabled(false) also stops the view from
     * delivering clicks, so register cannot run from an incomplete form.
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
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showErrorTip(int errorCode, String msg) {
        // Shows the presenter's message as a long toast; the error code is not used here.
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

    /**
     * The email is read untrimmed here. It is stored as the last user name and becomes the
     * crash-report user id only when non-empty. The main screen is then started, and
     * finishToActivity with false closes the activities above MainActivity but not MainActivity
     * itself.
     */
    @Override
    public void onRegisterComplete() {
        // 保存账号信息
        String email = mEmailEditView.getText().toString();
        HawkUtils.setLastUserName(email);
        if (!TextUtils.isEmpty(email)) {
            CrashReport.setUserId(email);
        }

        startActivity(MainActivity.class);
        startAnim();

        ActivityUtils.finishToActivity(MainActivity.class, false);
    }

    @Override
    public void onAccountExits() {
        showLogOutDialog();
    }

    /**
     * Builds a two-button sheet. The left action clears the form. The right action dismisses the
     * sheet, opens LoginActivity with the current email text under the "initAccount" extra, and
     * finishes this screen.
     */
    private void showLogOutDialog() {
        String title = mContext.getResources().getString(R.string.register_account_exits);
        String left = mContext.getResources().getString(R.string.no_upper);
        String right = mContext.getResources().getString(R.string.yes_upper);
        sheetDialog = TipBottomSheetDialogUtils.getSheetDialogAllParams(mContext, title, left, right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearText();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetDialog.dismiss();
                //跳转到登录阶段
                Intent it = new Intent(mContext, LoginActivity.class);
                it.putExtra("initAccount", mEmailEditView.getText().toString());
                startActivity(it);
                startAnim();

                finish();
                // Called right after finish so that closing this screen uses these animations.
                overridePendingTransition(R.anim.open_activity_to_from100p_to0_anim, R.anim.open_activity_to_no_anim);
            }
        });
        sheetDialog.show();
    }

    /**
     * Empties name, email and password. Each setText fires that field's watcher, so clearing also
     * disables the confirm action again.
     */
    private void clearText() {
        mName.setText("");
        mEmailEditView.setText("");
        mPasswordEditView.setText("");
    }
}
