/*
 * Collects an email address for a password reset and hands it to the host as a ResetPwdRequest
 * through fragmentReturnDataListener. Every edit re-runs checkOkBtnEnable, which only tests for a
 * non-empty trimmed value, so the host's right button follows whether anything has been typed.
 * initView can prefill the field from the "initAccount" argument, and the host later calls
 * getRequestData to receive the request.
 */
package com.garretro.daycare.ui.login.fragment;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.base.ui.BaseFragment;
import com.cybetor.common.widget.SupportEditView;
import com.blankj.utilcode.util.RegexUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.module.filter.NoSpaceEnterInputFilter;
import com.garretro.daycare.request.ResetPwdRequest;
import com.garretro.daycare.ui.login.listener.OnFragmentReturnDataListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ResetPasswordWithEmailFragment extends BaseFragment{
    @BindView(R.id.m_email_edit_view)
    SupportEditView mEmailEditView;
    @BindView(R.id.m_email_edit_view_clear)
    ImageView mEmailEditViewClear;

    /**
     * Receives both the button state and the request; while it is null, both are dropped.
     */
    private OnFragmentReturnDataListener<ResetPwdRequest> fragmentReturnDataListener;

    public void setFragmentReturnDataListener(OnFragmentReturnDataListener<ResetPwdRequest> fragmentReturnDataListener) {
        this.fragmentReturnDataListener = fragmentReturnDataListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reset_password_with_email;
    }

    /**
     * Left empty because this form uses no presenter and sends nothing by itself.
     */
    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        mEmailEditViewClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmailEditView.setText("");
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
        // Only the space/enter filter is set here, with no length limit, unlike the fields of the
        // phone registration form.
        mEmailEditView.setFilters(new InputFilter[]{new NoSpaceEnterInputFilter()});
        // The prefill is used only when the argument is a well-formed email; any other value under
        // that key, such as a phone number, is ignored.
        if (getArguments() != null) {
            String email = getArguments().getString("initAccount");
            if (!TextUtils.isEmpty(email) && RegexUtils.isEmail(email)) {
                mEmailEditView.setText(email + "");
                // Puts the cursor after the prefilled text.
                mEmailEditView.setSelection(email.length());
            }
        }
    }

    /**
     * The format is not checked here; a single "a" enables the button just as a full address
     * would.
     */
    private void checkOkBtnEnable() {
        String email = mEmailEditView.getText().toString().trim();

        if (TextUtils.isEmpty(email)) {
            setRightViewClickable(false);
        } else {
            setRightViewClickable(true);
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
     * Sends the trimmed text with type "email" without checking it again; nothing happens while
     * the listener is null.
     */
    public void getRequestData() {
        String email = mEmailEditView.getText().toString().trim();

        if (fragmentReturnDataListener != null) {
            ResetPwdRequest resetPwdRequest = new ResetPwdRequest("email", email);
            fragmentReturnDataListener.onRequestData(resetPwdRequest);
        }
    }


    public void getRightViewClickable() {
        checkOkBtnEnable();
    }

    /**
     * setText fires the watcher, so clearing also disables the host's button.
     */
    public void clearInput() {
        mEmailEditView.setText("");
    }

    private void setRightViewClickable(boolean enable) {
        if (fragmentReturnDataListener != null) {
            fragmentReturnDataListener.onRightButtonEnable(enable);
        }
    }
}
