/*
 * Drives the phone-number sign-up form: five text fields, a button that asks the presenter for a
 * verification code, and a checkbox that shows or hides the password. Every edit re-runs
 * checkOkBtnEnable, which tells the host through fragmentReturnDataListener whether its right
 * button may be enabled. When the presenter delivers a code through onGetVerifyCode, the code and
 * the phone number in the field at that moment are kept, and a countdown keeps the request button
 * disabled until it finishes. The host then calls getRequestData, which compares the typed code
 * and phone with those kept values before passing a RegisterRequest back through the listener.
 */
package com.garretro.daycare.ui.login.fragment;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.base.ui.BaseFragment;
import com.cybetor.common.utils.AlerterUtils;
import com.cybetor.common.utils.NetUtils;
import com.cybetor.common.utils.TimerCountDownHelper;
import com.cybetor.common.widget.SupportEditView;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.module.filter.LengthLimitInputFilter;
import com.garretro.daycare.module.filter.NoEnterInputFilter;
import com.garretro.daycare.module.filter.NoSpaceEnterInputFilter;
import com.garretro.daycare.request.RegisterRequest;
import com.garretro.daycare.result.VerifyCodeResult;
import com.garretro.daycare.ui.login.activity.Login2Activity;
import com.garretro.daycare.ui.login.activity.LoginActivity;
import com.garretro.daycare.ui.login.contract.OnGetVerifyCodeContract;
import com.garretro.daycare.ui.login.listener.OnFragmentReturnDataListener;
import com.garretro.daycare.ui.login.presenter.RegisterWithPhonePresenter;
import com.garretro.daycare.utils.TipBottomSheetDialogUtils;
import com.garretro.daycare.view.TipBottomSheetDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.Locale;

public class RegisterWithPhoneFragment extends BaseFragment<RegisterWithPhonePresenter, VerifyCodeResult>
        implements OnGetVerifyCodeContract {
    /**
     * Receives both the enable/disable signal for the host's right button and the finished
     * RegisterRequest; while it is null, validation results and request data are silently dropped.
     */
    private OnFragmentReturnDataListener<RegisterRequest> fragmentReturnDataListener;

    @BindView(R.id.m_name)
    SupportEditView mUserName;
    @BindView(R.id.m_name_clear)
    ImageView mNameClear;
    @BindView(R.id.m_phone_edit_view)
    SupportEditView mPhoneEditView;
    @BindView(R.id.m_email_edit_view_clear)
    ImageView mEmailEditViewClear;
    @BindView(R.id.m_school_name_edit_view)
    SupportEditView mSchoolNameEditView;
    @BindView(R.id.m_school_name_edit_view_clear)
    ImageView mSchoolNameEditViewClear;
    @BindView(R.id.m_password_edit_view)
    SupportEditView mPasswordEditView;
    @BindView(R.id.m_password_edit_view_change)
    CheckBox mPasswordEditViewChange;
    @BindView(R.id.m_verify_code_edit_view)
    SupportEditView mVerifyCodeEditView;
    @BindView(R.id.m_get_sms)
    SupportTextView mGetSms;

    /**
     * Code returned for the last request; getRequestData refuses to build a request while this is
     * null or empty.
     */
    private String mVerifyCode;
    /**
     * Created lazily on the first received code and reused for every later one.
     */
    private TimerCountDownHelper timerCountDownHelper;

    /**
     * On each tick mGetSms shows getTimeLong() minus getCurrentValue() followed by "S"; when the
     * countdown ends the request button is enabled again and its label restored.
     */
    private TimerCountDownHelper.TimerCountDownListener countDownListener = new TimerCountDownHelper.TimerCountDownListener() {
        @Override
        public void onHeartBeat() { // 显示剩余秒数
            mGetSms.setText(timerCountDownHelper.getTimeLong() - timerCountDownHelper.getCurrentValue() + "S");
        }

        @Override
        public void onFinish() { // 计时结束，恢复获取验证码按钮
            setGetVerifyCodeClickable(true);
            mGetSms.setText(R.string.register_your_verify_code_get);
        }
    };
    /**
     * Phone number read from the field when the code arrived; getRequestData rejects the request
     * if the field no longer matches it, so a code is only accepted for that number.
     */
    private String mPhone;
    private TipBottomSheetDialog sheetDialog;

    public void setFragmentReturnDataListener(OnFragmentReturnDataListener<RegisterRequest> fragmentReturnDataListener) {
        this.fragmentReturnDataListener = fragmentReturnDataListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register_with_phone;
    }

    @Override
    protected void initPresenter() {
        mPresenter.setVM(this);
    }

    @Override
    protected void initView() {
        mGetSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network availability is checked before anything else, so no request is attempted
                // offline; the phone is then validated locally, and empty and malformed numbers
                // each get their own toast.
                if (!NetUtils.isNetworkAvailable(mContext)) {
                    AlerterUtils.showDelayLongDismissAlerter(getActivity(),
                            mContext.getResources().getString(R.string.internet_no));
                } else {
                    String phone = mPhoneEditView.getText().toString().trim();

                    if (TextUtils.isEmpty(phone)) {
                        ToastUtils.showLong("请输入手机号");
                        return;
                    }

                    if (!RegexUtils.isMobileExact(phone)) {
                        ToastUtils.showLong("请输入正确手机号");
                        return;
                    }

                    mPresenter.getVerifyCode(phone);
                }
            }
        });
        mNameClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserName.setText("");
            }
        });
        // Despite its name, this clear button empties the phone field.
        mEmailEditViewClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhoneEditView.setText("");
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
                // Checked shows the password as plain text, unchecked masks it again.
                if (mPasswordEditViewChange.isChecked()) {
                    mPasswordEditView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mPasswordEditView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the transformation method is
                // swapped.
                mPasswordEditView.setSelection(mPasswordEditView.getText().length());
            }
        });
        // All five fields use the same watcher, so any keystroke in any field re-evaluates the
        // whole form.
        mUserName.addTextChangedListener(new TextWatcher() {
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
        mVerifyCodeEditView.addTextChangedListener(new TextWatcher() {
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
        mPhoneEditView.addTextChangedListener(new TextWatcher() {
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

        // Each field gets a NoEnterInputFilter or NoSpaceEnterInputFilter plus a
        // LengthLimitInputFilter; the code field's limit of 4 matches the exact length that
        // checkOkBtnEnable demands.
        mUserName.setFilters(new InputFilter[]{new NoEnterInputFilter(), new LengthLimitInputFilter(20)});
        mVerifyCodeEditView.setFilters(new InputFilter[]{new NoSpaceEnterInputFilter(), new LengthLimitInputFilter(4)});
        mSchoolNameEditView.setFilters(new InputFilter[]{new NoEnterInputFilter(), new LengthLimitInputFilter(20)});
        mPhoneEditView.setFilters(new InputFilter[]{new NoSpaceEnterInputFilter(), new LengthLimitInputFilter(11)});
        mPasswordEditView.setFilters(new InputFilter[]{new NoSpaceEnterInputFilter(), new LengthLimitInputFilter(20)});
    }

    /**
     * Checks run in a fixed order and stop at the first failure: code exactly 4 characters, name
     * and school name non-empty, phone passing RegexUtils.isMobileExact, password at least 6
     * characters after trimming. For example, a 4-digit code, a filled name and school and a valid
     * phone with password "abc12" (length 5) still report false.
     */
    private void checkOkBtnEnable() {
        String verifyCode = mVerifyCodeEditView.getText().toString().trim();
        String phone = mPhoneEditView.getText().toString().trim();
        String name = mUserName.getText().toString().trim();
        String password = mPasswordEditView.getText().toString().trim();
        String schoolName = mSchoolNameEditView.getText().toString().trim();

        if (TextUtils.isEmpty(verifyCode)) {
            setRightViewClickable(false);
            return;
        } else if (verifyCode.length() != 4) {
            setRightViewClickable(false);
            return;
        }

        if (TextUtils.isEmpty(name)) {
            setRightViewClickable(false);
            return;
        }

        if (TextUtils.isEmpty(schoolName)) {
            setRightViewClickable(false);
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            setRightViewClickable(false);
            return;
        } else if (!RegexUtils.isMobileExact(phone)) {
            setRightViewClickable(false);
            return;
        }

        // Only a minimum is checked here; the upper bound comes from the password field's input
        // filter.
        if (password.length() < 6) {
            setRightViewClickable(false);
            return;
        }
        //至此说明均合法
        setRightViewClickable(true);
    }

    /**
     * The result is only forwarded, not stored, so callers must re-run the check to refresh the
     * host's button.
     */
    private void setRightViewClickable(boolean enable) {
        if (fragmentReturnDataListener != null) {
            fragmentReturnDataListener.onRightButtonEnable(enable);
        }
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    protected SmartRefreshLayout getSmartRefreshLayout() {
        return null;
    }

    @Override
    protected BaseRecyclerViewAdapter getRecyclerViewAdapter() {
        return null;
    }

    @Override
    protected boolean enableAdapterLoadMore() {
        return false;
    }

    /**
     * Called by the host to collect the form. It first requires a received code, then checks that
     * the phone field still equals mPhone and that the typed code equals mVerifyCode, both
     * compared ignoring case; either mismatch shows the same toast. Because onGetVerifyCode
     * assigns mPhone together with mVerifyCode, mPhone is set whenever the first check passes.
     */
    public void getRequestData() {
        if (TextUtils.isEmpty(mVerifyCode)) {
            ToastUtils.showLong("请重新获取验证码");
            return;
        }
        String verifyCode = mVerifyCodeEditView.getText().toString().trim();
        String phone = mPhoneEditView.getText().toString().trim();
        String name = mUserName.getText().toString().trim();
        String password = mPasswordEditView.getText().toString().trim();
        String schoolName = mSchoolNameEditView.getText().toString().trim();
        if (!mPhone.equalsIgnoreCase(phone)) {
            ToastUtils.showLong("验证码无效，请重新输入");
            return;
        }
        if (!verifyCode.equalsIgnoreCase(mVerifyCode)) {
            ToastUtils.showLong("验证码无效，请重新输入");
            return;
        }

        if (fragmentReturnDataListener != null) {
            // The verification code is not part of the request; it is only compared locally above.
            RegisterRequest registerRequest = new RegisterRequest(phone, password, name, schoolName);
            fragmentReturnDataListener.onRequestData(registerRequest);
        }
    }

    /**
     * Public entry point that lets the host re-run checkOkBtnEnable and get a fresh
     * onRightButtonEnable call.
     */
    public void getRightViewClickable() {
        checkOkBtnEnable();
    }

    private void setGetVerifyCodeClickable(boolean enable) {
        mGetSms.setEnabled(enable);
    }

    /**
     * Name and school name are kept; only phone, code and password are emptied, and each setText
     * fires its watcher, so the host's button is disabled again.
     */
    public void clearInput() {
        mPhoneEditView.setText("");
        mVerifyCodeEditView.setText("");
        mPasswordEditView.setText("");
    }

    /**
     * Does nothing while a countdown is already running, so repeated code responses cannot start
     * overlapping timers.
     */
    private void startCountDownTimer() {
        if (timerCountDownHelper == null) {
            timerCountDownHelper = new TimerCountDownHelper(60, 1000, 0, countDownListener);
        }

        if (!timerCountDownHelper.rxIsRunning()) {
            timerCountDownHelper.rxRun();
        }
    }

    /**
     * The phone is read from the field at response time rather than taken from the request; the
     * request button stays disabled until the countdown's onFinish enables it.
     */
    @Override
    public void onGetVerifyCode(String verifyCode) {
        this.mVerifyCode = verifyCode;
        this.mPhone = mPhoneEditView.getText().toString().trim();
        setGetVerifyCodeClickable(false);
        startCountDownTimer();
    }

    @Override
    public void showErrorTip(int tokenTag, String msg) {
        // Any error enables the code button again; only tokenTag 2000 with the message "repeat",
        // compared ignoring case, opens the dialog.
        setGetVerifyCodeClickable(true);

        if (tokenTag == 2000 && "repeat".equalsIgnoreCase(msg)) {
            //已有账号
            showDialog();
        }
    }

    private void showDialog() {
        String tip = mContext.getResources().getString(R.string.register_account_exits_with_phone);
        String left_str = mContext.getResources().getString(R.string.no_upper);
        String right_str = mContext.getResources().getString(R.string.yes_upper);
        // The left button clears the password and code so the user can keep editing; the right
        // button leaves for a login screen.
        sheetDialog = TipBottomSheetDialogUtils.getSheetDialogAllParams(mContext, tip, left_str, right_str, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearText();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetDialog.dismiss();
                Intent intent = null;
                // The login screen depends on the default locale's display language:
                // Login2Activity when it equals "中文" ignoring case, LoginActivity otherwise.
                if ("中文".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage())) {
                    intent = new Intent(mContext, Login2Activity.class);
                } else {
                    intent = new Intent(mContext, LoginActivity.class);
                }
                // The typed phone number is passed under the "initAccount" extra so the login
                // screen receives it.
                intent.putExtra("initAccount", mPhoneEditView.getText().toString());
                startActivity(intent);
                ((BaseActivity) getActivity()).startAnim();
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        sheetDialog.show();
    }

    /**
     * Unlike clearInput, this keeps the name, school name and phone number.
     */
    private void clearText() {
        mPasswordEditView.setText("");
        mVerifyCodeEditView.setText("");
    }

    /**
     * The helper exists only once a code has been received, hence the null check before closing
     * it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timerCountDownHelper != null) {
            timerCountDownHelper.rxCloseTimer();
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
}
