/*
 * Shows one room's babies in a grid and lets a teacher start or end sleep timing for the whole
 * room or for one baby. The grid has a header with the start/stop-all button and the current time,
 * and a footer for choosing the teacher. Babies are loaded from the local database, then the
 * presenter fetches their current sleep states, which onGetRoomBabySleepTimerData merges into the
 * adapter rows. Taps build LogSleepChildRequest lists for the presenter, and onLogSleepSuccess
 * flips the rows. Each row's sleepState (1 asleep, 0 awake) drives mTimerIsRunning, the header
 * button and a heartbeat helper that adds one to every sleeping baby's sleepLong.
 */
package com.garretro.daycare.ui.entry;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.utility.BaseTitleToolbar;
import com.cybetor.common.utils.TimeUtils2;
import com.cybetor.common.utils.TimerCountDownHelper;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.RoomBabySleepStateEntity;
import com.garretro.daycare.request.LogSleepChildRequest;
import com.garretro.daycare.result.RoomBabySleepTimerChildResult;
import com.garretro.daycare.result.RoomBabySleepTimerResult;
import com.garretro.daycare.ui.entry.adapter.LogSleepTimer2Adapter;
import com.garretro.daycare.ui.entry.contract.LogSleepContract;
import com.garretro.daycare.ui.entry.entity.SleepingTimerList;
import com.garretro.daycare.ui.entry.entity.SleepingTimerLongEntity;
import com.garretro.daycare.ui.entry.listener.IActionListener;
import com.garretro.daycare.ui.entry.presenter.LogSleepPresenter;
import com.garretro.daycare.ui.pick.DateTimePickerFragment;
import com.garretro.daycare.ui.pick.PickTeacherFragment;
import com.garretro.daycare.ui.pick.listener.ISelectedContent;
import com.garretro.daycare.utils.HawkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;

/**
 * 睡眠计时页面.
 * <p>
 * 头部按钮：所有宝宝开始或结束计时；列表项：单个宝宝开始或结束计时；
 * 底部：选择老师.
 * <p>
 */

public class LogSleepTimer2Activity extends BaseEntryActivity<LogSleepPresenter> implements IActionListener<Integer>, LogSleepContract {

    @BindView(R.id.m_recycler_view)
    RecyclerView mRecyclerView;

    /**
     * The left toolbar button acts as back/close, the middle one opens the toddler editing screen,
     * and the right one is hidden in initClick.
     */
    @BindView(R.id.sheet_action_left)
    ImageView sheetActionLeft;

    @BindView(R.id.sheet_action_middle)
    ImageView sheetActionMiddle;

    @BindView(R.id.sheet_action_right)
    ImageView sheetActionRight;

    /**
     * The adapter's data list is the only record of each baby's sleep state. Because a header view
     * is added, data index i sits at adapter position i + 1.
     */
    private LogSleepTimer2Adapter logSleepTimer2Adapter;
    //计时头部
    private ImageView mAllActionImageView;
    private SupportTextView mAllActionTipTextView;
    private SupportTextView mCurrentTimeTextView;

    private View headerView;

    //底部老师选择
    private LinearLayout mTeachersContainer;
    private SupportTextView mTeacherNameTextView;

    private View bottomView;

    private GridLayoutManager layoutManager;
    private SleepingTimerLongEntity sleepingTimerLongEntity; //长期休眠

    /**
     * Both picker fragments are created once and reused. Their isVisible state decides what back
     * presses, the left button and onAction do.
     */
    private DateTimePickerFragment selectDateTimeFragment = new DateTimePickerFragment();
    private PickTeacherFragment pickTeacherFragment = new PickTeacherFragment();

    /**
     * Read from the "roomId" intent extra in initConfig. It is used for the local query and the
     * presenter request, and is passed on to the toddler screen.
     */
    private String roomId;
    //是否有宝宝正在计时
    private boolean mTimerIsRunning = false;
    //头部按钮请求成功后是开始计时还是结束计时
    private boolean mIsNeedToStartTimer = false;
    // 记录有更新时返回给上一个页面的结果码
    private int RESULT_CODE = -1;

    /**
     * Created lazily by getTimerCountDownHelper and closed in onDestroy if it is still running.
     */
    private TimerCountDownHelper mTimerCountDownHelper;

    /**
     * Ticks add one to sleepLong for each row with state 1. The values are seeded in seconds by
     * onGetRoomBabySleepTimerData and reset to 0 when a baby starts sleeping.
     */
    private TimerCountDownHelper.TimerCountDownListener mTimerCountDownListener = new TimerCountDownHelper.TimerCountDownListener() {

        // 每次心跳给正在睡觉的宝宝加一秒
        @Override
        public void onHeartBeat() {
            for (int i = 0; i < logSleepTimer2Adapter.getData().size(); i++) {
                if (logSleepTimer2Adapter.getData().get(i).getSleepState() == 1) {    //有人在睡觉，加时间
                    logSleepTimer2Adapter.getData().get(i).setSleepLong(logSleepTimer2Adapter.getData().get(i).getSleepLong() + 1);
                }
            }
            Log.e("care", "第" + getTimerCountDownHelper().getCurrentValue() + "次心跳");
            // Redraws every row, including the header and footer, so the growing durations show.
            logSleepTimer2Adapter.notifyDataSetChanged();
        }

        // 结束时要执行的操作
        @Override
        public void onFinish() {
        }
    };

    int maxDuration = 86399;

    @Override
    public void initPresenter() {
        // Binds this activity as the presenter's view so that results come back through
        // onLogSleepSuccess, onGetRoomBabySleepTimerData and showErrorTip.
        mPresenter.setVM(this);
    }

    @Override
    protected void initConfig() {
        // The EventBus registration done here is undone in onDestroy.
        super.initConfig();
        // register subscriber
        EventBus.getDefault().register(this);
        // get intent info
        if (getIntent() != null && getIntent().hasExtra("roomId")) {
            roomId = getIntent().getStringExtra("roomId");
        }

    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back is handled in layers: an open teacher picker closes first, through the container
        // click so its background also resets; next an open date picker closes; only then does the
        // screen close.
        if (pickTeacherFragment.isVisible()) {
            mTeachersContainer.performClick();
        } else if (selectDateTimeFragment.isVisible()) {
            FragmentUtils.remove(selectDateTimeFragment);
        } else {
            // RESULT_CODE stays -1 until a save succeeds, so the previous screen only gets 1014
            // when something was recorded.
            if (RESULT_CODE != -1) {
                setResult(RESULT_CODE);
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Closing the helper stops heartbeats from reaching the listener, which touches the
        // adapter, after the activity is gone.
        if (mTimerCountDownHelper != null) {
            if (mTimerCountDownHelper.rxIsRunning()) {
                mTimerCountDownHelper.rxCloseTimer();
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Both time fields are set to the moment the screen opens, and the header shows this time.
        mCurrentTimeMills = mStartTimeMills = System.currentTimeMillis();

        // The adapter starts with no data; initData fills it asynchronously.
        logSleepTimer2Adapter = new LogSleepTimer2Adapter(mContext, null);

        // Uses 6 grid columns on a tablet and 4 otherwise.
        if (HawkUtils.isPad()) {
            layoutManager = new GridLayoutManager(mContext, 6);
        } else {
            layoutManager = new GridLayoutManager(mContext, 4);
        }
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(logSleepTimer2Adapter);

        LayoutAnimationController controller = AnimationUtils.
                loadLayoutAnimation(mContext, R.anim.layout_animation_fall_up);
        mRecyclerView.setLayoutAnimation(controller);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(true);

        // The header and footer are inflated without a parent and attached to the adapter, so they
        // scroll with the grid and the footer is always the last adapter item.
        headerView = View.inflate(mContext, R.layout.activity_log_sleep_timer_2_header, null);
        bottomView = View.inflate(mContext, R.layout.activity_log_sleep_timer_2_bottom, null);

        mAllActionImageView = headerView.findViewById(R.id.fragment_timer_action);
        mAllActionTipTextView = headerView.findViewById(R.id.fragment_timer_action_title);

        mCurrentTimeTextView = headerView.findViewById(R.id.fragment_current_time);

        mTeachersContainer = bottomView.findViewById(R.id.m_teachers_container);
        mTeacherNameTextView = bottomView.findViewById(R.id.fragment_teacher);

        logSleepTimer2Adapter.addHeaderView(headerView);
        logSleepTimer2Adapter.addFooterView(bottomView);

        setCurrentTimeMills(mCurrentTimeMills);

        // Pre-selects the teacher remembered from an earlier session in the picker, if there is
        // one.
        String lastTeacherUserName = HawkUtils.getLastSelectedTeacher();
        if (!TextUtils.isEmpty(lastTeacherUserName)) {
            pickTeacherFragment.setInitTeacherName(lastTeacherUserName);
        }

        initClick();

        initData();

        // 进入页面后自动展开底部老师选择
        mTeachersContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 400 ms after setup and opens the teacher picker as if the footer were
                // tapped. Every start or stop first needs a teacher name.
                mTeachersContainer.performClick();
            }
        }, 400);
    }

    private void initClick() {
        //右上角编辑按钮 图标加载
        sheetActionMiddle.setImageResource(R.drawable.icon_edit_white);
        //右上角添加按钮不要了
        sheetActionRight.setVisibility(View.INVISIBLE);

        // Mirrors onBackPressed, but calls finish directly instead of the default back handling.
        sheetActionLeft.setOnClickListener(view -> {
            if (pickTeacherFragment.isVisible()) {
                mTeachersContainer.performClick();
            } else if (selectDateTimeFragment.isVisible()) {
                FragmentUtils.remove(selectDateTimeFragment);

            } else {
                if (RESULT_CODE != -1) {
                    setResult(RESULT_CODE);
                }
                finish();
            }
        });
        // Uses request code 10. onActivityResult closes this screen too when the toddler screen
        // answers 1014.
        sheetActionMiddle.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, LogSleepToddlerActivity.class);
            intent.putExtra("roomId", roomId);
            startActivityForResult(intent, 10);
            overridePendingTransition(R.anim.open_activity_to_from_y_100p_to_y_0_anim, R.anim.open_activity_to_from_y_0_to_y_100np_anim);
        });

        mAllActionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing teacher blocks the request and shows a toast.
                if (checkTeacherIsNull()) {
                    ToastUtils.showLong(R.string.select_a_teacher_name_first);
                } else {
                    addBabySleepTimerStateData();
                }
            }
        });
        //底部老师选择框
        mTeachersContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the teacher picker. Opening it darkens the container, pre-fills the
                // picker with the shown name, and after 150 ms scrolls to the footer.
                if (!pickTeacherFragment.isVisible()) {
                    mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
                    pickTeacherFragment.setInitTeacherName(mTeacherNameTextView.getText().toString());
                    FragmentUtils.add(getSupportFragmentManager(),
                            pickTeacherFragment,
                            R.id.m_action_fragment_container,
                            R.anim.alpha_translate_in,
                            R.anim.alpha_translate_out);

                    mTeachersContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // getItemCount includes the header and footer, so the last index is
                            // the footer row.
                            mRecyclerView.smoothScrollToPosition(logSleepTimer2Adapter.getItemCount() - 1);
                        }
                    }, 150);
                } else {
                    // Closing the picker restores the lighter background.
                    mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                    FragmentUtils.remove(pickTeacherFragment);
                }
            }
        });

        logSleepTimer2Adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the timer button inside a row is handled. position is the data index, and
                // onLogSleepSuccess uses it the same way.
                switch (view.getId()) {
                    case R.id.item_baby_timer_action:
                        if (checkTeacherIsNull()) {
                            ToastUtils.showLong(R.string.select_a_teacher_name_first);
                        } else {
                            addSpecialBabySleepStateData(position);
                        }
                        break;
                }
            }
        });

        pickTeacherFragment.setSelectedContent(new ISelectedContent() {
            @Override
            public void onSelectedContent(String content) {
                // The chosen name goes into the footer text, which checkTeacherIsNull and both
                // request builders read.
                mTeacherNameTextView.setText(content);
            }
        });
    }

    /**
     * 从本地数据库加载本房间的宝宝，再请求睡眠状态
     */
    private void initData() {
        // An asynchronous local query for the room's babies; the callback builds one row per baby.
        LitePal.where("roomId = ?", roomId).findAsync(BabyEntity.class).listen(new FindMultiCallback<BabyEntity>() {
            @Override
            public void onFinish(List<BabyEntity> list) {
                List<RoomBabySleepStateEntity> list_temp = new ArrayList<>();
                // Each row starts as awake (state 0) until the server states are merged in.
                for (BabyEntity item : list) {
                    RoomBabySleepStateEntity roomBabySleepStateEntity = new RoomBabySleepStateEntity();
                    roomBabySleepStateEntity.setBabyName(item.getBabyname());
                    roomBabySleepStateEntity.setBabyId(item.getBabyid());
                    roomBabySleepStateEntity.setRoomId(roomId);
                    roomBabySleepStateEntity.setImage(item.getImage());
                    roomBabySleepStateEntity.setSleepState(0);
                    list_temp.add(roomBabySleepStateEntity);
                }
                logSleepTimer2Adapter.setNewData(list_temp);
                // The server request is made after the rows are set, so the response has rows to
                // match against.
                mPresenter.getRoomBabySleepData(roomId);
                // In an empty room the header button is disabled and dimmed to half alpha.
                if (list.isEmpty()) {
                    mAllActionImageView.setEnabled(false);
                    mAllActionImageView.setAlpha(0.5f);
                }
            }
        });
    }

    public void setCurrentTimeMills(long currentTimeMills) {
        // The format pattern comes from a helper keyed to the device, so the header time follows
        // the device's date/time style.
        String result = TimeUtils.millis2String(currentTimeMills,
                new SimpleDateFormat(TimeUtils2.getYyyyMmDdHhMmByDevice(mContext),
                        Locale.getDefault()));
        mCurrentTimeTextView.setText(result);
    }

    /**
     * EventBus registration in initConfig needs a subscriber method. This one takes
     * SleepingTimerList events on the main thread and does nothing with them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onSleepingEvent(SleepingTimerList result) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 1014 from the toddler screen is passed back up and this screen closes.
        if (requestCode == 10 && resultCode == 1014) {
            setResult(1014);
            finish();
        }
    }

    /**
     * Returns true when the footer view is absent, its text is empty, or its text is "-" in any
     * case.
     */
    private boolean checkTeacherIsNull() {
        if (mTeacherNameTextView != null) {
            String tempTowDot = mTeacherNameTextView.getText().toString();
            return TextUtils.isEmpty(tempTowDot) || tempTowDot.equalsIgnoreCase("-");
        }
        return true;
    }

    /**
     * Created with UNLIMITED, so the helper keeps beating until rxCloseTimer is called.
     */
    private TimerCountDownHelper getTimerCountDownHelper() {

        if (mTimerCountDownHelper == null) {
            mTimerCountDownHelper = new TimerCountDownHelper(TimerCountDownHelper.UNLIMITED, mTimerCountDownListener);
        }
        return mTimerCountDownHelper;
    }

    /**
     * 点头部按钮，所有宝宝开始或结束计时
     */
    private void addBabySleepTimerStateData() {
        // The header button's direction comes from mTimerIsRunning. When nobody sleeps, a start
        // request is built for each awake row. Otherwise an end request is built for each sleeping
        // row.
        List<LogSleepChildRequest> list = new ArrayList<>();
        long nowTimeMills = System.currentTimeMillis();
        if (!mTimerIsRunning) {
            mIsNeedToStartTimer = true;
            for (int i = 0; i < logSleepTimer2Adapter.getData().size(); i++) {
                if (logSleepTimer2Adapter.getData().get(i).getSleepState() == 0) {    //之前没睡觉
                    LogSleepChildRequest logSleepChildRequest = new LogSleepChildRequest();
                    logSleepChildRequest.setBabyid(logSleepTimer2Adapter.getData().get(i).getBabyId());
                    logSleepChildRequest.setDataStatus(0);
                    // Times go to the server in whole seconds, for example 1234567 ms becomes
                    // 1234.
                    logSleepChildRequest.setDatatime(nowTimeMills / 1000);
                    logSleepChildRequest.setEndSleepTime(0);
                    list.add(logSleepChildRequest);
                }
            }
        } else {
            mIsNeedToStartTimer = false;
            for (int i = 0; i < logSleepTimer2Adapter.getData().size(); i++) {
                if (logSleepTimer2Adapter.getData().get(i).getSleepState() == 1) {    //正在睡觉，结束
                    LogSleepChildRequest logSleepChildRequest = new LogSleepChildRequest();
                    logSleepChildRequest.setBabyid(logSleepTimer2Adapter.getData().get(i).getBabyId());
                    logSleepChildRequest.setDataStatus(1);
                    // An end request carries the original start time together with now as the end
                    // time.
                    logSleepChildRequest.setDatatime(logSleepTimer2Adapter.getData().get(i).getSleepStartTimeMills() / 1000);
                    logSleepChildRequest.setEndSleepTime(nowTimeMills / 1000);
                    list.add(logSleepChildRequest);
                }
            }
        }
        String teacherName = mTeacherNameTextView.getText().toString();
        // The third argument is true when ending. Position -1 tells onLogSleepSuccess this was the
        // whole-room action.
        mPresenter.addLogSleepRecord(teacherName, list, mTimerIsRunning ? true : false, -1);
    }

    /**
     * 单个宝宝开始或结束计时
     *
     * @param position 宝宝在列表中的位置
     */
    public void addSpecialBabySleepStateData(int position) {
        // Builds a single start or end request for the tapped row, using the same field rules as
        // the header action.
        RoomBabySleepStateEntity temp = logSleepTimer2Adapter.getData().get(position);
        List<LogSleepChildRequest> list = new ArrayList<>();
        LogSleepChildRequest logSleepChildRequest = new LogSleepChildRequest();
        long nowTimeMills = System.currentTimeMillis();
        // isTimerEnd is true when the baby is currently asleep, so the tap ends their sleep.
        boolean isTimerEnd = temp.getSleepState() == 0 ? false : true;
        if (temp.getSleepState() == 0) {    //之前没睡觉
            logSleepChildRequest.setDataStatus(0);
            logSleepChildRequest.setDatatime(nowTimeMills / 1000);
        } else {    //正在睡觉，结束
            logSleepChildRequest.setDataStatus(1);
            logSleepChildRequest.setDatatime(temp.getSleepStartTimeMills() / 1000);
            logSleepChildRequest.setEndSleepTime(nowTimeMills / 1000);
        }
        logSleepChildRequest.setBabyid(temp.getBabyId());
        list.add(logSleepChildRequest);
        String teacherName = mTeacherNameTextView.getText().toString();
        // The row position is passed so the success callback updates only that row.
        mPresenter.addLogSleepRecord(teacherName, list, isTimerEnd, position);
    }

    @Override
    public void onLogSleepSuccess(CommonResult data, int position) {
        // Any successful save makes later back navigation return 1014.
        RESULT_CODE = 1014;
        if (position != -1) { //单个宝宝的，修改当前条的界面
            long nowTimeMills = System.currentTimeMillis();
            //如果已经开始计时
            if (logSleepTimer2Adapter.getData().get(position).getSleepState() == 1) {    //次item正在睡觉，结束
                logSleepTimer2Adapter.getData().get(position).setSleepState(0);
                logSleepTimer2Adapter.getData().get(position).setSleepEndTimeMills(nowTimeMills);
            } else {
                logSleepTimer2Adapter.getData().get(position).setSleepState(1);   //次item没睡觉，开始
                logSleepTimer2Adapter.getData().get(position).setSleepStartTimeMills(nowTimeMills);
                logSleepTimer2Adapter.getData().get(position).setSleepEndTimeMills(0);
                logSleepTimer2Adapter.getData().get(position).setSleepLong(0);
            }
            // Adds 1 for the header view. The call to hasBabySleeping afterwards recomputes the
            // header button and starts or stops the heartbeat to match the remaining sleepers.
            logSleepTimer2Adapter.notifyItemChanged(position + 1); //列表有一个头部
            //处理其他的时间计数问题
            hasBabySleeping();
        } else {    //点击更新所有,修改所有
            // mIsNeedToStartTimer was set by addBabySleepTimerStateData before the request. After
            // updating the rows, the screen closes with 1014 after 500 ms.
            if (mIsNeedToStartTimer) {
                startTimer();
            } else {
                stopTimer(System.currentTimeMillis());
            }
            mAllActionImageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setResult(1014);
                    finish();
                }
            }, 500);
        }
    }

    @Override
    public void onGetRoomBabySleepTimerData(RoomBabySleepTimerResult result) {
        // Matches each row to the response by babyId, case-insensitively, and stops at the first
        // match. Rows without a match keep state 0.
        long nowTimeMills = System.currentTimeMillis();
        //根据返回的列表更新睡眠状态
        for (int i = 0; i < logSleepTimer2Adapter.getData().size(); i++) {
            RoomBabySleepStateEntity roomBabySleepStateEntity = logSleepTimer2Adapter.getData().get(i);
            for (int j = 0; j < result.getData().size(); j++) {
                RoomBabySleepTimerChildResult roomBabySleepTimerChildResult = result.getData().get(j);
                if (roomBabySleepStateEntity.getBabyId().equalsIgnoreCase(roomBabySleepTimerChildResult.getBabyid())) {
                    // A response dataStatus of 0 means the sleep is not finished, so the row
                    // becomes state 1. The duration is in seconds: a start of 1000 s and now at
                    // 1600000 ms gives 1600 - 1000 = 600.
                    if (roomBabySleepTimerChildResult.getDataStatus() == 0) { //等于0，休眠 没退出
                        logSleepTimer2Adapter.getData().get(i).setSleepState(1);
                        logSleepTimer2Adapter.getData().get(i).setSleepStartTimeMills(roomBabySleepTimerChildResult.getStartSleepTime() * 1000);
                        int duration = (int) (nowTimeMills / 1000 - roomBabySleepTimerChildResult.getStartSleepTime());
                        logSleepTimer2Adapter.getData().get(i).setSleepLong(duration);
                    } else { //休眠退出
                        logSleepTimer2Adapter.getData().get(i).setSleepState(0);
                    }
                    break;
                }
            }
        }
        // Recomputes the running flag and starts the heartbeat if anyone is asleep.
        hasBabySleeping();

    }


    /**
     * 头部按钮stop,状态切换
     *
     * @param millisInFuture 结束时间
     */
    private void stopTimer(long millisInFuture) {
        // Ends the whole room locally: it closes the heartbeat and marks each sleeping row awake
        // with the given end time (the caller passes now).
        mTimerIsRunning = false;
        mAllActionImageView.setImageResource(R.drawable.icon_start);
        mAllActionTipTextView.setText(R.string.action_start_all);
        if (getTimerCountDownHelper().rxIsRunning()) {
            getTimerCountDownHelper().rxCloseTimer();
        }
        for (int i = 0; i < logSleepTimer2Adapter.getData().size(); i++) {
            if (logSleepTimer2Adapter.getData().get(i).getSleepState() == 1) {    //次item正在睡觉，结束
                logSleepTimer2Adapter.getData().get(i).setSleepState(0);
                logSleepTimer2Adapter.getData().get(i).setSleepEndTimeMills(millisInFuture);
            }
        }
        logSleepTimer2Adapter.notifyDataSetChanged();
    }

    /**
     * Starts the whole room locally: each awake row gets the same start time and a duration of 0,
     * then the heartbeat starts.
     */
    private void startTimer() {
        mTimerIsRunning = true;
        mAllActionImageView.setImageResource(R.drawable.icon_stop);
        mAllActionTipTextView.setText(R.string.action_stop_all);
        long nowTimeMills = System.currentTimeMillis();
        for (int i = 0; i < logSleepTimer2Adapter.getData().size(); i++) {
            if (logSleepTimer2Adapter.getData().get(i).getSleepState() == 0) {    //次item没睡觉，开始
                logSleepTimer2Adapter.getData().get(i).setSleepState(1);
                logSleepTimer2Adapter.getData().get(i).setSleepStartTimeMills(nowTimeMills);
                logSleepTimer2Adapter.getData().get(i).setSleepEndTimeMills(0);
                logSleepTimer2Adapter.getData().get(i).setSleepLong(0);
            }
        }
        logSleepTimer2Adapter.notifyDataSetChanged();
        // The running check keeps the helper from being started twice, which would double the
        // ticks.
        if (!getTimerCountDownHelper().rxIsRunning()) {
            getTimerCountDownHelper().rxRun();
        }
    }

    /**
     * Keeps the header button text, its icon and the heartbeat in step with whether any row is
     * asleep.
     */
    private void hasBabySleeping() {
        checkIsHasSleeping();
        if (mTimerIsRunning) {
            mAllActionImageView.setImageResource(R.drawable.icon_stop);
            mAllActionTipTextView.setText(R.string.action_stop_all);
            if (!getTimerCountDownHelper().rxIsRunning()) {
                getTimerCountDownHelper().rxRun();
            }
        } else {
            mAllActionImageView.setImageResource(R.drawable.icon_start);
            mAllActionTipTextView.setText(R.string.action_start_all);
            if (getTimerCountDownHelper().rxIsRunning()) {
                getTimerCountDownHelper().rxCloseTimer();
            }
        }
    }

    private void checkIsHasSleeping() {
        // The flag is reset first, then set to true at the first sleeping row found; an empty list
        // leaves it false.
        mTimerIsRunning = false;
        for (int i = 0; i < logSleepTimer2Adapter.getData().size(); i++) {
            if (logSleepTimer2Adapter.getData().get(i).getSleepState() == 1) {
                mTimerIsRunning = true;
                return;
            }
        }
    }

    /**
     * Dims the middle (edit) toolbar button to half alpha and disables it, or restores it.
     */
    public void setMiddleViewClickable(boolean clickable) {
        if (clickable) {
            sheetActionMiddle.setAlpha(1f);
            sheetActionMiddle.setEnabled(true);
        } else {
            sheetActionMiddle.setAlpha(0.5f);
            sheetActionMiddle.setEnabled(false);
        }
    }

    @Override
    protected IToolbar getIToolbar() {
        // The toolbar shows the sleep-log title.
        return new BaseTitleToolbar(this, mContext.getResources().getString(R.string.log_sleep));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_log_sleep_timer_2;
    }

    @Override
    public void onAction(Integer... t) {
        if (t != null && t.length > 0) {
            if (t[0] == 0x000 && !selectDateTimeFragment.isVisible()) {
                FragmentUtils.add(getSupportFragmentManager(),
                        selectDateTimeFragment,
                        R.id.m_action_fragment_container,
                        R.anim.alpha_translate_in,
                        R.anim.alpha_translate_out);
            } else if (t[0] == 0x002 && !pickTeacherFragment.isVisible()) {
                FragmentUtils.add(getSupportFragmentManager(),
                        pickTeacherFragment,
                        R.id.m_action_fragment_container,
                        R.anim.alpha_translate_in,
                        R.anim.alpha_translate_out);
            } else {
                if (selectDateTimeFragment.isVisible()) {
                    FragmentUtils.remove(selectDateTimeFragment);
                }
                if (pickTeacherFragment.isVisible()) {
                    FragmentUtils.remove(pickTeacherFragment);
                }
            }
        }
    }


    @Override
    public void finish() {
        // Every path that closes the screen, including back, goes through this and plays the same
        // slide-out animation.
        super.finish();
        overridePendingTransition(R.anim.open_activity_to_from_y_n100p_to_y_0_anim, R.anim.open_activity_to_from_y_0_to_y_100p_anim);
    }

    @Override
    public void showErrorTip(int code, String msg) {
        // On an error only the loading view is hidden. The rows are changed only on success, so
        // they keep their previous state.
        dismissWaiting();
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
