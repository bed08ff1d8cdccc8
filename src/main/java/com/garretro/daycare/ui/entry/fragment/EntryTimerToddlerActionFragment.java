/*
 * A fragment screen that shows a running timer as hours and minutes with a blinking colon, plus a
 * start timestamp, an activity icon, sleep status text, a teacher name and a child baby picker for
 * one room. Arguments are read in two stages: initPresenter reads roomId and the item data and
 * subscribes to EventBus, then initView builds the picker from that roomId and fills the views
 * from the same bundle. Timer ticks arrive as SleepingTimerLongEntity events on the main thread;
 * each one is clamped, drawn, and drawn again half a second later so the colon flips. Four
 * tappable areas share one highlight index: only one is highlighted at a time, a second tap clears
 * it, and every tap is forwarded to the registered action listener.
 */
package com.garretro.daycare.ui.entry.fragment;

import android.os.Bundle;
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
import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.utils.GlideUtils;
import com.cybetor.common.utils.TimeUtils2;
import com.cybetor.common.view.RoundImageView;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.ui.entry.entity.SleepingTimerLongEntity;
import com.garretro.daycare.ui.entry.listener.IActionListener;
import com.garretro.daycare.ui.pick.IncludeRoomBabyPickFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EntryTimerToddlerActionFragment extends BaseFragment {

    @BindView(R.id.m_scroll_view)
    NestedScrollView mScrollView;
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
    @BindView(R.id.fragment_sleep_status_content)
    SupportTextView fragmentSleepStatusContent;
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
    @BindView(R.id.fragment_current_time)
    SupportTextView mStartTimestamp;
    /**
     * Visibility the colon gets on the next two-argument setTime call; that call flips it
     * afterwards, so consecutive calls alternate the colon.
     */
    private boolean isShowColon = true;
    /**
     * Kept so a value set before the views are bound can be applied in initView.
     */
    private boolean isStartTimestampClickable = true;
    private String imgPath;
    /**
     * Lets the delayed colon runnable redraw; set by each timer event and cleared in onDetach.
     */
    private boolean mTimerIsRunning;
    private String mTeacherName;
    private String mSleepStateContent;
    private String roomId;
    private IncludeRoomBabyPickFragment mIncludeRoomBabyPick;
    /**
     * Start time in milliseconds; 0 is replaced with the current time in initView, and while it
     * equals -1 setCurrentTimeMills ignores every update.
     */
    private long mCurrentTimestamp;
    private SleepingTimerLongEntity sleepingTimerLongEntity;
    private ActivityItemData mItemData = null;
    private IActionListener<Integer> actionListener;
    /**
     * Highlighted area, 0 to 3, or -1 for none; starting at 1 means the first tap on the timer
     * area (1) matches, sets -1 and leaves every area unhighlighted.
     */
    private int mCurrentPosition = 1;
    /**
     * 86399 seconds, one second short of a day, is the longest duration drawn.
     */
    private int maxDuration = 24 * 60 * 60 - 1;

    @Override
    protected boolean enableAdapterLoadMore() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_fragment_entry_timer_for_toddler;
    }

    @Override
    protected void initPresenter() {
        // Subscription and argument reading happen only when a bundle was supplied.
        if (getArguments() != null) {
            EventBus.getDefault().register(this);
            // Only key presence is checked, so a roomId key holding null passes and roomId becomes
            // null.
            if (!getArguments().containsKey("roomId")) {
                throw new IllegalArgumentException("请传入roomId");
            }
            roomId = getArguments().getString("roomId");
            // Stays null when the bundle has no "activityItemData" entry.
            mItemData = (ActivityItemData) getArguments().getSerializable("activityItemData");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mTimerIsRunning = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        // The picker receives the same roomId; getBabyEntitys later reads the selection back from
        // it.
        mIncludeRoomBabyPick = new IncludeRoomBabyPickFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        mIncludeRoomBabyPick.setArguments(bundle);
        // Placed with the child fragment manager, so the picker is tied to this fragment's
        // lifecycle.
        FragmentUtils.replace(getChildFragmentManager(), mIncludeRoomBabyPick, R.id.m_include_room_baby_pick_container);

        if (getArguments() != null) {
            // getLong yields 0 when the key is absent, which the check after this block replaces
            // with the current time.
            mCurrentTimestamp = getArguments().getLong("currentTimestamp");
            setCurrentTimeMills(mCurrentTimestamp);
            mTeacherName = getArguments().getString("teacherName");
            fragmentTeacher.setText(mTeacherName);
            if (getArguments().getBoolean("isSleep")) {
                fragmentIcon.setImageResource(R.drawable.icon_sleep_blue);
            } else {
                fragmentIcon.setImageResource(R.drawable.icon_nurse_blue);
            }
            // Empty or null hour or minute strings leave the existing text unchanged; this call
            // also flips the colon state.
            setTime(getArguments().getString("hour"), getArguments().getString("minute"));
        }
        if (mCurrentTimestamp == 0) {
            mCurrentTimestamp = System.currentTimeMillis();
        }
        // Applies a clickable flag that may have been set before mStartTimestamp was bound.
        setStartTimestampClickable(isStartTimestampClickable);

        mStartTimestamp.setOnClickListener(view -> changeBackground(0));
        mTimerBackground.setOnClickListener(view -> changeBackground(1));
        mSleepStatusContainer.setOnClickListener(view -> changeBackground(2));
        mTeachersContainer.setOnClickListener(view -> changeBackground(3));
        // Draws the timestamp again, now covering the case where 0 was replaced with the current
        // time.
        setCurrentTimeMills(mCurrentTimestamp);
        if (!TextUtils.isEmpty(mTeacherName)) {
            fragmentTeacher.setText(mTeacherName);
        }
        // Posted so the scroll runs after layout, when mTimerBackground.getTop() holds its
        // laid-out position.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(0, mTimerBackground.getTop());
            }
        });
    }

    @Override
    protected void lazyLoad() {
    }

    /**
     * Each branch either clears all four areas when the tapped one is already highlighted, or
     * highlights the tapped one and resets the other three. Example: with mCurrentPosition 0,
     * tapping the sleep status area (2) stores 2 and gives only mSleepStatusContainer the selected
     * drawable. A position outside 0 to 3 changes nothing but is still passed to the listener.
     */
    private void changeBackground(int position) {
        if (position == 0) {
            if (mCurrentPosition == position) {
                mCurrentPosition = -1;
                mStartTimestamp.setTextColor(mContext.getResources().getColor(R.color.white));
                mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTimerBackground.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            } else {
                mCurrentPosition = position;
                mStartTimestamp.setTextColor(mContext.getResources().getColor(R.color.white));
                mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
                mTimerBackground.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            }
        } else if (position == 1) {
            if (mCurrentPosition == position) {
                mCurrentPosition = -1;
                mStartTimestamp.setTextColor(mContext.getResources().getColor(R.color.white));
                mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTimerBackground.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            } else {
                mCurrentPosition = position;
                mStartTimestamp.setTextColor(mContext.getResources().getColor(R.color.white));
                mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTimerBackground.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            }
        } else if (position == 2) {
            if (mCurrentPosition == position) {
                mCurrentPosition = -1;
                mStartTimestamp.setTextColor(mContext.getResources().getColor(R.color.white));
                mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTimerBackground.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            } else {
                mCurrentPosition = position;
                mStartTimestamp.setTextColor(mContext.getResources().getColor(R.color.white));
                mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTimerBackground.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            }
        } else if (position == 3) {
            if (mCurrentPosition == position) {
                mCurrentPosition = -1;
                mStartTimestamp.setTextColor(mContext.getResources().getColor(R.color.white));
                mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTimerBackground.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            } else {
                mCurrentPosition = position;
                mStartTimestamp.setTextColor(mContext.getResources().getColor(R.color.white));
                mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTimerBackground.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
            }
        }
        // The listener gets the tapped position even when the tap cleared the highlight, so it
        // cannot tell selection from deselection by the argument alone.
        if (actionListener != null) {
            actionListener.onAction(position);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSleepingEvent(SleepingTimerLongEntity sleepingTimerLongEntity) {
        this.sleepingTimerLongEntity = sleepingTimerLongEntity;
        mTimerIsRunning = true;
        if (this.sleepingTimerLongEntity.getDuration() > maxDuration) {
            this.sleepingTimerLongEntity.setDuration(maxDuration);
        }
        // The duration is cast to int before it is split into hour and minute strings.
        String[] result = TimeUtils2.sec2HrMin((int) sleepingTimerLongEntity.getDuration());
        setTime(result[0], result[1]);
        //半秒后再更新一次小时分钟，使冒号闪烁
        mSleepStatusContainer.postDelayed(mDelayUpdateColon, 500);
    }

    public void setActionListener(IActionListener<Integer> actionListener) {
        this.actionListener = actionListener;
    }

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

    /**
     * The name is stored even before the view is bound, so initView can show it later; the view is
     * updated only when bound.
     */
    public void setTeacherName(String teacherName) {
        this.mTeacherName = teacherName;
        if (fragmentTeacher != null) {
            fragmentTeacher.setText(teacherName);
        }
    }

    public String getTeacherName() {
        return this.mTeacherName;
    }

    /**
     * Every call flips isShowColon, so two calls half a second apart show and then hide the colon.
     */
    public void setTime(String hour, String minute) {
        if (!TextUtils.isEmpty(hour)) {
            fragmentTimeHour.setText(hour);
        }
        if (!TextUtils.isEmpty(minute)) {
            fragmentTimeMinute.setText(minute);
        }
        fragmentTimePunctuation.setVisibility(isShowColon ? View.VISIBLE : View.INVISIBLE);
        isShowColon = !isShowColon;
    }

    /**
     * Unlike the two-argument form, this never flips the colon state; false leaves the colon as it
     * is, true shows it and makes the next flipping call show it again.
     */
    public void setTime(String hour, String minute, boolean showColon) {
        if (!TextUtils.isEmpty(hour)) {
            fragmentTimeHour.setText(hour);
        }
        if (!TextUtils.isEmpty(minute)) {
            fragmentTimeMinute.setText(minute);
        }
        if (showColon) {
            fragmentTimePunctuation.setVisibility(View.VISIBLE);
            isShowColon = true;
        }
    }

    /**
     * Stored for getSleepStateContent; the text view is updated only when bound.
     */
    public void setSleepStateContent(String sleepStateContent) {
        this.mSleepStateContent = sleepStateContent;
        if (fragmentSleepStatusContent != null) {
            fragmentSleepStatusContent.setText(sleepStateContent);
        }
    }

    public String getSleepStateContent() {
        return this.mSleepStateContent;
    }

    /**
     * A disabled timestamp is drawn at half opacity, and its click listener stops firing.
     */
    public void setStartTimestampClickable(boolean startTimestampClickable) {
        isStartTimestampClickable = startTimestampClickable;
        if (mStartTimestamp != null) {
            mStartTimestamp.setAlpha(startTimestampClickable ? 1.0f : 0.5f);
            mStartTimestamp.setEnabled(startTimestampClickable);
        }
    }


    /**
     * Dims both buttons to 0.3 opacity when disabled; the views are used without a null check, so
     * this needs them bound.
     */
    public void setEnablePlusMinus(boolean enable) {
        mPlus.setAlpha(enable ? 1.0f : 0.3f);
        mMinus.setAlpha(enable ? 1.0f : 0.3f);
        mPlus.setEnabled(enable);
        mMinus.setEnabled(enable);
    }

    /**
     * Disables both buttons and hides them while keeping their layout space.
     */
    private void disablePlusMinus(boolean disable) {
        setEnablePlusMinus(false);
        mPlus.setVisibility(View.INVISIBLE);
        mMinus.setVisibility(View.INVISIBLE);
    }

    /**
     * The text uses a date pattern chosen by TimeUtils2 for the device and the default locale; the
     * field is updated even when the view is not yet bound.
     */
    public void setCurrentTimeMills(long startTimeMills) {
        if (mCurrentTimestamp == -1) {
            return;
        }
        mCurrentTimestamp = startTimeMills;
        if (mStartTimestamp != null) {
            String startTime = TimeUtils.millis2String(mCurrentTimestamp, new SimpleDateFormat(TimeUtils2.getYyyyMmDdHhMmByDevice(mContext), Locale.getDefault()));
            mStartTimestamp.setText(startTime);
        }
    }

    /**
     * Before initView creates the picker, a new empty list is returned instead of null.
     */
    public List<BabyEntity> getBabyEntitys() {
        if (mIncludeRoomBabyPick != null) {
            return mIncludeRoomBabyPick.getBabyList();
        } else {
            return new ArrayList<>();
        }
    }

    public long getCurrentTimeMills() {
        return mCurrentTimestamp;
    }

    /**
     * Selected state uses the highlight drawable with white text; unselected uses the plain
     * drawable with a colored text.
     */
    private void setStartTimestampSelectedState(boolean selected) {
        if (selected) {
            mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
            mStartTimestamp.setTextColor(mContext.getResources().getColor(R.color.color_white));
        } else {
            mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            mStartTimestamp.setTextColor(mContext.getResources().getColor(R.color.color_ff365187));
        }
    }

    /**
     * The path is stored so getImgPath returns it even if the image load through GlideUtils fails.
     */
    public void setFragmentImg(String path) {
        imgPath = path;
        GlideUtils.loadUserCoverImage(mContext, path, mFragmentImg);
    }

    public String getImgPath(){
        return this.imgPath;
    }

    /**
     * Redraws only while the timer runs; after onDetach a pending run does nothing.
     */
    private Runnable mDelayUpdateColon = new Runnable() {
        @Override
        public void run() {
            if (mTimerIsRunning) {
                String[] result = TimeUtils2.sec2HrMin((int) sleepingTimerLongEntity.getDuration());
                setTime(result[0], result[1]);
            }
        }
    };
}
