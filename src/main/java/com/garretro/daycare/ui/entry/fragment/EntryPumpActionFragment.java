/*
 * Displays one breast-pumping entry: the pumped volume in millilitres or ounces, which side was
 * pumped, who added the entry, the start time and a photo thumbnail. initConfig reads the room id
 * and the entry data from the arguments. initView then fills the views from that data, or shows
 * defaults when no data was passed. The host updates and reads back the time, teacher, amount and
 * image through the public setters and getters, and receives row selections through an action
 * listener. changeBackground tracks which of three rows is highlighted in mCurrentPosition.
 */
package com.garretro.daycare.ui.entry.fragment;

import android.text.TextUtils;
import android.view.View;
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
import com.blankj.utilcode.util.TimeUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.ui.entry.listener.IActionListener;
import com.garretro.daycare.ui.entry.listener.OnEntryBabyPickChangeListener;
import com.garretro.daycare.utils.HawkUtils;
import com.garretro.daycare.utils.UnitConvertUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class EntryPumpActionFragment extends BaseFragment {

    @BindView(R.id.fragment_current_time)
    SupportTextView mCurrentTimeTextView;
    @BindView(R.id.m_scroll_view)
    SupportNestedScrollView mScrollView;
    @BindView(R.id.m_water_amount)
    SupportTextView mWaterAmountTextView;
    @BindView(R.id.m_water_amount_sub_title)
    SupportTextView mWaterAmountSubTitleTextView;
    @BindView(R.id.m_water_container)
    LinearLayout mWaterContainer;
    @BindView(R.id.fragment_teacher)
    SupportTextView fragmentTeacher;
    @BindView(R.id.fragment_teacher_tip)
    SupportTextView fragmentTeacherTip;
    @BindView(R.id.m_teachers_container)
    LinearLayout mTeachersContainer;
    @BindView(R.id.m_fragment_img)
    RoundImageView mFragmentImg;

    private String mTeacherName;

    private long currentTimeMills;
    private int noteType = 12;
    /**
     * Codes compared against mItemData.getSides() in initView; any other value leaves the subtitle
     * empty.
     */
    public static final int SIDE_LEFT = 1;
    public static final int SIDE_BOTH = 3;
    public static final int SIDE_RIGHT = 2;
    private IActionListener<Integer> actionListener;

    private String roomId;
    private ActivityItemData mItemData;

    @Override
    protected int getLayoutId() {
        return R.layout.include_fragment_pump_action_layout;
    }


    @Override
    protected void initPresenter() {

    }


    @Override
    public void initConfig() {
        // With no arguments, roomId and mItemData stay null, and initView falls back to its
        // defaults.
        super.initConfig();
        if (getArguments() != null) {
            roomId = getArguments().getString("roomId");
            // The cast throws ClassCastException if something other than ActivityItemData is
            // stored under this key.
            mItemData = (ActivityItemData) getArguments().getSerializable("EXTRA_INIT_DATA");
        }

    }

    @Override
    protected boolean enableAdapterLoadMore() {//enable属性设为FALSE

        return false;
    }

    @Override
    protected void lazyLoad() {

    }


    /**
     * The fragment binds no list, refresh layout or adapter, so these three hooks return null.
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
    protected void initView() {
        mFragmentImg.setRadius(16);
        // The host's listener is read at click time, so it can be set after initView has run;
        // until then clicks do nothing.
        mFragmentImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFragmentImgClickListener != null) {
                    mFragmentImgClickListener.onClick(view);
                }
            }
        });

        String unitMl = mContext.getResources().getString(R.string.unit_ml);
        String unitOz = mContext.getResources().getString(R.string.unit_oz);
        if (mItemData != null) {
            // The metric branch shows the raw pump volume. The imperial branch prints the
            // converted float through string concatenation, so a value of 4 shows as "4.0 oz".
            if (HawkUtils.isMetric()) {
                mWaterAmountTextView.setText(mItemData.getPumpVol() + " " + unitMl);
            } else {
                float ozVol = UnitConvertUtils.mlToOz(mItemData.getPumpVol());
                mWaterAmountTextView.setText(ozVol + " " + unitOz);
            }

            if (!TextUtils.isEmpty(mItemData.getAddUser())) {
                fragmentTeacher.setText(mItemData.getAddUser());
            } else {
                fragmentTeacher.setText("-");
            }
            // Also stores the start time in currentTimeMills, which getCurrentTimeMills returns.
            setCurrentTime(mItemData.getPumpingStartTimeMills());

            // Stays empty when the sides code matches none of the three constants.
            String sidesText = "";
            if (mItemData.getSides() == SIDE_LEFT) {
                sidesText = mContext.getResources().getString(R.string.side_left);
            } else if (mItemData.getSides() == SIDE_BOTH) {
                sidesText = mContext.getResources().getString(R.string.side_both);
            } else if (mItemData.getSides() == SIDE_RIGHT) {
                sidesText = mContext.getResources().getString(R.string.side_right);
            }
            mWaterAmountSubTitleTextView.setText(sidesText);

        } else {
            // With no entry data: zero amount in the current unit, "-" as the adder, the current
            // time and the left side.
            if (HawkUtils.isMetric()) {
                mWaterAmountTextView.setText("0 " + unitMl);
            } else {
                mWaterAmountTextView.setText("0 " + unitOz);
            }
            fragmentTeacher.setText("-");
            setCurrentTime(System.currentTimeMillis());
            mWaterAmountSubTitleTextView.setText(R.string.side_left);
        }


    }


    private void initClick() {
        mCurrentTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeBackground(0);
            }
        });
        mWaterContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeBackground(1);
            }
        });
        mTeachersContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeBackground(2);
            }
        });
    }

    /**
     * performClick fires whatever click listener is registered on the water container. The scroll
     * is posted so it runs after pending layout, when getTop holds the laid-out offset.
     */
    public void performClickWaterContainer() {
        mWaterContainer.performClick();
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.scrollTo(0, mWaterContainer.getTop());
            }
        });
    }

    /**
     * -1 means no row is highlighted; 0 is the time row, 1 the water row, 2 the teacher row.
     */
    private int mCurrentPosition = -1;

    /**
     * Example: from -1, a call with 1 sets mCurrentPosition to 1, gives only the water row the
     * 365187 background and reports 1. Calling with 1 again resets it to -1, restores all three
     * rows and reports 1 again. The listener gets the same index for selecting and deselecting. A
     * position outside 0 to 2 changes nothing.
     */
    private void changeBackground(int position) {
        if (position == 0) {
            if (mCurrentPosition == position) {
                mCurrentPosition = -1;
                mCurrentTimeTextView.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mWaterContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                if (actionListener != null) {
                    actionListener.onAction(0);
                }
            } else {
                mCurrentPosition = position;
                mCurrentTimeTextView.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
                mWaterContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                if (actionListener != null) {
                    actionListener.onAction(0);
                }
            }
        } else if (position == 1) {
            if (mCurrentPosition == position) {
                mCurrentPosition = -1;
                mCurrentTimeTextView.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mWaterContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                if (actionListener != null) {
                    actionListener.onAction(1);
                }
            } else {
                mCurrentPosition = position;
                mCurrentTimeTextView.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mWaterContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                if (actionListener != null) {
                    actionListener.onAction(1);
                }
            }
        } else if (position == 2) {
            if (mCurrentPosition == position) {
                mCurrentPosition = -1;
                mCurrentTimeTextView.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mWaterContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                if (actionListener != null) {
                    actionListener.onAction(2);
                }
            } else {
                mCurrentPosition = position;
                mCurrentTimeTextView.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mWaterContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
                if (actionListener != null) {
                    actionListener.onAction(2);
                }
            }
        }

    }

    private OnEntryBabyPickChangeListener onEntryBabyPickChangeListener;


    public void setOnEntryBabyPickChangeListener(OnEntryBabyPickChangeListener listener) {
        onEntryBabyPickChangeListener = listener;
    }

    /**
     * May be null; changeBackground checks for null before each call.
     */
    public void setActionListener(IActionListener<Integer> actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Returns only what setTeacherName stored, so it is null until that is called. The name that
     * initView shows from the entry data is not stored here.
     */
    public String getTeacherName() {
        return mTeacherName;
    }

    /**
     * The name is stored even before the views are bound; the text view is updated only once it
     * exists.
     */
    public void setTeacherName(String teacherName) {
        mTeacherName = teacherName;
        if (fragmentTeacher != null) {
            fragmentTeacher.setText(teacherName);
        }
    }

    /**
     * The pattern comes from TimeUtils2 and depends on the device, and it uses the default locale.
     * Only the literal uppercase "AM" and "PM" are lowercased. The text view is not null-checked,
     * so the views must be bound before this is called.
     */
    public void setCurrentTime(long time) {
        currentTimeMills = time;
        String strCurrentTime = TimeUtils.millis2String(currentTimeMills, new SimpleDateFormat(TimeUtils2.getYyyyMmDdHhMmByDevice(mContext), Locale.getDefault()))
                .replaceAll("PM", "pm")
                .replaceAll("AM", "am");

        mCurrentTimeTextView.setText(strCurrentTime);
    }

    public long getCurrentTimeMills() {
        return currentTimeMills;
    }

    /**
     * Returns "" until setWaterAmountWithUnit runs; initView does not update it.
     */
    public String getWaterAmount() {
        return mWaterAmount;
    }

    private String mWaterAmount = "";

    /**
     * Stores the bare amount without the unit, and shows the amount and unit separated by a space.
     */
    public void setWaterAmountWithUnit(String waterAmount, String unit) {
        mWaterAmount = waterAmount;
        String text = waterAmount + " " + unit;
        mWaterAmountTextView.setText(text);
    }

    private View.OnClickListener mFragmentImgClickListener;

    public void setFragmentImgClickListener(View.OnClickListener fragmentImgClickListener) {
        mFragmentImgClickListener = fragmentImgClickListener;
    }


    /**
     * A null or empty path shows the camera placeholder; any other path is loaded through
     * GlideUtils.
     */
    public void setFragmentImg(String imgPath) {
        this.imgPath = imgPath;
        if (TextUtils.isEmpty(imgPath)) {
            mFragmentImg.setImageResource(R.drawable.ic_photo_camera_white_24dp);
        } else {
            GlideUtils.loadImage(mContext, imgPath, mFragmentImg);
        }

    }

    /**
     * Null until setFragmentImg has been called.
     */
    public String getImgPath() {
        return imgPath;
    }

    private String imgPath;

}
