/*
 * Lets a user log a toddler's sleep record: an action fragment in the data container shows start
 * time, end time, sleep state, teacher and the chosen babies, and reports taps on those rows as
 * positions 1 to 4. changeFragment answers each position by opening one of four picker fragments
 * in the action container, or by closing it if it is already open. Picker callbacks write the
 * choice back into the action fragment, and most of them call checkRightView, which enables the
 * right sheet button only for a valid entry. That button sends the record through the presenter,
 * whose success callback sets result 1014 and closes the screen.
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
import com.garretro.daycare.R;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.ui.entry.contract.LogSleepManualContract;
import com.garretro.daycare.ui.entry.fragment.EntrySleepToddlerActionFragment;
import com.garretro.daycare.ui.entry.listener.IActionListener;
import com.garretro.daycare.ui.entry.listener.OnEntryBabyPickChangeListener;
import com.garretro.daycare.ui.entry.presenter.LogSleepManualPresenter;
import com.garretro.daycare.ui.pick.DateTimePickerFragment;
import com.garretro.daycare.ui.pick.PickSleepStateFragment;
import com.garretro.daycare.ui.pick.PickTeacherFragment;
import com.garretro.daycare.ui.pick.listener.IActionSelectTimeStamp;
import com.garretro.daycare.ui.pick.listener.ISelectedContent;
import com.zhihu.matisse.Matisse;

import java.util.List;

public class LogSleepToddlerActivity extends BaseEntryActivity<LogSleepManualPresenter> implements LogSleepManualContract {

    //ui
    @BindView(R.id.sheet_action_left) ImageView sheetActionLeft;
    @BindView(R.id.sheet_action_middle) ImageView sheetActionMiddle;
    @BindView(R.id.sheet_action_right) ImageView sheetActionRight;

    //变量
    private ActivityItemData mItemData;
    /**
     * roomId comes from the launching intent's "roomId" extra and goes to the action fragment as
     * an argument; it stays null when the extra is absent.
     */
    private String babyId, roomId;

    //fragment
    private EntrySleepToddlerActionFragment mEntrySleepActionFragment = new EntrySleepToddlerActionFragment();
    /**
     * Start and end use separate picker instances so each keeps its own selection callback; all
     * four pickers are created once and re-added to the same action container each time they are
     * opened.
     */
    private DateTimePickerFragment pickerSleepStartTimeFragment = new DateTimePickerFragment();
    private DateTimePickerFragment pickerSleepEndTimeFragment = new DateTimePickerFragment();
    private PickTeacherFragment pickTeacherFragment = new PickTeacherFragment();
    private PickSleepStateFragment pickSleepStateFragment = new PickSleepStateFragment();

    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000; it caps the end picker's range
     * and the sleep length that checkRightView accepts.
     */
    private long hour24 = 24 * 60 * 60 * 1000;//24小时的毫秒值

    @Override
    protected int getLayoutId() {
        return R.layout.activity_entry;
    }

    @Override
    public void onBackPressed() {
        // Back closes whichever picker is open, checked in this fixed order, and leaves the screen
        // only when none is visible; since changeFragment keeps at most one picker open, one press
        // closes one picker.
        if(pickSleepStateFragment.isVisible()) {
            FragmentUtils.remove(pickSleepStateFragment);
        } else if(pickTeacherFragment.isVisible()) {
            FragmentUtils.remove(pickTeacherFragment);
        } else if(pickerSleepEndTimeFragment.isVisible()) {
            FragmentUtils.remove(pickerSleepEndTimeFragment);
        } else if (pickerSleepStartTimeFragment.isVisible()) {
            FragmentUtils.remove(pickerSleepStartTimeFragment);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    public void initPresenter() {
        // Registers this activity as the view the presenter reports to through the
        // LogSleepManualContract methods at the end of this class.
        mPresenter.setVM(this);
    }

    @Override
    protected void initConfig() {
        super.initConfig();

        // The room id is read only when the intent carries it; initView puts whatever is here into
        // the action fragment's arguments.
        if (getIntent() != null) {
            if (getIntent().hasExtra("roomId")) {
                roomId = getIntent().getStringExtra("roomId");
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        sheetActionMiddle.setImageResource(R.drawable.icon_action_timer);
        initClick();

        //设置睡眠时间点击回调
        pickerSleepStartTimeFragment.setActionSelectTimeStamp(new IActionSelectTimeStamp() {
            @Override
            public void onSelectedTimeStamp(long timeStamp) {
                mEntrySleepActionFragment.setTimeStamp(timeStamp);
                checkRightView();
            }
        });
        // The end picker reports through the same setTimeStamp call as the start picker and
        // likewise triggers a recheck.
        pickerSleepEndTimeFragment.setActionSelectTimeStamp(new IActionSelectTimeStamp() {
            @Override
            public void onSelectedTimeStamp(long timeStamp) {
                mEntrySleepActionFragment.setTimeStamp(timeStamp);
                checkRightView();
            }
        });

        //设置睡眠Fragment
        Bundle sleepFragmentParams = new Bundle();
        // Arguments are attached before the fragment is added below, because Android refuses
        // setArguments on a fragment whose state has already been saved.
        sleepFragmentParams.putString("roomId", roomId);
        sleepFragmentParams.putSerializable("EXTRA_INIT_DATA", mItemData);
        mEntrySleepActionFragment.setArguments(sleepFragmentParams);
        mEntrySleepActionFragment.setActionListener(new IActionListener<Integer>() {
            @Override
            public void onAction(Integer... results) {
                // The first result is the tapped row, 1 to 4, which changeFragment maps to a
                // picker.
                changeFragment(results[0]);
            }
        });
        mEntrySleepActionFragment.setFragmentImgClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the fragment's image opens the gallery; the Matisse result is handled
                // in onActivityResult.
                openAlbum();
            }
        });
        mEntrySleepActionFragment.setOnEntryBabyPickChangeListener(new OnEntryBabyPickChangeListener() {
            @Override
            public void onEntryBabyPickChangeListener(List<BabyEntity> babyList) {
                // Adding or removing babies can complete or break the entry, so validity is
                // rechecked.
                checkRightView();
            }
        });

        //设置睡眠状态回调
        pickSleepStateFragment.setSelectedContent(new ISelectedContent() {
            @Override
            public void onSelectedContent(String content) {
                // No recheck follows here, because checkRightView does not look at the sleep
                // state.
                mEntrySleepActionFragment.setSleepStateContent(content);
            }
        });

        //设置老师名字回调
        pickTeacherFragment.setItemData(mItemData);
        pickTeacherFragment.setSelectedContent(new ISelectedContent() {
            @Override
            public void onSelectedContent(String content) {
                mEntrySleepActionFragment.setTeacherName(content);
                checkRightView();
            }
        });
        // When item data carries a non-empty add user, the teacher picker starts on that name.
        if(mItemData != null && !TextUtils.isEmpty(mItemData.getAddUser())) {
            pickTeacherFragment.setInitTeacherName(mItemData.getAddUser());
        }

        //添加Fragment
        FragmentUtils.add(getSupportFragmentManager(), mEntrySleepActionFragment, R.id.m_data_fragment_container);

        // Sets the right button's first state from the action fragment's values right after the
        // fragment is added.
        checkRightView();

        // Posted with an 800 ms delay rather than called at once, so the action fragment added
        // above is in place before its start-time row is clicked on the user's behalf, opening the
        // start picker as the screen appears.
        sheetActionMiddle.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEntrySleepActionFragment.performClickSleepStartTimeContainer();
            }
        },800);
    }

    @Override
    protected IToolbar getIToolbar() {
        return new BaseTitleToolbar(this, mContext.getResources().getString(R.string.log_sleep));
    }

    /**
     * position 1 睡眠开始时间
     * position 2 睡眠结束时间
     * position 3 睡眠状态
     * position 4 选择人员
     */
    private void changeFragment(int position) {
        // Each branch first removes the other three pickers, so at most one is ever open, then
        // toggles its own: added with the slide-in animation when hidden, removed when visible, so
        // tapping a row twice closes its picker. Positions outside 1 to 4 change nothing.
        if(position == 1) {

            if (pickSleepStateFragment.isVisible()) {
                FragmentUtils.remove(pickSleepStateFragment);
            }
            if (pickTeacherFragment.isVisible()) {
                FragmentUtils.remove(pickTeacherFragment);
            }
            if (pickerSleepEndTimeFragment.isVisible()) {
                FragmentUtils.remove(pickerSleepEndTimeFragment);
            }

            if (!pickerSleepStartTimeFragment.isVisible()) {
                // The start may range from the base class's default minimum up to the present
                // moment, and the picker opens on the start the fragment already shows.
                long startTimeStamp = mEntrySleepActionFragment.getStartTimeMills();
                long minimumTime = mDefaultMinTimeStamp;
                long maximumTime = System.currentTimeMillis();

                pickerSleepStartTimeFragment.setMinimumTime(minimumTime);
                pickerSleepStartTimeFragment.setMaximumTime(maximumTime);
                pickerSleepStartTimeFragment.setCurrentTimeStamp(startTimeStamp);
                FragmentUtils.add(getSupportFragmentManager(), pickerSleepStartTimeFragment, R.id.m_action_fragment_container, R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            } else {
                FragmentUtils.remove(pickerSleepStartTimeFragment);
            }
        } else if(position == 2) {

            if (pickSleepStateFragment.isVisible()) {
                FragmentUtils.remove(pickSleepStateFragment);
            }
            if (pickTeacherFragment.isVisible()) {
                FragmentUtils.remove(pickTeacherFragment);
            }
            if (pickerSleepStartTimeFragment.isVisible()) {
                FragmentUtils.remove(pickerSleepStartTimeFragment);
            }

            if (!pickerSleepEndTimeFragment.isVisible()) {
                //结束时间最多为开始后24个小时，且不超过当前时间
                long maximumTimeStamp = mEntrySleepActionFragment.getStartTimeMills() + hour24;
                // Example: with start 08:00 and current time 10:00, start plus 86,400,000 ms is
                // 08:00 the next day, which is later than 10:00, so the cap is 10:00; with a start
                // two days back, the cap is exactly 24 hours after it.
                long maxTime =  maximumTimeStamp > mCurrentTimeMills ? mCurrentTimeMills : maximumTimeStamp;
                long timeStamp = mEntrySleepActionFragment.getStartTimeMills();


                pickerSleepEndTimeFragment.setMinimumTime(timeStamp);//设置最小的时间
                pickerSleepEndTimeFragment.setMaximumTime(maxTime);//设置最大的时间
                pickerSleepEndTimeFragment.setCurrentTimeStamp(mEntrySleepActionFragment.getEndTimeMills());//当前的时间
                FragmentUtils.add(getSupportFragmentManager(), pickerSleepEndTimeFragment, R.id.m_action_fragment_container, R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            } else {
                FragmentUtils.remove(pickerSleepEndTimeFragment);
            }

        } else if (position == 3) {

            if (pickerSleepEndTimeFragment.isVisible()) {
                FragmentUtils.remove(pickerSleepEndTimeFragment);
            }
            if (pickTeacherFragment.isVisible()) {
                FragmentUtils.remove(pickTeacherFragment);
            }
            if (pickerSleepStartTimeFragment.isVisible()) {
                FragmentUtils.remove(pickerSleepStartTimeFragment);
            }

            if (!pickSleepStateFragment.isVisible()) {
                // The state picker opens preselected on the state the action fragment currently
                // shows.
                pickSleepStateFragment.setInitContent(mEntrySleepActionFragment.getSleepStateContent());
                FragmentUtils.add(getSupportFragmentManager(), pickSleepStateFragment, R.id.m_action_fragment_container, R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            } else {
                FragmentUtils.remove(pickSleepStateFragment);
            }
        } else if (position == 4) {

            if (pickerSleepEndTimeFragment.isVisible()) {
                FragmentUtils.remove(pickerSleepEndTimeFragment);
            }
            if (pickSleepStateFragment.isVisible()) {
                FragmentUtils.remove(pickSleepStateFragment);
            }
            if (pickerSleepStartTimeFragment.isVisible()) {
                FragmentUtils.remove(pickerSleepStartTimeFragment);
            }

            if (!pickTeacherFragment.isVisible()) {
                // Opening the teacher picker resets its selection to the fragment's current
                // teacher name, replacing any name set in initView.
                pickTeacherFragment.setInitTeacherName(mEntrySleepActionFragment.getTeacherName());
                FragmentUtils.add(getSupportFragmentManager(), pickTeacherFragment, R.id.m_action_fragment_container, R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            } else {
                FragmentUtils.remove(pickTeacherFragment);
            }

        }
    }

    private void initClick() {
        // With item data, the middle timer icon is dimmed to half opacity and disabled; without
        // it, tapping the icon closes this screen.
        if(mItemData != null) {
            sheetActionMiddle.setAlpha(0.5f);
            sheetActionMiddle.setEnabled(false);
        } else {
            sheetActionMiddle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        sheetActionLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same close-the-open-picker order as back, but with no picker open it
                // calls finish directly instead of onBackPressed.
                if(pickSleepStateFragment.isVisible()) {
                    FragmentUtils.remove(pickSleepStateFragment);
                } else if(pickTeacherFragment.isVisible()) {
                    FragmentUtils.remove(pickTeacherFragment);
                } else if(pickerSleepEndTimeFragment.isVisible()) {
                    FragmentUtils.remove(pickerSleepEndTimeFragment);
                } else if (pickerSleepStartTimeFragment.isVisible()) {
                    FragmentUtils.remove(pickerSleepStartTimeFragment);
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

    private void postActivityData() {
        // Times are sent in whole seconds; integer division drops the milliseconds, so 90,999 ms
        // becomes 90.
        long start = mEntrySleepActionFragment.getStartTimeMills() / 1000;
        long end = mEntrySleepActionFragment.getEndTimeMills() / 1000;
        List<BabyEntity> userInfos = mEntrySleepActionFragment.getBabyEntitys();
        String teacherName = mEntrySleepActionFragment.getTeacherName();
        // The presenter performs the request and answers through showWaiting, dismissWaiting,
        // showErrorTip or onLogSleepSuccess.
        mPresenter.addLogSleepRecord(teacherName, userInfos, start, end);
    }

    private void checkRightView() {
        // Any failed check disables the button: an end before the start or more than 86,400,000 ms
        // after it (exactly 24 hours still passes), no baby selected, or a teacher name that is
        // empty or just "-". Example: start 21:00 and end 20:30 disables it; start 21:00 and end
        // 07:00 next day, with a baby and a teacher, enables it.
        if(mEntrySleepActionFragment.getEndTimeMills() < mEntrySleepActionFragment.getStartTimeMills() || (mEntrySleepActionFragment.getEndTimeMills() - mEntrySleepActionFragment.getStartTimeMills()) > hour24) {
            setRightViewClickable(false);
        } else if(mEntrySleepActionFragment.getBabyEntitys() == null || mEntrySleepActionFragment.getBabyEntitys().isEmpty()) {
            setRightViewClickable(false);
        } else if(TextUtils.isEmpty(mEntrySleepActionFragment.getTeacherName()) || mEntrySleepActionFragment.getTeacherName().equalsIgnoreCase("-")) {
            setRightViewClickable(false);
        } else {
            setRightViewClickable(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The gallery picker's result. Only the first resolved image path is used.
        if(requestCode == RESULT_CODE_MATISSE_CODE && resultCode == RESULT_OK) {
            List<Uri> mUri = Matisse.obtainResult(data);
            // Both the URI list and the resolved path list are checked for null and empty, so an
            // empty selection or URIs that resolve to no path leave the image as it was.
            if(mUri != null && mUri.size() > 0) {
                List<String> path = UriUtil.getImagePathes(mContext, mUri);
                if(path != null && path.size() > 0) {
                    mEntrySleepActionFragment.setFragmentImg(path.get(0));
                }
            }
        }
    }

    private void setRightViewClickable(boolean isClickable) {
        // The disabled state shows at half opacity, and setEnabled(false) stops touches from
        // firing the click listener.
        if(isClickable) {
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
        // The exit animation follows super.finish directly, so the buttons, back and a successful
        // save all close the screen with the same transition.
        overridePendingTransition(R.anim.open_activity_to_from_y_n100p_to_y_0_anim, R.anim.open_activity_to_from_y_0_to_y_100p_anim);
    }

    @Override
    public void onLogSleepSuccess(CommonResult mCommonResult) {
        // Result code 1014 is reported to the caller before closing; the other exits leave the
        // result unset.
        setResult(1014);
        finish();
    }

    @Override
    public void showErrorTip(int errorResource, String errorCode) {
        // An error only hides the loading view; no message is shown here, and the screen stays
        // open.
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
