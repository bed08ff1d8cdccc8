/*
 * Phone tab that works like the email tab but checks the account with RegexUtils.isMobileExact.
 * The fragment never sends a request itself: edits and onResume push the button state to the host
 * through OnFragmentReturnDataListener. When the host asks through getRequestData, the trimmed
 * number and the MD5 hex digest of the password come back as a LoginRequest. An "initAccount"
 * argument prefills the number field only when it passes the mobile check.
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
import com.cybetor.common.widget.SupportEditView;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.module.filter.LengthLimitInputFilter;
import com.garretro.daycare.module.filter.NoSpaceEnterInputFilter;
import com.garretro.daycare.request.LoginRequest;
import com.garretro.daycare.ui.login.listener.OnFragmentReturnDataListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Phone tab of Login2Activity: mobile number and password; the host's right button sends the request.
 */
public class LoginWithPhoneFragment extends BaseFragment {
    @BindView(R.id.m_phone_edit_view)
    SupportEditView mPhoneEditView;
    @BindView(R.id.m_phone_edit_view_clear)
    ImageView mPhoneEditViewClear;
    @BindView(R.id.m_password_edit_view)
    SupportEditView mPasswordEditView;
    @BindView(R.id.m_password_edit_view_change)
    CheckBox mPasswordEditViewChange;

    /**
     * Null until the host sets it. While it is null, button updates and request data are silently
     * dropped.
     */
    private OnFragmentReturnDataListener<LoginRequest> fragmentReturnDataListener;

    /**
     * Must be set before onResume, so that the first button check reaches the host.
     */
    public void setFragmentReturnDataListener(OnFragmentReturnDataListener<LoginRequest> fragmentReturnDataListener) {
        this.fragmentReturnDataListener = fragmentReturnDataListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_with_phone;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        mPhoneEditViewClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhoneEditView.setText("");
            }
        });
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
        // Shared by both fields, since a change in either can enable or disable the host's button.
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
        mPasswordEditView.addTextChangedListener(textWatcher);
        // setFilters replaces any filters from the layout. The number is capped at 11 characters
        // and the password at 20, the same upper bound checkOkBtnEnable uses.
        mPhoneEditView.setFilters(new InputFilter[]{new NoSpaceEnterInputFilter(), new LengthLimitInputFilter(11)});
        mPasswordEditView.setFilters(new InputFilter[]{new NoSpaceEnterInputFilter(), new LengthLimitInputFilter(20)});

        //设置初始值, only when it is a mobile number
        if (getArguments() != null) {
            String phone = getArguments().getString("initAccount");
            // An account that fails isMobileExact, such as an email, leaves this field empty.
            if (!TextUtils.isEmpty(phone) && RegexUtils.isMobileExact(phone)) {
                mPhoneEditView.setText(phone);
                // The cursor is placed after the prefilled number so that typing continues at the
                // end.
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

    private void checkOkBtnEnable() {
        // The number is trimmed before isMobileExact runs; the password is not. The button turns
        // on only when the number passes that check and the password is 6 to 20 characters long.
        String phone = mPhoneEditView.getText().toString().trim();
        String pwd = mPasswordEditView.getText().toString();
        if (TextUtils.isEmpty(phone) || !RegexUtils.isMobileExact(phone)) {
            setRightViewClickable(false);
            return;
        }
        if (pwd.length() > 20 || pwd.length() < 6) {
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
     * The phone number goes into the same userName field the email tab uses, so the host handles
     * both tabs' requests alike. Nothing is re-validated here.
     */
    public void getRequestData() {
        String phone = mPhoneEditView.getText().toString().trim();
        String pwd = mPasswordEditView.getText().toString();
        if (fragmentReturnDataListener != null) {
            LoginRequest request = new LoginRequest();
            request.setUserName(phone);
            request.setPwd(EncryptUtils.encryptMD5ToString(pwd));
            fragmentReturnDataListener.onRequestData(request);
        }
    }

    /**
     * Returns nothing. It re-runs the check so the host learns this tab's current button state
     * through the listener.
     */
    public void getRightViewClickable() {
        checkOkBtnEnable();
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * This tab shows no list, so the base class's list hooks return null and load-more is off.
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
