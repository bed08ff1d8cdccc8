/*
 * Runs the entry form for a water or milk record: a time row, an amount row and a teacher row,
 * plus an embedded room baby picker. Tapping a row toggles one shared highlight and passes that
 * row's index (0, 1 or 2) to the action listener. The host pushes values in through setters (time,
 * amount with unit, teacher name, image path, note type) and reads them back through the matching
 * getters. The selected babies come straight from the child picker. initView hands the picker the
 * roomId that initPresenter read from the arguments, so the picker gets null if initPresenter has
 * not run first.
 */
package com.garretro.daycare.ui.entry.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.base.ui.BaseFragment;
import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.utils.GlideUtils;
import com.cybetor.common.utils.TimeUtils2;
import com.cybetor.common.view.RoundImageView;
import com.cybetor.common.widget.OnScrollDireChangedListener;
import com.cybetor.common.widget.SupportNestedScrollView;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.ui.entry.listener.IActionListener;
import com.garretro.daycare.ui.entry.listener.OnEntryBabyPickChangeListener;
import com.garretro.daycare.ui.pick.IncludeRoomBabyPickFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EntryWaterActionFragment extends BaseFragment {

    /**
     * Note type codes that setNoteType accepts; only the water and milk values change the amount
     * sub-title, the others are just stored.
     */
    public static final int NOTE_TYPE_WATER = 17;
    public static final int NOTE_TYPE_MILK = 14;
    public static final int NOTE_TYPE_DIAPER = 10;
    public static final int NOTE_TYPE_SLEEP = 4;
    public static final int NOTE_TYPE_SNACK = 5;
    public static final int NOTE_TYPE_POTTY = 18;

    @BindView(R.id.fragment_current_time)
    SupportTextView mCurrentTimeTextView;

    @BindView(R.id.m_scroll_view)
    SupportNestedScrollView mScrollView;

    @BindView(R.id.m_water_amount)
    SupportTextView mWaterAmountTextView;
    @BindView(R.id.m_water_amount_sub_title)
    SupportTextView mWaterAmountSubTitleTextView;
    /**
     * Starts at "0" (the amount picker's first row), so a save before any amount is picked sends 0.
     */
    private String mWaterAmount = "0";

    @BindView(R.id.m_water_container)
    LinearLayout mWaterContainer;

    /**
     * Acts as if the amount row were tapped, which runs changeBackground(1) and so toggles its
     * highlight; the scroll is posted so it runs after pending layout, when getTop is up to date.
     */
    public void performClickWaterContainer() {
        mWaterContainer.performClick();
        mScrollView.post(() -> mScrollView.scrollTo(0, mWaterContainer.getTop()));
    }

    @BindView(R.id.fragment_teacher)
    SupportTextView fragmentTeacher;

    @BindView(R.id.fragment_teacher_tip)
    SupportTextView fragmentTeacherTip;

    @BindView(R.id.m_teachers_container)
    LinearLayout mTeachersContainer;

    @BindView(R.id.m_fragment_img)
    RoundImageView mFragmentImg;

    /**
     * Starts at the water code (17) until setNoteType changes it; the host reads it back through
     * getNoteType.
     */
    private int noteType = 17;
    private String mTeacherName;
    private ActivityItemData mItemData;

    private String roomId;

    @Override
    protected int getLayoutId() {
        return R.layout.include_fragment_water_action_layout;
    }

    @Override
    protected void initPresenter() {
        // Arguments are optional; without them roomId stays null and that null is what the baby
        // picker receives.
        if (getArguments() != null) {
            roomId = getArguments().getString("roomId");
        }
    }

    /**
     * Index of the highlighted row: 0 time, 1 amount, 2 teacher, -1 none.
     */
    private int mCurrentPosition = -1;

    @Override
    protected void initView() {
        // The initial item is optional; when present it is deserialized into mItemData.
        if (getArguments() != null && getArguments().containsKey("EXTRA_INIT_DATA")) {
            mItemData = (ActivityItemData) getArguments().getSerializable("EXTRA_INIT_DATA");
        }

        mFragmentImg.setRadius(16);
        // The listener is looked up at tap time, so setFragmentImgClickListener may be called
        // after initView.
        mFragmentImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragmentImgClickListener != null) {
                    mFragmentImgClickListener.onClick(v);
                }
            }
        });

        mIncludeRoomBabyPick = new IncludeRoomBabyPickFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        mIncludeRoomBabyPick.setArguments(bundle);
        // The list passed in is not used; the picker's getBabyList is read again, so the host sees
        // the same list that getBabyEntitys returns.
        mIncludeRoomBabyPick.setOnEntryBabyPickChangeListener(new OnEntryBabyPickChangeListener() {
            @Override
            public void onEntryBabyPickChangeListener(List<BabyEntity> babyList) {
                if (onEntryBabyPickChangeListener != null) {
                    onEntryBabyPickChangeListener.onEntryBabyPickChangeListener(mIncludeRoomBabyPick.getBabyList());
                }
            }
        });

        // Added through the child fragment manager, so the picker lives inside this fragment's
        // lifecycle.
        FragmentUtils.replace(getChildFragmentManager(), mIncludeRoomBabyPick, R.id.m_include_room_baby_pick_container);

        // The form starts at the current moment until the host calls setCurrentTime again.
        setCurrentTime(System.currentTimeMillis());

        initClick();
    }

    private IncludeRoomBabyPickFragment mIncludeRoomBabyPick;

    private void initClick() {
        mCurrentTimeTextView.setOnClickListener(view -> {
            changeBackground(0);
        });

        mWaterContainer.setOnClickListener(view -> {
            changeBackground(1);
        });

        mTeachersContainer.setOnClickListener(view -> {
            changeBackground(2);
        });
    }

    /**
     * Tapping the highlighted row again clears every highlight and resets the index to -1. Tapping
     * any other row highlights only that row with the _365187 background and gives the others the
     * _55365187 one. In both cases the listener gets the same index; for example, two taps on the
     * amount row send 1 twice, first highlighting it and then clearing it.
     */
    private void changeBackground(int position) {
        if (position == 0) {
            if (mCurrentPosition == position) {
                mCurrentPosition = -1;
                mCurrentTimeTextView.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mWaterContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);

                if (this.actionListener != null) {
                    actionListener.onAction(0);
                }
            } else {
                mCurrentPosition = position;
                mCurrentTimeTextView.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
                mWaterContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);

                if (this.actionListener != null) {
                    actionListener.onAction(0);
                }
            }
        } else if (position == 1) {
            if (mCurrentPosition == position) {
                mCurrentPosition = -1;
                mCurrentTimeTextView.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mWaterContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);

                if (this.actionListener != null) {
                    actionListener.onAction(1);
                }
            } else {
                mCurrentPosition = position;
                mCurrentTimeTextView.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mWaterContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);

                if (this.actionListener != null) {
                    actionListener.onAction(1);
                }
            }
        } else if (position == 2) {
            if (mCurrentPosition == position) {
                mCurrentPosition = -1;
                mCurrentTimeTextView.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mWaterContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);

                if (this.actionListener != null) {
                    actionListener.onAction(2);
                }
            } else {
                mCurrentPosition = position;
                mCurrentTimeTextView.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mWaterContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);

                if (this.actionListener != null) {
                    actionListener.onAction(2);
                }
            }
        }
    }

    @Override
    protected void lazyLoad() {

    }

    public int getNoteType() {
        return noteType;
    }

    /**
     * The value is stored even before the views are bound; the sub-title changes only for water or
     * milk and only once the view exists.
     */
    public void setNoteType(int noteType) {
        this.noteType = noteType;

        if (mWaterAmountSubTitleTextView != null) {
            if (noteType == NOTE_TYPE_WATER) {
                mWaterAmountSubTitleTextView.setText(R.string.water);
            } else if (noteType == NOTE_TYPE_MILK) {
                mWaterAmountSubTitleTextView.setText(R.string.milk);
            }
        }
    }

    private OnScrollDireChangedListener onChangeFragmentAreaListener;

    /**
     * Called by the picker callback set up in initView whenever the baby selection changes.
     */
    public void setOnEntryBabyPickChangeListener(OnEntryBabyPickChangeListener onEntryBabyPickChangeListener) {
        this.onEntryBabyPickChangeListener = onEntryBabyPickChangeListener;
    }

    public void setOnChangeFragmentAreaListener(OnScrollDireChangedListener onChangeFragmentAreaListener) {
        this.onChangeFragmentAreaListener = onChangeFragmentAreaListener;
    }

    @Override
    protected BaseRecyclerViewAdapter getRecyclerViewAdapter() {
        return null;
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
    protected boolean enableAdapterLoadMore() {
        return false;
    }

    private IActionListener<Integer> actionListener;

    /**
     * Receives 0, 1 or 2 from changeBackground on every row tap, whether that tap selects or
     * deselects the row.
     */
    public void setActionListener(IActionListener<Integer> actionListener) {
        this.actionListener = actionListener;
    }

    public String getTeacherName() {
        return mTeacherName;
    }

    /**
     * A call before the views are bound keeps the name for getTeacherName, but the label stays
     * empty until a later call.
     */
    public void setTeacherName(String teacherName) {
        this.mTeacherName = teacherName;

        if (fragmentTeacher != null) {
            fragmentTeacher.setText(this.mTeacherName);
        }
    }

    private long currentTimeMills;

    /**
     * Formats the time with the device's date-time pattern from TimeUtils2 in the default locale;
     * mContext and the time view must already be set.
     */
    public void setCurrentTime(long millis) {
        this.currentTimeMills = millis;
        String currentTime = TimeUtils.millis2String(currentTimeMills, new SimpleDateFormat(TimeUtils2.getYyyyMmDdHhMmByDevice(mContext), Locale.getDefault()));
        mCurrentTimeTextView.setText(currentTime);
    }

    public long getCurrentTimeMills() {
        return currentTimeMills;
    }

    public String getWaterAmount() {
        return mWaterAmount;
    }

    /**
     * Only the bare amount is kept for getWaterAmount; for example, ("120", "ml") shows "120 ml"
     * while getWaterAmount returns "120".
     */
    public void setWaterAmountWithUnit(String waterAmount, String unit) {
        this.mWaterAmount = waterAmount;
        mWaterAmountTextView.setText(waterAmount + " " + unit);
    }

    private OnEntryBabyPickChangeListener onEntryBabyPickChangeListener;

    /**
     * Before initView creates the picker, this returns a new empty list rather than null.
     */
    public List<BabyEntity> getBabyEntitys() {
        if (mIncludeRoomBabyPick != null) {
            return mIncludeRoomBabyPick.getBabyList();
        }
        return new ArrayList<>();
    }

    private View.OnClickListener mFragmentImgClickListener;

    public void setFragmentImgClickListener(View.OnClickListener clickListener) {
        this.mFragmentImgClickListener = clickListener;
    }

    private String imgPath;

    /**
     * A null or empty path clears the image with resource 0; otherwise Glide loads it. The path is
     * kept for getImgPath either way.
     */
    public void setFragmentImg(String imgPath) {
        this.imgPath = imgPath;

        if (TextUtils.isEmpty(imgPath)) {
            mFragmentImg.setImageResource(0);
        } else {
            GlideUtils.loadImage(mContext, imgPath, mFragmentImg);
        }
    }

    public String getImgPath() {
        return imgPath;
    }
}
