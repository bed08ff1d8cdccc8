/*
 * Runs the account settings screen: it shows the stored user's school name and photo and the last
 * login name, and lets the user edit the school name, replace the photo or open a password reset
 * screen. initView fills the views from HawkUtils, wires every listener and sets the save button's
 * enabled state. Each edit of either text field rechecks that state through
 * checkPreReleaseContent. Saving the name and uploading a photo are passed to AccountPresenter,
 * and the AccountContract callbacks onUserInfoUpdateComplete and onUserIconUpdate show the
 * results. Keyboard height changes resize the root container to the free space.
 */
package com.garretro.daycare.ui.settings;

import android.Manifest;
import android.content.Intent;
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
import com.cybetor.common.entity.UserEntity;
import com.cybetor.common.utility.BaseBackTitleToolbar;
import com.cybetor.common.utils.AlerterUtils;
import com.cybetor.common.utils.GlideUtils;
import com.cybetor.common.utils.NetUtils;
import com.cybetor.common.utils.UriUtil;
import com.cybetor.common.view.CircleImageView;
import com.cybetor.common.widget.SupportEditView;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.module.filter.LengthLimitInputFilter;
import com.garretro.daycare.ui.login.activity.ForgotPassword2Activity;
import com.garretro.daycare.ui.login.activity.ForgotPasswordActivity;
import com.garretro.daycare.ui.settings.contract.AccountContract;
import com.garretro.daycare.ui.settings.presenter.AccountPresenter;
import com.garretro.daycare.utility.MatisseGlideEngine;
import com.garretro.daycare.utils.HawkUtils;
import com.yanzhenjie.permission.AndPermission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class AccountActivity extends BaseActivity<AccountPresenter> implements KeyboardUtils.OnSoftInputChangedListener, AccountContract {

    @BindView(R.id.m_school_name)
    SupportEditView mSchoolName;
    @BindView(R.id.m_email_edit_view)
    SupportEditView mEmailEditView;
    @BindView(R.id.m_email_tip_view)
    SupportTextView mEmailTipView;
    @BindView(R.id.m_reset_pwd_view)
    SupportTextView mResetPwdView;
    @BindView(R.id.sheet_action_left)
    ImageView sheetActionLeft;
    @BindView(R.id.action_title)
    SupportTextView sheetActionTitle;
    @BindView(R.id.sheet_action_right)
    ImageView sheetActionRight;
    @BindView(R.id.m_root_container)
    LinearLayout mRootContainer;
    CircleImageView mUserCover;

    /**
     * Request code of the picture picker; its answer is uploaded as the account's photo.
     */
    private static final int RESULT_CODE_MATISSE_CODE = 11101;

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    public void initPresenter() {
        // Gives the presenter this activity as its view, so the presenter can reach the
        // AccountContract callbacks below.
        mPresenter.setVM(this);
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        // Registers for soft keyboard height changes, which arrive in onSoftInputChanged.
        KeyboardUtils.registerSoftInputChangedListener(this, this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        final UserEntity userEntity = HawkUtils.getUserEntity();
        sheetActionTitle.setText(R.string.save);

        // Looked up outside the userEntity check because the click listener below is set on it
        // even when no stored user exists.
        mUserCover = findViewById(R.id.user_cover);
        if (userEntity != null) {
            mSchoolName.setText(userEntity.getSchoolname());
            GlideUtils.loadUserCoverImage(mContext, userEntity.getUserimg(), mUserCover);
        }
        // A tap first requests storage and camera permissions. Only when they are granted does the
        // picker open, with camera capture through the app's file provider and at most one PNG or
        // JPEG image and no videos (1, 0). The pick returns to onActivityResult under
        // RESULT_CODE_MATISSE_CODE.
        mUserCover.setOnClickListener(v -> AndPermission.with(this).runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .onGranted(granted -> Matisse.from(this)
                        .choose(MimeType.of(MimeType.PNG, MimeType.JPEG))
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(true, "com.garretro.daycare.fileprovider"))
                        .imageEngine(new MatisseGlideEngine())
                        .theme(R.style.Matisse_Dracula)
                        .maxSelectablePerMediaType(1, 0)
                        .forResult(RESULT_CODE_MATISSE_CODE))
                .start());
        // Limits school name input to 20, as counted by LengthLimitInputFilter.
        mSchoolName.setFilters(new InputFilter[]{new LengthLimitInputFilter(20)});

        final String lastUserName = HawkUtils.getLastUserName();
        // The label names the login field type: an email-shaped last user name gets the email
        // label, and anything else gets the phone label.
        if (RegexUtils.isEmail(lastUserName)) {
            mEmailTipView.setText(R.string.email);
        } else {
            mEmailTipView.setText(R.string.phone);
        }
        mEmailEditView.setText(lastUserName);


        // Both watchers only rerun checkPreReleaseContent, which looks at the school name alone,
        // so email edits never change the save button.
        mSchoolName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkPreReleaseContent();
            }
        });
        mEmailEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkPreReleaseContent();
            }
        });

        mResetPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ForgotPassword2Activity when the default locale's display language equals
                // this literal (case ignored), and ForgotPasswordActivity otherwise, so the screen
                // follows the device locale.
                boolean isChinese = "中文".equalsIgnoreCase(Locale.getDefault().getDisplayLanguage());
                Class startClass = isChinese ? ForgotPassword2Activity.class : ForgotPasswordActivity.class;
                Intent intent = new Intent(mContext, startClass);
                ActivityUtils.startActivity(intent);
                startAnim();
            }
        });

        sheetActionLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        sheetActionRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a network nothing is sent; the no-internet alerter is shown instead.
                if (!NetUtils.isNetworkAvailable(mContext)) {
                    AlerterUtils.showDelayLongDismissAlerter(AccountActivity.this, mContext.getResources().getString(R.string.internet_no));
                } else {
                    saveSchoolName();
                }
            }
        });

        // Sets the initial button state from the stored name, because the setText above ran before
        // the watchers were attached and so triggered no check.
        checkPreReleaseContent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful return from the picker. Only the first resolved path is
        // uploaded, and an empty list uploads nothing.
        if (requestCode == RESULT_CODE_MATISSE_CODE && resultCode == RESULT_OK) {
            List<String> paths = UriUtil.getImagePathes(mContext, Matisse.obtainResult(data));
            if (!paths.isEmpty()) {
                mPresenter.doUploadUserIcon(new File(paths.get(0)));
            }
        }
    }

    private void saveSchoolName() {
        // Trimmed before sending; onUserInfoUpdateComplete trims the field the same way when it
        // stores the name locally.
        String schoolName = mSchoolName.getText().toString().trim();
        mPresenter.updateUserInfo(schoolName);
    }

    private void checkPreReleaseContent() {
        String contentStr = mSchoolName.getText().toString().trim();

        // Save is enabled only for a non-empty trimmed name, so a name of only spaces, such as "
        // ", keeps it disabled.
        if (TextUtils.isEmpty(contentStr)) {
            setRightViewClickable(false);
        } else {
            setRightViewClickable(true);
        }
    }

    private void setRightViewClickable(boolean clickable) {
        // The half-opacity look and setEnabled change together, so a dimmed button always ignores
        // taps.
        if (clickable) {
            sheetActionRight.setAlpha(1f);
            sheetActionRight.setEnabled(true);
        } else {
            sheetActionRight.setAlpha(0.5f);
            sheetActionRight.setEnabled(false);
        }
    }

    @Override
    public void showErrorTip(int tag, String msg) {

    }

    @Override
    protected IToolbar getIToolbar() {
        String title = mContext.getResources().getString(R.string.title_account);
        return new BaseBackTitleToolbar(this, title);
    }

    @Override
    public void onUserIconUpdate(String iconUrl) {
        // Shows the new photo from the returned URL, then a success toast with its first letter
        // capitalised.
        GlideUtils.loadUserCoverImage(mContext, iconUrl, mUserCover);
        ToastUtils.showLong(StringUtils.upperFirstLetter(mContext.getResources().getString(R.string.success)));
    }

    @Override
    public void onUserInfoUpdateComplete() {
        // Reads the field again at completion and writes it into the stored user, so later reads
        // from HawkUtils return the new name.
        UserEntity userEntity = HawkUtils.getUserEntity();
        userEntity.setSchoolname(mSchoolName.getText().toString().trim());
        HawkUtils.setUserInfo(userEntity);
        ToastUtils.showLong(StringUtils.upperFirstLetter(mContext.getResources().getString(R.string.success)));
    }

    @Override
    public void showWaiting() {
        showLoadingView();
    }

    @Override
    public void dismissWaiting() {
        dismissLoadingView();
    }

    // Resize the root container to the space left below the toolbar and above the keyboard or nav bar
    @Override
    public void onSoftInputChanged(int height) {
        int windowH = ScreenUtils.getScreenHeight();
        int statusBarHeight = SPUtils.getInstance().getInt("StatusBarHeight");
        // Toolbar height in pixels plus the status bar height stored in SPUtils under
        // "StatusBarHeight"; that value has to be saved earlier for the sum to be right.
        int toolBarH = (int) mContext.getResources().getDimension(R.dimen.toolBarHeight) + statusBarHeight;
        int recommendH = 0;
        // With the navigation bar visible, the keyboard height comes off the screen height and the
        // nav bar height is subtracted in its place. Otherwise the keyboard height is subtracted
        // directly. Example: screen 1920, keyboard 700, nav bar 100 and toolBarH 180 give 1920 −
        // 700 − 100 − 180 = 940; without a nav bar the result is 1920 − 700 − 180 = 1040.
        if (BarUtils.isNavBarVisible(this)) {
            windowH = windowH - height;
            height = BarUtils.getNavBarHeight();
        }
        recommendH = windowH - height - toolBarH;
        // Skips the resize once unbind has cleared the bound views.
        if (mRootContainer == null) return;
        mRootContainer.getLayoutParams().height = recommendH;
        // Assigning the same params object again makes the container request a layout with the new
        // height.
        mRootContainer.setLayoutParams(mRootContainer.getLayoutParams());
    }
}
