/*
 * Shows an infant timer entry screen with a start time, an hours-and-minutes timer, a status text,
 * a teacher name, a photo, and a sleep or nurse icon chosen by the isSleep argument. initConfig
 * reads the arguments and registers on EventBus before initView fills the views and wires the
 * clicks; onDetach stops the timer redraw and unregisters. Durations arrive as
 * SleepingTimerLongEntity events and are drawn by setTime, which also blinks the colon. Taps on
 * the four containers move a single highlight and report the tapped position to the
 * IActionListener, while plus and minus taps go to the IPlusMinus; all of these are ignored when
 * mItemData forbids editing. Several setters store their value and touch only views that are
 * already bound, so initView can reapply the teacher name and plus/minus state later.
 */
package com.garretro.daycare.ui.entry.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.base.ui.BaseFragment;
import com.cybetor.common.utils.GlideUtils;
import com.cybetor.common.utils.TimeUtils2;
import com.cybetor.common.view.RoundImageView;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.TimeUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.ui.entry.entity.SleepingTimerLongEntity;
import com.garretro.daycare.ui.entry.listener.IActionListener;
import com.garretro.daycare.ui.entry.listener.IPlusMinus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 婴幼儿模版，吃奶，睡眠
 */
public class EntryTimerInfantActionFragment extends BaseFragment {

    /**
     * Bound views that ButterKnife fills from the layout; unbind sets them back to null, which is
     * why several setters below check for null before touching them.
     */
    @BindView(R.id.m_scroll_view)
    NestedScrollView mScrollView;

    @BindView(R.id.fragment_current_time)
    SupportTextView mStartTimestamp;

    @BindView(R.id.fragment_time_hour)
    SupportTextView fragmentTimeHour;

    @BindView(R.id.fragment_time_punctuation)
    SupportTextView fragmentTimePunctuation;

    @BindView(R.id.fragment_time_minute)
    SupportTextView fragmentTimeMinute;

    @BindView(R.id.m_minus)
    FrameLayout mMinus;

    @BindView(R.id.m_plus)
    FrameLayout mPlus;

    @BindView(R.id.fragment_timer_background)
    LinearLayout mTimerBackground;

    @BindView(R.id.fragment_icon)
    ImageView fragmentIcon;

    @BindView(R.id.m_sleep_status_container)
    LinearLayout mSleepStatusContainer;

    @BindView(R.id.fragment_teacher)
    SupportTextView fragmentTeacher;

    @BindView(R.id.m_teachers_container)
    LinearLayout mTeachersContainer;

    @BindView(R.id.m_fragment_img)
    RoundImageView mFragmentImg;

    @BindView(R.id.fragment_sleep_status_content)
    SupportTextView fragmentSleepStatusContent;

    /**
     * Kept here so a name set before the views exist is still shown by initView.
     */
    private String mTeacherName;

    private String mSleepStateContent;

    private String roomId;
    private String imgPath;

    /**
     * Start time in milliseconds shown in the start-time field; once it holds -1,
     * setCurrentTimeMills ignores every later update.
     */
    private long mCurrentTimestamp;
    /**
     * Start time from the dataTime argument; 0 means none was passed, so initView starts from the
     * current time instead.
     */
    private long sleepingTimeStampMills;

    private IActionListener<Integer> actionListener;
    private IPlusMinus iPlusMinus;

    private SleepingTimerLongEntity sleepingTimerLongEntity;
    /**
     * Item settings from EXTRA_INIT_DATA; when null, every tap handler treats the entry as
     * editable.
     */
    private ActivityItemData mItemData;

    /**
     * Set once a timer event has arrived and cleared in onDetach, so a still-pending
     * mDelayUpdateColon does nothing.
     */
    private boolean mTimerIsRunning;
    /**
     * Colon state used by the next two-argument setTime call; each such call flips it, which makes
     * the colon blink.
     */
    private boolean isShowColon = true;
    private boolean isStartTimestampClickable = true;
    private boolean isEnablePlusMinus = true;

    /**
     * Index of the highlighted container, 0 to 3, or -1 when none is highlighted.
     */
    private int mCurrentPosition = -1;
    /**
     * Upper limit applied to incoming event durations before they are formatted.
     */
    private int maxDuration = 86399;

    @Override
    protected int getLayoutId() {
        return R.layout.include_fragment_entry_timer_for_infant;
    }

    /**
     * This screen has no list, adapter or refresh layout, so these base-class hooks return null
     * and load-more is turned off below.
     */
    @Override
    protected RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    protected BaseRecyclerViewAdapter getRecyclerViewAdapter() {
        return null;
    }

    @Override
    protected SmartRefreshLayout getSmartRefreshLayout() {
        return null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the flag first means a queued mDelayUpdateColon no longer redraws.
        // Unregistering pairs with the register in initConfig, since EventBus refuses to register
        // the same subscriber twice.
        mTimerIsRunning = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initConfig() {
        super.initConfig();
        // Registered here so that onSleepingEvent starts receiving durations; onDetach undoes
        // this.
        EventBus.getDefault().register(this);

        // roomId is required whenever arguments exist, and a missing key throws. With no arguments
        // at all, nothing is read and sleepingTimeStampMills stays 0.
        if (getArguments() != null) {
            if (getArguments().containsKey("EXTRA_INIT_DATA")) {
                mItemData = (ActivityItemData) getArguments().getSerializable("EXTRA_INIT_DATA");
            }
            if (getArguments().containsKey("roomId")) {
                roomId = getArguments().getString("roomId");
            } else {
                throw new IllegalArgumentException("请传入roomId");
            }
            if (getArguments().containsKey("dataTime")) {
                sleepingTimeStampMills = getArguments().getLong("dataTime");
            }
            // isSleep reads as false when absent, so the nurse icon is shown in that case.
            if (getArguments().getBoolean("isSleep")) {
                fragmentIcon.setImageResource(R.drawable.icon_sleep_blue);
            }else {
                fragmentIcon.setImageResource(R.drawable.icon_nurse_blue);
            }
        }
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {

        // Resuming a running timer: the start time is fixed and not editable, and the display
        // shows the time elapsed since it. Example: a start 5400500 ms ago gives 5400 whole
        // seconds after the truncating division, which sec2HrMin splits into hour and minute
        // parts.
        if (sleepingTimeStampMills != 0) {
            mCurrentTimestamp = sleepingTimeStampMills;
            setStartTimestampClickable(false);

            //转为 时、分
            String[] split = TimeUtils2.sec2HrMin((int) ((System.currentTimeMillis() - sleepingTimeStampMills) / 1000));
            setTime(split[0], split[1]);
        } else {
            // New entry: the start time is now, and the field may be tapped to change it.
            setStartTimestampClickable(true);
            mCurrentTimestamp = System.currentTimeMillis();
        }

        setCurrentTimeMills(mCurrentTimestamp);

        // Each tap handler returns early only when item data exists and forbids editing.
        mStartTimestamp.setOnClickListener(view -> {
            if (mItemData != null && !mItemData.isAllowEdit()) {
                return;
            }
            changeBackground(0);
        });

        mTimerBackground.setOnClickListener(view -> {
            if (mItemData != null && !mItemData.isAllowEdit()) {
                return;
            }
            changeBackground(1);
        });

        mSleepStatusContainer.setOnClickListener(view -> {
            if (mItemData != null && !mItemData.isAllowEdit()) {
                return;
            }
            changeBackground(2);
        });

        mTeachersContainer.setOnClickListener(view -> {
            if (mItemData != null && !mItemData.isAllowEdit()) {
                return;
            }
            changeBackground(3);
        });

        mMinus.setOnClickListener(view -> {
            if (mItemData != null && !mItemData.isAllowEdit()) {
                return;
            }
            if (iPlusMinus != null) {
                iPlusMinus.onMinus();
            }
        });
        mPlus.setOnClickListener(view -> {
            if (mItemData != null && !mItemData.isAllowEdit()) {
                return;
            }
            if (iPlusMinus != null) {
                iPlusMinus.onPlus();
            }
        });

        if (!TextUtils.isEmpty(mTeacherName)) {
            fragmentTeacher.setText(mTeacherName);
        }
        // Reapplies the stored flag now that the buttons are bound, covering a setEnablePlusMinus
        // call made earlier.
        if (isEnablePlusMinus) {
            setEnablePlusMinus(true);
        } else {
            disablePlusMinus();
        }

        //滚动到计时区域
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                // Run as a posted task so that mTimerBackground.getTop() is read after layout;
                // read directly in initView it may still be 0.
                mScrollView.scrollTo(0, mTimerBackground.getTop());
            }
        });

    }

    /**
     * Simulates a tap on the timer container, so the same edit guard, highlight toggle and
     * listener callback for position 1 apply.
     */
    public void performClickSpecialContainer() {
        mTimerBackground.performClick();
    }

    /**
     * Toggles the highlight. Tapping a new container highlights it alone and stores its index;
     * tapping the highlighted one again resets all four and sets mCurrentPosition to -1. Example:
     * tapping 1 then 1 gives 1 then -1, while tapping 1 then 3 moves the highlight to 3. Positions
     * outside 0 to 3 change no background.
     */
    private void changeBackground(int position) {
        if (position == 0) {
            if (mCurrentPosition == position) {
                mCurrentPosition = -1;
                mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTimerBackground.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            } else {
                mCurrentPosition = position;
                mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
                mTimerBackground.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            }
        } else if (position == 1) {
            if (mCurrentPosition == position) {
                mCurrentPosition = -1;
                mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTimerBackground.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            } else {
                mCurrentPosition = position;
                mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTimerBackground.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            }

        } else if (position == 2) {
            if (mCurrentPosition == position) {
                mCurrentPosition = -1;
                mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTimerBackground.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            } else {
                mCurrentPosition = position;
                mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTimerBackground.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            }
        } else if (position == 3) {
            if (mCurrentPosition == position) {
                mCurrentPosition = -1;
                mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTimerBackground.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            } else {
                mCurrentPosition = position;
                mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTimerBackground.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
            }
        }
        // The listener receives the tapped position on both select and deselect, so the value
        // alone does not tell the two apart.
        if (actionListener != null) {
            actionListener.onAction(position);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSleepingEvent(SleepingTimerLongEntity sleepingTimerLongEntity) {
        this.sleepingTimerLongEntity = sleepingTimerLongEntity;
        this.mTimerIsRunning = true;
        // Longer durations are clamped in the event object itself, e.g. 90000 becomes 86399.
        if (this.sleepingTimerLongEntity.getDuration() > maxDuration) {
            this.sleepingTimerLongEntity.setDuration(maxDuration);
        }

        //转为 时、分
        String[] split = TimeUtils2.sec2HrMin((int) sleepingTimerLongEntity.getDuration());
        setTime(split[0], split[1]);

        // The delayed redraw flips the colon again. So with isShowColon true, the event makes the
        // colon visible and the task half a second later makes it invisible.
        mSleepStatusContainer.postDelayed(mDelayUpdateColon, 500);
    }


    /**
     * Redraws the latest event's duration, which mainly flips the colon; it is skipped once
     * mTimerIsRunning is false or no event has arrived.
     */
    private Runnable mDelayUpdateColon = new Runnable() {
        @Override
        public void run() {
            if (mTimerIsRunning) {
                if (sleepingTimerLongEntity != null) {
                    String[] split = TimeUtils2.sec2HrMin((int) sleepingTimerLongEntity.getDuration());
                    setTime(split[0], split[1]);
                }
            }
        }
    };


    public void setActionListener(IActionListener<Integer> actionListener) {
        this.actionListener = actionListener;
    }

    public void setPlusMinusListener(IPlusMinus iPlusMinus) {
        this.iPlusMinus = iPlusMinus;
    }

    /**
     * Stores the name and shows it if the view is bound; otherwise initView shows it later, but
     * only when it is non-empty.
     */
    public void setTeacherName(String teacherName) {
        this.mTeacherName = teacherName;
        if (fragmentTeacher != null) {
            fragmentTeacher.setText(teacherName);
        }
    }

    public String getTeacherName() {
        return mTeacherName;
    }

    /**
     * Empty hour or minute strings keep the previous text. Each call toggles the colon: it is
     * shown when isShowColon was true and hidden otherwise, and then the flag flips.
     */
    public void setTime(String hour, String min) {
        if (!TextUtils.isEmpty(hour)) {
            fragmentTimeHour.setText(hour);
        }
        if (!TextUtils.isEmpty(min)) {
            fragmentTimeMinute.setText(min);
        }
        fragmentTimePunctuation.setVisibility(isShowColon ? View.VISIBLE : View.INVISIBLE);
        isShowColon = !isShowColon;
    }

    /**
     * Unlike the two-argument form, this does not toggle. True forces the colon visible and resets
     * the flag, so the next toggling call shows it too; false leaves both unchanged.
     */
    public void setTime(String hour, String min, boolean isShowColon) {
        if (!TextUtils.isEmpty(hour)) {
            fragmentTimeHour.setText(hour);
        }
        if (!TextUtils.isEmpty(min)) {
            fragmentTimeMinute.setText(min);
        }
        if (isShowColon) {
            fragmentTimePunctuation.setVisibility(View.VISIBLE);
            this.isShowColon = true;
        }
    }

    public void setSleepStateContent(String sleepStateContent) {
        this.mSleepStateContent = sleepStateContent;
        if (fragmentSleepStatusContent != null) {
            fragmentSleepStatusContent.setText(sleepStateContent);
        }
    }

    public String getSleepStateContent() {
        return mSleepStateContent;
    }

    /**
     * A disabled start time is dimmed to half alpha and stops taking taps; the flag alone changes
     * if the view is not bound.
     */
    public void setStartTimestampClickable(boolean startTimestampClickable) {
        this.isStartTimestampClickable = startTimestampClickable;
        if (mStartTimestamp != null) {
            mStartTimestamp.setAlpha(startTimestampClickable ? 1f : 0.5f);
            mStartTimestamp.setEnabled(startTimestampClickable);
        }
    }

    /**
     * Stores the flag for initView. Disabled buttons drop to 0.3 alpha and stop taking clicks;
     * both views must be bound, otherwise only the flag changes.
     */
    public void setEnablePlusMinus(boolean enable) {
        this.isEnablePlusMinus = enable;
        if (mPlus != null && mMinus != null) {
            mPlus.setAlpha(enable ? 1f : 0.3f);
            mMinus.setAlpha(enable ? 1f : 0.3f);

            mPlus.setEnabled(enable);
            mMinus.setEnabled(enable);
        }
    }

    private void disablePlusMinus() {
        setEnablePlusMinus(false);
    }

    /**
     * Formats the time with a device-dependent date-time pattern from TimeUtils2. Once
     * mCurrentTimestamp holds -1, the call returns before storing, so the value can no longer
     * change through this method.
     */
    public void setCurrentTimeMills(long currentTime) {
        if (mCurrentTimestamp == -1) {
            return;
        }
        this.mCurrentTimestamp = currentTime;
        if (mStartTimestamp != null) {
            String startTimestampValue = TimeUtils.millis2String(mCurrentTimestamp, new SimpleDateFormat(TimeUtils2.getYyyyMmDdHhMmByDevice(mContext), Locale.getDefault()));
            mStartTimestamp.setText(startTimestampValue);
        }
    }

    public long getCurrentTimeMills() {
        return mCurrentTimestamp;
    }

    /**
     * Highlights or resets only the start-time field, switching its text color along with the
     * background.
     */
    private void setStartTimestampSelectedState(boolean state) {
        if(state){
            mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
            mStartTimestamp.setTextColor(mContext.getResources().getColor(R.color.color_white));
        }else {
            mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            mStartTimestamp.setTextColor(mContext.getResources().getColor(R.color.color_ff365187));
        }
    }

    /**
     * Keeps the path for getImgPath and loads the image into the round image view through
     * GlideUtils.
     */
    public void setFragmentImg(String imgPath) {
        this.imgPath = imgPath;
        GlideUtils.loadUserCoverImage(mContext, imgPath, mFragmentImg);
    }

    public String getImgPath() {
        return imgPath;
    }

    @Override
    protected boolean enableAdapterLoadMore() {
        return false;
    }
}
