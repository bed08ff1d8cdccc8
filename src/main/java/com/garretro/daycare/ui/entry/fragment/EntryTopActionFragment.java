/*
 * Builds a header panel for an entry screen that shows a start timestamp, a time readout with an
 * optional blinking colon, up to three tip texts, an icon, a teacher name and plus/minus buttons.
 * Factory methods pack the initial values into the argument bundle, and initView reads them back
 * once the views are bound, routing each through the same public setters a host can call later.
 * Three tappable areas (timestamp, timer block, teacher block) form a single choice tracked by
 * mFocusPosition and reported as 0, 1 or 2 to an IActionListener, while plus and minus taps go to
 * an IPlusMinus. Settings made before binding, such as clickability, hidden plus/minus and the
 * teacher name, are kept in fields and replayed in initView.
 */
package com.garretro.daycare.ui.entry.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.base.ui.BaseFragment;
import com.cybetor.common.utils.TimeUtils2;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.TimeUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.ui.entry.listener.IActionListener;
import com.garretro.daycare.ui.entry.listener.IPlusMinus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Implements View.OnClickListener only for the plus and minus buttons; the three focus areas get
 * their own listeners in initView.
 */
public class EntryTopActionFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Argument keys written by the factories and read in initView; the string stored for INIT_ICON
     * differs from the constant's name, so refer to the constant rather than the literal.
     */
    public static final String INIT_ITEM_DATA = "INIT_ITEM_DATA";
    public static final String INIT_ICON = "INIT_TEXT_ICON";
    public static final String INIT_ENABLE_PLUS_MINUS = "INIT_ENABLE_PLUS_MINUS";
    public static final String INIT_TEXT_TIME = "INIT_TEXT_TIME";
    public static final String INIT_TEXT_SUB_TIME = "INIT_TEXT_SUB_TIME";
    public static final String INIT_TEXT_TIME_TIP_LEFT = "INIT_TEXT_TIME_TIP_LEFT";
    public static final String INIT_TEXT_TIME_TIP_RIGHT = "INIT_TEXT_TIME_TIP_RIGHT";
    public static final String INIT_TEXT_TIME_TIP_2 = "INIT_TEXT_TIME_TIP_2";

    /**
     * Index of the focused area: 0 start timestamp, 1 timer block, 2 teacher block. It starts at
     * 1, so a first tap on the timer block does nothing, and each tap handler acts only when the
     * index changes.
     */
    private int mFocusPosition = 1;

    /**
     * Item read from the arguments; its getDataTime value, in seconds, seeds the start timestamp.
     */
    private ActivityItemData mItemData = null;

    /**
     * Values go into the fragment arguments and are applied in initView; null or empty strings
     * hide their text views, and initEnablePlusMinus false dims and disables the buttons rather
     * than hiding them.
     */
    public static EntryTopActionFragment newInstance(ActivityItemData itemData,
                                                     boolean initEnablePlusMinus,
                                                     int initIcon,
                                                     String initTime,
                                                     String initSubTime,
                                                     String initTimeTipLeft,
                                                     String initTimeTipRight,
                                                     String initTextTimeTip2) {
        EntryTopActionFragment fragment = new EntryTopActionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(INIT_ITEM_DATA, itemData);
        bundle.putInt(INIT_ICON, initIcon);
        bundle.putBoolean(INIT_ENABLE_PLUS_MINUS, initEnablePlusMinus);
        bundle.putString(INIT_TEXT_TIME, initTime);
        bundle.putString(INIT_TEXT_SUB_TIME, initSubTime);
        bundle.putString(INIT_TEXT_TIME_TIP_LEFT, initTimeTipLeft);
        bundle.putString(INIT_TEXT_TIME_TIP_RIGHT, initTimeTipRight);
        bundle.putString(INIT_TEXT_TIME_TIP_2, initTextTimeTip2);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Diaper variant with a fixed diaper icon, plus/minus disabled, and empty sub time and
     * left/right tips, which hides those views.
     */
    public static EntryTopActionFragment newDiaperInstance(ActivityItemData itemData,
                                                           String initTime,
                                                           String initTextTimeTip2) {
        EntryTopActionFragment fragment = new EntryTopActionFragment();
        Bundle bundle = new Bundle();
        // In initView this -1 is applied after the item time has been shown, and it latches
        // mCurrentTimestamp to -1 so every later setCurrentTimeMills call returns early, freezing
        // the displayed start time.
        bundle.putLong("currentTimestamp", -1);
        bundle.putSerializable(INIT_ITEM_DATA, itemData);
        bundle.putInt(INIT_ICON, R.drawable.icon_diaper_blue);
        bundle.putBoolean(INIT_ENABLE_PLUS_MINUS, false);
        bundle.putString(INIT_TEXT_TIME, initTime);
        bundle.putString(INIT_TEXT_SUB_TIME, "");
        bundle.putString(INIT_TEXT_TIME_TIP_LEFT, "");
        bundle.putString(INIT_TEXT_TIME_TIP_RIGHT, "");
        bundle.putString(INIT_TEXT_TIME_TIP_2, initTextTimeTip2);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Injected by EntryTopActionFragment_ViewBinding; these fields are null before binding and
     * after unbind, so setters without null checks must only run while the view exists.
     */
    @BindView(R.id.fragment_current_time)
    SupportTextView mStartTimestamp;

    @BindView(R.id.fragment_time_h)
    SupportTextView fragmentTimeH;

    @BindView(R.id.fragment_time_c)
    SupportTextView fragmentTimeC;

    @BindView(R.id.fragment_sub_time)
    SupportTextView fragmentSubTime;

    @BindView(R.id.fragment_time_container)
    LinearLayout fragmentTimeContainer;

    @BindView(R.id.fragment_time_tip_left)
    SupportTextView fragmentTimeTipLeft;

    @BindView(R.id.fragment_time_tip_right)
    SupportTextView fragmentTimeTipRight;

    @BindView(R.id.fragment_time_tip_container)
    FrameLayout fragmentTimeTipContainer;

    @BindView(R.id.fragment_time_tip_2)
    SupportTextView fragmentTimeTip2;

    @BindView(R.id.fragment_time_tip_container_2)
    FrameLayout fragmentTimeTipContainer2;

    @BindView(R.id.m_minus)
    FrameLayout mMinus;

    @BindView(R.id.m_plus)
    FrameLayout mPlus;

    @BindView(R.id.m_include_sheet_action_plus_minus_container)
    LinearLayout mIncludeSheetActionPlusMinusContainer;

    @BindView(R.id.fragment_timer_background)
    LinearLayout mTimerBackground;

    @BindView(R.id.fragment_icon)
    ImageView fragmentIcon;

    @BindView(R.id.fragment_teacher)
    SupportTextView fragmentTeacher;

    @BindView(R.id.fragment_teacher_tip)
    SupportTextView fragmentTeacherTip;

    @BindView(R.id.m_teachers_container)
    LinearLayout mTeachersContainer;

    /**
     * Kept so a name set before binding can be applied in initView.
     */
    private String mTeacherName;

    /**
     * Start time in milliseconds; 0 until first set, and -1 acts as a lock that blocks further
     * updates.
     */
    private long mCurrentTimestamp;

    /**
     * Colon visibility state that setTime toggles to make the colon blink.
     */
    private boolean isShowColon = true;

    /**
     * Remembers a setDisablePlusMinus call made before the views exist so initView can hide the
     * buttons then.
     */
    private boolean isDisablePlusMinus = false;

    /**
     * Last non-empty values passed to the sub time and tip setters; an empty value hides the view
     * but leaves the field unchanged.
     */
    private String mSubTime, mTimeTipLeft, mTimeTipRight, mTimeTip2;
    /**
     * Default true; stored so initView can apply a value set before binding.
     */
    private boolean isStartTimestampClickable = true;

    /**
     * Receives the new focus index 0, 1 or 2 when the user switches areas.
     */
    private IActionListener<Integer> actionListener;

    private IPlusMinus iPlusMinus;

    public void setActionListener(IActionListener<Integer> actionListener) {
        this.actionListener = actionListener;
    }

    public void setPlusMinusListener(IPlusMinus iPlusMinus) {
        this.iPlusMinus = iPlusMinus;
    }

    /**
     * Updates the view only when bound; otherwise initView applies the stored name, but only if it
     * is non-empty.
     */
    public void setTeacherName(String teacherName) {
        this.mTeacherName = teacherName;
        if (fragmentTeacher != null) {
            fragmentTeacher.setText(mTeacherName);
        }
    }

    public String getTeacherName() {
        return mTeacherName;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_fragment_timer_amount_layout;
    }

    /**
     * Sets the drawable as the ImageView background, not its image source; a resource id of 0
     * clears it. There is no null check, so call only after binding.
     */
    public void setIcon(int icon) {
        fragmentIcon.setBackgroundResource(icon);
    }

    /**
     * Null or empty strings hide the hour text or sub time with GONE; visibility is only changed
     * when it differs from the current state.
     */
    public void setTime(String time, String subTime, boolean isSwing, boolean... shouldSwing) {
        if (!TextUtils.isEmpty(time)) {
            if (fragmentTimeH.getVisibility() != View.VISIBLE) {
                fragmentTimeH.setVisibility(View.VISIBLE);
            }
            fragmentTimeH.setText(time);
        } else {
            if (fragmentTimeH.getVisibility() != View.GONE) {
                fragmentTimeH.setVisibility(View.GONE);
            }
        }

        if (!TextUtils.isEmpty(subTime)) {
            if (fragmentSubTime.getVisibility() != View.VISIBLE) {
                fragmentSubTime.setVisibility(View.VISIBLE);
            }
            fragmentSubTime.setText(subTime);
        } else {
            if (fragmentSubTime.getVisibility() != View.GONE) {
                fragmentSubTime.setVisibility(View.GONE);
            }
        }

        // With isSwing false the colon is GONE. With isSwing true and no extra flag it resets to
        // visible; passing true toggles it on each call, so setTime(t, s, true, true) once a
        // second alternates visible, invisible, visible; passing false keeps the current state.
        // INVISIBLE keeps the colon's layout space while it blinks.
        if (isSwing) {
            // A call with no trailing argument passes an empty array, not null, so it takes the
            // reset branch through the length check.
            if (shouldSwing != null && shouldSwing.length > 0) {
                if (shouldSwing[0]) {
                    isShowColon = !isShowColon;
                }
            } else {
                isShowColon = true;
            }

            fragmentTimeC.setVisibility(isShowColon ? View.VISIBLE : View.INVISIBLE);
        } else {
            fragmentTimeC.setVisibility(View.GONE);
        }
    }

    /**
     * Same show/hide rule as setTime's sub time, and the same pattern is repeated by the three tip
     * setters below.
     */
    public void setSubTime(String subTime) {
        if (!TextUtils.isEmpty(subTime)) {
            this.mSubTime = subTime;
            if (fragmentSubTime.getVisibility() != View.VISIBLE) {
                fragmentSubTime.setVisibility(View.VISIBLE);
            }
            fragmentSubTime.setText(subTime);
        } else {
            if (fragmentSubTime.getVisibility() != View.GONE) {
                fragmentSubTime.setVisibility(View.GONE);
            }
        }
    }

    public void setTimeTipLeft(String timeTipLeft) {
        if (!TextUtils.isEmpty(timeTipLeft)) {
            this.mTimeTipLeft = timeTipLeft;
            if (fragmentTimeTipLeft.getVisibility() != View.VISIBLE) {
                fragmentTimeTipLeft.setVisibility(View.VISIBLE);
            }
            fragmentTimeTipLeft.setText(timeTipLeft);
        } else {
            if (fragmentTimeTipLeft.getVisibility() != View.GONE) {
                fragmentTimeTipLeft.setVisibility(View.GONE);
            }
        }
    }

    public void setTimeTipRight(String timeTipRight) {
        if (!TextUtils.isEmpty(timeTipRight)) {
            this.mTimeTipRight = timeTipRight;
            if (fragmentTimeTipRight.getVisibility() != View.VISIBLE) {
                fragmentTimeTipRight.setVisibility(View.VISIBLE);
            }
            fragmentTimeTipRight.setText(timeTipRight);
        } else {
            if (fragmentTimeTipRight.getVisibility() != View.GONE) {
                fragmentTimeTipRight.setVisibility(View.GONE);
            }
        }
    }

    public void setTimeTip2(String timeTip2) {
        if (!TextUtils.isEmpty(timeTip2)) {
            this.mTimeTip2 = timeTip2;
            if (fragmentTimeTip2.getVisibility() != View.VISIBLE) {
                fragmentTimeTip2.setVisibility(View.VISIBLE);
            }
            fragmentTimeTip2.setText(timeTip2);
        } else {
            if (fragmentTimeTip2.getVisibility() != View.GONE) {
                fragmentTimeTip2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When false the timestamp is dimmed to half opacity and disabled; before binding only the
     * flag is stored, and initView applies it.
     */
    public void setStartTimestampClickable(boolean isStartTimestampClickable) {
        this.isStartTimestampClickable = isStartTimestampClickable;
        if (mStartTimestamp != null) {
            mStartTimestamp.setAlpha(isStartTimestampClickable ? 1f : 0.5f);
            mStartTimestamp.setEnabled(isStartTimestampClickable);
        }
    }

    /**
     * Dims both buttons to 30% opacity and disables them but keeps them visible, unlike
     * setDisablePlusMinus which removes them; no null check, so only after binding.
     */
    public void setEnablePlusMinus(boolean entity) {
        mPlus.setAlpha(entity ? 1.0f : 0.3f);
        mMinus.setAlpha(entity ? 1.0f : 0.3f);
        mPlus.setEnabled(entity);
        mMinus.setEnabled(entity);
    }

    /**
     * The flag makes the request survive being called before the views exist.
     */
    public void setDisablePlusMinus() {
        isDisablePlusMinus = true;
        disablePlusMinus();
    }

    private void disablePlusMinus() {
        if (mPlus != null) {
            mPlus.setVisibility(View.GONE);
        }
        if (mMinus != null) {
            mMinus.setVisibility(View.GONE);
        }
    }

    /**
     * Formats a time in milliseconds into the start timestamp view.
     */
    public void setCurrentTimeMills(long currentTimestamp) {
        // Once mCurrentTimestamp is -1 it is never changed again through this method.
        if (mCurrentTimestamp == -1) {
            return;
        }
        mCurrentTimestamp = currentTimestamp;
        // Before binding the value is stored but not shown; passing -1 sets the lock and leaves
        // the text as it was.
        if (null == mStartTimestamp || mCurrentTimestamp == -1) {
            return;
        }
        // Pattern comes from TimeUtils2.getYyyyMmDdHhMmByDevice using mContext and is formatted in
        // the default locale; the formatter is rebuilt on each call.
        SimpleDateFormat inputFormat = new SimpleDateFormat(TimeUtils2.
                getYyyyMmDdHhMmByDevice(mContext),
                Locale.getDefault());
        String format = TimeUtils.millis2String(mCurrentTimestamp, inputFormat);
        mStartTimestamp.setText(format);
    }

    /**
     * This panel has no list or refresh layout, so these BaseFragment hooks return null and
     * load-more is off.
     */
    @Override
    protected BaseRecyclerViewAdapter getRecyclerViewAdapter() {
        return null;
    }

    @Override
    protected boolean enableAdapterLoadMore() {
        return false;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    protected SmartRefreshLayout getSmartRefreshLayout() {
        return null;
    }

    @Override
    protected void initView() {
        // Focus 0: clears the timer and teacher backgrounds, highlights the timestamp with white
        // text and reports 0; repeated taps while focused do nothing.
        mStartTimestamp.setOnClickListener(v -> {
            if (mFocusPosition != 0) {
                mFocusPosition = 0;
                mTimerBackground.setBackgroundResource(0);
                mTeachersContainer.setBackgroundResource(0);
                setStartTimestampSelectedState(true);
                if (actionListener != null) {
                    actionListener.onAction(0);
                }
            }
        });
        // Replays a setDisablePlusMinus call made before binding.
        if (isDisablePlusMinus) {
            disablePlusMinus();
        }
        // Start time is the item's seconds times 1000, for example 1500 becomes 1500000 ms, or the
        // current clock when there is no item.
        if (getArguments() != null) {
            if (getArguments().containsKey(INIT_ITEM_DATA)) {
                mItemData = (ActivityItemData) getArguments().getSerializable(INIT_ITEM_DATA);
                if (mItemData != null) {
                    setCurrentTimeMills(mItemData.getDataTime() * 1000L);
                } else {
                    setCurrentTimeMills(System.currentTimeMillis());
                }
            } else {
                setCurrentTimeMills(System.currentTimeMillis());
            }

            // Only an explicit false acts; a missing key or true leaves the buttons enabled.
            if (getArguments().containsKey(INIT_ENABLE_PLUS_MINUS)) {
                if (!getArguments().getBoolean(INIT_ENABLE_PLUS_MINUS, true)) {
                    setEnablePlusMinus(false);
                }
            }

            // Must run after the item time is set: the -1 from newDiaperInstance then locks the
            // time already shown.
            if (getArguments().containsKey("currentTimestamp")) {
                setCurrentTimeMills(getArguments().getLong("currentTimestamp"));
            }
            // A missing icon key yields 0, which clears the icon background.
            setIcon(getArguments().getInt(INIT_ICON));

            // Null sub time and isSwing false hide the sub time and the colon; setSubTime right
            // after shows the sub time again if the arguments carry one.
            setTime(getArguments().getString(INIT_TEXT_TIME),
                    null, false);
            setSubTime(getArguments().getString(INIT_TEXT_SUB_TIME));
            setTimeTipLeft(getArguments().getString(INIT_TEXT_TIME_TIP_LEFT));
            setTimeTipRight(getArguments().getString(INIT_TEXT_TIME_TIP_RIGHT));
            setTimeTip2(getArguments().getString(INIT_TEXT_TIME_TIP_2));
        }
        // Runs even without arguments so a flag set before binding still takes effect.
        setStartTimestampClickable(isStartTimestampClickable);
        mMinus.setOnClickListener(this);
        mPlus.setOnClickListener(this);

        // Focus 1: removes the timestamp highlight and restores its colored text, highlights the
        // timer block, clears the teacher block and reports 1.
        mTimerBackground.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mFocusPosition != 1) {
                            mFocusPosition = 1;
                            setStartTimestampSelectedState(false);
                            mTimerBackground.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
                            mTeachersContainer.setBackgroundResource(0);
                            if (actionListener != null) {
                                actionListener.onAction(1);
                            }
                        }
                    }
                }
        );
        // Focus 2: highlights the teacher block, clears the timestamp and timer backgrounds and
        // reports 2.
        mTeachersContainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mFocusPosition != 2) {
                            mFocusPosition = 2;
                            mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
                            mStartTimestamp.setBackgroundResource(0);
                            mTimerBackground.setBackgroundResource(0);
                            if (actionListener != null) {
                                actionListener.onAction(2);
                            }
                        }
                    }
                }
        );
        if (!TextUtils.isEmpty(mTeacherName)) {
            fragmentTeacher.setText(mTeacherName);
        }
    }

    /**
     * True gives the highlighted background with white text; false removes the background and uses
     * the color_ff365187 text color.
     */
    private void setStartTimestampSelectedState(boolean isContentState) {
        if (isContentState) {
            mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
            mStartTimestamp.setTextColor(mContext.getResources().getColor(R.color.color_white));
        } else {
            mStartTimestamp.setBackgroundResource(0);
            mStartTimestamp.setTextColor(mContext.getResources().getColor(R.color.color_ff365187));
        }
    }

    /**
     * Routes by view id; with no IPlusMinus set, taps on plus or minus are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_minus:
                if (iPlusMinus != null) {
                    iPlusMinus.onMinus();
                }
                break;
            case R.id.m_plus:
                if (iPlusMinus != null) {
                    iPlusMinus.onPlus();
                }
                break;
        }
    }

}
