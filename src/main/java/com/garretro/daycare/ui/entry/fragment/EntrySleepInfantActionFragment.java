/*
 * Shows and edits one sleep entry: a start time, an end time, a sleep-state text, a teacher name
 * and an image. The arguments supply a room id and an optional ActivityItemData, and initView
 * copies that entry's sleep times into the fields or uses the current time for both. Tapping one
 * of the four containers selects it (1 start, 2 end, 3 state, 4 teacher), swaps the background
 * drawables and reports the position to the action listener. A later setTimeStamp call then writes
 * into whichever time slot is selected. The text and time setters store the value first and touch
 * the view only when it is bound.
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

public class EntrySleepInfantActionFragment extends BaseFragment {

    @BindView(R.id.fragment_icon)
    ImageView fragmentIcon;
    @BindView(R.id.sleep_start_time)
    SupportTextView mSleepStartTimeTextView;
    @BindView(R.id.sleep_end_time)
    SupportTextView mSleepEndTimeTextView;
    @BindView(R.id.m_sleep_start_time_container)
    LinearLayout mSleepStartTimeContainer;
    @BindView(R.id.m_sleep_end_time_container)
    LinearLayout mSleepEndTimeContainer;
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
    @BindView(R.id.m_scroll_view)
    SupportNestedScrollView mScrollView;
    @BindView(R.id.m_sleep_status_container)
    LinearLayout mSleepStatusContainer;
    @BindView(R.id.m_teachers_container)
    LinearLayout mTeachersContainer;
    @BindView(R.id.m_fragment_img)
    RoundImageView mFragmentImg;

    /**
     * Sleep start in epoch milliseconds, as produced by System.currentTimeMillis; initView seeds
     * it, and setStartTimeMills keeps it in step with its text view, so the getter returns the
     * last value shown.
     */
    private long mStartTimeMills;
    private long mEndTimeMills;
    /**
     * Entry read from the EXTRA_INIT_DATA argument. When it is present and does not allow editing,
     * the container click handlers return early; a null entry is treated as editable.
     */
    private ActivityItemData mItemData;
    /**
     * Kept in a field so that a name set before the view is bound can be reapplied by initView.
     */
    private String mTeacherName;
    private View.OnClickListener mFragmentImgClickListener;
    /**
     * Selected container: -1 for none, 1 start time, 2 end time, 3 sleep state, 4 teacher.
     * changeBackground toggles it and setTimeStamp reads it.
     */
    private int mCurrentPosition = -1;
    private IActionListener<Integer> actionListener;
    private String mSleepStateContent;
    private String roomId;

    @Override
    protected int getLayoutId() {
        return R.layout.include_fragment_sleep_action_layout;
    }

    @Override
    protected void initPresenter() {
        // Without arguments roomId stays null, and mItemData stays null unless the EXTRA_INIT_DATA
        // key is present.
        if (getArguments() != null) {
            roomId = getArguments().getString("roomId");
        }
        if (getArguments() != null && getArguments().containsKey("EXTRA_INIT_DATA")) {
            mItemData = (ActivityItemData) getArguments().getSerializable("EXTRA_INIT_DATA");
        }
    }

    @Override
    protected void initView() {

        mFragmentImg.setRadius(16);
        // The wrapper reads mFragmentImgClickListener at click time, so a listener set after
        // initView still takes effect, and a null one makes the tap do nothing.
        mFragmentImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragmentImgClickListener != null) {
                    mFragmentImgClickListener.onClick(v);
                }
            }
        });
        // An existing entry supplies both times. A new one uses the current time for both, so
        // start equals end until the user picks times.
        if (mItemData != null) {
            mStartTimeMills = mItemData.getStartSleepTimeMills();
            mEndTimeMills = mItemData.getEndSleepTimeMills();
        } else {
            mEndTimeMills = System.currentTimeMillis();
            mStartTimeMills = mEndTimeMills;
        }
        // Going through the setters formats both values into the text views, which assigning the
        // fields alone would not do.
        setStartTimeMills(mStartTimeMills);
        setEndTimeMills(mEndTimeMills);

        // Reapplies a name that setTeacherName could only store because the view was not bound
        // yet.
        if (!TextUtils.isEmpty(mTeacherName)) {
            setTeacherName(mTeacherName);
        }

        initClick();
    }

    /**
     * Lets the host select the start-time slot in code. It runs the same click handler, so the
     * edit check and the toggle both apply, and a second call clears the selection.
     */
    public void performClickSleepStartTimeContainer() {
        mSleepStartTimeContainer.performClick();
    }

    private void initClick() {
        // Each container passes a fixed position to changeBackground; setTimeStamp relies on 1
        // meaning start and 2 meaning end.
        mSleepStartTimeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //不允许编辑状态下，不响应点击事件
                if (mItemData != null && !mItemData.isAllowEdit()) return;

                changeBackground(1);
            }
        });

        mSleepEndTimeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //不允许编辑状态下，不响应点击事件
                if (mItemData != null && !mItemData.isAllowEdit()) return;

                changeBackground(2);
            }
        });

        mSleepStatusContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //不允许编辑状态下，不响应点击事件
                if (mItemData != null && !mItemData.isAllowEdit()) return;
                changeBackground(3);
            }
        });

        mTeachersContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //不允许编辑状态下，不响应点击事件
                if (mItemData != null && !mItemData.isAllowEdit()) return;
                changeBackground(4);
            }
        });

    }

    /**
     * Toggles the selection. Tapping the already selected container sets mCurrentPosition to -1
     * and gives all four containers the _55365187 drawable. Tapping any other container makes it
     * current, gives it the _365187 drawable and gives the rest _55365187. For example, tapping
     * start and then end moves the selection from 1 to 2, and tapping end again clears it. A
     * position outside 1 to 4 changes nothing here but is still reported.
     */
    private void changeBackground(int position) {
        if (position==1) {
            if (mCurrentPosition == position) {
                mCurrentPosition = -1;//再次点击恢复
                mSleepStartTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepEndTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            } else {
                mCurrentPosition = position;
                mSleepStartTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
                mSleepEndTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            }

        } else if (position==2) {
            if (mCurrentPosition == position) {
                mCurrentPosition = -1;//再次点击恢复
                mSleepStartTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepEndTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            } else {
                mCurrentPosition = position;
                mSleepStartTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepEndTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            }
        }else if (position==3) {
            if (mCurrentPosition == position) {
                mCurrentPosition = -1;//再次点击恢复
                mSleepStartTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepEndTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            } else {
                mCurrentPosition = position;
                mSleepStartTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepEndTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            }
        }else if (position==4) {
            if (mCurrentPosition == position) {
                mCurrentPosition = -1;//再次点击恢复
                mSleepStartTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepEndTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
            } else {
                mCurrentPosition = position;
                mSleepStartTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepEndTimeContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mSleepStatusContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
            }
        }
        // The listener gets the tapped position whether the tap selected that container or cleared
        // it.
        if (actionListener != null) {
            actionListener.onAction(position);
        }
    }

    public void setFragmentImgClickListener(View.OnClickListener clickListener) {
        this.mFragmentImgClickListener = clickListener;
    }

    /**
     * The fragment has no list or refresh layout, so these hooks return null and load-more is off.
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

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected boolean enableAdapterLoadMore() {
        return false;
    }

    public void setActionListener(IActionListener<Integer> actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Stores the text for getSleepStateContent and shows it only if the text view is bound.
     */
    public void setSleepStateContent(String content) {
        this.mSleepStateContent = content;
        if (sleepStateContent != null) {
            sleepStateContent.setText(content);
        }
    }

    public String getSleepStateContent() {
        return mSleepStateContent;
    }

    public String getTeacherName() {
        return mTeacherName;
    }

    /**
     * Stores the name even when the view is not bound; initView shows it later if it is non-empty.
     */
    public void setTeacherName(String mTeacherName) {
        this.mTeacherName = mTeacherName;
        if (fragmentTeacher != null) {
            fragmentTeacher.setText(mTeacherName);
        }
    }

    /**
     * Writes a picked time into the selected slot only. Position 1 updates the start, 2 updates
     * the end, and with 3, 4 or -1 selected the value is dropped. For example, after a tap on the
     * end container, setTimeStamp(t) sets mEndTimeMills to t and refreshes its text. Start and end
     * are not checked against each other.
     */
    public void setTimeStamp(long timeStamp) {
        if (mCurrentPosition == 1) {
            setStartTimeMills(timeStamp);
        } else if (mCurrentPosition == 2) {
            setEndTimeMills(timeStamp);
        }
    }

    public long getStartTimeMills() {
        return mStartTimeMills;
    }

    public long getEndTimeMills() {
        return mEndTimeMills;
    }

    /**
     * Formats the value with the pattern TimeUtils2 derives from mContext. The field changes even
     * when the text view is not bound, so getStartTimeMills stays current.
     */
    public void setStartTimeMills(long timeMills) {
        this.mStartTimeMills = timeMills;
        String formatTime = TimeUtils2.format(timeMills, TimeUtils2.getFormatString(mContext));
        if (mSleepStartTimeTextView != null) {
            mSleepStartTimeTextView.setText(formatTime);
        }
    }

    /**
     * Same as setStartTimeMills, but for the end time and its text view.
     */
    public void setEndTimeMills(long timeMills) {
        this.mEndTimeMills = timeMills;
        String formatTime = TimeUtils2.format(timeMills, TimeUtils2.getFormatString(mContext));
        if (mSleepEndTimeTextView != null) {
            mSleepEndTimeTextView.setText(formatTime);
        }
    }

    private OnEntryBabyPickChangeListener onEntryBabyPickChangeListener;

    public void setOnEntryBabyPickChangeListener(OnEntryBabyPickChangeListener listener) {
        this.onEntryBabyPickChangeListener = listener;
    }

    private String imgPath;

    /**
     * An empty or null url clears the image with resource 0; otherwise GlideUtils.loadImage loads
     * it. This method uses mFragmentImg without a null check, so it must be called after binding.
     */
    public void setFragmentImg(String url) {
        this.imgPath = url;
        if (TextUtils.isEmpty(url)) {
            mFragmentImg.setImageResource(0);
        } else {
            GlideUtils.loadImage(mContext, url, mFragmentImg);
        }
    }

    /**
     * Returns the last url passed to setFragmentImg, even an empty one, not what actually loaded.
     */
    public String getImgPath() {
        return imgPath;
    }
}
