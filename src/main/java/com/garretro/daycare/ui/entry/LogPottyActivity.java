/*
 * Records a potty entry for one or more babies. An EntryPottyActionFragment sits in the data
 * container and holds the form state. Three picker fragments (date-time, potty state and note
 * type, teacher) take turns in the action container, and each picker's callback writes its choice
 * back into the entry fragment. The right button stays disabled until a usable teacher name is
 * present. Submitting reads every value from the entry fragment and passes it to the presenter,
 * whose success callback returns result 1014 and finishes.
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
import com.garretro.daycare.ui.entry.contract.LogPottyContract;
import com.garretro.daycare.ui.entry.fragment.EntryPottyActionFragment;
import com.garretro.daycare.ui.entry.listener.IActionListener;
import com.garretro.daycare.ui.entry.listener.OnEntryBabyPickChangeListener;
import com.garretro.daycare.ui.entry.presenter.LogPottyPresenter;
import com.garretro.daycare.ui.pick.DateTimePickerFragment;
import com.garretro.daycare.ui.pick.PickPottyFragment;
import com.garretro.daycare.ui.pick.PickTeacherFragment;
import com.garretro.daycare.ui.pick.listener.IActionSelectTimeStamp;
import com.garretro.daycare.ui.pick.listener.IPottyPickListener;
import com.garretro.daycare.ui.pick.listener.ISelectedContent;
import com.zhihu.matisse.Matisse;

import java.util.List;

/**
 * 记录如厕
 */

public class LogPottyActivity extends BaseEntryActivity<LogPottyPresenter> implements LogPottyContract {

    /**
     * Bottom action-sheet buttons, assigned by LogPottyActivity_ViewBinding.
     */
    @BindView(R.id.sheet_action_left)
    ImageView                  sheetActionLeft;
    @BindView(R.id.sheet_action_middle)
    ImageView sheetActionMiddle;
    @BindView(R.id.sheet_action_right)
    ImageView                  sheetActionRight;
    /**
     * Each fragment is created once with the activity and reused, so a picker is shown and hidden
     * by adding and removing the same instance and keeps its listeners between openings.
     */
    private   EntryPottyActionFragment  mEntryPottyActionFragment = new EntryPottyActionFragment();
    private   DateTimePickerFragment    mDateTimePickerFragment   = new DateTimePickerFragment();
    private   PickTeacherFragment       pickTeacherFragment       = new PickTeacherFragment();
    private   PickPottyFragment pickPottyFragment = new PickPottyFragment();
    /**
     * Record being edited, if any. When non-null it is passed to the entry fragment and the
     * teacher picker, and it disables the middle button.
     */
    private   ActivityItemData mItemData;
    /**
     * Room id from the launching intent. It stays null when the extra is absent and is then
     * forwarded to the entry fragment as null.
     */
    private   String                    roomId;
    private   String                    babyId;


    @Override
    public void initPresenter() {
        mPresenter.setVM(this);
    }


    @Override
    public void onBackPressed() {

        // Back closes at most one picker per press, checked in the order teacher, potty, time.
        // Only when none is visible does the activity handle back normally.
        if (pickTeacherFragment.isVisible()) {
            FragmentUtils.remove(pickTeacherFragment);
        } else if (pickPottyFragment.isVisible()) {
            FragmentUtils.remove(pickPottyFragment);

        } else if (mDateTimePickerFragment.isVisible()) {
            FragmentUtils.remove(mDateTimePickerFragment);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected boolean enableSwipeBack() {
        return false;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_entry;
    }


    @Override
    protected void initConfig() {
        super.initConfig();
        if (getIntent() != null && getIntent().hasExtra("roomId")) {
            roomId = getIntent().getStringExtra("roomId");
        }

    }


    @Override
    protected void initView(Bundle savedInstanceState) {

        // INVISIBLE rather than GONE, so the middle button still takes its space and the left and
        // right buttons keep their positions.
        sheetActionMiddle.setVisibility(View.INVISIBLE);
        //设置点击事件
        initClick();
        //设置时间选中timeStamp的回调
        mDateTimePickerFragment.setActionSelectTimeStamp(new IActionSelectTimeStamp() {
            @Override
            public void onSelectedTimeStamp(long time) {
                mEntryPottyActionFragment.setCurrentTime(time);
                checkRightViewClickable();
            }

        });
        //设置时间的范围
        mDateTimePickerFragment.setMinimumTime(mDefaultMinTimeStamp);
        // The picker is limited to the range from mDefaultMinTimeStamp to the current time and
        // opens at mStartTimeMills, all inherited from BaseEntryActivity.
        mDateTimePickerFragment.setMaximumTime(mCurrentTimeMills);
        mDateTimePickerFragment.setCurrentTimeStamp(mStartTimeMills);

        //将日志数据传递给fragment中，由fragment重新渲染数据
        Bundle entryFragmentBundle = new Bundle();
        // Arguments are set before the fragment is added below, so the entry fragment can read the
        // record and room id from them.
        entryFragmentBundle.putSerializable("EXTRA_INIT_DATA", mItemData);
        entryFragmentBundle.putString("roomId", roomId);
        mEntryPottyActionFragment.setArguments(entryFragmentBundle);


        //设置action选中的回调
        mEntryPottyActionFragment.setActionListener(new IActionListener<Integer>() {
            @Override
            public void onAction(Integer... params) {
                // params[0] selects the picker: 0 is time, 1 is potty, 2 is teacher, and any other
                // value does nothing.
                changeFragment(params[0]);
            }
        });
        //跳转照片库
        mEntryPottyActionFragment.setFragmentImgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any open picker is closed before the album opens. At most one is visible,
                // because changeFragment removes the others before adding one.
                if (pickTeacherFragment.isVisible()) {
                    FragmentUtils.remove(pickTeacherFragment);
                } else if (pickPottyFragment.isVisible()) {
                    FragmentUtils.remove(pickPottyFragment);
                } else if (mDateTimePickerFragment.isVisible()) {
                    FragmentUtils.remove(mDateTimePickerFragment);
                }
                openAlbum();
            }
        });

        mEntryPottyActionFragment.setOnEntryBabyPickChangeListener(new OnEntryBabyPickChangeListener() {
            @Override
            public void onEntryBabyPickChangeListener(List<BabyEntity> selectData) {
                // Re-runs the submit-button check whenever the selected babies change.
                checkRightViewClickable();
            }
        });

        // The entry fragment fills m_data_fragment_container for the life of the screen, while
        // pickers go into m_action_fragment_container.
        FragmentUtils.add(getSupportFragmentManager(), mEntryPottyActionFragment,
                R.id.m_data_fragment_container);

        pickPottyFragment.setPottyPickListener(new IPottyPickListener() {
            @Override
            public void onPottyStatePicked(String pottyState) {
                // Potty picker results go straight into the entry fragment. The submit check is
                // not re-run here because it does not read potty values.
                mEntryPottyActionFragment.setPotty(pottyState);
            }

            @Override
            public void onPottyTypePicked(int noteType) {
                mEntryPottyActionFragment.setPottyNoteType(noteType);
            }
        });

        pickTeacherFragment.setItemData(mItemData);

        pickTeacherFragment.setSelectedContent(new ISelectedContent() {

            @Override
            public void onSelectedContent(String string) {
                mEntryPottyActionFragment.setTeacherName(string);
                checkRightViewClickable();
            }
        });

        if (mItemData != null && !TextUtils.isEmpty(mItemData.getAddUser())) {
            // An existing record's addUser seeds the teacher picker's initial name.
            pickTeacherFragment.setInitTeacherName(mItemData.getAddUser());
        }


        // Half a second after setup, simulates a tap on the entry fragment's potty area. It is
        // posted through the middle button's message queue, so it runs after initView has
        // returned.
        sheetActionMiddle.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEntryPottyActionFragment.performClickPottyContainer();
            }
        }, 500);

        // Sets the right button's initial state from whatever teacher name the entry fragment
        // holds at this point.
        checkRightViewClickable();
    }


    @Override
    protected IToolbar getIToolbar() {
        return new BaseTitleToolbar(this, mContext.getResources().getString(R.string.log_toilet));
    }


    /**
     * Toggles one picker in the shared action container. The other two are removed if visible,
     * then the requested one is added if hidden or removed if already shown. Example: with the
     * time picker open, index 1 removes it and adds the potty picker; index 1 again removes the
     * potty picker, leaving none open.
     */
    private void changeFragment(int index) {
        if (index == 0) {
            if (pickTeacherFragment.isVisible()) {
                FragmentUtils.remove(pickTeacherFragment);
            }

            if (pickPottyFragment.isVisible()) {
                FragmentUtils.remove(pickPottyFragment);
            }

            if (!mDateTimePickerFragment.isVisible()) {

                FragmentUtils.add(getSupportFragmentManager(), mDateTimePickerFragment,
                        R.id.m_action_fragment_container, R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            } else {
                FragmentUtils.remove(mDateTimePickerFragment);
            }
        } else if (index == 1) {
            if (mDateTimePickerFragment.isVisible()) {
                FragmentUtils.remove(mDateTimePickerFragment);
            }

            if (pickTeacherFragment.isVisible()) {
                FragmentUtils.remove(pickTeacherFragment);
            }
            if (!pickPottyFragment.isVisible()) {
                // Seeds the potty picker from the entry fragment each time it opens, so it shows
                // the form's current state and note type rather than its own last selection.
                pickPottyFragment.setInitPositionString(mEntryPottyActionFragment.getPotty());
                pickPottyFragment.setInitNoteType(mEntryPottyActionFragment.getNoteType());
                FragmentUtils.add(getSupportFragmentManager(), pickPottyFragment, R.id.m_action_fragment_container,
                        R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            } else {
                FragmentUtils.remove(pickPottyFragment);
            }
        } else if (index == 2) {
            if (mDateTimePickerFragment.isVisible()) {
                FragmentUtils.remove(mDateTimePickerFragment);
            }

            if (pickPottyFragment.isVisible()) {
                FragmentUtils.remove(pickPottyFragment);
            }
            if (!pickTeacherFragment.isVisible()) {
                // Same seeding for the teacher picker; this overrides the addUser name set in
                // initView.
                pickTeacherFragment.setInitTeacherName(mEntryPottyActionFragment.getTeacherName());
                FragmentUtils.add(getSupportFragmentManager(), pickTeacherFragment, R.id.m_action_fragment_container,
                        R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            } else {
                FragmentUtils.remove(pickTeacherFragment);
            }
        }
    }


    private void initClick() {
        // When editing an existing record, the middle button is also dimmed and disabled, on top
        // of being hidden in initView.
        if (mItemData != null) {
            sheetActionMiddle.setAlpha(0.5f);
            sheetActionMiddle.setEnabled(false);
        }


        sheetActionLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors back: closes one open picker, and finishes the activity only when none
                // is open.
                if (pickTeacherFragment.isVisible()) {
                    FragmentUtils.remove(pickTeacherFragment);
                } else if (pickPottyFragment.isVisible()) {
                    FragmentUtils.remove(pickPottyFragment);
                } else if (mDateTimePickerFragment.isVisible()) {
                    FragmentUtils.remove(mDateTimePickerFragment);
                } else {
                    finish();
                }
            }
        });


        sheetActionRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fires only while the button is enabled, which checkRightViewClickable allows
                // only with a usable teacher name.
                postActivityData();
            }
        });

    }

    private void postActivityData() {
        String teacherName = mEntryPottyActionFragment.getTeacherName();
        List<BabyEntity> babyEntitys = mEntryPottyActionFragment.getBabyEntitys();
        // Time is sent in whole seconds. Integer division drops the milliseconds, so 90500 ms
        // becomes 90.
        long currentTime = mEntryPottyActionFragment.getCurrentTimeMills()/1000;
        String potty = mEntryPottyActionFragment.getPotty();
        int noteType = mEntryPottyActionFragment.getNoteType();
        String imgPath = mEntryPottyActionFragment.getImgPath();
        mPresenter.addLogPottyRecord(mContext, teacherName, babyEntitys, currentTime
                , potty, noteType, imgPath);
        // Logs the submitted values, except the babies, at error level.
        LogUtils.e(teacherName, currentTime, potty, noteType, imgPath);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 相册选图的请求码
        if (requestCode == RESULT_CODE_MATISSE_CODE && resultCode == RESULT_OK) {
            List<Uri> result = Matisse.obtainResult(data);

            if (result != null && result.size() > 0) {
                List<String> paths = UriUtil.getImagePathes(mContext, result);
                if (paths != null && paths.size() > 0) {
                    mEntryPottyActionFragment.setFragmentImg(paths.get(0));

                }


            }

        }
    }


    /**
     * Enables submit only when the teacher name is non-empty and not "-". For example, "" or "-"
     * disables it and any other name enables it. Potty, time and baby values are not checked.
     */
    private void checkRightViewClickable() {
        if (!TextUtils.isEmpty(mEntryPottyActionFragment.getTeacherName())
                && !mEntryPottyActionFragment.getTeacherName().equalsIgnoreCase("-")) {
            setRightViewClickable(true);
        } else {
            setRightViewClickable(false);
        }
    }


    /**
     * The disabled state is shown at half opacity; the enabled state at full opacity.
     */
    private void setRightViewClickable(boolean clickable) {
        if (clickable) {
            sheetActionRight.setAlpha(1.0f);
            sheetActionRight.setEnabled(true);

        } else {
            sheetActionRight.setAlpha(0.5f);
            sheetActionRight.setEnabled(false);
        }
    }


    @Override
    public void finish() {
        // The exit transition applies to every finish, including the left button and a successful
        // save.
        super.finish();
        overridePendingTransition(R.anim.open_activity_to_from_y_n100p_to_y_0_anim, R.anim.open_activity_to_from_y_0_to_y_100p_anim);
    }


    @Override
    public void onLogPottySuccess(CommonResult result) {
        // Result code 1014 is returned to the launching activity before closing.
        setResult(1014);
        finish();
    }


    @Override
    public void showErrorTip(int code, String msg) {
        // On error only the loading view is hidden. The code and msg are not displayed here, and
        // the screen stays open.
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
