/*
 * Hosts the screen for recording a milk or water pour. It embeds a form fragment and swaps one of
 * three picker fragments (date-time, bottle amount, teacher) into a bottom action container. Each
 * picker writes its choice back into the form through a listener, then re-checks whether the
 * submit button may be enabled. Submitting reads everything back from the form, converts the
 * amount to millilitres and the time to seconds, and passes it to the presenter. The presenter
 * answers through the contract callbacks, which show or hide loading and close the screen with a
 * result.
 */
package com.garretro.daycare.ui.entry;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.utility.BaseTitleToolbar;
import com.cybetor.common.utils.UriUtil;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.LogUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.ui.entry.contract.LogWaterContract;
import com.garretro.daycare.ui.entry.fragment.EntryWaterActionFragment;
import com.garretro.daycare.ui.entry.listener.IActionListener;
import com.garretro.daycare.ui.entry.listener.OnEntryBabyPickChangeListener;
import com.garretro.daycare.ui.entry.presenter.LogWaterPresenter;
import com.garretro.daycare.ui.pick.DateTimePickerFragment;
import com.garretro.daycare.ui.pick.PickTeacherFragment;
import com.garretro.daycare.ui.pick.SelectBottleFragment;
import com.garretro.daycare.ui.pick.listener.IActionSelectTimeStamp;
import com.garretro.daycare.ui.pick.listener.IBottleAmountPickListener;
import com.garretro.daycare.ui.pick.listener.ISelectedContent;
import com.garretro.daycare.utils.UnitConvertUtils;
import com.zhihu.matisse.Matisse;

import java.util.List;

public class LogWaterActivity extends BaseEntryActivity<LogWaterPresenter>
        implements LogWaterContract {
    @BindView(R.id.sheet_action_left)
    ImageView sheetActionLeft;
    @BindView(R.id.sheet_action_middle)
    ImageView sheetActionMiddle;
    @BindView(R.id.sheet_action_right)
    ImageView sheetActionRight;
    /**
     * Each fragment is built once per activity and reused. The pickers are added and removed many
     * times, so the listeners and initial values set in initView carry over between showings.
     */
    private EntryWaterActionFragment mEntryWaterActionFragment = new EntryWaterActionFragment();
    private DateTimePickerFragment mDateTimePickerFragment = new DateTimePickerFragment();
    private PickTeacherFragment pickTeacherFragment = new PickTeacherFragment();
    private SelectBottleFragment selectBottleFragment = new SelectBottleFragment();
    /**
     * Item being edited. When it is non-null it seeds the form arguments, the teacher picker and
     * the bottle amount, and it disables the middle sheet button.
     */
    private ActivityItemData mItemData;
    private String roomId;
    @Override
    public void initPresenter() {
        mPresenter.setVM(this);
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        // Without this extra, roomId stays null, and null is what goes into the form fragment's
        // arguments.
        if (getIntent() != null && getIntent().hasExtra("roomId")) {
            roomId = getIntent().getStringExtra("roomId");
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open picker first, checking teacher, then bottle, then date. Only when no
        // picker is shown does it leave the screen. The left sheet button follows the same order
        // but calls finish instead.
        if (pickTeacherFragment.isVisible()) {
            FragmentUtils.remove(pickTeacherFragment);
        } else if (selectBottleFragment.isVisible()) {
            FragmentUtils.remove(selectBottleFragment);
        } else if (mDateTimePickerFragment.isVisible()) {
            FragmentUtils.remove(mDateTimePickerFragment);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        sheetActionMiddle.setVisibility(View.INVISIBLE);
        initClick();
        mDateTimePickerFragment.setActionSelectTimeStamp(new IActionSelectTimeStamp() {
            @Override
            public void onSelectedTimeStamp(long time) {
                mEntryWaterActionFragment.setCurrentTime(time);
                checkRightViewClickable();
            }
        });
        // The picker is bounded from mDefaultMinTimeStamp to the current time and opens at
        // mStartTimeMills; all three values come from the base activity.
        mDateTimePickerFragment.setMinimumTime(mDefaultMinTimeStamp);
        mDateTimePickerFragment.setMaximumTime(mCurrentTimeMills);
        mDateTimePickerFragment.setCurrentTimeStamp(mStartTimeMills);
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_INIT_DATA", mItemData);
        bundle.putString("roomId", roomId);
        mEntryWaterActionFragment.setArguments(bundle);
        mEntryWaterActionFragment.setActionListener(new IActionListener<Integer>() {
            @Override
            public void onAction(Integer... actions) {
                // Only the first action value is used. It selects which picker to toggle in
                // changeFragment: 0 for date, 1 for bottle, 2 for teacher.
                changeFragment(actions[0]);
            }
        });
        mEntryWaterActionFragment.setFragmentImgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum();
            }
        });
        mEntryWaterActionFragment.setOnEntryBabyPickChangeListener(new OnEntryBabyPickChangeListener() {
            @Override
            public void onEntryBabyPickChangeListener(List<BabyEntity> babyEntities) {
                checkRightViewClickable();
            }
        });
        // The form goes in the data container, while the pickers share the separate action
        // container.
        FragmentUtils.add(getSupportFragmentManager(), mEntryWaterActionFragment, R.id.m_data_fragment_container);
        pickTeacherFragment.setItemData(mItemData);
        pickTeacherFragment.setSelectedContent(new ISelectedContent() {
            @Override
            public void onSelectedContent(String content) {
                mEntryWaterActionFragment.setTeacherName(content);
                checkRightViewClickable();
            }
        });
        if (mItemData != null && !TextUtils.isEmpty(mItemData.getAddUser())) {
            pickTeacherFragment.setInitTeacherName(mItemData.getAddUser());
        }
        selectBottleFragment.setBottleAmountPickListener(new IBottleAmountPickListener() {
            @Override
            public void onBottleAmountPicked(float amount) {
                // Metric amounts are truncated to whole millilitres, so 120.7 becomes "120".
                // Imperial amounts keep the float text, so 4.5 becomes "4.5". postActivityData
                // parses this text back using the same isMetric flag.
                mEntryWaterActionFragment.setWaterAmountWithUnit(
                        isMetric ? ((int) amount) + "" : amount + "",
                        isMetric ? mUnitMl : mUnitOz);
                checkRightViewClickable();
            }

            @Override
            public void onNoteTypePicked(int noteType) {
                mEntryWaterActionFragment.setNoteType(noteType);
            }
        });
        // A new entry opens the bottle picker at "0"; an edited item opens it at its feed volume.
        String amount = "";
        if (mItemData == null) {
            amount = "0";
        } else {
            amount = mItemData.getFeedVol() + "";
        }
        selectBottleFragment.setInitNoteType(mEntryWaterActionFragment.getNoteType());
        selectBottleFragment.setInitPositionString(amount);
        // Clicks the form's water container after a 500 ms delay rather than at once, after the
        // form fragment was queued for adding above.
        sheetActionMiddle.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEntryWaterActionFragment.performClickWaterContainer();
            }
        }, 500);
    }

    @Override
    protected IToolbar getIToolbar() {
        return new BaseTitleToolbar(this, mContext.getResources().getString(R.string.log_fluids));
    }

    /**
     * Toggles one picker in the action container. The other two are removed first, so at most one
     * picker is shown. The chosen picker is added if hidden and removed if already shown, so
     * tapping the same form row twice closes it. Positions other than 0, 1 and 2 do nothing.
     */
    private void changeFragment(int position) {
        if (position == 0) {
            if (pickTeacherFragment.isVisible()) {
                FragmentUtils.remove(pickTeacherFragment);
            }
            if (selectBottleFragment.isVisible()) {
                FragmentUtils.remove(selectBottleFragment);
            }
            if (!mDateTimePickerFragment.isVisible()) {
                FragmentUtils.add(getSupportFragmentManager(), mDateTimePickerFragment,
                        R.id.m_action_fragment_container, R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            } else {
                FragmentUtils.remove(mDateTimePickerFragment);
            }
        } else if (position == 1) {
            if (mDateTimePickerFragment.isVisible()) {
                FragmentUtils.remove(mDateTimePickerFragment);
            }
            if (pickTeacherFragment.isVisible()) {
                FragmentUtils.remove(pickTeacherFragment);
            }
            if (!selectBottleFragment.isVisible()) {
                // Reseeds the picker from the form's current values each time it opens, so it
                // shows the latest edits rather than the values set in initView.
                selectBottleFragment.setInitNoteType(mEntryWaterActionFragment.getNoteType());
                selectBottleFragment.setInitPositionString(mEntryWaterActionFragment.getWaterAmount());
                FragmentUtils.add(getSupportFragmentManager(),
                        selectBottleFragment, R.id.m_action_fragment_container,
                        R.anim.alpha_translate_in,
                        R.anim.alpha_translate_out);
            } else {
                FragmentUtils.remove(selectBottleFragment);
            }

        } else if (position == 2) {//选择老师
            if (mDateTimePickerFragment.isVisible()) {
                FragmentUtils.remove(mDateTimePickerFragment);
            }
            if (selectBottleFragment.isVisible()) {
                FragmentUtils.remove(selectBottleFragment);
            }
            if (!pickTeacherFragment.isVisible()) {
                // Starts the teacher picker at whatever name the form currently holds.
                pickTeacherFragment.setInitTeacherName(mEntryWaterActionFragment.getTeacherName());
                FragmentUtils.add(getSupportFragmentManager(),
                        pickTeacherFragment, R.id.m_action_fragment_container,
                        R.anim.alpha_translate_in,
                        R.anim.alpha_translate_out);
            } else {
                FragmentUtils.remove(pickTeacherFragment);
            }
        }
    }

    private void initClick() {
        // Editing an existing item locks the middle button at half opacity.
        if (mItemData != null) {
            sheetActionMiddle.setAlpha(0.5f);
            sheetActionMiddle.setEnabled(false);
        }
        sheetActionLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickTeacherFragment.isVisible()) {
                    FragmentUtils.remove(pickTeacherFragment);
                } else if (selectBottleFragment.isVisible()) {
                    FragmentUtils.remove(selectBottleFragment);
                } else if (mDateTimePickerFragment.isVisible()) {
                    FragmentUtils.remove(mDateTimePickerFragment);
                } else {
                    finish();
                }
            }
        });
        sheetActionRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postActivityData();
            }
        });
    }

    /**
     * Reads every value from the form fragment at tap time, so only what the picker listeners
     * wrote back into the form is posted.
     */
    private void postActivityData() {
        String teacher = mEntryWaterActionFragment.getTeacherName();
        List<BabyEntity> babyEntities = mEntryWaterActionFragment.getBabyEntitys();
        // Integer division turns milliseconds into whole seconds, e.g. 1700000000999 becomes
        // 1700000000.
        long currentTimeMills = mEntryWaterActionFragment.getCurrentTimeMills() / 1000;
        int noteType = mEntryWaterActionFragment.getNoteType();
        String amountStr = mEntryWaterActionFragment.getWaterAmount();//ml或者oz
        int amount = 0;//ml
        if (isMetric) {
            // The form amount starts at "0" and is set only from the picker (whole ml in metric
            // mode), so both parses get a number.
            amount = Integer.parseInt(amountStr);
        } else {
            float oz = Float.parseFloat(amountStr);
            // The imperial text is parsed as ounces and converted, so the presenter always
            // receives millilitres.
            amount = UnitConvertUtils.ozToMl(oz);
        }
        // Only note types 14 and 17 reach the presenter. Any other type sends no request, and the
        // screen stays open, since only onLogWaterSuccess closes it.
        if (noteType == 14) {//倒奶
            mPresenter.addLogMilkRecord(teacher, babyEntities, currentTimeMills, amount);
        } else if (noteType == 17) {//倒水
            mPresenter.addLogWaterRecord(teacher, babyEntities, currentTimeMills, amount);
        }
        LogUtils.e(teacher, currentTimeMills, amount);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the album result. Only the first resolved image path is used, and an empty
        // selection is ignored.
        if (requestCode == RESULT_CODE_MATISSE_CODE && resultCode == RESULT_OK) {
            List<Uri> mSelectUri = Matisse.obtainResult(data);
            if (mSelectUri == null || mSelectUri.size() <= 0) {
                return;
            }
            List<String> pathList = UriUtil.getImagePathes(mContext, mSelectUri);
            if (pathList != null && pathList.size() > 0) {
                mEntryWaterActionFragment.setFragmentImg(pathList.get(0));
            }
        }
    }

    /**
     * Enables submit only when at least one baby is picked and the teacher name is non-empty and
     * not "-". It is called after each time, baby, teacher or amount change.
     */
    private void checkRightViewClickable() {
        List<BabyEntity> babyEntities = mEntryWaterActionFragment.getBabyEntitys();
        if (babyEntities == null || babyEntities.isEmpty()) {
            setRightViewClickable(false);
            return;
        }
        if (!TextUtils.isEmpty(mEntryWaterActionFragment.getTeacherName())
                && !mEntryWaterActionFragment.getTeacherName().equalsIgnoreCase("-")) {
            setRightViewClickable(true);
        } else {
            setRightViewClickable(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_entry;
    }


    /**
     * A disabled button is shown at half opacity so its state is visible.
     */
    private void setRightViewClickable(boolean clickable) {
        if (clickable) {
            sheetActionRight.setAlpha(1f);
            sheetActionRight.setEnabled(true);
        } else {
            sheetActionRight.setAlpha(0.5f);
            sheetActionRight.setEnabled(false);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so every close path, including the left button and success, uses
        // the vertical slide transitions.
        overridePendingTransition(R.anim.open_activity_to_from_y_n100p_to_y_0_anim,
                R.anim.open_activity_to_from_y_0_to_y_100p_anim);
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;//不支持左滑关闭
    }

    @Override
    public void onLogWaterSuccess(CommonResult result) {
        // Returns result code 1014 to the caller before closing.
        setResult(1014);
        finish();
    }

    @Override
    public void showErrorTip(int errorCode, String errorMsg) {
        // Only hides the loading view; the screen stays open.
        dismissLoadingView();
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
