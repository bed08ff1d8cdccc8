/*
 * Runs the infant sleep-timer entry screen. It reads the baby, room and sleep start time from the
 * launching intent and counts the sleep's duration one second at a time. Staff can move the start
 * time, pick a sleep state and a teacher, then start, stop, reset or finish the record.
 * EntryTimerInfantActionFragment stays in the data container as the summary, and its action
 * callbacks pick which of four picker panels is toggled into the shared action container. Start,
 * finish and delete requests go through LogSleepPresenter, and a reported success returns result
 * code 1014 and closes the screen.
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
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.utility.BaseTitleToolbar;
import com.cybetor.common.utils.TimeUtils2;
import com.cybetor.common.utils.TimerCountDownHelper;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.request.LogSleepChildRequest;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.result.RoomBabySleepTimerResult;
import com.garretro.daycare.ui.entry.contract.LogSleepContract;
import com.garretro.daycare.ui.entry.entity.SleepingTimerLongEntity;
import com.garretro.daycare.ui.entry.fragment.EntryTimerInfantActionFragment;
import com.garretro.daycare.ui.entry.listener.IActionListener;
import com.garretro.daycare.ui.entry.listener.IPlusMinus;
import com.garretro.daycare.ui.entry.presenter.LogSleepPresenter;
import com.garretro.daycare.ui.pick.DateTimePickerFragment;
import com.garretro.daycare.ui.pick.PickSleepStateFragment;
import com.garretro.daycare.ui.pick.PickTeacherFragment;
import com.garretro.daycare.ui.pick.SelectTimerFragment;
import com.garretro.daycare.ui.pick.listener.IActionSelectTimeStamp;
import com.garretro.daycare.ui.pick.listener.IActionTimerListener;
import com.garretro.daycare.ui.pick.listener.ISelectedContent;
import com.garretro.daycare.utils.TipBottomSheetDialogUtils;
import com.garretro.daycare.view.TipBottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's view (LogSleepContract), takes the summary fragment's plus and minus
 * taps (IPlusMinus) and takes the start time chosen in the date-time picker
 * (IActionSelectTimeStamp).
 */
public class LogSleepTimerInfantActivity extends BaseEntryActivity<LogSleepPresenter>
        implements LogSleepContract, IPlusMinus, IActionSelectTimeStamp {


    /**
     * Bottom-sheet buttons. Left closes the top panel or leaves, middle opens
     * LogSleepInfantActivity, and right finishes the sleep record.
     */
    @BindView(R.id.sheet_action_left)
    ImageView sheetActionLeft;
    @BindView(R.id.sheet_action_middle)
    ImageView sheetActionMiddle;
    @BindView(R.id.sheet_action_right)
    ImageView sheetActionRight;

    /**
     * Summary view showing the start time, elapsed hours and minutes, the teacher and the sleep
     * state; it is added once in initView and never removed.
     */
    private EntryTimerInfantActionFragment entryTimerFragment = new EntryTimerInfantActionFragment();

    /**
     * Timer-control panel; its onTimerAction callback feeds onTimer, so its type values must match
     * the four branches there.
     */
    private SelectTimerFragment selectTimerFragment = new SelectTimerFragment();

    /**
     * Start-time picker whose choice comes back through onSelectedTimeStamp; its minimum and
     * maximum are set once in initView.
     */
    private DateTimePickerFragment selectDateTimeFragment = new DateTimePickerFragment();

    /**
     * Teacher picker; a selection is copied into the summary and re-runs checkRightView, because a
     * teacher is required to finish.
     */
    private PickTeacherFragment pickTeacherFragment = new PickTeacherFragment();
    /**
     * Sleep-state picker; a selection is only copied into the summary.
     */
    private PickSleepStateFragment pickSleepStateFragment = new PickSleepStateFragment();

    /**
     * Optional record passed as EXTRA_INIT_DATA; when it is null or allows editing, initView
     * auto-opens the summary's special container.
     */
    private ActivityItemData mItemData;

    private String babyId, roomId;

    /**
     * Held as a field so the dialog's own click listener can dismiss it.
     */
    TipBottomSheetDialog sheetDialog;

    /**
     * Start time from the intent. Nonzero means a sleep is already in progress, and initTimer
     * resumes counting from it; it is not changed after initConfig.
     */
    private long mSleepStartDataTimeMills;

    /**
     * Created lazily by getTimerCountDownHelper so that every start and close acts on the same
     * instance.
     */
    private TimerCountDownHelper mTimerCountDownHelper;
    /**
     * True while counting. It blocks the middle button, keeps plus and minus disabled, and makes
     * the right button stop the timer panel before finishing.
     */
    private boolean mTimerIsRunning = false;
    /**
     * Last type passed to onTimer; changeFragment tells the timer panel it was stopped when this
     * is 1.
     */
    private int mCurrentAction;
    /**
     * Shared by the heartbeat, plus/minus, onTimer and checkRightView; duration is in seconds and
     * start time in milliseconds.
     */
    private SleepingTimerLongEntity sleepingTimerLongEntity;

    private TimerCountDownHelper.TimerCountDownListener mTimerCountDownListener
            = new TimerCountDownHelper.TimerCountDownListener() {

        @Override
        public void onHeartBeat() {
            // Guards against a missing entity; an entity created here has no baby id, unlike the
            // one from initTimer.
            if (sleepingTimerLongEntity == null) {
                sleepingTimerLongEntity = new SleepingTimerLongEntity();
            }
            // Each tick adds one second to the seeded duration; for example, a resumed sleep
            // seeded at 5400 reads 5401 after the next tick.
            sleepingTimerLongEntity.setDuration(sleepingTimerLongEntity.getDuration() + 1);

            // Only used to build the log line; the summary display is refreshed elsewhere.
            String[] strings = TimeUtils2.sec2HrMin((int) sleepingTimerLongEntity.getDuration());
            Log.e("timer", sleepingTimerLongEntity.getDuration() + "s, " + (strings[0]) + ":" + (strings[1]) + ":" + strings[2]);

            // Posts the same instance on every tick; this class's own subscriber receives it on
            // the main thread and does nothing with it.
            EventBus.getDefault().post(sleepingTimerLongEntity);
        }

        @Override
        public void onFinish() {
        }
    };

    // 默认5分钟
    private int fiveMinutes = 5 * 60 * 1000;

    /**
     * One day minus one second, in milliseconds (86,399,000); onPlus never moves the start earlier
     * than now minus this.
     */
    private long yesterdayNow = 86400000 - 1000;

    /**
     * Set false only by a stop (onTimer type 1). While false, back and the left button show the
     * discard dialog instead of closing.
     */
    boolean isCanFinish = true;

    /**
     * With swipe-back off, the exits are back and the left button, and both apply the isCanFinish
     * check.
     */
    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_entry;
    }

    @Override
    public void initPresenter() {
        // Registers this activity as the presenter's view so request results come back through the
        // contract callbacks below.
        mPresenter.setVM(this);
    }

    @Override
    protected void initConfig() {
        // Reads the launch extras. A missing babyId or dataTime throws IllegalArgumentException
        // and the launch fails. A dataTime of 0 is accepted but leaves the time fields untouched,
        // so initTimer starts no count.
        super.initConfig();
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        if (getIntent() != null) {
            if (getIntent().hasExtra("roomId")) {
                roomId = getIntent().getStringExtra("roomId");
            }

            if (getIntent().hasExtra("babyId")) {
                babyId = getIntent().getStringExtra("babyId");
            } else {
                throw new IllegalArgumentException("需传入babyId字段");
            }

            if (getIntent().hasExtra("EXTRA_INIT_DATA")) {
                mItemData = (ActivityItemData) getIntent().getSerializableExtra("EXTRA_INIT_DATA");
            }

            if (getIntent().hasExtra("dataTime")) {
                long dataTime = getIntent().getLongExtra("dataTime", 0);
                if (dataTime != 0) {
                    // mCurrentTimeMills and mStartTimeMills are inherited; mStartTimeMills is the
                    // working start time that later adjustments change, while
                    // mSleepStartDataTimeMills keeps the original.
                    mCurrentTimeMills = dataTime;
                    mStartTimeMills = dataTime;
                    mSleepStartDataTimeMills = dataTime;
                }
            } else {
                throw new IllegalArgumentException("需传入dataTime字段");
            }
        }
    }

    @Override
    public void finish() {
        // Every close path, including onLogSleepSuccess and onActivityResult, gets the same
        // slide-out transition.
        super.finish();
        overridePendingTransition(R.anim.open_activity_to_from_y_n100p_to_y_0_anim, R.anim.open_activity_to_from_y_0_to_y_100p_anim);
    }

    @Override
    public void onBackPressed() {
        // Closes the topmost panel first, checked in a fixed order; only with no panel open does
        // back leave or ask to discard.
        if (selectTimerFragment.isVisible()) {
            FragmentUtils.remove(selectTimerFragment);
        } else if (pickSleepStateFragment.isVisible()) {
            FragmentUtils.remove(pickSleepStateFragment);
        } else if (pickTeacherFragment.isVisible()) {
            FragmentUtils.remove(pickTeacherFragment);
        } else if (selectDateTimeFragment.isVisible()) {
            FragmentUtils.remove(selectDateTimeFragment);
        } else {
            if (isCanFinish) {
                super.onBackPressed();
            } else {
                showDiscardChangesDialog();
            }
        }
    }

    /**
     * Receives each heartbeat entity on the main thread; the empty body means posting has no
     * visible effect here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSleepingEvent(SleepingTimerLongEntity sleepingTimerLongEntity) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Closes a running timer so heartbeats stop once the screen is gone.
        if (mTimerCountDownHelper != null && mTimerCountDownHelper.rxIsRunning()) {
            mTimerCountDownHelper.rxCloseTimer();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Binds the buttons before initTimer dims the middle one.
        initClick();

        // Must run before the mTimerIsRunning check below, which relies on the flag it sets.
        initTimer();

        entryTimerFragment.setActionListener(new IActionListener<Integer>() {
            @Override
            public void onAction(Integer... args) {
                // The first argument is the panel type 0–3 for changeFragment; other values do
                // nothing.
                int type = args[0];
                changeFragment(type);
            }
        });

        entryTimerFragment.setPlusMinusListener(this);

        entryTimerFragment.setStartTimestampClickable(false);
        // Hands the summary the start time, room, sleep mode and optional record as fragment
        // arguments.
        Bundle bundle = new Bundle();
        bundle.putSerializable("dataTime", mStartTimeMills);
        bundle.putString("roomId", roomId);
        bundle.putBoolean("isSleep", true);
        bundle.putSerializable("EXTRA_INIT_DATA", mItemData);
        entryTimerFragment.setArguments(bundle);
        if (mTimerIsRunning) {
            entryTimerFragment.setEnablePlusMinus(false);
        }

        FragmentUtils.add(getSupportFragmentManager(), entryTimerFragment, R.id.m_data_fragment_container);

        selectDateTimeFragment.setActionSelectTimeStamp(this);
        selectDateTimeFragment.setMinimumTime(mDefaultMinTimeStamp);
        // The maximum is the intent's start time and does not follow later plus/minus changes.
        selectDateTimeFragment.setMaximumTime(mStartTimeMills);
        selectDateTimeFragment.setCurrentTimeStamp(mStartTimeMills);

        selectTimerFragment.setActionListener(new IActionTimerListener() {
            @Override
            public void onTimerAction(int type) {
                onTimer(type);
            }
        });

        pickSleepStateFragment.setSelectedContent(new ISelectedContent() {
            @Override
            public void onSelectedContent(String content) {
                entryTimerFragment.setSleepStateContent(content);
            }
        });

        pickTeacherFragment.setItemData(null);
        pickTeacherFragment.setSelectedContent(new ISelectedContent() {
            @Override
            public void onSelectedContent(String content) {
                entryTimerFragment.setTeacherName(content);
                checkRightView();
            }
        });

        // Initial state: a new entry has duration 0, so the right button starts disabled. A
        // resumed sleep has duration above 0, so only the teacher name decides.
        checkRightView();

        // For new or editable records, opens the summary's special container 800 ms later, posted
        // through the middle view's message queue rather than called right away.
        if (mItemData==null||mItemData.isAllowEdit()) {
            sheetActionMiddle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    entryTimerFragment.performClickSpecialContainer();
                }
            }, 800);
        }
    }

    /**
     * Seeds the shared entity. For a sleep started 90 minutes ago, the duration becomes 5400 s and
     * the heartbeat counts on from there. The middle button is dimmed to 0.3 and disabled so no
     * second record can be opened while counting.
     */
    private void initTimer() {
        if (sleepingTimerLongEntity == null) {
            sleepingTimerLongEntity = new SleepingTimerLongEntity();
            sleepingTimerLongEntity.setBabyId(babyId);
        }
        if (mSleepStartDataTimeMills != 0) {
            mTimerIsRunning = true;
            sheetActionMiddle.setAlpha(0.3f);
            sheetActionMiddle.setEnabled(false);
            long duration = (System.currentTimeMillis() - mSleepStartDataTimeMills) / 1000;
            sleepingTimerLongEntity.setDuration(duration);
            sleepingTimerLongEntity.setStartTime(mSleepStartDataTimeMills);
            getTimerCountDownHelper().rxRun();
        }
    }

    private TimerCountDownHelper getTimerCountDownHelper() {
        if (mTimerCountDownHelper == null) {
            // UNLIMITED makes the helper tick until rxCloseTimer is called.
            mTimerCountDownHelper = new TimerCountDownHelper(TimerCountDownHelper.UNLIMITED, mTimerCountDownListener);
        }
        return mTimerCountDownHelper;
    }

    /**
     * Each type closes the other three panels, then toggles its own, so a second tap on the same
     * entry closes its panel; an unknown type changes nothing.
     */
    private void changeFragment(int type) {
        if (type == 0) {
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
                FragmentUtils.add(getSupportFragmentManager(), selectDateTimeFragment, R.id.m_action_fragment_container,
                        R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            }
        } else if (type == 1) {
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
                // The timer panel gets the start time only while counting, otherwise 0, plus
                // isHadStop when the last action was a stop.
                Bundle bundle = new Bundle();
                if (mTimerIsRunning) {
                    bundle.putLong("dataTime", mStartTimeMills);
                } else {
                    bundle.putLong("dataTime", 0);
                }
                if (mCurrentAction == 1) {
                    bundle.putBoolean("isHadStop", true);
                }
                selectTimerFragment.setArguments(bundle);
                FragmentUtils.add(getSupportFragmentManager(), selectTimerFragment, R.id.m_action_fragment_container,
                        R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            }
        } else if (type == 2) {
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
                FragmentUtils.add(getSupportFragmentManager(), pickSleepStateFragment, R.id.m_action_fragment_container,
                        R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            }
        } else if (type == 3) {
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
                FragmentUtils.add(getSupportFragmentManager(), pickTeacherFragment, R.id.m_action_fragment_container,
                        R.anim.alpha_translate_in, R.anim.alpha_translate_out);
            }
        }
    }

    private void initClick() {
        sheetActionMiddle.setImageResource(R.drawable.icon_edit_white);

        // Mirrors onBackPressed: closes the topmost panel in the same order, else leaves or asks
        // to discard.
        sheetActionLeft.setOnClickListener(v -> {
            if (selectTimerFragment.isVisible()) {
                FragmentUtils.remove(selectTimerFragment);
            } else if (pickSleepStateFragment.isVisible()) {
                FragmentUtils.remove(pickSleepStateFragment);
            } else if (pickTeacherFragment.isVisible()) {
                FragmentUtils.remove(pickTeacherFragment);
            } else if (selectDateTimeFragment.isVisible()) {
                FragmentUtils.remove(selectDateTimeFragment);
            } else {
                if (isCanFinish) {
                    finish();
                } else {
                    showDiscardChangesDialog();
                }

            }
        });

        sheetActionMiddle.setOnClickListener(v -> {
            // Opening the plain sleep log is blocked while counting.
            if (mTimerIsRunning) {
                return;
            }
            // 打开入睡记录
            Intent intent = new Intent(mContext, LogSleepInfantActivity.class);
            // Forwards the same baby, room and current start time; request code 10 is matched in
            // onActivityResult.
            intent.putExtra("babyId", babyId);
            intent.putExtra("roomId", roomId);
            intent.putExtra("dataTime", mStartTimeMills);
            startActivityForResult(intent, 10);
            startAnim();
        });

        sheetActionRight.setOnClickListener(v -> {
            // The timer panel's own timer is stopped first when counting, then onTimer(3) closes
            // the helper and posts the end record.
            if (mTimerIsRunning) {
                selectTimerFragment.stopTimer(false);
                mTimerIsRunning = false;
            }
            onTimer(3);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 1014 from request 10 is passed on to this screen's caller, which then
        // closes; other results leave the screen open.
        if (requestCode == 10) {
            if (resultCode == 1014) {
                setResult(1014);
                finish();
            }
        }
    }

    @Override
    protected IToolbar getIToolbar() {
        return new BaseTitleToolbar(this, mContext.getResources().getString(R.string.log_sleep));
    }

    @Override
    public void onPlus() {
        // Moves the start 5 minutes earlier, clamped to now minus 86,399 s. For example, a start
        // 23 h 58 min ago would become 24 h 3 min ago, which is past the bound, so it is set to 23
        // h 59 min 59 s ago.
        if ((mStartTimeMills - fiveMinutes) < System.currentTimeMillis() - yesterdayNow) {
            mStartTimeMills = System.currentTimeMillis() - yesterdayNow;
        } else {
            mStartTimeMills = mStartTimeMills - fiveMinutes;
        }
        // Recomputes the duration from the new start so the count matches it; a start 30 minutes
        // ago gives 1800 s.
        if (sleepingTimerLongEntity == null) {
            sleepingTimerLongEntity = new SleepingTimerLongEntity(0);
        }
        sleepingTimerLongEntity.setStartTime(mStartTimeMills);
        sleepingTimerLongEntity.setDuration((System.currentTimeMillis() - mStartTimeMills) / 1000);
        selectTimerFragment.setStartTimeStamp(mStartTimeMills);
        entryTimerFragment.setCurrentTimeMills(mStartTimeMills);
        updateEntryTopTime();
    }

    @Override
    public void onMinus() {
        // Moves the start 5 minutes later, clamped to now. A start 3 minutes ago would land 2
        // minutes in the future, so it becomes now and the duration becomes 0.
        if (mStartTimeMills + fiveMinutes > System.currentTimeMillis()) {
            mStartTimeMills = System.currentTimeMillis();
        } else {
            mStartTimeMills = mStartTimeMills + fiveMinutes;
        }

        if (sleepingTimerLongEntity == null) {
            sleepingTimerLongEntity = new SleepingTimerLongEntity(0);
        }
        sleepingTimerLongEntity.setStartTime(mStartTimeMills);
        sleepingTimerLongEntity.setDuration((System.currentTimeMillis() - mStartTimeMills) / 1000);
        selectTimerFragment.setStartTimeStamp(mStartTimeMills);
        entryTimerFragment.setCurrentTimeMills(mStartTimeMills);
        updateEntryTopTime();
    }

    private void updateEntryTopTime() {
        // Elapsed whole seconds since the start; the first two parts from sec2HrMin fill the
        // summary's hour and minute fields.
        String[] strings = TimeUtils2.sec2HrMin((int) ((System.currentTimeMillis() - mStartTimeMills) / 1000));
        entryTimerFragment.setTime(strings[0], strings[1]);
    }

    @Override
    public void onSelectedTimeStamp(long startTimeStamp) {
        // Called by the date-time picker with the chosen start in milliseconds; the summary's
        // start time and elapsed display follow it.
        mStartTimeMills = startTimeStamp;
        entryTimerFragment.setCurrentTimeMills(mStartTimeMills);
        updateEntryTopTime();
    }

    public void onTimer(int type) {
        // Recorded before branching so changeFragment can tell later whether the last action was a
        // stop.
        mCurrentAction = type;
        // Start: counting is marked on, the middle button and summary controls are locked, and a
        // start record with status 0 is posted.
        if (type == 0) {
            mTimerIsRunning = true;
            setMiddleViewClickable(false);
            entryTimerFragment.setEnablePlusMinus(false);
            entryTimerFragment.setStartTimestampClickable(false);
            isCanFinish = true;

            postData(true);
        } else if (type == 1) {
            mTimerIsRunning = false;
            String[] strings = TimeUtils2.sec2HrMin((int) sleepingTimerLongEntity.getDuration());
            entryTimerFragment.setTime(strings[0], strings[1], true);
            entryTimerFragment.setEnablePlusMinus(false);
            entryTimerFragment.setStartTimestampClickable(false);
            isCanFinish = false;
            getTimerCountDownHelper().rxCloseTimer();
        } else if (type == 2) {
            deleteSleepData();
            mTimerIsRunning = false;
            setMiddleViewClickable(true);
            entryTimerFragment.setTime("0", "00", true);
            entryTimerFragment.setEnablePlusMinus(true);
            entryTimerFragment.setStartTimestampClickable(true);
            entryTimerFragment.setCurrentTimeMills(System.currentTimeMillis());
            sleepingTimerLongEntity.setDuration(0);
            sleepingTimerLongEntity.setStartTime(0);
            isCanFinish = true;
            getTimerCountDownHelper().rxCloseTimer();
        } else if (type == 3) {
            mTimerIsRunning = false;
            String[] strings = TimeUtils2.sec2HrMin((int) sleepingTimerLongEntity.getDuration());
            entryTimerFragment.setTime(strings[0], strings[1], true);
            getTimerCountDownHelper().rxCloseTimer();
            postData(false);
        }
    }

    private void postData(boolean isStart) {
        String teacherName = entryTimerFragment.getTeacherName();
        // Integer division drops the milliseconds, for example 5,400,999 ms becomes 5,400 s.
        long currentTime = mStartTimeMills / 1000; // 选择的开始时间

        List<LogSleepChildRequest> childs = new ArrayList<>();
        LogSleepChildRequest child = new LogSleepChildRequest();
        long endMills = 0;
        // A start record has status 0 and only the start time. An end record has status 1, the
        // start time and the current time in seconds as the end.
        if (isStart) {
            child.setDataStatus(0);
            child.setDatatime(currentTime);
        } else {
            endMills = System.currentTimeMillis();
            child.setDataStatus(1);
            child.setDatatime(currentTime); // 开始时间
            child.setEndSleepTime(endMills / 1000);
        }
        child.setBabyid(babyId);
        childs.add(child);
        // The third argument is true only for an end record.
        mPresenter.addLogSleepRecord(teacherName, childs, !isStart, -1);
    }

    public void checkRightView() {
        // The right button is enabled only when some duration has been counted and a teacher is
        // chosen; an empty name or "-" counts as no teacher.
        if (sleepingTimerLongEntity == null
                || sleepingTimerLongEntity.getDuration() == 0) {
            setRightViewClickable(false);
            return;
        }
        if (TextUtils.isEmpty(entryTimerFragment.getTeacherName()) || entryTimerFragment.getTeacherName().equalsIgnoreCase("-")) {
            setRightViewClickable(false);
            return;
        }
        setRightViewClickable(true);
    }

    public void setRightViewClickable(boolean isClickable) {
        // Disabled buttons are dimmed to 0.5 alpha as well as made unclickable.
        if (isClickable) {
            sheetActionRight.setAlpha(1f);
            sheetActionRight.setEnabled(true);
        } else {
            sheetActionRight.setAlpha(0.5f);
            sheetActionRight.setEnabled(false);
        }
    }

    public void setMiddleViewClickable(boolean isClickable) {
        if (isClickable) {
            sheetActionMiddle.setAlpha(1f);
            sheetActionMiddle.setEnabled(true);
        } else {
            sheetActionMiddle.setAlpha(0.5f);
            sheetActionMiddle.setEnabled(false);
        }
    }

    private void showDiscardChangesDialog() {
        // Offers cancel and leave. Leave dismisses the dialog and requests deletion; nothing here
        // calls finish, so closing waits on the presenter's callbacks.
        String tip = mContext.getResources().getString(R.string.tip_discard_the_changes);
        String left = mContext.getResources().getString(R.string.cancel_upper_first);
        String middle = mContext.getResources().getString(R.string.leave_upper_first);
        // 弹框给予选择：cancel & leave
        sheetDialog = TipBottomSheetDialogUtils.getSheetDialog(mContext, tip, left, middle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetDialog.dismiss();
                deleteSleepData();
            }
        });

        sheetDialog.show();
    }

    /**
     * 删除睡觉记录
     **/
    private void deleteSleepData() {
        // Same shape as an end record (status 1, selected start, now as end, all in seconds) but
        // sent to deleteLogSleepRecord with -2.
        String teacherName = entryTimerFragment.getTeacherName();
        long currentTime = mStartTimeMills / 1000; // 选择的开始时间

        List<LogSleepChildRequest> childs = new ArrayList<>();
        LogSleepChildRequest child = new LogSleepChildRequest();
        long endMills = 0;
        endMills = System.currentTimeMillis();
        child.setDataStatus(1);
        child.setDatatime(currentTime); // 选择的开始时间
        child.setEndSleepTime(endMills / 1000);
        child.setBabyid(babyId);
        childs.add(child);
        mPresenter.deleteLogSleepRecord(teacherName, childs, -2);
    }

    /**
     * The flag is ignored, so any success sets 1014 and closes, the same code passed on when
     * LogSleepInfantActivity returns 1014.
     */
    @Override
    public void onLogSleepSuccess(CommonResult result, int flag) {
        setResult(1014);
        finish();
    }

    /**
     * Room sleep-timer data is not used by this screen.
     */
    @Override
    public void onGetRoomBabySleepTimerData(RoomBabySleepTimerResult roomBabySleepTimerResult) {

    }

    @Override
    public void showErrorTip(int code, String msg) {
        // Hides the loading view, then toasts the message, or the code as text when the message is
        // empty; code 500 with no message shows "500".
        dismissLoadingView();
        ToastUtils.showLong(TextUtils.isEmpty(msg) ? String.valueOf(code) : msg);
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
