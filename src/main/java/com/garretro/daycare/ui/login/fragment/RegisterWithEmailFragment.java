/*
 * Collects a name, school name, email and password for registration and keeps the host's shared
 * submit button in step with them. One TextWatcher on all four fields calls checkOkBtnEnable on
 * every edit, and that method pushes true or false through the listener's onRightButtonEnable.
 * When the host calls getRequestData, the trimmed values go back as a RegisterRequest through
 * onRequestData. Both paths skip a null listener, so the listener must be set for either result to
 * reach the host.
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
import com.blankj.utilcode.util.RegexUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.module.filter.LengthLimitInputFilter;
import com.garretro.daycare.module.filter.NoEnterInputFilter;
import com.garretro.daycare.module.filter.NoSpaceEnterInputFilter;
import com.garretro.daycare.request.RegisterRequest;
import com.garretro.daycare.ui.login.listener.OnFragmentReturnDataListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Email tab of Register2Activity: name, school name, email and password, checked as on
 * RegisterActivity.
 */
public class RegisterWithEmailFragment extends BaseFragment {
    /**
     * These fields are package-private because RegisterWithEmailFragment_ViewBinding assigns them
     * directly; they stay null until that binding has run.
     */
    @BindView(R.id.m_name)
    SupportEditView mUserName;
    @BindView(R.id.m_name_clear)
    ImageView mNameClear;
    @BindView(R.id.m_email_edit_view)
    SupportEditView mEmailEditView;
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

    /**
     * May be null; every use checks it, so without it validation still runs but nothing is
     * reported.
     */
    private OnFragmentReturnDataListener<RegisterRequest> fragmentReturnDataListener;

    public void setFragmentReturnDataListener(OnFragmentReturnDataListener<RegisterRequest> fragmentReturnDataListener) {
        this.fragmentReturnDataListener = fragmentReturnDataListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register_with_email;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        // Clearing goes through setText, which fires the shared TextWatcher, so the button state
        // is checked again after each clear.
        mNameClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUserName.setText("");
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
        // Checked shows the password as plain text, and unchecked masks it again.
        mPasswordEditViewChange.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mPasswordEditViewChange.isChecked()) {
                    mPasswordEditView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mPasswordEditView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Keeps the cursor after the last character once the display changes.
                mPasswordEditView.setSelection(mPasswordEditView.getText().length());
            }
        });
        // Only onTextChanged does work. One instance can serve all four fields because
        // checkOkBtnEnable re-reads every field anyway.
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
        mUserName.addTextChangedListener(textWatcher);
        mEmailEditView.addTextChangedListener(textWatcher);
        mSchoolNameEditView.addTextChangedListener(textWatcher);
        mPasswordEditView.addTextChangedListener(textWatcher);

        // setFilters replaces the field's whole filter array. The 20 given for the password
        // matches the upper bound tested in checkOkBtnEnable.
        mUserName.setFilters(new InputFilter[]{new NoEnterInputFilter(), new LengthLimitInputFilter(20)});
        mSchoolNameEditView.setFilters(new InputFilter[]{new NoEnterInputFilter(), new LengthLimitInputFilter(20)});
        mEmailEditView.setFilters(new InputFilter[]{new NoSpaceEnterInputFilter()});
        mPasswordEditView.setFilters(new InputFilter[]{new NoSpaceEnterInputFilter(), new LengthLimitInputFilter(20)});
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the shown tab is resumed, so the shared button follows that tab.
        checkOkBtnEnable();
    }

    /**
     * Checks run in order and the first failure reports false: name and school must be non-empty
     * after trim, email must pass RegexUtils.isEmail, and the trimmed password must be 6 to 20
     * characters. For example, with name and school filled and a valid email, password "abc12" (5
     * characters) disables the button and "abc123" enables it.
     */
    private void checkOkBtnEnable() {
        String name = mUserName.getText().toString().trim();
        String email = mEmailEditView.getText().toString().trim();
        String password = mPasswordEditView.getText().toString().trim();
        String schoolName = mSchoolNameEditView.getText().toString().trim();

        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(schoolName)) {
            setRightViewClickable(false);
            return;
        }
        if (TextUtils.isEmpty(email) || !RegexUtils.isEmail(email)) {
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
     * This is the only place the enabled state leaves this fragment.
     */
    private void setRightViewClickable(boolean enable) {
        if (fragmentReturnDataListener != null) {
            fragmentReturnDataListener.onRightButtonEnable(enable);
        }
    }

    /**
     * Returns nothing; the result goes to onRequestData. The email is the first constructor
     * argument, the slot where RegisterPresenter passes its userName. Values are read as they
     * stand, without running checkOkBtnEnable again.
     */
    public void getRequestData() {
        String name = mUserName.getText().toString().trim();
        String email = mEmailEditView.getText().toString().trim();
        String password = mPasswordEditView.getText().toString().trim();
        String schoolName = mSchoolNameEditView.getText().toString().trim();
        if (fragmentReturnDataListener != null) {
            fragmentReturnDataListener.onRequestData(new RegisterRequest(email, password, name, schoolName));
        }
    }

    /**
     * Sends the current button state through onRequestData's sibling onRightButtonEnable again, on
     * the host's request.
     */
    public void getRightViewClickable() {
        checkOkBtnEnable();
    }

    /**
     * Clears name, email and password; the school name is kept.
     */
    public void clearInput() {
        // Each setText fires the watcher. With the name now empty the last check reports false, so
        // the button ends disabled.
        mUserName.setText("");
        mEmailEditView.setText("");
        mPasswordEditView.setText("");
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * This tab shows no list, so the list hooks return null and load-more is off.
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
