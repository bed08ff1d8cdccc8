/*
 * Login screen that collects an account name and a password. It enables the right-hand action only
 * while the input passes its checks, and it hands the presenter a LoginRequest carrying the MD5
 * hex digest of the password. The presenter answers through the LoginContract methods: success
 * opens MainActivity, an account needing an upgrade opens UpgradeAccountActivity, errors show as
 * toasts, and waiting states toggle the loading view. A soft-keyboard listener is registered in
 * initConfig and removed in onDestroy. While it is active, it resizes the root container to the
 * height above the keyboard.
 */
package com.garretro.daycare.ui.login.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.utils.AlerterUtils;
import com.cybetor.common.utils.NetUtils;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.module.filter.LengthLimitInputFilter;
import com.garretro.daycare.module.filter.NoSpaceEnterInputFilter;
import com.garretro.daycare.request.LoginRequest;
import com.garretro.daycare.ui.login.contract.LoginContract;
import com.garretro.daycare.ui.login.presenter.LoginPresenter;
import com.garretro.daycare.ui.main.MainActivity;
import com.garretro.daycare.utils.HawkUtils;
import com.tencent.bugly.crashreport.CrashReport;

public class LoginActivity extends BaseActivity<LoginPresenter> implements KeyboardUtils.OnSoftInputChangedListener, LoginContract {

    @BindView(R.id.sheet_action_left)
    ImageView sheetActionLeft;
    @BindView(R.id.sheet_action_right)
    ImageView sheetActionRight;
    @BindView(R.id.m_email_edit_view)
    EditText mEmailEditView;
    @BindView(R.id.m_email_edit_view_clear)
    ImageView mEmailEditViewClear;
    @BindView(R.id.m_password_edit_view)
    EditText mPasswordEditView;
    @BindView(R.id.m_password_edit_view_change)
    CheckBox mPasswordEditViewChange;
    @BindView(R.id.forgot_password)
    SupportTextView forgotPassword;
    @BindView(R.id.m_root_container)
    LinearLayout mRootContainer;
    @BindView(R.id.m_activity_login_scroll_view)
    ScrollView mActivityLoginScrollView;
    @BindView(R.id.sheet_action_login_container)
    CardView sheetActionLoginContainer;

    @Override
    public void initPresenter() {
        // Gives the presenter this activity as its view, so login results come back through the
        // LoginContract callbacks below.
        mPresenter.setVM(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_3;
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        BarUtils.setNavBarVisibility(this, true);

        //注册监听键盘
        KeyboardUtils.registerSoftInputChangedListener(this, this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // The right-hand image serves as the login button. checkOkBtnEnable keeps its enabled
        // state and alpha in step with the input.
        sheetActionRight.setOnClickListener(v -> doLogin());

        mEmailEditViewClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmailEditView.setText("");
            }
        });
        mPasswordEditViewChange.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When checked, the password shows as plain text; when unchecked, it is masked
                // again.
                if (mPasswordEditViewChange.isChecked()) {
                    mPasswordEditView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mPasswordEditView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Swapping the transformation method can move the cursor, so it is put back at the
                // end of the text.
                mPasswordEditView.setSelection(mPasswordEditView.getText().length());
            }
        });
        // setFilters replaces any filters from the layout. The password also gets a 20-character
        // cap, which matches the upper bound in checkOkBtnEnable.
        mEmailEditView.setFilters(new InputFilter[]{new NoSpaceEnterInputFilter()});
        mPasswordEditView.setFilters(new InputFilter[]{new NoSpaceEnterInputFilter(), new LengthLimitInputFilter(20)});

        //忘记密码
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is not finished, so pressing back on the reset screen returns
                // here.
                ActivityUtils.startActivity(ForgotPassword2Activity.class);
                startAnim();
            }
        });

        sheetActionLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //添加邮箱输入框监听
        mEmailEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to either field re-evaluates whether the login button may be pressed.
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

        //设置初始值
        if (getIntent().hasExtra("initAccount")) {
            // An account passed in the intent takes precedence over the last stored user name; if
            // there is neither, the field stays empty. The watchers are already attached, so
            // setText here also re-runs the button check.
            String account = getIntent().getStringExtra("initAccount");
            mEmailEditView.setText(account);
        } else {
            String userName = HawkUtils.getLastUserName();
            if (!TextUtils.isEmpty(userName)) {
                mEmailEditView.setText(userName);
            }
        }

        // The keyboard opens on the account field, which also triggers the first
        // onSoftInputChanged resize.
        KeyboardUtils.showSoftInput(mEmailEditView);
        //进来默认设置确定按钮不可用
        checkOkBtnEnable();
    }


    /**
     * 登录处理
     */
    private void doLogin() {
        // When offline, an alert is shown and nothing is built or sent.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            AlerterUtils.showDelayLongDismissAlerter(LoginActivity.this,
                    mContext.getResources().getString(R.string.internet_no));
            return;
        }
        checkOkBtnEnable();

        String account = mEmailEditView.getText().toString();
        String pwd = mPasswordEditView.getText().toString();
        LoginRequest request = new LoginRequest();
        request.setUserName(account);
        // The request carries the MD5 hex digest of the typed password, not the text itself.
        String md5Pwd = EncryptUtils.encryptMD5ToString(pwd);
        request.setPwd(md5Pwd);

        // The outcome arrives later through onLoginComplete, onUpgradeAccount or showErrorTip,
        // with showWaiting and dismissWaiting around it.
        mPresenter.login(request);
    }

    /**
     * 进行按钮的可用性颜色的初始化处理
     */

    private void checkOkBtnEnable() {
        // The button is enabled only when the account is non-empty and the password is 6 to 20
        // characters long, inclusive. For example, "abc12" (5 characters) disables it and "abc123"
        // enables it. Neither value is trimmed.
        String account = mEmailEditView.getText().toString();
        String pwd = mPasswordEditView.getText().toString();
        if (TextUtils.isEmpty(account)) {
            setRightViewClickable(false);
            return;
        }
        if (pwd.length() > 20
                || pwd.length() < 6) {
            setRightViewClickable(false);
            return;
        }
        setRightViewClickable(true);
    }

    private void setRightViewClickable(boolean clickable) {
        // A disabled state dims the button to half alpha and also disables it, so taps on the
        // dimmed button do nothing.
        if (clickable) {
            sheetActionRight.setAlpha(1.0f);
            sheetActionRight.setEnabled(true);
        } else {
            sheetActionRight.setAlpha(0.5f);
            sheetActionRight.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //解绑监听键盘
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    @Override
    public void onSoftInputChanged(int height) {
        // The container height is the screen height minus the keyboard height, minus the
        // navigation bar when it is visible. For example, a 1920 px screen with an 800 px keyboard
        // and a 120 px bar gives 1000.
        int bottomMargin;
        if (BarUtils.isNavBarVisible(this)) {
            bottomMargin = (ScreenUtils.getScreenHeight() - height) - BarUtils.getNavBarHeight();
        } else {
            bottomMargin = ScreenUtils.getScreenHeight() - height;
        }

        int marginHeight = bottomMargin;
        // The container is null once LoginActivity_ViewBinding.unbind has run, and the keyboard
        // listener can still be called then.
        if (mRootContainer == null) {
            return;
        }
        mRootContainer.getLayoutParams().height = marginHeight;
        // Setting the same params object back is what requests a new layout pass; changing the
        // height field alone does not.
        mRootContainer.setLayoutParams(mRootContainer.getLayoutParams());
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    protected IToolbar getIToolbar() {
        return null;
    }

    @Override
    public void onLoginComplete() {
        //进行登录成功
        String userName = HawkUtils.getLastUserName();
        //设置用户名称，便于进行crash排查
        if (!TextUtils.isEmpty(userName)) {
            CrashReport.setUserId(userName);
        }
        //跳转到主界面
        ActivityUtils.startActivity(MainActivity.class);
        startAnim();
        // The false argument keeps MainActivity itself while the activities above it, this screen
        // included, are finished.
        ActivityUtils.finishToActivity(MainActivity.class, false);
    }


    @Override
    public void onUpgradeAccount() {
        // Unlike onLoginComplete, this path does not finish the login screen, so pressing back
        // returns here.
        String userName = HawkUtils.getLastUserName();
        //设置用户名称，便于进行crash排查
        if (!TextUtils.isEmpty(userName)) {
            CrashReport.setUserId(userName);
        }
        ActivityUtils.startActivity(UpgradeAccountActivity.class);
        startAnim();
    }

    @Override
    public void showErrorTip(int code, String msg) {
        // Code 2000 always shows a fixed localized message. Any other code shows the server's
        // text, or nothing when that text is empty.
        if (code == 2000) {
            //密码错误
            ToastUtils.showLong(mContext.getResources().getString(R.string.tip_invalid_pwd_user_name));
        } else {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.showLong(msg);
            }
        }
    }

    @Override
    public void showWaiting() {
        // showWaiting and dismissWaiting map the presenter's waiting notices onto BaseActivity's
        // loading view.
        showLoadingView();
    }

    @Override
    public void dismissWaiting() {
        dismissLoadingView();
    }
}
