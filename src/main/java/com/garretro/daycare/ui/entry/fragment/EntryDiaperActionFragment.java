/*
 * Shows and edits one diaper or potty record: a time, a potty label, a teacher name and an
 * optional photo. A host creates it with newDiaperInstance, initConfig reads the record back from
 * the arguments, and initView fills the bound views from that record or, when none was passed,
 * from the current time, a label given earlier to setPotty and the last selected teacher. Tapping
 * the time, the timer background or the teacher container toggles one highlighted section and
 * reports its index to the IActionListener, while photo taps go to listeners set by the host. The
 * public setters store values in fields and touch views only when they are bound, so a host can
 * call them before the view exists.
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
import com.cybetor.common.utils.GlideUtils;
import com.cybetor.common.utils.TimeUtils2;
import com.cybetor.common.view.RoundImageView;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.TimeUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.ui.entry.listener.IActionListener;
import com.garretro.daycare.utils.HawkUtils;
import com.garretro.daycare.utils.LanguageUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 换尿布记录,上厕所
 */
public class EntryDiaperActionFragment extends BaseFragment {

    @BindView(R.id.m_teachers_container)
    LinearLayout mTeachersContainer;
    @BindView(R.id.m_fragment_img)
    RoundImageView mFragmentImg;
    @BindView(R.id.m_fragment_img_remove)
    ImageView mFragmentImgRemove;
    /**
     * Bundle key under which newDiaperInstance stores the record and initConfig reads it back.
     */
    private static final String INIT_ITEM_DATA = "INIT_ITEM_DATA";
    @BindView(R.id.fragment_icon)
    ImageView fragmentIcon;
    @BindView(R.id.fragment_time_tip_2)
    SupportTextView fragmentTip;
    @BindView(R.id.fragment_current_time)
    SupportTextView mStartTimestamp;
    @BindView(R.id.fragment_time_h)
    SupportTextView fragmentTimeH;
    @BindView(R.id.m_minus)
    FrameLayout mMinus;
    @BindView(R.id.m_plus)
    FrameLayout mPlus;
    @BindView(R.id.fragment_timer_background)
    LinearLayout mTimerBackground;
    /**
     * Record being shown; null means a new entry, which the click handlers treat as editable and
     * initView fills with defaults.
     */
    private ActivityItemData mItemData = null;
    private String mTeacherName;
    /**
     * Potty label as passed to setPotty; for a new entry initView keeps it when it is non-empty.
     */
    private String mPotty;
    private long mCurrentTimestamp;
    /**
     * Kept in a field so a value set before the view is bound can be applied by initView.
     */
    private boolean isStartTimestampClickable = true;
    private IActionListener<Integer> actionListener;
    @BindView(R.id.fragment_teacher)
    SupportTextView fragmentTeacher;
    /**
     * Starts at 10, the type for which setPottyNoteType shows the diaper title and initView reads
     * getDiaperInfo; 18 shows the potty title.
     */
    private int mNoteType = 10;
    /**
     * Last path given to setFragmentImg; empty means no photo.
     */
    private String imgPath;
    /**
     * Highlighted section for changeBackground: 0 is the time, 1 the timer background, 2 the
     * teachers container, and -1 means none.
     */
    private int mCurrentPosition = -1;
    private View.OnClickListener mFragmentImgClickListener;
    private View.OnClickListener mFragmentImgRemoveClickListener;

    /**
     * Packs the record into the arguments Bundle so it comes back through initConfig when the
     * system recreates the fragment; passing null gives a new entry.
     */
    public static EntryDiaperActionFragment newDiaperInstance(ActivityItemData itemData) {
        EntryDiaperActionFragment fragment = new EntryDiaperActionFragment();
        Bundle args = new Bundle();
        args.putSerializable(INIT_ITEM_DATA, itemData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.include_fragment_entry_diaper_layout;
    }

    @Override
    public void initConfig() {
        super.initConfig();
        // Without the key, mItemData stays null and the screen behaves as a new entry.
        if (getArguments() != null && getArguments().containsKey(INIT_ITEM_DATA)) {
            mItemData = (ActivityItemData) getArguments().getSerializable(INIT_ITEM_DATA);
        }
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {

        fragmentIcon.setBackgroundResource(R.drawable.icon_diaper_blue);
        fragmentTip.setText(R.string.title_diaper);
        // Read-only records (isAllowEdit false) ignore the tap; the same guard sits on the two
        // other sections below.
        mStartTimestamp.setOnClickListener(view -> {
            if (mItemData != null && !mItemData.isAllowEdit()) {
                return;
            }

            changeBackground(0);

        });

        mTimerBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemData != null && !mItemData.isAllowEdit()) {
                    return;
                }
                changeBackground(1);
            }
        });
        mTeachersContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemData != null && !mItemData.isAllowEdit()) {
                    return;
                }
                changeBackground(2);


            }
        });

        mFragmentImg.setRadius(16);
        mFragmentImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragmentImgClickListener != null) {
                    mFragmentImgClickListener.onClick(v);
                }
            }
        });
        // Clears the photo locally before notifying the host, so the host sees an already reset
        // view.
        mFragmentImgRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFragmentImg("");
                if (mFragmentImgRemoveClickListener != null) {
                    mFragmentImgRemoveClickListener.onClick(v);
                }
            }
        });
        // The plus and minus controls are hidden each time initView runs.
        disablePlusMinus();

        // Re-applies a clickable flag that may have been set before the view was bound.
        setStartTimestampClickable(isStartTimestampClickable);
        // Default potty label, used when neither the record nor setPotty supplies one.
        String pottyInfo = mContext.getResources().getString(R.string.potty_type_1);

        if (mItemData != null) {
            // dataTime is treated as seconds; multiplying by 1000L gives milliseconds in long
            // arithmetic, e.g. 90 becomes 90000.
            setCurrentTimeMills(mItemData.getDataTime() * 1000L);
            // Type 10 reads getDiaperInfo; any other type reads getInfo.
            pottyInfo = mItemData.getNoteType() == 10 ? mItemData.getDiaperInfo() : mItemData.getInfo();
            setPottyNoteType(mItemData.getNoteType());

            // Read-only records hide both photo views instead of showing the camera placeholder.
            if (!mItemData.isAllowEdit()) {
                mFragmentImg.setVisibility(View.GONE);
                mFragmentImgRemove.setVisibility(View.GONE);
            } else {
                String imgPath = "";
                if (!TextUtils.isEmpty(mItemData.getImgs())) {
                    // Only the first entry of a comma-separated list is shown, e.g. "a.jpg,b.jpg"
                    // gives "a.jpg".
                    imgPath = mItemData.getImgs().contains(",") ? mItemData.getImgs().split(",")[0] : mItemData.getImgs();
                } else {
                    mFragmentImgRemove.setVisibility(View.GONE);
                }
                setFragmentImg(imgPath);
            }
            // The record's own author comes first, then the last teacher saved through HawkUtils,
            // and "-" when neither is set.
            if (!TextUtils.isEmpty(mItemData.getAddUser())) {
                mTeacherName = mItemData.getAddUser();
                setTeacherName(mTeacherName);
            } else {
                String mTeacherName = HawkUtils.getLastSelectedTeacher();
                if (!TextUtils.isEmpty(mTeacherName)) {
                    setTeacherName(mTeacherName);
                } else {
                    setTeacherName("-");
                }
            }
        } else {
            mFragmentImgRemove.setVisibility(View.GONE);
            setCurrentTimeMills(System.currentTimeMillis());

            // A label given to setPotty before initView is still in the field at this point,
            // because setPotty skips the unbound text view.
            if (!TextUtils.isEmpty(mPotty)) {
                pottyInfo = mPotty;
            }
            String mTeacherName = HawkUtils.getLastSelectedTeacher();
            if (!TextUtils.isEmpty(mTeacherName)) {
                setTeacherName(mTeacherName);
            } else {
                setTeacherName("-");
            }
        }

        // The label is mapped here and mapped again inside setPotty for display; mapping an
        // already mapped label returns it unchanged.
        setPotty(getPottyString(pottyInfo));
    }

    /**
     * Simulates a tap on the timer section, so it goes through the edit guard and the toggle in
     * changeBackground; two calls in a row deselect it again.
     */
    public void performClickSpecialContainer() {
        mTimerBackground.performClick();
    }

    /**
     * Empty or null shows the camera placeholder and makes the remove button INVISIBLE, which
     * keeps its space; a path loads through Glide and shows the button.
     */
    public void setFragmentImg(String imgPath) {
        this.imgPath = imgPath;
        if (TextUtils.isEmpty(imgPath)) {
            mFragmentImgRemove.setVisibility(View.INVISIBLE);
            mFragmentImg.setImageResource(R.drawable.ic_photo_camera_white_24dp);
        } else {
            mFragmentImgRemove.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(mContext, imgPath, mFragmentImg);
        }
    }

    /**
     * Choosing a new index highlights that view and resets the other two; choosing the highlighted
     * index again resets all three and sets mCurrentPosition to -1. The listener gets the same
     * index in both cases, e.g. tapping the time twice gives onAction(0) then onAction(0) while
     * the state goes 0 then -1, so the argument alone does not tell selection from deselection.
     */
    private void changeBackground(int position) {
        if (position == 0) {
            if (mCurrentPosition == position) {
                mCurrentPosition = -1;
                mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTimerBackground.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                if (actionListener != null) {
                    actionListener.onAction(0);
                }
            } else {
                mCurrentPosition = position;

                mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
                mTimerBackground.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                if (actionListener != null) {
                    actionListener.onAction(0);
                }
            }
        } else if (position == 1) {
            if (mCurrentPosition == position) {
                mCurrentPosition = -1;
                mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTimerBackground.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);

                if (actionListener != null) {
                    actionListener.onAction(1);
                }
            } else {
                mCurrentPosition = position;
                mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTimerBackground.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                if (actionListener != null) {
                    actionListener.onAction(1);
                }
            }
        } else if (position == 2) {
            if (mCurrentPosition == position) {
                mCurrentPosition = -1;

                mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTimerBackground.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                if (actionListener != null) {
                    actionListener.onAction(2);
                }
            } else {
                mCurrentPosition = position;
                mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTimerBackground.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
                if (actionListener != null) {
                    actionListener.onAction(2);
                }
            }
        }
    }

    /**
     * This screen has no refresh layout, list or adapter, so the list hooks of BaseFragment return
     * null and load-more is off.
     */
    @Override
    protected SmartRefreshLayout getSmartRefreshLayout() {
        return null;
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
    protected boolean enableAdapterLoadMore() {
        return false;
    }

    /**
     * Nothing is loaded lazily; all content comes from the arguments and the setters.
     */
    @Override
    protected void lazyLoad() {

    }

    /**
     * Held until the photo is tapped; the tap is forwarded only when a listener is set.
     */
    public void setFragmentImgClickListener(View.OnClickListener fragmentImgClickListener) {
        this.mFragmentImgClickListener = fragmentImgClickListener;
    }

    /**
     * Runs after the remove click handler has already cleared the photo.
     */
    public void setFragmentImgRemoveClickListener(View.OnClickListener fragmentImgRemoveClickListener) {
        this.mFragmentImgRemoveClickListener = fragmentImgRemoveClickListener;
    }

    /**
     * Maps English or Chinese potty labels to the Chinese label only when the device language is
     * Chinese; otherwise, or for unknown or null text, the input is returned as is.
     */
    private String getPottyString(String mPotty) {
        // Comparisons ignore case, so "wet" maps like "Wet", and several English labels share one
        // result, e.g. Bowel Movement, B.M. and Dirty.
        String resultStr = mPotty;
        if (mPotty != null && LanguageUtils.getLocalIsZhLanguage(mContext)) {
            if ("正常".equalsIgnoreCase(mPotty)
                    || "Normal".equalsIgnoreCase(mPotty)) {
                resultStr = "正常";

            } else if ("稀便".equalsIgnoreCase(mPotty) ||
                    "Looser".equalsIgnoreCase(mPotty)) {

                resultStr = "稀便";
            } else if ("水状便便".equalsIgnoreCase(mPotty) ||
                    "Watery".equalsIgnoreCase(mPotty)
            ) {

                resultStr = "水状便便";
            } else if (mPotty.equalsIgnoreCase("嘘嘘") ||
                    mPotty.equalsIgnoreCase("Wet")


            ) {

                resultStr = "嘘嘘";
            } else if (mPotty.equalsIgnoreCase("Bowel Movement") ||
                    mPotty.equalsIgnoreCase("B.M.") ||
                    mPotty.equalsIgnoreCase("Dirty") ||
                    mPotty.equalsIgnoreCase("便便")

            ) {

                resultStr = "便便";
            } else if (mPotty.equalsIgnoreCase("拉肚子") ||
                    mPotty.equalsIgnoreCase("Sick") ||
                    mPotty.equalsIgnoreCase("Diarrhea")
            ) {

                resultStr = "拉肚子";
            } else if (mPotty.equalsIgnoreCase("干爽") ||
                    mPotty.equalsIgnoreCase("Dry")

            ) {

                resultStr = "干爽";
            }
        }

        return resultStr;
    }

    /**
     * Receives the section index from changeBackground; without a listener, taps only change the
     * backgrounds.
     */
    public void setActionListener(IActionListener<Integer> actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * The field is updated even when the text view is not bound yet.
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

    public String getPotty() {
        return mPotty;
    }

    /**
     * Stores the label as given and shows its mapped form; getPotty returns the stored value.
     */
    public void setPotty(String mPotty) {
        this.mPotty = mPotty;
        if (fragmentTimeH != null) {
            fragmentTimeH.setText(getPottyString(mPotty));
        }
    }

    public int getNoteType() {
        return mNoteType;
    }

    /**
     * Types other than 10 and 18 are stored but leave the title unchanged.
     */
    public void setPottyNoteType(int noteType) {
        this.mNoteType = noteType;
        if (fragmentTip != null) {
            if (noteType == 10) {
                fragmentTip.setText(R.string.title_diaper);
            } else if (noteType == 18) {
                fragmentTip.setText(R.string.potty);
            }
        }
    }

    /**
     * Half alpha marks the time as disabled, and a disabled view does not deliver clicks, so the
     * listener set in initView does not run.
     */
    public void setStartTimestampClickable(boolean clickable) {
        this.isStartTimestampClickable = clickable;
        if (mStartTimestamp != null) {
            mStartTimestamp.setAlpha(isStartTimestampClickable ? 1.0f : 0.5f);
            mStartTimestamp.setEnabled(isStartTimestampClickable);
        }
    }

    private void disablePlusMinus() {
        if (mPlus != null) {
            mPlus.setVisibility(View.GONE);
        }
        if (mMinus != null) {
            mMinus.setVisibility(View.GONE);
        }

    }

    public void setCurrentTimeMills(long timeMills) {
        // Once -1 has been stored, later calls return without change; the field starts at 0, so
        // the first call goes through.
        if (mCurrentTimestamp == -1) {
            return;
        }
        mCurrentTimestamp = timeMills;
        if (mStartTimestamp != null) {
            // The pattern comes from TimeUtils2 according to the device settings, formatted with
            // the default locale.
            String startTime = TimeUtils.millis2String(mCurrentTimestamp, new SimpleDateFormat(TimeUtils2.getYyyyMmDdHhMmByDevice(mContext), Locale.getDefault()));
            mStartTimestamp.setText(startTime);
        }
    }


    private void setStartTimestampSelectedState(boolean isSelected) {
        if (isSelected) {
            mStartTimestamp.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
            mStartTimestamp.setTextColor(mContext.getResources().getColor(R.color.color_white));
        } else {
            mStartTimestamp.setBackgroundResource(0);
            mStartTimestamp.setTextColor(mContext.getResources().getColor(R.color.color_ff365187));
        }
    }
}
