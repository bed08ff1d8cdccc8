/*
 * Screen showing one caregiver of a baby, with an option to remove them. It needs babyId,
 * caregiverName and caregiverRole extras. The role decides whether the delete action is visible,
 * and baby id plus caregiver name identify the caregiver in both the profile and the delete
 * requests. With a network, initView asks the presenter for the profile, which returns through
 * onGetProfile. Delete passes through a confirmation sheet and ends in onDeleteCaregiverSuccess.
 */
package com.garretro.daycare.ui.baby;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;

import butterknife.BindView;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.entity.CaregiverEntity;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.utility.BaseBackTitleToolbar;
import com.cybetor.common.utils.AlerterUtils;
import com.cybetor.common.utils.GlideUtils;
import com.cybetor.common.utils.NetUtils;
import com.cybetor.common.view.CircleImageView;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.ToastUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.module.filter.LengthLimitInputFilter;
import com.garretro.daycare.module.filter.NoEnterInputFilter;
import com.garretro.daycare.ui.baby.contract.CaregiverProfileContract;
import com.garretro.daycare.ui.baby.presenter.CaregiverProfilePresenter;
import com.garretro.daycare.utils.TipBottomSheetDialogUtils;
import com.garretro.daycare.view.TipBottomSheetDialog;

public class CaregiverProfileActivity extends BaseActivity<CaregiverProfilePresenter>
        implements CaregiverProfileContract {

    @BindView(R.id.user_cover)
    CircleImageView userCover;

    @BindView(R.id.m_user_name)
    SupportTextView mUserName;
    @BindView(R.id.m_user_email)
    SupportTextView mUserEmail;
    @BindView(R.id.m_delete_caregiver)
    SupportTextView mDeleteCaregiver;


    /**
     * Kept as a field so the confirm listener built in showLogOutDialog can dismiss the sheet it
     * belongs to.
     */
    private TipBottomSheetDialog sheetDialog;

    String babyId;
    String caregiverName;
    String caregiverRole;


    @Override
    public void initPresenter() {
        mPresenter.setVM( this);
    }

    @Override
    protected IToolbar getIToolbar() {

        String tip = mContext.getResources().getString(
                R.string.caregiver_profile
        );

        return new BaseBackTitleToolbar(this, tip);
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    /**
     * Throws IllegalArgumentException for the first missing extra among babyId, caregiverName and
     * caregiverRole, checked in that order.
     */
    @Override
    protected void initConfig() {
        super.initConfig();

        if (getIntent() != null) {
            if (!getIntent().hasExtra("babyId")) {
                throw new IllegalArgumentException("需传入babyId字段");
            }
            babyId = getIntent().getStringExtra("babyId");
            if (!getIntent().hasExtra("caregiverName")) {
                throw new IllegalArgumentException("需传入caregiverName字段");
            }
            caregiverName = getIntent().getStringExtra("caregiverName");


            if (!getIntent().hasExtra("caregiverRole")) {
                throw new IllegalArgumentException("需传入caregiverRole字段");
            }
            caregiverRole = getIntent().getStringExtra("caregiverRole");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_caregiver_profile;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {

        // The match ignores case, so "ADMIN" or "Manager" also hides delete; any role outside
        // these four strings keeps it visible.
        if (caregiverRole.equalsIgnoreCase("Admin")
                || caregiverRole.equalsIgnoreCase("invitation")
                || caregiverRole.equalsIgnoreCase("manager")
                || caregiverRole.equalsIgnoreCase("Invitation sent")
        ) {
            mDeleteCaregiver.setVisibility(View.GONE);
        }

        mUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // setFilters replaces any filters from the layout with NoEnterInputFilter and
        // LengthLimitInputFilter built with 20.
        mUserName.setFilters(new InputFilter[]{
                new NoEnterInputFilter(),
                new LengthLimitInputFilter(20)
        });

        // The network is checked at tap time; without one only an alert shows and no dialog opens.
        mDeleteCaregiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtils.isNetworkAvailable(mContext)) {

                    AlerterUtils.showDelayLongDismissAlerter(
                            CaregiverProfileActivity.this,
                            mContext.getResources().getString(
                                    R.string.internet_no
                            )
                    );
                } else {
                    showLogOutDialog();

                }
            }
        });

        // Without a network at start only an alert shows and no profile request is made.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            AlerterUtils.showDelayLongDismissAlerter(
                    this,
                    mContext.getResources().getString(
                            R.string.internet_no
                    )
            );
        } else {
            mPresenter.getCaregiverProfile(
                    babyId,
                    caregiverName
            );
        }

    }

    /**
     * Builds a bottom sheet with a delete title and cancel and confirm labels. The listener passed
     * in handles confirm: it dismisses the sheet, then asks the presenter to delete the caregiver.
     * Each tap builds a new sheet and replaces the field.
     */
    private void showLogOutDialog() {
        String tipTitle = mContext.getResources().getString(
                R.string.caregiver_delete_caregiver
        );
        String cancel = mContext.getResources().getString(
                R.string.cancel_upper_first
        );

        String ok = mContext.getResources().getString(
                R.string.delete_confirm
        );

        sheetDialog = TipBottomSheetDialogUtils.getSheetDialog(
                mContext,
                tipTitle,
                cancel,
                ok,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sheetDialog.dismiss();

                        mPresenter.deleteCaregiver(
                                babyId,
                                caregiverName
                        );
                    }
                }
        );
        sheetDialog.show();
    }

    /**
     * Loads the avatar through GlideUtils, then puts the caregiver name into mUserEmail and the
     * nickname into mUserName.
     */
    @Override
    public void onGetProfile(CaregiverEntity caregiverEntity) {

        GlideUtils.loadUserCoverImage(
                mContext,
                caregiverEntity.getCaregiverUserImg(),
                userCover
        );

        mUserEmail.setText(
                caregiverEntity.getCaregiverName()
        );

        mUserName.setText(caregiverEntity.getCaregiverNickName());
    }

    @Override
    public void onDeleteCaregiverSuccess(CommonResult commonResult) {

        ToastUtils.showLong(
                R.string.success
        );
        // The caller receives result code 1017 before the screen closes.
        setResult(1017);
        finish();
    }

    /**
     * showWaiting and dismissWaiting map the presenter's loading state onto the base activity's
     * loading view.
     */
    @Override
    public void showWaiting() {
        showLoadingView();
    }

    @Override
    public void dismissWaiting() {
        dismissLoadingView();
    }

    @Override
    public void showErrorTip(int code, String tip) {

    }
}
