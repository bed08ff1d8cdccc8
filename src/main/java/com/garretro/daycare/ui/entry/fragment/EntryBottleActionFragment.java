/*
 * Shows one bottle entry, water or milk, with its time, amount and unit, teacher and icon.
 * newInstance puts the item data in the arguments, initConfig reads it back, and initView fills
 * the views from it or, with no item, from the current time and an amount of zero. The time,
 * amount and teacher areas share one focus index. Tapping one highlights it, dims the other two
 * and reports its index (0, 1 or 2) to the action listener, but only for a new item or one that
 * allows editing. The host pushes values in through the setters, which store them and touch views
 * only once those are bound.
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
import com.garretro.daycare.utils.HawkUtils;
import com.garretro.daycare.utils.UnitConvertUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class EntryBottleActionFragment extends BaseFragment {

    /**
     * Milliseconds of the time last shown. It starts at 0, so the first setCurrentTimeMills call
     * is stored.
     */
    private long mCurrentTimestamp;
    /**
     * Unit label picked in initView from HawkUtils.isMetric. setBottleContent appends it, so it
     * has to be set before any amount is shown.
     */
    private String mUnit;

    /**
     * Goes through the amount area's click listener. So it moves focus to index 1, and notifies
     * the listener, only when editing is allowed and focus was elsewhere.
     */
    public void performClickSpecialContainer() {
        mTimerBackground.performClick();
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected boolean enableAdapterLoadMore() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_fragment_entry_bottle_layout;
    }

    @Override
    protected void initPresenter() {

    }

    @BindView(R.id.fragment_current_time)
    SupportTextView mStartTimestamp;
    /**
     * -1 means nothing is focused, 0 the time, 1 the amount and 2 the teacher. Each handler
     * ignores a tap on the area already focused, so onAction fires once per change of focus.
     */
    private int mFocusPosition = -1;
    private IActionListener<Integer> actionListener;
    private final static String INIT_ITEM_DATA = "INIT_ITEM_DATA";
    private ActivityItemData mItemData = null;
    /**
     * Kept so that a value set before the view exists can be applied at the end of initView.
     */
    private boolean isStartTimestampClickable = true;

    @Override
    public void initConfig() {
        super.initConfig();
        // newInstance always puts this key, possibly with a null value. In that case mItemData
        // stays null and the screen acts as a new entry.
        if (getArguments() != null && getArguments().containsKey(INIT_ITEM_DATA)) {
            mItemData = (ActivityItemData) getArguments().getSerializable(INIT_ITEM_DATA);
        }
    }

    @Override
    protected void initView() {
        if (HawkUtils.isMetric()) {
            mUnit = mContext.getResources().getString(R.string.unit_ml);
        } else {
            mUnit = mContext.getResources().getString(R.string.unit_oz);
        }
        mMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null item counts as a new entry and may be edited; an existing item must
                // report isAllowEdit. The same gate guards all five click handlers.
                if (mItemData == null || mItemData.isAllowEdit()) {
                    if (iPlusMinus != null) {
                        iPlusMinus.onMinus();
                    }
                }
            }
        });
        mPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemData == null || mItemData.isAllowEdit()) {
                    if (iPlusMinus != null) {
                        iPlusMinus.onPlus();
                    }
                }
            }
        });
        mStartTimestamp.setOnClickListener(view -> {
            if (mItemData == null || mItemData.isAllowEdit()) {
                // Focus moves only on a change. The tapped view takes one drawable and the other
                // two take the second one, so exactly one area looks selected.
                if (mFocusPosition != 0) {
                    mFocusPosition = 0;
                    mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
                    mTimerBackground.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                    mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                    if (actionListener != null) {
                        actionListener.onAction(0);
                    }
                }
            }
        });
        mTimerBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemData == null || mItemData.isAllowEdit()) {
                    if (mFocusPosition != 1) {
                        mFocusPosition = 1;
                        mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                        mTimerBackground.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
                        mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                        if (actionListener != null) {
                            actionListener.onAction(1);
                        }
                    }
                }
            }
        });
        mTeachersContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemData == null || mItemData.isAllowEdit()) {
                    if (mFocusPosition != 2) {
                        mFocusPosition = 2;
                        mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                        mTimerBackground.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                        mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
                        if (actionListener != null) {
                            actionListener.onAction(2);
                        }
                    }
                }
            }
        });
        if (mItemData != null) {
            // The item time is in seconds, for example 90 becomes 90000 ms. The long literal makes
            // the product a long, so it does not wrap even if getDataTime returns an int.
            setCurrentTimeMills(mItemData.getDataTime() * 1000L);
            if (!TextUtils.isEmpty(mItemData.getAddUser())) {
                mTeacherName = mItemData.getAddUser();
                setTeacherName(mTeacherName);
            }
            // Type 17 reads the water volume and type 14 the feed volume. For any other type the
            // label and amount text stay as the layout sets them.
            if (mItemData.getNoteType() == 17) {
                mWaterAmountSubTitleTextView.setText(R.string.water);
                // The volume is converted to the user's unit without a suffix and turned into
                // text, because setBottleContent parses and formats strings.
                setBottleContent(UnitConvertUtils.getVolWithoutUnit(mItemData.getWater()) + "");
            } else if (mItemData.getNoteType() == 14) {
                mWaterAmountSubTitleTextView.setText(R.string.milk);
                setBottleContent(UnitConvertUtils.getVolWithoutUnit(mItemData.getFeedVol()) + "");
            }
        } else {
            setCurrentTimeMills(System.currentTimeMillis());
            mWaterAmountSubTitleTextView.setText(R.string.water);
            setBottleContent("0");
        }
        // The fragment is drawn bound by now, so the saved clickable flag is applied and the plus
        // and minus buttons are hidden. Their listeners stay attached.
        fragmentIcon.setBackgroundResource(R.drawable.icon_bottle_blue);
        setStartTimestampClickable(isStartTimestampClickable);
        disablePlusMinus();
    }

    public void setStartTimestampClickable(boolean clickable) {
        this.isStartTimestampClickable = clickable;
        // Null before the views are bound; initView then applies the stored flag.
        if (mStartTimestamp != null) {
            // When disabled the time is half-opaque and ignores taps; when enabled it is fully
            // opaque.
            mStartTimestamp.setAlpha(clickable ? 1f : 0.5f);
            mStartTimestamp.setEnabled(clickable);
        }
    }

    private void disablePlusMinus() {
        if (null != mPlus) {
            mPlus.setVisibility(View.GONE);
        }
        if (mMinus != null) {
            mMinus.setVisibility(View.GONE);
        }
    }

    public void setCurrentTimeMills(long mills) {
        // Calls are ignored while the stored value is -1. Because the field starts at 0, the first
        // call goes through.
        if (mCurrentTimestamp == -1) return;
        this.mCurrentTimestamp = mills;
        if (mStartTimestamp != null) {
            // Formats with the device's date-time pattern from TimeUtils2 and the default locale.
            String result = TimeUtils.millis2String(mCurrentTimestamp, new SimpleDateFormat(TimeUtils2.getYyyyMmDdHhMmByDevice(mContext), Locale.getDefault()));
            mStartTimestamp.setText(result);
        }
    }

    private void setStartTimestampSelectedState(boolean selected) {
        if (selected)
            mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
        else
            mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);

    }

    @BindView(R.id.m_minus)
    FrameLayout mMinus;
    @BindView(R.id.m_plus)
    FrameLayout mPlus;
    @BindView(R.id.m_water_amount_sub_title)
    SupportTextView mWaterAmountSubTitleTextView;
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
    @BindView(R.id.fragment_timer_title)
    SupportTextView fragmentTimerTitle;


    /**
     * 生成新实例
     */
    public static EntryBottleActionFragment newInstance(ActivityItemData itemData) {
        EntryBottleActionFragment fragment = new EntryBottleActionFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("currentTimestamp", -1);
        bundle.putSerializable(INIT_ITEM_DATA, itemData);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * This screen has no list or pull-to-refresh, so the base class gets null for these hooks and
     * false for load-more.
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

    public void setActionListener(IActionListener<Integer> actionListener) {
        this.actionListener = actionListener;
    }

    private IPlusMinus iPlusMinus;

    public void setPlusMinusListener(IPlusMinus iPlusMinus) {
        this.iPlusMinus = iPlusMinus;
    }

    private String mTeacherName;

    /**
     * Also called by initView with the item's adding user. getTeacherName returns the last value
     * passed here, even before the view exists.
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

    private String bottleContent;

    /**
     * Stores the text even when it is empty or null, but updates the display only for non-empty
     * text. Metric values are truncated: "120.7" parses to 120 and shows as "120 " plus the unit.
     * Imperial text is shown as given, for example "4.5".
     */
    public void setBottleContent(String bottleContent) {
        this.bottleContent = bottleContent;
        if (!TextUtils.isEmpty(bottleContent)) {
            if (HawkUtils.isMetric()) {
                // Throws NumberFormatException if the text is not numeric.
                int v = (int) Float.parseFloat(bottleContent);
                fragmentTimerTitle.setText(v + " " + mUnit);
            } else {
                fragmentTimerTitle.setText(bottleContent + " " + mUnit);
            }
        }
    }

    /**
     * Returns the full stored value, not the truncated display. It throws NullPointerException if
     * no content was ever set, and NumberFormatException if the text is not numeric.
     */
    public float getBottleContent() {
        return Float.parseFloat(bottleContent);
    }

    /**
     * Defaults to 17, the type that takes the water label.
     */
    private int noteType = 17;

    public int getNoteType() {
        return noteType;
    }

    /**
     * Only 17 and 14 change the label; any other value is stored but leaves the label as it is.
     * Before binding only the field changes.
     */
    public void setNoteType(int noteType) {
        this.noteType = noteType;
        if (mWaterAmountSubTitleTextView != null) {
            if (noteType == 17) {
                mWaterAmountSubTitleTextView.setText(R.string.water);
            } else if (noteType == 14) {
                mWaterAmountSubTitleTextView.setText(R.string.milk);
            }
        }
    }
}
