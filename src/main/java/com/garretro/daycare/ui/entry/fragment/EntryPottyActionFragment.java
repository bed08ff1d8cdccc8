/*
 * Lets the user enter a potty or diaper record: it shows the record time, a potty result label, a
 * teacher name and an optional photo, and embeds a room baby picker as a child fragment. The
 * caller pushes values in through the setters and reads them back through the getters. Tapping the
 * time, potty or teacher row toggles a single selection kept in mCurrentPosition, recolours the
 * three rows and reports the row index to the action listener. Changes in the embedded picker are
 * passed on to the caller's pick listener together with the picker's current baby list.
 */
package com.garretro.daycare.ui.entry.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.base.ui.BaseFragment;
import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.utils.GlideUtils;
import com.cybetor.common.utils.TimeUtils2;
import com.cybetor.common.view.RoundImageView;
import com.cybetor.common.widget.SupportNestedScrollView;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.ui.entry.listener.IActionListener;
import com.garretro.daycare.ui.entry.listener.OnEntryBabyPickChangeListener;
import com.garretro.daycare.ui.pick.IncludeRoomBabyPickFragment;
import com.garretro.daycare.utils.LanguageUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EntryPottyActionFragment extends BaseFragment {

    /**
     * Numeric note type codes; within this class only NOTE_TYPE_DIAPER and NOTE_TYPE_POTTY change
     * what is displayed.
     */
    public static final int NOTE_TYPE_DIAPER = 10;
    public static final int NOTE_TYPE_SLEEP = 4;
    public static final int NOTE_TYPE_SNACK = 5;
    //Milk
    public static final int NOTE_TYPE_MILK = 14;
    public static final int NOTE_TYPE_WATER = 17;
    public static final int NOTE_TYPE_POTTY = 18;

    @BindView(R.id.m_scroll_view)
    SupportNestedScrollView mScrollView;
    @BindView(R.id.fragment_current_time)
    SupportTextView mCurrentTimeTextView;
    @BindView(R.id.m_water_amount)
    SupportTextView mWaterAmount;
    @BindView(R.id.m_potty_sub_title)
    SupportTextView mPottySubTitle;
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
    @BindView(R.id.m_fragment_img_remove)
    ImageView mFragmentImgRemove;
    private IActionListener<Integer> actionListener;
    /**
     * Timestamp in milliseconds that the time row shows; getCurrentTimeMills returns it unchanged.
     */
    private long currentTimeMills;

    private String mPotty;
    /**
     * Defaults to potty, so getNoteType returns NOTE_TYPE_POTTY until setPottyNoteType is called.
     */
    private int mNoteType = NOTE_TYPE_POTTY;
    private ActivityItemData mItemData;
    private String mTeacherName;
    private String roomId;
    private View.OnClickListener mFragmentImgClickListener;
    /**
     * Empty after the remove button is tapped, and null if no image was ever set; both count as no
     * image in setFragmentImg.
     */
    private String imgPath;

    @Override
    protected int getLayoutId() {
        return R.layout.include_fragment_potty_action_layout;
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
    protected RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    protected boolean enableAdapterLoadMore() {
        return false;
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Selected row: -1 means none, 0 the time row, 1 the potty container (mWaterContainer), 2 the
     * teacher container.
     */
    private int mCurrentPosition = -1;

    @Override
    protected void initPresenter() {
        if (getArguments()!=null){
            // Stored here so initView can pass it on to the embedded picker; it stays null when no
            // arguments were supplied.
            roomId=getArguments().getString("roomId");
        }
    }

    @Override
    protected void initView() {

        if (getArguments() != null) {
            if (getArguments().containsKey("EXTRA_INIT_DATA")) {
                mItemData = (ActivityItemData) getArguments().getSerializable("EXTRA_INIT_DATA");
            }
        }

        mFragmentImg.setRadius(16);
        // Only forwards the tap, so tapping the image does nothing until
        // setFragmentImgClickListener has supplied a handler.
        mFragmentImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragmentImgClickListener != null){
                    mFragmentImgClickListener.onClick(v);
                }
            }
        });
        mFragmentImgRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFragmentImg("");
            }
        });

        mIncludeRoomBabyPick = new IncludeRoomBabyPickFragment();
        Bundle args = new Bundle();

        // The picker receives whatever roomId holds at this point, which is the value read in
        // initPresenter.
        args.putString("roomId",roomId);
        mIncludeRoomBabyPick.setArguments(args);

        mIncludeRoomBabyPick.setOnEntryBabyPickChangeListener(new OnEntryBabyPickChangeListener() {

            @Override
            public void onEntryBabyPickChangeListener(List<BabyEntity> babyEntities) {

                // The callback's own argument is ignored; the listener is always given a fresh
                // getBabyList() from the picker.
                if (onEntryBabyPickChangeListener != null) {
                    onEntryBabyPickChangeListener.onEntryBabyPickChangeListener(mIncludeRoomBabyPick.getBabyList());
                }
            }
        });

        // Using the child fragment manager ties the picker to this fragment's lifecycle and places
        // it in the include container.
        FragmentUtils.replace(getChildFragmentManager(), mIncludeRoomBabyPick, R.id.m_include_room_baby_pick_container);

        // Starts the record at the moment the view is built; callers can overwrite it later with
        // setCurrentTime.
        setCurrentTime(System.currentTimeMillis());
        initClick();
    }

    private void initClick() {
        mCurrentTimeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBackground(0);
            }
        });

        mWaterContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBackground(1);
            }
        });

        mTeachersContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBackground(2);
            }
        });
    }


    /**
     * Selects the potty row programmatically as if the user had tapped it, so it also toggles:
     * calling it while the row is already selected clears the selection.
     */
    public void performClickPottyContainer() {
        mWaterContainer.performClick();
        //将NestedScrollView滑动到Potty的位置
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers the scroll through the view's message queue, so getTop is read
                // after the current layout pass has placed the container.
                mScrollView.scrollTo(0, mWaterContainer.getTop());
            }
        });
    }

    /**
     * Toggles row i: if it is already selected, the selection resets to -1 and every row gets the
     * _55365187 drawable; otherwise row i gets the _365187 drawable and the other two the
     * _55365187 one. The listener receives i in both branches, so it cannot tell selecting from
     * deselecting by the argument. For example, from -1 tapping the time row sets 0 and reports 0;
     * tapping it again sets -1 and reports 0 again. Values other than 0 to 2 change nothing.
     */
    private void changeBackground(int i) {

        if (i == 0) {
            if (mCurrentPosition == i) {
                mCurrentPosition = -1;
                mCurrentTimeTextView.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mWaterContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                if (actionListener != null) {
                    actionListener.onAction(0);
                }
            } else {
                mCurrentPosition = i;
                mCurrentTimeTextView.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
                mWaterContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                if (actionListener != null) {
                    actionListener.onAction(0);
                }
            }
        } else if (i == 1) {
            if (mCurrentPosition == i) {
                mCurrentPosition = -1;
                mCurrentTimeTextView.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mWaterContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                if (actionListener != null) {

                    actionListener.onAction(1);
                }
            } else {
                mCurrentPosition = i;
                mCurrentTimeTextView.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mWaterContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                if (actionListener != null) {
                    actionListener.onAction(1);
                }
            }
        } else if (i == 2) {
            if (mCurrentPosition == i) {
                mCurrentPosition = -1;
                mCurrentTimeTextView.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mWaterContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                if (actionListener != null) {
                    actionListener.onAction(2);
                }
            } else {
                mCurrentPosition = i;
                mCurrentTimeTextView.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mWaterContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_55365187);
                mTeachersContainer.setBackgroundResource(R.drawable.shape_round_corner_bg_color_365187);
                if (actionListener != null) {
                    actionListener.onAction(2);
                }
            }
        }
    }

    public void setActionListener(IActionListener<Integer> actionListener) {
        this.actionListener = actionListener;
    }

    public String getTeacherName() {
        return mTeacherName;
    }

    public void setTeacherName(String teacherName) {
        mTeacherName = teacherName;
        // The null check lets the name be stored before the view is bound; it is not pushed to the
        // view later, though.
        if (fragmentTeacher != null) {
            fragmentTeacher.setText(teacherName);
        }
    }

    public void setCurrentTime(long currentTime) {
        currentTimeMills = currentTime;
        // The date pattern comes from TimeUtils2 based on the device, and the default locale
        // formats it; it needs mContext and the bound text view, so call this only after initView.
        String str = TimeUtils.millis2String(currentTimeMills, new SimpleDateFormat(TimeUtils2.getYyyyMmDdHhMmByDevice(mContext), Locale.getDefault()));
        mCurrentTimeTextView.setText(str);
    }

    public long getCurrentTimeMills() {
        return currentTimeMills;
    }

    public List<BabyEntity> getBabyEntitys() {
        // Before initView has created the picker, an empty new list is returned instead of null.
        if (mIncludeRoomBabyPick != null) {
            return mIncludeRoomBabyPick.getBabyList();
        }else {
            return new ArrayList<>();
        }
    }

    public String getPotty() {
        return mPotty;
    }

    public void setPotty(String potty) {
        mPotty = potty;
        // The raw value is kept in mPotty, while the text view shows its translation from
        // getPottyString; mWaterAmount has no null check here, so the view must already be bound.
        mWaterAmount.setText(getPottyString(mPotty));
    }

    public int getNoteType() {
        return mNoteType;
    }

    public void setPottyNoteType(int noteType) {
        // The type is always stored, but the subtitle changes only for diaper and potty; any other
        // type leaves the previous subtitle text.
        mNoteType = noteType;
        if (mPottySubTitle != null){
            if (noteType == NOTE_TYPE_DIAPER){
                mPottySubTitle.setText(R.string.title_diaper);
            }else if (noteType == NOTE_TYPE_POTTY){
                mPottySubTitle.setText(R.string.potty);
            }
        }
    }

    private IncludeRoomBabyPickFragment mIncludeRoomBabyPick;

    private OnEntryBabyPickChangeListener onEntryBabyPickChangeListener;

    public void setOnEntryBabyPickChangeListener(OnEntryBabyPickChangeListener onEntryBabyPickChangeListener) {
        this.onEntryBabyPickChangeListener = onEntryBabyPickChangeListener;
    }

    public void setFragmentImgClickListener(View.OnClickListener fragmentImgClickListener) {
        mFragmentImgClickListener = fragmentImgClickListener;
    }

    public void setFragmentImg(String url) {
        imgPath = url;
        // TextUtils.isEmpty treats both null and "" as no image: the remove button becomes
        // INVISIBLE, which keeps its layout space, and resource 0 clears the picture.
        if (TextUtils.isEmpty(imgPath)){
            mFragmentImgRemove.setVisibility(View.INVISIBLE);
            mFragmentImg.setImageResource(0);
        }else {
            mFragmentImgRemove.setVisibility(View.VISIBLE);
            // Glide loads asynchronously, so the picture may appear after this method returns.
            GlideUtils.loadImage(mContext, imgPath, mFragmentImg);
        }
    }

    public String getImgPath() {
        return imgPath;
    }

    /**
     * Maps a stored potty value in either language to the label for the device language, comparing
     * without regard to case; null returns null and anything unmatched comes back unchanged. For
     * example, "b.m." in a non-Chinese locale becomes "Bowel Movement", while in a Chinese locale
     * only "Bowel Movement" is mapped for that entry, so "B.M." is returned as it is.
     */
    private String getPottyString(String str) {
        if (str == null) {
            return null;
        }

        boolean localIsZhLanguage = LanguageUtils.getLocalIsZhLanguage(mContext);
        if (localIsZhLanguage) {
            if ("正常".equalsIgnoreCase(str) || "Normal".equalsIgnoreCase(str)) {
                return ("正常");
            }
            if ("稀便".equalsIgnoreCase(str) || "Looser".equalsIgnoreCase(str)) {
                return ("稀便");
            }
            if ("水状便便".equalsIgnoreCase(str) || "Watery".equalsIgnoreCase(str)) {
                return ("水状便便");
            }
            if (str.equalsIgnoreCase("嘘嘘") || str.equalsIgnoreCase("Wet")) {
                return ("嘘嘘");
            }
            if (str.equalsIgnoreCase("Bowel Movement")) {
                return ("便便");
            }
            if (str.equalsIgnoreCase("拉肚子") || str.equalsIgnoreCase("Diarrhea")) {
                return ("拉肚子");
            }
            if (str.equalsIgnoreCase("干爽") || str.equalsIgnoreCase("Dry")) {
                return ("干爽");
            }
        } else {

            if ("正常".equalsIgnoreCase(str) || "Normal".equalsIgnoreCase(str)) {
                return ("Normal");
            }
            if ("稀便".equalsIgnoreCase(str) || "Looser".equalsIgnoreCase(str)) {
                return ("Looser");
            }
            if ("水状便便".equalsIgnoreCase(str) || "Watery".equalsIgnoreCase(str)) {
                return ("Watery");
            }
            if (str.equalsIgnoreCase("嘘嘘") || str.equalsIgnoreCase("Wet")) {
                return ("Wet");
            }
            if (str.equalsIgnoreCase("便便") || str.equalsIgnoreCase("Bowel Movement") || str.equalsIgnoreCase("B.M.")) {
                return ("Bowel Movement");
            }
            if (str.equalsIgnoreCase("拉肚子") || str.equalsIgnoreCase("Diarrhea")) {
                return ("Diarrhea");
            }
            if (str.equalsIgnoreCase("干爽") || str.equalsIgnoreCase("Dry")) {
                return ("Dry");
            }
        }
        // Reached for values that match no known label in the current language branch.
        return str;
    }
}
