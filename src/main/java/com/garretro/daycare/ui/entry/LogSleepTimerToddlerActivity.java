/*
 * Shows and drives the sleep timer for one baby's sleep entry, and writes the result to the local
 * LitePal store. initConfig reads the babyId and dataTime extras and loads the matching
 * ActivityItemData. initView then builds the entry fragment and the picker fragments that take
 * turns in the action container, and initTimer restarts the seconds counter when that record is
 * still open. Timer actions from SelectTimerFragment and the right button go through onTimerAction
 * into saveLocalData. saveLocalData updates or creates the baby's open sleep record, then posts a
 * SleepingTimerActionEntity and rewrites the BabyStatusEntity. The handlers share state through
 * mTimerIsRunning, isCanFinish, mPostData and the inherited mStartTimeMills.
 */
package com.garretro.daycare.ui.entry;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.utility.BaseTitleToolbar;
import com.cybetor.common.utils.TimeUtils2;
import com.cybetor.common.utils.TimerCountDownHelper;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.BabyStatusEntity;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.ui.entry.entity.SleepingTimerActionEntity;
import com.garretro.daycare.ui.entry.entity.SleepingTimerLongEntity;
import com.garretro.daycare.ui.entry.fragment.EntryTimerToddlerActionFragment;
import com.garretro.daycare.ui.entry.listener.IActionListener;
import com.garretro.daycare.ui.entry.presenter.LogSleepPresenter;
import com.garretro.daycare.ui.pick.DateTimePickerFragment;
import com.garretro.daycare.ui.pick.PickSleepStateFragment;
import com.garretro.daycare.ui.pick.PickTeacherFragment;
import com.garretro.daycare.ui.pick.SelectTimerFragment;
import com.garretro.daycare.ui.pick.listener.IActionSelectTimeStamp;
import com.garretro.daycare.ui.pick.listener.IActionTimerListener;
import com.garretro.daycare.ui.pick.listener.ISelectedContent;
import com.garretro.daycare.utils.HawkUtils;
import com.garretro.daycare.utils.MainSyncUtils;
import com.garretro.daycare.utils.TipBottomSheetDialogUtils;
import com.garretro.daycare.view.TipBottomSheetDialog;

import java.text.SimpleDateFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;
import org.litepal.crud.callback.FindCallback;
import org.litepal.crud.callback.FindMultiCallback;
import org.litepal.crud.callback.SaveCallback;

/**
 * Entry screen for a sleep record that may already be timing; the buttons, pickers and save paths
 * below all act on the single baby given by the babyId extra.
 */
@Deprecated
public class LogSleepTimerToddlerActivity extends BaseEntryActivity<LogSleepPresenter> implements IActionSelectTimeStamp, IActionTimerListener {
    /**
     * Counted seconds and start time of the running timer; each heartbeat adds one second and
     * posts this same instance, and onTimerAction and checkRightView read its duration.
     */
    private SleepingTimerLongEntity sleepingTimerLongEntity;
    private String roomId;
    private String babyId;
    /**
     * Built in initView; it shows the time, teacher and sleep state, and is the source of the
     * teacher name written into saved records.
     */
    private EntryTimerToddlerActionFragment entryTimerFragment;
    /**
     * The four pickers are created once and reused; changeFragment adds or removes them in the
     * shared action container, so at most one is shown at a time.
     */
    private SelectTimerFragment selectTimerFragment = new SelectTimerFragment();
    private DateTimePickerFragment selectDateTimeFragment = new DateTimePickerFragment();
    private PickTeacherFragment pickTeacherFragment = new PickTeacherFragment();
    private PickSleepStateFragment pickSleepStateFragment = new PickSleepStateFragment();
    /**
     * True while counting; set by initTimer for an open record and by a start action, and cleared
     * by stop, cancel and the right button.
     */
    private boolean mTimerIsRunning = false;
    /**
     * Record whose startSleepTime equals the dataTime extra; stays null when dataTime is 0 or
     * nothing matches, and the code below checks for that null.
     */
    private ActivityItemData mItemData;
    /**
     * Record written by the latest saveLocalData call; the delete path sets it back to null.
     */
    private ActivityItemData mPostData;

    /**
     * Values written into dataStatus; saveLocalData looks only for records whose datastatus is 0,
     * that is records that were started but not yet ended.
     */
    int DATA_STATUS_START = 0;
    int DATA_STATUS_END = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_entry;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected void initConfig() {
        super.initConfig();
        // Registered before any heartbeat can post; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        long dataTime = 0;
        if (getIntent() != null) {
            // roomId is optional, but a missing babyId or dataTime extra throws and stops the
            // screen from starting.
            if (getIntent().hasExtra("roomId")) {
                roomId = getIntent().getStringExtra("roomId");
            }
            if (getIntent().hasExtra("babyId")) {
                babyId = getIntent().getStringExtra("babyId");
            } else {
                throw new IllegalArgumentException("需传入babyId字段");
            }
            if (getIntent().hasExtra("dataTime")) {
                dataTime = getIntent().getLongExtra("dataTime", 0);
            } else {
                throw new IllegalArgumentException("需传入dataTime字段");
            }
        }
        // 需传入dataTime字段, 确定哪一条数据
        if (dataTime != 0) {
            final List<ActivityItemData> tmpList = LitePal.where("startSleepTime = ?", dataTime + "").find(ActivityItemData.class);
            if (tmpList.size() > 0) {
                mItemData = tmpList.get(0);
            }
        }
    }

    /**
     * Set to false after a stop action, so back and the left button then ask before discarding
     * instead of closing.
     */
    boolean isCanFinish = true;

    @Override
    public void onBackPressed() {
        if (isCanFinish) {
            super.onBackPressed();
        } else {
            showDiscardChangesDialog();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Closing the helper stops heartbeats from posting after the screen is gone; in this class
        // it is closed only here.
        if (mTimerCountDownHelper != null) {
            if (mTimerCountDownHelper.rxIsRunning()) {
                mTimerCountDownHelper.rxCloseTimer();
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // initTimer must run before the timer fragment's arguments are built below, because it
        // sets the mTimerIsRunning flag they carry; both button setup and initTimer need the bound
        // views.
        initClick();
        initTimer();
        entryTimerFragment = new EntryTimerToddlerActionFragment();
        // The entry fragment reports which area was tapped as an index from 0 to 3, and
        // changeFragment toggles the matching picker.
        entryTimerFragment.setActionListener(new IActionListener<Integer>() {
            @Override
            public void onAction(Integer... arg) {
                int actionType = arg[0];
                changeFragment(actionType);
            }
        });
        entryTimerFragment.setStartTimestampClickable(false);
        Bundle entryTimerFragmentBundle = new Bundle();
        // Passes the loaded record, which may be null, together with roomId.
        entryTimerFragmentBundle.putSerializable("activityItemData", mItemData);
        entryTimerFragmentBundle.putString("roomId", roomId);
        entryTimerFragment.setArguments(entryTimerFragmentBundle);
        FragmentUtils.add(getSupportFragmentManager(), entryTimerFragment, R.id.m_data_fragment_container);
        selectDateTimeFragment.setActionSelectTimeStamp(this);
        // The date picker is limited to the range from the inherited minimum to mStartTimeMills,
        // and opens at mStartTimeMills.
        selectDateTimeFragment.setMinimumTime(mDefaultMinTimeStamp);
        selectDateTimeFragment.setMaximumTime(mStartTimeMills);
        selectDateTimeFragment.setCurrentTimeStamp(mStartTimeMills);
        selectTimerFragment.setActionListener(this);
        Bundle bundle = new Bundle();
        bundle.putBoolean("mTimerIsRunning", mTimerIsRunning);
        selectTimerFragment.setArguments(bundle);
        // The timer picker is the one shown when the screen opens.
        FragmentUtils.add(getSupportFragmentManager(), selectTimerFragment, R.id.m_action_fragment_container, R.anim.alpha_translate_in, R.anim.alpha_translate_out);
        pickSleepStateFragment.setSelectedContent(new ISelectedContent() {
            @Override
            public void onSelectedContent(String content) {
                entryTimerFragment.setSleepStateContent(content);
            }
        });
        pickTeacherFragment.setItemData(null);
        // Choosing a teacher may be what allows saving, so the right button is checked again.
        pickTeacherFragment.setSelectedContent(new ISelectedContent() {
            @Override
            public void onSelectedContent(String content) {
                entryTimerFragment.setTeacherName(content);
                checkRightView();
            }
        });
        // The first teacher shown is the record's addUser if it has one, otherwise the last
        // teacher saved in Hawk, otherwise none.
        if (mItemData != null && !TextUtils.isEmpty(mItemData.getAddUser())) {
            pickTeacherFragment.setInitTeacherName(mItemData.getAddUser());
        } else {
            String lastSelectedTeacher = HawkUtils.getLastSelectedTeacher();
            if (!TextUtils.isEmpty(lastSelectedTeacher)) {
                pickTeacherFragment.setInitTeacherName(lastSelectedTeacher);
            }
        }
    }


    /**
     * Resumes counting for a record still open in the store; when the record is missing or ended,
     * the counter stays at its defaults.
     */
    private void initTimer() {
        if (sleepingTimerLongEntity == null) {
            sleepingTimerLongEntity = new SleepingTimerLongEntity();
            sleepingTimerLongEntity.setBabyId(babyId);
        }
        //初始化计时器相关view
        if (mItemData != null && mItemData.getDataStatus() == 0) {
            mTimerIsRunning = true;
            sheetActionMiddle.setAlpha(0.3f);
            sheetActionMiddle.setEnabled(false);
            long startTime = mItemData.getStartSleepTimeMills();

            //1.计算计时
            long duration = (System.currentTimeMillis() - startTime) / 1000;
            sleepingTimerLongEntity.setDuration(duration);
            sleepingTimerLongEntity.setStartTime(startTime);

            //2.开启计时器
            getTimerCountDownHelper().rxRun();
        }
    }

    private TimerCountDownHelper mTimerCountDownHelper;

    /**
     * Created on first use with no limit, so it keeps beating until onDestroy closes it.
     */
    private TimerCountDownHelper getTimerCountDownHelper() {
        if (mTimerCountDownHelper == null) {
            mTimerCountDownHelper = new TimerCountDownHelper(TimerCountDownHelper.UNLIMITED, mTimerCountDownListener);
        }
        return mTimerCountDownHelper;
    }

    /**
     * Each heartbeat adds one second to the shared entity, logs it split by sec2HrMin, and posts
     * it on EventBus.
     */
    private TimerCountDownHelper.TimerCountDownListener mTimerCountDownListener = new TimerCountDownHelper.TimerCountDownListener() {
        @Override
        public void onHeartBeat() {
            if (sleepingTimerLongEntity == null) {
                sleepingTimerLongEntity = new SleepingTimerLongEntity();
            }
            sleepingTimerLongEntity.setDuration(sleepingTimerLongEntity.getDuration() + 1);
            String[] times = TimeUtils2.sec2HrMin((int) sleepingTimerLongEntity.getDuration());
            Log.e("timer", sleepingTimerLongEntity.getDuration() + "s, " + times[0] + ":" + times[1] + ":" + times[2]);

            EventBus.getDefault().post(sleepingTimerLongEntity);
        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * For types 0 to 3 (date-time, timer, sleep state, teacher), removes the other three pickers
     * and then toggles the chosen one. A second tap on the same area closes it, and any other
     * value does nothing.
     */
    private void changeFragment(int actionType) {
        if (actionType == 0) {
            if (selectTimerFragment.isVisible()) {
                FragmentUtils.remove(selectTimerFragment);
            }
            if (pickSleepStateFragment.isVisible()) {
                FragmentUtils.remove(pickSleepStateFragment);
            }
            if (pickTeacherFragment.isVisible()) {
                FragmentUtils.remove(pickTeacherFragment);
            }

            if (selectDateTimeFragment.isVisible()) {
                FragmentUtils.remove(selectDateTimeFragment);
            } else {
                FragmentUtils.add(getSupportFragmentManager(), selectDateTimeFragment, R.id.m_action_fragment_container, R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            }
        } else if (actionType == 1) {
            if (selectDateTimeFragment.isVisible()) {
                FragmentUtils.remove(selectDateTimeFragment);
            }
            if (pickSleepStateFragment.isVisible()) {
                FragmentUtils.remove(pickSleepStateFragment);
            }
            if (pickTeacherFragment.isVisible()) {
                FragmentUtils.remove(pickTeacherFragment);
            }

            if (selectTimerFragment.isVisible()) {
                FragmentUtils.remove(selectTimerFragment);
            } else {
                FragmentUtils.add(getSupportFragmentManager(), selectTimerFragment, R.id.m_action_fragment_container, R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            }
        } else if (actionType == 2) {
            if (selectDateTimeFragment.isVisible()) {
                FragmentUtils.remove(selectDateTimeFragment);
            }
            if (selectTimerFragment.isVisible()) {
                FragmentUtils.remove(selectTimerFragment);
            }
            if (pickTeacherFragment.isVisible()) {
                FragmentUtils.remove(pickTeacherFragment);
            }

            if (pickSleepStateFragment.isVisible()) {
                FragmentUtils.remove(pickSleepStateFragment);
            } else {
                FragmentUtils.add(getSupportFragmentManager(), pickSleepStateFragment, R.id.m_action_fragment_container, R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            }
        } else if (actionType == 3) {
            if (selectDateTimeFragment.isVisible()) {
                FragmentUtils.remove(selectDateTimeFragment);
            }
            if (selectTimerFragment.isVisible()) {
                FragmentUtils.remove(selectTimerFragment);
            }
            if (pickSleepStateFragment.isVisible()) {
                FragmentUtils.remove(pickSleepStateFragment);
            }

            if (pickTeacherFragment.isVisible()) {
                FragmentUtils.remove(pickTeacherFragment);
            } else {
                FragmentUtils.add(getSupportFragmentManager(), pickTeacherFragment, R.id.m_action_fragment_container, R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            }
        }

    }

    /**
     * initClick uses these views, so they must be bound before initView runs.
     */
    @BindView(R.id.sheet_action_left)
    ImageView sheetActionLeft;
    @BindView(R.id.sheet_action_middle)
    ImageView sheetActionMiddle;
    @BindView(R.id.sheet_action_right)
    ImageView sheetActionRight;

    private void initClick() {
        sheetActionMiddle.setImageResource(R.drawable.icon_edit_white);
        // Behaves the same as the back key.
        sheetActionLeft.setOnClickListener(v -> {
            if (isCanFinish) {
                finish();
            } else {
                showDiscardChangesDialog();
            }
        });
        // While the timer runs, the edit button does nothing. Otherwise it hands the record's
        // start time, or 0 when there is no record, to LogSleepToddlerActivity and closes this
        // screen.
        sheetActionMiddle.setOnClickListener(v -> {
            if (mTimerIsRunning) {
                return;
            }
            Intent intent = new Intent(mContext, LogSleepToddlerActivity.class);
            intent.putExtra("babyId", babyId);
            intent.putExtra("dataTime", mItemData != null ? mItemData.getStartSleepTime() : 0);
            ActivityUtils.startActivity(intent);
            startAnim();
            finish();
        });
        // Stops the picker's timer if needed and then saves through action 3; onTimerAction
        // ignores this when no seconds have been counted.
        sheetActionRight.setOnClickListener(v -> {
            if (mTimerIsRunning) {
                selectTimerFragment.stopTimer(false);
                mTimerIsRunning = false;
            }
            onTimerAction(3);
        });
    }

    TipBottomSheetDialog sheetDialog;

    @Override
    protected IToolbar getIToolbar() {
        return new BaseTitleToolbar(this, mContext.getResources().getString(R.string.log_sleep));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSleepingEvent(SleepingTimerLongEntity event) {

    }

    /**
     * Shows the time elapsed since the chosen start as hours and minutes, e.g. a start picked
     * 5,400,000 ms ago gives 5400 seconds.
     */
    private void updateEntryTopTime() {
        long duration = System.currentTimeMillis() - mStartTimeMills;
        duration = duration / 1000;

        String[] splitTime = TimeUtils2.sec2HrMin((int) duration);
        entryTimerFragment.setTime(splitTime[0], splitTime[1]);
    }

    /**
     * Date picker callback: the picked moment becomes the new start used by display and save.
     */
    @Override
    public void onSelectedTimeStamp(long dateTimeStamp) {
        mStartTimeMills = dateTimeStamp;
        entryTimerFragment.setCurrentTimeMills(dateTimeStamp);
        updateEntryTopTime();
    }

    int mSleepTimerAction = -1;

    /**
     * Every branch except an early return ends in saveLocalData, whose callback does the follow-up
     * for the same action number.
     */
    @Override
    public void onTimerAction(int actionType) {
        mSleepTimerAction = actionType;
        // Start locks further editing and leaves isCanFinish true; the save callback then closes
        // the screen.
        if (actionType == 0) { //start
            mTimerIsRunning = true;
            sheetActionMiddle.setEnabled(false);
            sheetActionMiddle.setAlpha(0.5f);
            entryTimerFragment.setEnablePlusMinus(false);
            entryTimerFragment.setStartTimestampClickable(false);
            isCanFinish = true;
            saveLocalData(false, DATA_STATUS_START, actionType);
        } else if (actionType == 1) { //stop
            mTimerIsRunning = false;
            // Stop shows the counted duration as fixed and sets isCanFinish to false, so leaving
            // asks first.
            String[] splitTime = TimeUtils2.sec2HrMin((int) sleepingTimerLongEntity.getDuration());
            entryTimerFragment.setTime(splitTime[0], splitTime[1], true);
            entryTimerFragment.setEnablePlusMinus(false);
            entryTimerFragment.setStartTimestampClickable(false);
            isCanFinish = false;
            saveLocalData(false, DATA_STATUS_END, actionType);
        } else if (actionType == 2) { //cancel
            // Cancel does nothing when nothing was counted. Otherwise it resets the display and
            // counters, unlocks editing, and saves with the delete flag so the record gets
            // dataState 3.
            if (sleepingTimerLongEntity == null || sleepingTimerLongEntity.getDuration() == 0) {
                return;
            }
            mTimerIsRunning = false;
            entryTimerFragment.setTime("0", "00", true);
            entryTimerFragment.setEnablePlusMinus(true);
            entryTimerFragment.setStartTimestampClickable(true);
            entryTimerFragment.setCurrentTimeMills(System.currentTimeMillis());
            sheetActionMiddle.setEnabled(true);
            sheetActionMiddle.setAlpha(1f);
            sleepingTimerLongEntity.setDuration(0);
            sleepingTimerLongEntity.setStartTime(0);
            saveLocalData(true, DATA_STATUS_END, actionType);
        } else if (actionType == 3) { //right action
            // Same guard as cancel; it then shows the final duration and saves an END record that
            // is handed over for upload.
            if (sleepingTimerLongEntity == null || sleepingTimerLongEntity.getDuration() == 0) {
                return;
            }
            if (mTimerIsRunning) {
                mTimerIsRunning = false;
            }
            String[] splitTime = TimeUtils2.sec2HrMin((int) sleepingTimerLongEntity.getDuration());
            entryTimerFragment.setTime(splitTime[0], splitTime[1], true);
            saveLocalData(false, DATA_STATUS_END, actionType);
        }

    }

    /**
     * Looks up the baby's open sleep record: dataStatus 0, noteType 4, and dataState not 3. It
     * updates the first match or builds a new record, saves it by data time, then sends the event
     * and status update for the action.
     */
    private void saveLocalData(boolean isDelete, int timerDataStatus, int sleepTimerAction) {
        LitePal.where("babyid = ? and datastatus = ? and notetype = ? and datastate != ?", babyId, "0", "4", "3").findAsync(ActivityItemData.class).listen(new FindMultiCallback<ActivityItemData>() {
            @Override
            public void onFinish(List<ActivityItemData> activityItemDataList) {
                long endTime = 0;
                // Existing record: delete only sets dataState 3; otherwise it writes the status,
                // sets dataState 2, and sets an end time only for END, leaving 0 for START.
                if (activityItemDataList != null && !activityItemDataList.isEmpty()) {
                    mPostData = activityItemDataList.get(0);
                    mPostData.setHandType("addTiming");
                    mPostData.setAddUser(entryTimerFragment.getTeacherName());
                    mPostData.setTeacher(entryTimerFragment.getTeacherName());

                    if (isDelete) {
                        mPostData.setDataState(3);
                    } else {
                        mPostData.setDataStatus(timerDataStatus);
                        mPostData.setDataState(2);
                        // Times are stored in seconds, e.g. 1,700,000,000,123 ms becomes
                        // 1,700,000,000.
                        long curTime = (System.currentTimeMillis() / 1000L);
                        mPostData.setEndSleepTime(timerDataStatus == DATA_STATUS_END ? curTime : endTime);
                    }
                } else {
                    HawkUtils.getUserEntity();
                    // New record: dataTime, startSleepTime and addDataTime all come from
                    // mStartTimeMills in seconds, with dataState 1.
                    long timestamp = mStartTimeMills / 1000L;
                    mPostData = new ActivityItemData();
                    mPostData.setDataTime(timestamp);
                    mPostData.setAddUser(entryTimerFragment.getTeacherName());
                    mPostData.setAddDataTime(mStartTimeMills / 1000L);
                    mPostData.setDataState(1);
                    mPostData.setHandType("addTiming");
                    mPostData.setTeacher(entryTimerFragment.getTeacherName());
                    mPostData.setBabyid(babyId);
                    // A day string in yyyy-MM-dd format is added only when the start is not on
                    // today's date.
                    if (!TimeUtils.isToday(mPostData.getDataTime() * 1000L)) {
                        String dateStr = TimeUtils.millis2String(mPostData.getDataTime() * 1000L, new SimpleDateFormat("yyyy-MM-dd"));
                        mPostData.setDecorationTime(dateStr);
                    }
                    mPostData.setNoteType(4);
                    mPostData.setDataStatus(timerDataStatus);
                    mPostData.setStartSleepTime(timestamp);
                    mPostData.setEndSleepTime(timerDataStatus == DATA_STATUS_END ? System.currentTimeMillis() / 1000L : endTime);
                }

                // Action 3 replaces the "addTiming" hand type with "add".
                if (sleepTimerAction == 3) {
                    mPostData.setHandType("add");
                }

                mPostData.doSaveOrUpdateAsyncByDataTime(success -> {
                    // Delete path: announces the reset and restarts from now; isCanFinish becomes
                    // true and the baby is marked awake with the timestamp fields left as they
                    // were.
                    if (isDelete) {
                        EventBus.getDefault().post(new SleepingTimerActionEntity(mStartTimeMills, SleepingTimerActionEntity.ACTION_RESET, babyId));

                        //0.删除
                        mPostData = null;
                        mStartTimeMills = System.currentTimeMillis();

                        isCanFinish = true;
                        updateBabyStatusEntity(false, -1L, -1L, false);
                    } else {
                        HawkUtils.setLastSelectedTeacher(mPostData.getAddUser());
                        // Start: announces it, returns result 1014, marks the baby asleep from
                        // mStartTimeMills, and closes the screen.
                        if (sleepTimerAction == 0) {
                            EventBus.getDefault().post(new SleepingTimerActionEntity(mStartTimeMills, SleepingTimerActionEntity.ACTION_START, babyId));
                            setResult(1014);
                            updateBabyStatusEntity(true, mStartTimeMills, -1, true);
                            finish();
                        } else if (sleepTimerAction == 1) {
                            EventBus.getDefault().post(new SleepingTimerActionEntity(mStartTimeMills, SleepingTimerActionEntity.ACTION_STOP, babyId));
                            updateBabyStatusEntity(false, mStartTimeMills, mPostData.getEndSleepTime(), false);
                        } else if (sleepTimerAction == 2) {
                            updateBabyStatusEntity(false, -1, -1, false);
                        } else if (sleepTimerAction == 3) {
                            updateBabyStatusEntity(false, mStartTimeMills, mPostData.getEndSleepTime(), true);
                            EventBus.getDefault().post(new SleepingTimerActionEntity(mStartTimeMills, SleepingTimerActionEntity.ACTION_UPLOAD, babyId));
                            setResult(1014);
                        }

                    }
                });
            }
        });
    }


    /**
     * curTime is a start in milliseconds; -1 leaves the sleeping timestamp and durations as they
     * are, and a lastSleepTime of -1 leaves that field as it is. The int cast applies to the
     * millisecond difference before dividing, so a 3,600,000 ms gap gives a duration of 3600 and
     * 60 minutes.
     */
    private void updateBabyStatusEntity(boolean isSleeping, long curTime, long lastSleepTime, boolean isFinishActivity) {
        LitePal.where("babyid = ?", babyId).findFirstAsync(BabyStatusEntity.class).listen(new FindCallback<BabyStatusEntity>() {
            @Override
            public void onFinish(BabyStatusEntity bs) {
                bs.setIsSleeping(isSleeping);
                if (curTime != -1) {
                    bs.setSleepingTimeStamp(curTime / 1000L);
                    int startTime = (int) (System.currentTimeMillis() - curTime) / 1000;
                    bs.setSleepDuration(startTime);
                    bs.setSleepTotalMinute(startTime / 60);
                }
                if (lastSleepTime != -1) {
                    bs.setLastSleepTime(lastSleepTime);
                }
                // The save runs in the find callback, so a requested finish happens only after the
                // status row is written.
                bs.saveOrUpdate("babyid = ?", babyId);

                if (isFinishActivity) {
                    finish();
                }
            }
        });
    }


    /**
     * Saving is allowed only when some seconds have been counted and a teacher is chosen, where
     * "-" counts as not chosen.
     */
    public void checkRightView() {
        if (sleepingTimerLongEntity == null || sleepingTimerLongEntity.getDuration() == 0) {
            setRightViewClickable(false);
            return;
        }

        if (!TextUtils.isEmpty(entryTimerFragment.getTeacherName())
                && !entryTimerFragment.getTeacherName().equalsIgnoreCase("-")) {
            setRightViewClickable(true);
        } else {
            setRightViewClickable(false);
        }
    }

    /**
     * Disabled buttons are drawn at half opacity.
     */
    public void setRightViewClickable(boolean b) {
        if (b) {
            sheetActionRight.setAlpha(1f);
            sheetActionRight.setEnabled(true);
        } else {
            sheetActionRight.setAlpha(0.5f);
            sheetActionRight.setEnabled(false);
        }
    }

    public void setMiddleViewClickable(boolean b) {
        if (b) {
            sheetActionMiddle.setAlpha(1f);
            sheetActionMiddle.setEnabled(true);
        } else {
            sheetActionMiddle.setAlpha(0.5f);
            sheetActionMiddle.setEnabled(false);
        }
    }

    /**
     * On leave, marks the current record as deleted (dataState 3), saves it and starts a sync. It
     * then returns result 1014 with the record's dataTime and startSleepTime and type 3 before
     * closing.
     */
    private void showDiscardChangesDialog() {
        String title = mContext.getResources().getString(R.string.tip_discard_the_changes);
        String cancelText = mContext.getResources().getString(R.string.cancel_upper_first);
        String okText = mContext.getResources().getString(R.string.leave_upper_first);
        sheetDialog = TipBottomSheetDialogUtils.getSheetDialog(mContext, title, cancelText, okText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPostData.setDataState(3);
                mPostData.saveAsync().listen(new SaveCallback() {
                    @Override
                    public void onFinish(boolean success) {

                        MainSyncUtils.syncLocalData();
                        sheetDialog.dismiss();
                        long[] loggedData = {mPostData.getDataTime(), mPostData.getStartSleepTime()};
                        Intent intent = new Intent();
                        intent.putExtra("loggedData", loggedData);
                        intent.putExtra("loggedDataType", 3);
                        setResult(1014, intent);
                        finish();

                    }
                });

            }
        });
        sheetDialog.show();
    }

    /**
     * Every close path, including the ones inside the save callbacks, goes through here and gets
     * the slide-out animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.open_activity_to_from_y_n100p_to_y_0_anim, R.anim.open_activity_to_from_y_0_to_y_100p_anim);
    }

    /**
     * Swipe-back is turned off, so leaving always goes through the back key or left-button checks
     * on isCanFinish.
     */
    @Override
    protected boolean enableSwipeBack() {
        return false;
    }
}
