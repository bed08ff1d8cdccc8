/*
 * Lets a user reset a password by phone. It asks the presenter for an SMS code, runs a countdown
 * on the get-code button, and checks the phone, code and new password on every edit to enable the
 * host's shared submit button. The presenter answers through the OnGetVerifyCodeContract methods:
 * onGetVerifyCode starts the countdown and showErrorTip re-enables the button. getRequestData
 * hands a PHONE-type ResetPwdRequest to the listener, and onDestroy stops the timer.
 */
package com.garretro.daycare.ui.login.fragment;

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
import com.garretro.daycare.module.filter.NoSpaceEnterInputFilter;
import com.garretro.daycare.request.ResetPwdRequest;
import com.garretro.daycare.result.VerifyCodeResult;
import com.garretro.daycare.ui.login.contract.OnGetVerifyCodeContract;
import com.garretro.daycare.ui.login.listener.OnFragmentReturnDataListener;
import com.garretro.daycare.ui.login.presenter.RegisterWithPhonePresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Phone tab of ForgotPassword2Activity: the mobile number gets an SMS code, and the code is sent
 * with the new password; the server checks the code.
 */
public class ResetPasswordWithPhoneFragment extends BaseFragment<RegisterWithPhonePresenter, VerifyCodeResult>
        implements OnGetVerifyCodeContract {
    /**
     * handType of the verify-code request when the code is for a password reset
     */
    private static final String VERIFY_CODE_RESET_PWD = "resetpwd";

    /**
     * These fields are package-private so ResetPasswordWithPhoneFragment_ViewBinding can assign
     * them; they are null until binding has run.
     */
    @BindView(R.id.m_phone_edit_view)
    SupportEditView mPhoneEditView;
    @BindView(R.id.m_phone_edit_view_clear)
    ImageView mPhoneEditViewClear;
    @BindView(R.id.m_verify_code_edit_view)
    SupportEditView mVerifyCodeEditView;
    @BindView(R.id.m_get_sms)
    SupportTextView mGetSms;
    @BindView(R.id.m_password_edit_view)
    SupportEditView mPasswordEditView;
    @BindView(R.id.m_password_edit_view_change)
    CheckBox mPasswordEditViewChange;

    private OnFragmentReturnDataListener<ResetPwdRequest> fragmentReturnDataListener;
    /**
     * Created on the first successful code request and reused for later ones; it stays null if no
     * code was ever sent.
     */
    private TimerCountDownHelper timerCountDownHelper;

    private TimerCountDownHelper.TimerCountDownListener countDownListener = new TimerCountDownHelper.TimerCountDownListener() {
        @Override
        public void onHeartBeat() { // 显示剩余秒数
            // Java evaluates the subtraction before joining "S", so values of 60 and 15 would give
            // "45S" rather than a string join of the digits.
            mGetSms.setText(timerCountDownHelper.getTimeLong() - timerCountDownHelper.getCurrentValue() + "S");
        }

        @Override
        public void onFinish() { // 计时结束，恢复获取验证码按钮
            setGetVerifyCodeClickable(true);
            mGetSms.setText(R.string.register_your_verify_code_get);
        }
    };

    public void setFragmentReturnDataListener(OnFragmentReturnDataListener<ResetPwdRequest> fragmentReturnDataListener) {
        this.fragmentReturnDataListener = fragmentReturnDataListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reset_password_with_phone;
    }

    /**
     * Registers this fragment as the presenter's view, so getVerifyCode results come back to
     * onGetVerifyCode or showErrorTip here.
     */
    @Override
    protected void initPresenter() {
        mPresenter.setVM(this);
    }

    @Override
    protected void initView() {
        // The network is checked before the phone, and the phone must pass
        // RegexUtils.isMobileExact; either failure stops before any request is made. The handType
        // sent is VERIFY_CODE_RESET_PWD.
        mGetSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtils.isNetworkAvailable(mContext)) {
                    AlerterUtils.showDelayLongDismissAlerter(getActivity(),
                            mContext.getResources().getString(R.string.internet_no));
                    return;
                }
                String phone = mPhoneEditView.getText().toString().trim();
                if (!RegexUtils.isMobileExact(phone)) {
                    ToastUtils.showLong(R.string.login_tip_input_right_phone);
                    return;
                }
                mPresenter.getVerifyCode(phone, VERIFY_CODE_RESET_PWD);
            }
        });
        mPhoneEditViewClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhoneEditView.setText("");
            }
        });
        // Checked reveals the password and unchecked masks it; the cursor is then put back at the
        // end.
        mPasswordEditViewChange.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mPasswordEditViewChange.isChecked()) {
                    mPasswordEditView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mPasswordEditView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mPasswordEditView.setSelection(mPasswordEditView.getText().length());
            }
        });
        TextWatcher textWatcher = new TextWatcher() {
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
        };
        mPhoneEditView.addTextChangedListener(textWatcher);
        mVerifyCodeEditView.addTextChangedListener(textWatcher);
        mPasswordEditView.addTextChangedListener(textWatcher);

        // setFilters replaces each field's filter array. The 4 on the code field and the 20 on the
        // password field are the same numbers checkOkBtnEnable tests.
        mPhoneEditView.setFilters(new InputFilter[]{new NoSpaceEnterInputFilter(), new LengthLimitInputFilter(11)});
        mVerifyCodeEditView.setFilters(new InputFilter[]{new NoSpaceEnterInputFilter(), new LengthLimitInputFilter(4)});
        mPasswordEditView.setFilters(new InputFilter[]{new NoSpaceEnterInputFilter(), new LengthLimitInputFilter(20)});

        //设置初始值, only when it is a mobile number
        if (getArguments() != null) {
            String phone = getArguments().getString("initAccount");
            if (!TextUtils.isEmpty(phone) && RegexUtils.isMobileExact(phone)) {
                mPhoneEditView.setText(phone);
                mPhoneEditView.setSelection(phone.length());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the shown tab is resumed, so the shared button follows that tab.
        checkOkBtnEnable();
    }

    /**
     * The phone must pass isMobileExact, the code must be exactly 4 characters, and the password
     * must be 6 to 20 characters after trim; the first failure reports false. With a valid phone
     * and password, code "123" disables the button and "1234" enables it.
     */
    private void checkOkBtnEnable() {
        String phone = mPhoneEditView.getText().toString().trim();
        String verifyCode = mVerifyCodeEditView.getText().toString().trim();
        String password = mPasswordEditView.getText().toString().trim();
        if (!RegexUtils.isMobileExact(phone) || verifyCode.length() != 4) {
            setRightViewClickable(false);
            return;
        }
        if (password.length() > 20 || password.length() < 6) {
            setRightViewClickable(false);
            return;
        }
        setRightViewClickable(true);
    }

    private void setRightViewClickable(boolean enable) {
        if (fragmentReturnDataListener != null) {
            fragmentReturnDataListener.onRightButtonEnable(enable);
        }
    }

    /**
     * The button stays disabled while the countdown runs; onFinish and showErrorTip are the places
     * that enable it again.
     */
    private void setGetVerifyCodeClickable(boolean enable) {
        mGetSms.setEnabled(enable);
    }

    /**
     * Returns nothing; the PHONE-type request reaches the host through onRequestData.
     * ForgotPasswordPresenter's request overload of sendEmail accepts this type.
     */
    public void getRequestData() {
        String phone = mPhoneEditView.getText().toString().trim();
        String verifyCode = mVerifyCodeEditView.getText().toString().trim();
        String password = mPasswordEditView.getText().toString().trim();
        if (fragmentReturnDataListener != null) {
            fragmentReturnDataListener.onRequestData(new ResetPwdRequest(ResetPwdRequest.PHONE, phone, password, verifyCode));
        }
    }

    public void getRightViewClickable() {
        checkOkBtnEnable();
    }

    /**
     * Starts the timer only when rxIsRunning reports false, so a second code arriving during a
     * countdown does not start another run.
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
     * Runs once the presenter reports a sent code. The get-code button is disabled and the
     * countdown begins, and countDownListener.onFinish undoes both.
     */
    @Override
    public void onGetVerifyCode(String verifyCode) {
        setGetVerifyCodeClickable(false);
        startCountDownTimer();
    }

    /**
     * Re-enables the get-code button so the user can try again; a null or empty msg shows no
     * toast.
     */
    @Override
    public void showErrorTip(int code, String msg) {
        setGetVerifyCodeClickable(true);
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showLong(msg);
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

    /**
     * Stops the countdown so its listener no longer writes to mGetSms after the fragment is
     * destroyed. If no code was ever sent, the helper is null and nothing is done.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timerCountDownHelper != null) {
            timerCountDownHelper.rxCloseTimer();
        }
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * No list here, so the list hooks return null and load-more is off.
     */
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
}
