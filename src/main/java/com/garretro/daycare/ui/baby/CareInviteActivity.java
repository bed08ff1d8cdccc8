/*
 * Screen that invites a caregiver for one baby by email or mobile number. The baby id and name
 * arrive as intent extras, and the title names the baby. The confirm icon stays dimmed and
 * disabled until the typed text passes an email or mobile check. Tapping it, with a network, sends
 * the invite through the presenter, which reports back through onInviteResult, showWaiting,
 * dismissWaiting and showErrorTip. While the soft keyboard shows, the root container is resized to
 * fit above it.
 */
package com.garretro.daycare.ui.baby;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.utils.AlerterUtils;
import com.cybetor.common.utils.NetUtils;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.module.filter.NoSpaceEnterInputFilter;
import com.garretro.daycare.ui.baby.contract.CareInviteContract;
import com.garretro.daycare.ui.baby.presenter.CareInvitePresenter;
import com.garretro.daycare.utils.LanguageUtils;

public class CareInviteActivity extends BaseActivity<CareInvitePresenter>
        implements KeyboardUtils.OnSoftInputChangedListener, CareInviteContract {

    @BindView(R.id.m_title)
    SupportTextView mTitle;

    /**
     * Set from the required intent extras in initConfig; babyId goes into the invite call and
     * babyName into the title.
     */
    String babyId;
    String babyName;

    @BindView(R.id.sheet_action_left)
    ImageView sheetActionLeft;
    @BindView(R.id.sheet_action_right)
    ImageView sheetActionRight;

    @BindView(R.id.m_email_edit_view)
    EditText mEmailEditView;


    @Override
    public void initPresenter() {
        mPresenter.setVM(this);
    }

    @Override
    protected IToolbar getIToolbar() {
        return null;
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    /**
     * Throws IllegalArgumentException when the babyId or babyName extra is missing, so callers
     * must put both. Also registers for keyboard height changes, which onDestroy unregisters.
     */
    @Override
    protected void initConfig() {
        super.initConfig();
        BarUtils.setNavBarVisibility(this, true);
        KeyboardUtils.registerSoftInputChangedListener(this, this);
        if (getIntent() != null) {
            if (!getIntent().hasExtra("babyId")) {
                throw new IllegalArgumentException("需传入babyId字段");
            }
            babyId = getIntent().getStringExtra("babyId");

            if (!getIntent().hasExtra("babyName")) {
                throw new IllegalArgumentException("需传入babyName字段");
            }
            babyName = getIntent().getStringExtra("babyName");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_caregiver;
    }

    @BindView(R.id.m_root_container)
    LinearLayout mRootContainer;

    @BindView(R.id.m_email_edit_view_clear)
    ImageView mEmailEditViewClear;

    @Override
    protected void initView(Bundle savedInstanceState) {

        // The string resource is used as a format pattern, with babyName as its only argument.
        mTitle.setText(
                String.format(
                        mContext.getResources().getString(
                                R.string.caregiver_invite_a_caregiver_for
                        ),
                        babyName

                )
        );


        sheetActionRight.setOnClickListener(v -> {
            doInvite();
        });

        // Chinese locales get a phone-or-email hint and others a user-name hint; validation
        // accepts both forms either way.
        if (LanguageUtils.getLocalIsZhLanguage(mContext)) {
            mEmailEditView.setHint(R.string.tip_phone_email);
        } else {
            mEmailEditView.setHint(R.string.tip_hint_login_user_name);
        }

        mEmailEditViewClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmailEditView.setText("");
            }
        });
        // setFilters replaces any filters set by the layout.
        mEmailEditView.setFilters(new InputFilter[]{new NoSpaceEnterInputFilter()});
        sheetActionLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Re-checks the button on each keystroke so its state follows the current text.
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

        // 请求焦点 并弹出键盘
        KeyboardUtils.showSoftInput(mEmailEditView);

        // Runs once at start, so the empty field begins with the button disabled.
        checkOkBtnEnable();
    }

    /**
     * Without a network only an alert shows and nothing is sent. Otherwise the button state is
     * refreshed, and the untrimmed field text goes to the presenter together with babyId.
     */
    private void doInvite() {

        if (!NetUtils.isNetworkAvailable(mContext)) {

            AlerterUtils.showDelayLongDismissAlerter(
                    this,
                    mContext.getResources().getString(
                            R.string.internet_no
                    )
            );

        } else {
            checkOkBtnEnable();

            String useName = mEmailEditView.getText().toString();
            mPresenter.invite(
                    babyId,
                    useName
            );
        }

    }

    private void checkOkBtnEnable() {

        String useName = mEmailEditView.getText().toString();

        if (TextUtils.isEmpty(useName)) {
            setRightViewClickable(false);
        } else if (RegexUtils.isEmail(useName)) {
            setRightViewClickable(true);
        } else if (RegexUtils.isMobileExact(useName)) {
            setRightViewClickable(true);
        } else {
            setRightViewClickable(false);
        }
    }

    /**
     * A disabled icon is also drawn at half opacity, so its look shows whether it reacts to
     * clicks.
     */
    private void setRightViewClickable(boolean clickable) {
        if (clickable) {
            sheetActionRight.setAlpha(1);
            sheetActionRight.setEnabled(true);
        } else {
            sheetActionRight.setAlpha(0.5f);
            sheetActionRight.setEnabled(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }

    /**
     * height is the soft keyboard's height. The container gets the screen height minus the
     * keyboard, and minus the navigation bar when it shows: a 2000 px screen, an 800 px keyboard
     * and a 100 px bar give 1100 px. The null check skips calls made while the field is not bound.
     */
    @Override
    public void onSoftInputChanged(int height) {
        int heightInit = BarUtils.isNavBarVisible(this) ?
                ScreenUtils.getScreenHeight() - height
                        - BarUtils.getNavBarHeight()
                : ScreenUtils.getScreenHeight() - height;
        if (mRootContainer == null) {
            return;
        }
        mRootContainer.getLayoutParams().height = heightInit;
        mRootContainer.setLayoutParams(mRootContainer.getLayoutParams());
    }


    @Override
    public void onInviteResult(CommonResult entity) {
        ToastUtils.showLong(
                R.string.caregiver_invite_success
        );
        // The caller receives result code 1016 before this screen closes.
        setResult(1016);
        finish();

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
    public void showErrorTip(int type, String tip) {
        // A type of 2000 shows a fixed invalid-user-name tip in place of the given text; other
        // types show tip only when it is not empty.
        if (type == 2000) {
            ToastUtils.showLong(
                    mContext.getResources().getString(
                            R.string.tip_invalid_pwd_user_name
                    )
            );
        } else if (!TextUtils.isEmpty(tip)) {
            ToastUtils.showLong(tip);
        }
    }
}
