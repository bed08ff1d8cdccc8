/*
 * Shows and edits one nursing entry: a start time, an end time, a sleep state, an operator name
 * and an image. initPresenter reads the fragment arguments into mItemData, and initView then turns
 * mItemData into start and end millis and a name, or falls back to the current time and "-" when
 * it is null. The four containers form a single-selection group: changeBackground keeps the chosen
 * index in mCurrentPosition, repaints the backgrounds and reports the tap to actionListener. A
 * time picked later through setTimeStamp goes into whichever time field is selected. The setters
 * keep each field and its bound view in step, and the getters return the fields for the host to
 * collect.
 */
package com.garretro.daycare.ui.entry.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.base.ui.BaseFragment;
import com.cybetor.common.utils.GlideUtils;
import com.cybetor.common.utils.TimeUtils2;
import com.cybetor.common.view.RoundImageView;
import com.cybetor.common.widget.SupportNestedScrollView;
import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.ui.entry.listener.IActionListener;
import com.garretro.daycare.ui.entry.listener.OnEntryBabyPickChangeListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class EntryNurseActionFragment extends BaseFragment {

    /**
     * Selected container index: 1 start time, 2 end time, 3 sleep status, 4 operator, -1 none.
     * changeBackground toggles it and setTimeStamp routes on it.
     */
    private int mCurrentPosition = -1;

    @BindView(R.id.m_scroll_view)
    SupportNestedScrollView mScrollView;
    @BindView(R.id.fragment_icon)
    ImageView fragmentIcon;

    @BindView(R.id.sleep_start_time)
    SupportTextView mSleepStartTimeTextView;

    @BindView(R.id.sleep_end_time)
    SupportTextView mSleepEndTimeTextView;

    @BindView(R.id.m_sleep_start_time_container)
    LinearLayout mSleepStartTimeContainer;//睡眠开始时间

    @BindView(R.id.m_sleep_end_time_container)
    LinearLayout mSleepEndTimeContainer;//睡眠结束时间

    @BindView(R.id.sleep_start_time_tip)
    SupportTextView sleepStartTimeTip;
    @BindView(R.id.sleep_end_time_tip)
    SupportTextView sleepEndTimeTip;

    @BindView(R.id.fragment_sleep_state_content)
    SupportTextView sleepStateContent;

    @BindView(R.id.fragment_teacher)
    SupportTextView fragmentTeacher;
    @BindView(R.id.fragment_teacher_tip)
    SupportTextView fragmentTeacherTip;

    @BindView(R.id.m_teachers_container)
    LinearLayout mTeachersContainer;//操作人

    @BindView(R.id.m_sleep_status_container)
    LinearLayout mSleepStatusContainer;

    @BindView(R.id.m_fragment_img)
    RoundImageView mFragmentImg;
    /**
     * Held separately so the host can set or replace it at any time; the image's own listener in
     * initView forwards to whatever is stored here.
     */
    private View.OnClickListener mFragmentImgClickListener;

    /**
     * Both hold the instants the time views display, and they change only through
     * setStartTimeMills and setEndTimeMills.
     */
    private long mStartTimeMills;
    private long mEndTimeMills;
    private String mSleepStateContent;
    private String mTeacherName;
    private String imgPath;

    /**
     * Deserialized from the "EXTRA_INIT_DATA" argument. It stays null when that key is absent,
     * which makes initView use its defaults.
     */
    private ActivityItemData mItemData;

    private OnEntryBabyPickChangeListener onEntryBabyPickChangeListener;
    private IActionListener<Integer> actionListener;
    private String roomId;

    @Override
    protected boolean enableAdapterLoadMore() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_fragment_nurse_action_layout;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initPresenter() {
        // Each lookup checks for a null arguments bundle, so a fragment created without arguments
        // keeps roomId and mItemData null.
        if (getArguments() != null) {
            roomId = getArguments().getString("roomId");
        }
        if (getArguments() != null && getArguments().containsKey("EXTRA_INIT_DATA"))
            mItemData = (ActivityItemData) getArguments().getSerializable("EXTRA_INIT_DATA");
    }

    @Override
    protected void initView() {
        mFragmentImg.setRadius(16);
        // Delegates at click time instead of capturing the listener now, so a listener set after
        // initView still works. A tap does nothing while none is set.
        mFragmentImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragmentImgClickListener != null)
                    mFragmentImgClickListener.onClick(v);
            }
        });

        if (mItemData != null){
            mStartTimeMills = mItemData.getNursingStartTimeMills();
            // duration is multiplied by 1000 and added to the start, treating it as seconds on a
            // millisecond start. Example: start 1,000,000 and duration 90 give end 1,090,000,
            // ninety seconds later.
            mEndTimeMills = mItemData.getNursingStartTimeMills() + mItemData.getDuration() * 1000;
            // A null or empty add user shows "-" rather than a blank label.
            if (!TextUtils.isEmpty(mItemData.getAddUser())){
                mTeacherName = mItemData.getAddUser();
            } else {
                mTeacherName = "-";
            }
        }else {
            // With no data both ends are set to the same instant, so a new entry starts with zero
            // length.
            mStartTimeMills = mEndTimeMills = System.currentTimeMillis();
            mTeacherName = "-";
        }

        // Routed through the setters rather than assigned, so the formatted text is also written
        // into the bound views.
        setStartTimeMills(mStartTimeMills);
        setEndTimeMills(mEndTimeMills);
        setTeacherName(mTeacherName);

    }

    /**
     * Simulates a tap, so whatever click listener the start-time container holds runs, for example
     * the changeBackground(1) handler that initClick installs.
     */
    public void performClickSleepStartTimeContainer() {

        mSleepStartTimeContainer.performClick();
    }

    /**
     * This layout has no list: the three list hooks return null and load-more is switched off
     * above.
     */
    @Override
    protected RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    protected SmartRefreshLayout getSmartRefreshLayout() {
        return null;
    }

    @Override
    protected BaseRecyclerViewAdapter getRecyclerViewAdapter() {
        return null;
    }

    /**
     * Maps each container to the index that changeBackground and setTimeStamp use, from 1 (start
     * time) through 4 (operator).
     */
    private void initClick() {

        mSleepStartTimeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBackground(1);
            }
        });

        mSleepEndTimeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBackground(2);
            }
        });

        mSleepStatusContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBackground(3);
            }
        });

        mTeachersContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBackground(4);
            }
        });
    }

    /**
     * Works as a toggle. Tapping the selected container again resets all four to the unselected
     * drawable and sets -1. Any other tap highlights only that container and makes it current.
     * Example: with mCurrentPosition 2, tapping 2 gives -1, while tapping 3 gives 3. Indices
     * outside 1–4 change nothing but are still reported.
     */
    private void changeBackground(int currentPosition) {

        if (currentPosition == 1) {
            if (mCurrentPosition == currentPosition) {
                mCurrentPosition = -1;
                mSleepStartTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepEndTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            } else {
                mCurrentPosition = currentPosition;

                mSleepStartTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
                mSleepEndTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            }
        } else if (currentPosition == 2) {
            if (mCurrentPosition == currentPosition) {
                mCurrentPosition = -1;
                mSleepStartTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepEndTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            } else {
                mCurrentPosition = currentPosition;

                mSleepStartTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepEndTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            }
        } else if (currentPosition == 3) {
            if (mCurrentPosition == currentPosition) {
                mCurrentPosition = -1;
                mSleepStartTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepEndTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            } else {
                mCurrentPosition = currentPosition;

                mSleepStartTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepEndTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            }

        } else if (currentPosition == 4) {
            if (mCurrentPosition == currentPosition) {
                mCurrentPosition = -1;
                mSleepStartTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepEndTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            } else {
                mCurrentPosition = currentPosition;

                mSleepStartTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepEndTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
            }
        }
        // The listener gets the tapped index in a one-element array whether the tap selected or
        // cleared it.
        if (actionListener != null)
            actionListener.onAction(new Integer[]{currentPosition});
    }

    public void setFragmentImgClickListener(View.OnClickListener mFragmentImgClickListener) {
        this.mFragmentImgClickListener = mFragmentImgClickListener;
    }

    public void setActionListener(IActionListener<Integer> actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * The field is always stored. The view is updated only while it is bound, so calls made before
     * binding or after unbind keep the value without touching the UI.
     */
    public void setSleepStateContent(String sleepStateContent) {
        mSleepStateContent = sleepStateContent;
        if (this.sleepStateContent != null)
            this.sleepStateContent.setText(sleepStateContent);
    }

    /**
     * The getters return the stored fields, not the text currently in the views.
     */
    public String getSleepStateContent() {
        return mSleepStateContent;
    }

    public String getTeacherName() {
        return mTeacherName;
    }

    public void setTeacherName(String teacherName) {
        mTeacherName = teacherName;
        if (this.fragmentTeacher != null)
            this.fragmentTeacher.setText(teacherName);
    }

    /**
     * Only a selected start (1) or end (2) field accepts the time. With 3, 4 or -1 selected the
     * value is dropped.
     */
    public void setTimeStamp(long timeMills) {
        if (mCurrentPosition == 1) {
            setStartTimeMills(timeMills);
        } else if (mCurrentPosition == 2) {
            setEndTimeMills(timeMills);
        }
    }

    public long getStartTimeMills() {
        return mStartTimeMills;
    }

    public long getEndTimeMills() {
        return mEndTimeMills;
    }

    public void setStartTimeMills(long startTimeMills) {
        mStartTimeMills = startTimeMills;
        // The pattern comes from TimeUtils2.getFormatString for the current context. The millis
        // field is updated even when the view is unbound.
        String content = TimeUtils2.format(startTimeMills, TimeUtils2.getFormatString(mContext));
        if (mSleepStartTimeTextView != null)
            mSleepStartTimeTextView.setText(content);
    }

    /**
     * The parameter shadows the field, so this.mEndTimeMills is the stored value and the bare name
     * is the argument.
     */
    public void setEndTimeMills(long mEndTimeMills) {
        this.mEndTimeMills = mEndTimeMills;
        String content = TimeUtils2.format(mEndTimeMills, TimeUtils2.getFormatString(mContext));
        if (mSleepEndTimeTextView != null)
            mSleepEndTimeTextView.setText(content);
    }

    public void setOnEntryBabyPickChangeListener(OnEntryBabyPickChangeListener onEntryBabyPickChangeListener) {
        this.onEntryBabyPickChangeListener = onEntryBabyPickChangeListener;
    }

    public void setFragmentImg(String path) {
        this.imgPath = path;
        // A null or empty path clears the image with resource 0, otherwise GlideUtils loads it.
        // Unlike the text setters, this touches mFragmentImg without a null check, so the views
        // must be bound first.
        if (TextUtils.isEmpty(path)) mFragmentImg.setImageResource(0);
        else GlideUtils.loadImage(mContext, path, mFragmentImg);
    }

    /**
     * Returns the last path passed to setFragmentImg, including null or empty, not what the image
     * view actually shows.
     */
    public String getImgPath() {
        return imgPath;
    }
}
